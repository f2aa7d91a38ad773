/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * rule/show, the app's SystemConfig: the settings of the one row of "rules" and, as
 * welcome_image, the splash ad scheduled last in "welcome_images" ({expire_date, show_seconds,
 * image, target}; image_list gives its picture by size). The app itself decides whether the ad's
 * expire_date has passed.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

final class RuleApi {
    /** The sizes of a splash ad picture. */
    private static final String[] WELCOME_SIZES = {"720x1280", "1080x1920"};

    private RuleApi() {
    }

    static void register(BackendServer server) {
        server.route("rule/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject config = new JsonObject();
                JsonArray rules = request.store.table("rules");
                if (rules.size() > 0) {
                    for (Map.Entry<String, JsonElement> rule : rules.get(0).getAsJsonObject().entrySet()) {
                        config.add(rule.getKey(), rule.getValue());
                    }
                }
                JsonArray ads = request.store.table("welcome_images");
                if (ads.size() > 0) {
                    JsonObject row = ads.get(ads.size() - 1).getAsJsonObject();
                    JsonObject ad = new JsonObject();
                    ad.add("expire_date", row.get("expire_date"));
                    ad.add("show_seconds", row.get("show_seconds"));
                    ad.add("image_list", request.store.imageSet(row.get("image").getAsString(), WELCOME_SIZES));
                    ad.add("target", row.get("target"));
                    config.add("welcome_image", ad);
                }
                return config;
            }
        });
    }
}

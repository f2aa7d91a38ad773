/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The push settings of the signed-in user (notice/push_config, notice/set_push_config: the eight
 * ints of the app's PushConfig, kept per user in the "push_configs" table; a user who never saved
 * any gets every push on and both ranges at 1) and the web pages the app opens (index.php with
 * act and mdl, from the "pages" table of content.json, each {act, mdl, title, body}, sent as HTML).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class SettingApi {
    /** The fields of a push configuration, as the app sends and reads them. */
    private static final String[] PUSH_FIELDS = {"new_course", "new_comment", "new_fans", "new_praise",
            "new_invite", "allowed_invite", "allowed_primsg", "new_primsg"};

    private SettingApi() {
    }

    static void register(BackendServer server) {
        server.route("notice/push_config", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return pushConfig(request.store, request.caller().id);
            }
        });
        server.route("notice/set_push_config", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject config = pushConfig(request.store, request.caller().id);
                for (String field : PUSH_FIELDS) {
                    config.addProperty(field, request.intParam(field, config.get(field).getAsInt()));
                }
                JsonObject saved = new JsonObject();
                saved.add("data", config);
                return saved;
            }
        });
        server.route("index.php", Access.OPEN, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String act = request.required("act");
                String mdl = request.required("mdl");
                for (JsonElement e : request.store.table("pages")) {
                    JsonObject page = e.getAsJsonObject();
                    if (page.get("act").getAsString().equals(act) && page.get("mdl").getAsString().equals(mdl)) {
                        return new Page(page.get("title").getAsString(), page.get("body").getAsString());
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "no such page: " + act + "/" + mdl);
            }
        });
    }

    /** The user's row of "push_configs", made with the defaults on first use. */
    private static JsonObject pushConfig(Store store, int userId) {
        for (JsonElement e : store.table("push_configs")) {
            if (e.getAsJsonObject().get("user_id").getAsInt() == userId) {
                return e.getAsJsonObject();
            }
        }
        JsonObject config = new JsonObject();
        config.addProperty("user_id", userId);
        for (String field : PUSH_FIELDS) {
            config.addProperty(field, 1);
        }
        store.table("push_configs").add(config);
        return config;
    }
}

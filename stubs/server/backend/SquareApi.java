/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The square of the Home tab: app_home/show (the banners of the "banners" table, each
 * {target, thumbnail}) and app_home/recommend (the posts the "recommends" table recommends,
 * {recommend_id, recommend_group_id, msg_id}, in group group_id or in all groups for 0, the latest
 * recommendation first, paged by cursor and count). A post is its row of "msgs" with its author's
 * user_info.
 * activity/show: the ads of the "activities" table whose type is the one asked for ("home",
 * "square"), each {target, thumbnail}, in their order.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class SquareApi {
    /** The size the app reads from a banner "thumbnail". */
    private static final String BANNER_SIZE = "720x346";
    /** The size the app reads from an ad "thumbnail". */
    private static final String AD_SIZE = "680x150";

    private SquareApi() {
    }

    static void register(BackendServer server) {
        server.route("app_home/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray banners = new JsonArray();
                for (JsonElement e : request.store.table("banners")) {
                    JsonObject row = e.getAsJsonObject();
                    JsonObject banner = new JsonObject();
                    banner.add("target", row.get("target"));
                    banner.add("thumbnail", request.store.imageSet(row.get("thumbnail").getAsString(), BANNER_SIZE));
                    banners.add(banner);
                }
                JsonObject square = new JsonObject();
                square.add("banner_list", banners);
                return square;
            }
        });
        server.route("app_home/recommend", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int group = request.intParam("group_id", 0);
                JsonArray recommends = request.store.table("recommends");
                List<JsonObject> posts = new ArrayList<>();
                for (int i = recommends.size() - 1; i >= 0; i--) {
                    JsonObject recommend = recommends.get(i).getAsJsonObject();
                    if (group != 0 && recommend.get("recommend_group_id").getAsInt() != group) {
                        continue;
                    }
                    JsonObject msg = msg(request.store, recommend.get("msg_id").getAsInt());
                    if (msg != null) {
                        posts.add(post(request, msg));
                    }
                }
                return request.page(posts);
            }
        });
        server.route("activity/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String type = request.required("type");
                JsonArray ads = new JsonArray();
                for (JsonElement e : request.store.table("activities")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("type").getAsString().equals(type)) {
                        JsonObject ad = new JsonObject();
                        ad.add("target", row.get("target"));
                        ad.add("thumbnail", request.store.imageSet(row.get("thumbnail").getAsString(), AD_SIZE));
                        ads.add(ad);
                    }
                }
                return ads;
            }
        });
    }

    /** The row of "msgs" with this msg_id, or null. */
    private static JsonObject msg(Store store, int msgId) {
        for (JsonElement e : store.table("msgs")) {
            if (e.getAsJsonObject().get("msg_id").getAsInt() == msgId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The post with its author as the caller sees them. */
    private static JsonObject post(Request request, JsonObject msg) {
        JsonObject post = new JsonObject();
        for (Map.Entry<String, JsonElement> field : msg.entrySet()) {
            post.add(field.getKey(), field.getValue());
        }
        User author = request.store.user(msg.get("user_id").getAsInt());
        if (author != null) {
            post.add("user_info", request.store.userInfo(author, request.caller()));
        }
        return post;
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * A person's lists built on the posts of "msgs" (each shown as ExplainApi.view shows a post):
 * - mb/attention_list: the visible posts of the people the caller follows, the newest first;
 * - mb/msg_fav_dub_list, mb/msg_fav_expl_list: the dub shows (attachment_type 3) or explanations
 *   (4) that user_id keeps in "msg_favs", the latest kept first;
 * - course/list_fav: the sections user_id keeps in "section_favs", the latest first;
 * - mb/dub_list_commented: the dub shows user_id has commented on ("comments"), the latest
 *   comment first.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class PersonalApi {
    private static final int DUB = 3;
    private static final int EXPL = 4;

    private PersonalApi() {
    }

    static void register(BackendServer server) {
        server.route("mb/attention_list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : request.store.table("msgs")) {
                    JsonObject msg = e.getAsJsonObject();
                    if (msg.get("is_visible").getAsInt() == 1 && request.store.count("follows",
                            "user_id", request.caller().id, "target_user_id", msg.get("user_id").getAsInt()) > 0) {
                        rows.add(0, msg);
                    }
                }
                return posts(request, rows);
            }
        });
        server.route("mb/msg_fav_dub_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return favourites(request, DUB);
            }
        });
        server.route("mb/msg_fav_expl_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return favourites(request, EXPL);
            }
        });
        server.route("course/list_fav", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int owner = owner(request);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : request.store.table("section_favs")) {
                    JsonObject fav = e.getAsJsonObject();
                    JsonObject section = ExplainApi.row(request.store, "sections", "id", fav.get("section_id").getAsInt());
                    if (fav.get("user_id").getAsInt() == owner && section != null) {
                        JsonObject info = MaterialApi.section(request.store, section);
                        info.add("section_id", section.get("id"));
                        JsonObject row = new JsonObject();
                        row.add("section_id", section.get("id"));
                        row.addProperty("user_id", owner);
                        row.add("time", fav.get("time"));
                        row.add("section_info", info);
                        rows.add(0, row);
                    }
                }
                return request.page(rows);
            }
        });
        server.route("mb/dub_list_commented", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int owner = owner(request);
                List<JsonObject> rows = new ArrayList<>();
                JsonArray comments = request.store.table("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject comment = comments.get(i).getAsJsonObject();
                    JsonObject msg = ExplainApi.row(request.store, "msgs", "msg_id", comment.get("msg_id").getAsInt());
                    if (comment.get("user_id").getAsInt() == owner && msg != null
                            && msg.get("attachment_type").getAsInt() == DUB && !rows.contains(msg)) {
                        rows.add(msg);
                    }
                }
                return posts(request, rows);
            }
        });
    }

    /** user_id (the last one given), else the caller. */
    private static int owner(Request request) throws ApiError {
        int owner = request.intParam("user_id", 0);
        if (owner == 0 && request.caller() != null) {
            owner = request.caller().id;
        }
        if (request.store.user(owner) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + owner);
        }
        return owner;
    }

    private static Object favourites(Request request, int type) throws ApiError {
        int owner = owner(request);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : request.store.table("msg_favs")) {
            JsonObject fav = e.getAsJsonObject();
            JsonObject msg = ExplainApi.row(request.store, "msgs", "msg_id", fav.get("msg_id").getAsInt());
            if (fav.get("user_id").getAsInt() == owner && msg != null && msg.get("attachment_type").getAsInt() == type) {
                JsonObject row = new JsonObject();
                row.add("msg_id", msg.get("msg_id"));
                row.add("fav_id", fav.get("fav_id"));
                row.addProperty("user_id", owner);
                row.add("time", fav.get("time"));
                row.add("msg_info", ExplainApi.view(request, msg, false));
                rows.add(0, row);
            }
        }
        return request.page(rows);
    }

    /** A page of posts as MicroBlogWrapper / MicroBlogList read it. */
    private static Object posts(Request request, List<JsonObject> rows) throws ApiError {
        Map<String, Object> page = request.page(rows);
        JsonArray shown = new JsonArray();
        for (JsonElement e : (JsonArray) page.get("list")) {
            shown.add(ExplainApi.view(request, e.getAsJsonObject(), true));
        }
        page.put("list", shown);
        return page;
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * People and their ties: follows (mb/relation/create|remove, user/follow/list, user/fans/list),
 * the black list (blacklist/add|delete, blacklist/user/list), reports (feedback/report), the
 * unread notices (mb/notice/list|remove; a new fan counts as notice type 1) and the photo album
 * (user_photo/list|new|del). Tables of content.json: follows, blacklist, reports, notices,
 * user_photos.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SocialApi {
    /** mb/notice/list type of a new fan. */
    static final int NOTICE_FANS = 1;
    /** feedback/report target_type: 1 comment, 2 private message, 3 msg, 4 user, 5 photo. */
    private static final int REPORT_TYPE_MAX = 5;

    private SocialApi() {
    }

    static void register(BackendServer server) {
        server.route("mb/relation/create", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User target = other(request, "dst_user_id");
                if (!rows(request.store, "blacklist", target.id, request.caller().id).isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "this user does not accept your follow");
                }
                if (rows(request.store, "follows", request.caller().id, target.id).isEmpty()) {
                    request.store.table("follows").add(tie(request.caller().id, target.id));
                    addNotice(request.store, target.id, NOTICE_FANS);
                }
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("mb/relation/remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User target = other(request, "dst_user_id");
                remove(request.store, "follows", request.caller().id, target.id);
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("user/follow/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return people(request, "user_id", "target_user_id");
            }
        });
        server.route("user/fans/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return people(request, "target_user_id", "user_id");
            }
        });
        server.route("blacklist/add", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User target = other(request, "target_user_id");
                if (rows(request.store, "blacklist", request.caller().id, target.id).isEmpty()) {
                    JsonObject row = tie(request.caller().id, target.id);
                    row.addProperty("id", request.store.nextId("blacklist"));
                    row.addProperty("time", now());
                    request.store.table("blacklist").add(row);
                }
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("blacklist/delete", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User target = other(request, "target_user_id");
                remove(request.store, "blacklist", request.caller().id, target.id);
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("blacklist/user/list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> list = new ArrayList<>();
                for (JsonObject row : rows(request.store, "blacklist", request.caller().id, 0)) {
                    JsonObject black = copy(row);
                    User target = request.store.user(row.get("target_user_id").getAsInt());
                    black.add("target_user_info", request.store.userInfo(target, request.caller()));
                    list.add(0, black);
                }
                return request.page(list);
            }
        });
        server.route("feedback/report", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int type = request.intParam("target_type", 0);
                if (type < 1 || type > REPORT_TYPE_MAX) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "target_type must be 1 to " + REPORT_TYPE_MAX);
                }
                JsonObject row = new JsonObject();
                row.addProperty("id", request.store.nextId("reports"));
                row.addProperty("user_id", request.caller().id);
                int reported = request.intParam("reported_user_id", 0);
                if (request.store.user(reported) == null) { // the photo pager names the reporter
                    throw new ApiError(ApiError.NOT_FOUND, "no such user: " + reported);
                }
                row.addProperty("reported_user_id", reported);
                row.addProperty("target_type", type);
                row.addProperty("target_id", request.intParam("target_id", 0));
                row.addProperty("content", request.param("content", ""));
                row.addProperty("audio", request.param("audio", ""));
                row.addProperty("image", request.param("image", ""));
                request.store.table("reports").add(row);
                return Collections.singletonMap("result", "ok");
            }
        });
        server.route("mb/notice/list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray list = new JsonArray();
                for (JsonElement e : request.store.table("notices")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("user_id").getAsInt() == request.caller().id && row.get("count").getAsInt() > 0) {
                        JsonObject notice = new JsonObject();
                        notice.add("type", row.get("type"));
                        notice.add("count", row.get("count"));
                        list.add(notice);
                    }
                }
                return list;
            }
        });
        server.route("mb/notice/remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int type = request.intParam("type", 0);
                for (Iterator<JsonElement> it = request.store.table("notices").iterator(); it.hasNext(); ) {
                    JsonObject row = it.next().getAsJsonObject();
                    if (row.get("user_id").getAsInt() == request.caller().id && row.get("type").getAsInt() == type) {
                        it.remove();
                    }
                }
                return Collections.singletonMap("result", true);
            }
        });
        server.route("user_photo/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int owner = request.intParam("target_user_id", 0);
                if (owner == 0) {
                    owner = request.caller() == null ? 0 : request.caller().id;
                }
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : request.store.table("user_photos")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("user_id").getAsInt() == owner
                            && row.get("group_id").getAsInt() == request.intParam("group_id", 0)) {
                        list.add(0, photo(request.store, row));
                    }
                }
                return request.page(list);
            }
        });
        server.route("user_photo/new", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray detail = new JsonArray();
                for (String name : request.required("file").split(",")) {
                    StoredFile file = request.store.file(name.trim());
                    if (file == null || file.ownerId != request.caller().id) {
                        throw new ApiError(ApiError.NOT_FOUND, "no upload of yours named " + name.trim());
                    }
                    JsonObject row = new JsonObject();
                    row.addProperty("id", request.store.nextId("user_photos"));
                    row.addProperty("user_id", request.caller().id);
                    row.addProperty("group_id", request.intParam("group_id", 0));
                    row.addProperty("file", file.name);
                    row.addProperty("create_time", now());
                    request.store.table("user_photos").add(row);
                    JsonObject added = new JsonObject();
                    added.addProperty("file_name", file.name);
                    added.add("photo_id", row.get("id"));
                    detail.add(added);
                }
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("status", "ok");
                answer.put("detail", detail);
                return answer;
            }
        });
        server.route("user_photo/del", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int id = request.intParam("photo_id", 0);
                for (Iterator<JsonElement> it = request.store.table("user_photos").iterator(); it.hasNext(); ) {
                    JsonObject row = it.next().getAsJsonObject();
                    if (row.get("id").getAsInt() == id) {
                        if (row.get("user_id").getAsInt() != request.caller().id) {
                            return Collections.singletonMap("status", "not your photo");
                        }
                        it.remove();
                        return Collections.singletonMap("status", "ok");
                    }
                }
                return Collections.singletonMap("status", "no such photo");
            }
        });
    }

    /** The user a parameter names; neither absent, unknown nor the caller. */
    private static User other(Request request, String key) throws ApiError {
        int id = request.intParam(key, 0);
        User user = request.store.user(id);
        if (user == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + id);
        }
        if (request.caller() != null && request.caller().id == id) {
            throw new ApiError(ApiError.BAD_PARAMETER, "not possible with yourself");
        }
        return user;
    }

    /**
     * The users tied to target_user_id (else the caller) in "follows", newest first, seen by the
     * caller. The lists code rel_status.is_follow as viewer_relation_status.
     */
    private static Object people(Request request, String ownKey, String otherKey) throws ApiError {
        Store store = request.store;
        int owner = request.intParam("target_user_id", 0);
        if (owner == 0 && request.caller() != null) {
            owner = request.caller().id;
        }
        if (store.user(owner) == null) {
            throw new ApiError(ApiError.NOT_FOUND, "no such user: " + owner);
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : store.table("follows")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get(ownKey).getAsInt() == owner) {
                JsonObject info = store.userInfo(store.user(row.get(otherKey).getAsInt()), request.caller());
                info.getAsJsonObject("rel_status").add("is_follow", info.get("viewer_relation_status"));
                list.add(0, info);
            }
        }
        return request.page(list);
    }

    /** Rows of a user_id/target_user_id table; target 0 matches any. */
    private static List<JsonObject> rows(Store store, String table, int userId, int targetId) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsInt() == userId
                    && (targetId == 0 || row.get("target_user_id").getAsInt() == targetId)) {
                found.add(row);
            }
        }
        return found;
    }

    private static void remove(Store store, String table, int userId, int targetId) {
        for (JsonObject row : rows(store, table, userId, targetId)) {
            store.table(table).remove(row);
        }
    }

    private static JsonObject tie(int userId, int targetId) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("target_user_id", targetId);
        return row;
    }

    /** One more unread notice of the type for the user. */
    static void addNotice(Store store, int userId, int type) {
        for (JsonElement e : store.table("notices")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsInt() == userId && row.get("type").getAsInt() == type) {
                row.addProperty("count", row.get("count").getAsInt() + 1);
                return;
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("type", type);
        row.addProperty("count", 1);
        store.table("notices").add(row);
    }

    /** A user_photos row as the app's Photo reads it; its file served at every size. */
    private static JsonObject photo(Store store, JsonObject row) {
        JsonObject photo = copy(row);
        photo.add("file", store.imageSet(row.get("file").getAsString(), "file_s", "file_l", "file_ori"));
        return photo;
    }

    private static JsonObject copy(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            copy.add(entry.getKey(), entry.getValue());
        }
        return copy;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}

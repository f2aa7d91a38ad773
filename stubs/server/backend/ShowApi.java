/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Dub shows: rows of "msgs" with attachment_type 3, their section_id and attachment.dub
 * {role_id, partner_msg_id (the show it co-dubs, 0 for none), allow_dubbing, score, video (the
 * media file, else the posted "audio")}. ExplainApi serves any post (mb/msg_show, comments,
 * praise, favourites) and fills a show's attachment.dub from dub() here. This class adds:
 * - mb/dub_list_hot (a section's shows, the most praised first), mb/coop_dub_list (the co-dubs of
 *   a show, newest first), mofunshow_pk/mofunshow_list_partner (the same, as the old list items),
 *   mofunshow_pk/invite (followed friends invited to co-dub or to comment, kept in "invites");
 * - config/get_activity_list: the share panel's own actions, the active and unexpired rows of
 *   "share_actions";
 * - teacher/invite_list (the users whose approve_info holds "teacher"), teacher/invite_comment
 *   ("teacher_invites").
 * A show's status, as the app reads it: -1 its section has one role, 3 it co-dubs another show,
 * else the gender of the role still open (0 unknown, 1 male, 2 female).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class ShowApi {
    static final int DUB = 3;
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private ShowApi() {
    }

    static void register(BackendServer server) {
        server.route("mb/dub_list_hot", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                if (!request.has("section_id")) {
                    return SquareApi.dubs(request, true, false); // the square's menu
                }
                int sectionId = request.intParam("section_id", 0);
                if (MaterialApi.byId(request.store, "sections", sectionId) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such section");
                }
                List<JsonObject> shows = new ArrayList<>();
                for (JsonObject row : dubs(request.store)) {
                    if (row.get("section_id").getAsInt() == sectionId) {
                        shows.add(row);
                    }
                }
                return details(request, byPraise(request.store, shows));
            }
        });
        server.route("mb/coop_dub_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return details(request, coDubs(request.store, request.intParam("msg_id", 0)));
            }
        });
        server.route("mofunshow_pk/mofunshow_list_partner", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return partnerList(request);
            }
        });
        server.route("mofunshow_pk/invite", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return invite(request);
            }
        });
        server.route("config/get_activity_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray actions = new JsonArray();
                String now = now();
                for (JsonElement e : request.store.table("share_actions")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("active").getAsInt() == 1 && row.get("expire_time").getAsString().compareTo(now) > 0) {
                        actions.add(row);
                    }
                }
                return actions;
            }
        });
        server.route("teacher/invite_list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> teachers = new ArrayList<>();
                for (User user : request.store.users()) {
                    if (user.id != request.caller().id && user.approve_info.has("teacher")) {
                        teachers.add(teacher(request, user));
                    }
                }
                return request.page(teachers);
            }
        });
        server.route("teacher/invite_comment", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return inviteTeacher(request);
            }
        });
    }

    // ---- shows -----------------------------------------------------------------------------

    /** The visible row of "msgs" with this msg_id, or null. */
    static JsonObject row(Store store, int msgId) {
        JsonObject row = ExplainApi.row(store, "msgs", "msg_id", msgId);
        return row == null || number(row, "is_visible") != 1 ? null : row;
    }

    /** The row of the show, else 41601. */
    static JsonObject show(Store store, int msgId) throws ApiError {
        JsonObject row = row(store, msgId);
        if (row == null) {
            throw new ApiError(ExplainApi.GONE, "this show has been removed");
        }
        return row;
    }

    /** The number under key, 0 when absent. */
    static int number(JsonObject row, String key) {
        return row.has(key) ? row.get(key).getAsInt() : 0;
    }

    /** A field of the show's attachment.dub, else of the row itself; null when neither has it. */
    static JsonElement field(JsonObject row, String key) {
        JsonObject attachment = row.getAsJsonObject("attachment");
        if (attachment != null && attachment.has("dub") && attachment.getAsJsonObject("dub").has(key)) {
            return attachment.getAsJsonObject("dub").get(key);
        }
        return row.get(key);
    }

    static int dubNumber(JsonObject row, String key) {
        JsonElement value = field(row, key);
        return value == null ? 0 : value.getAsInt();
    }

    /** The visible dub shows, oldest first. */
    static List<JsonObject> dubs(Store store) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("msgs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("attachment_type").getAsInt() == DUB && number(row, "is_visible") == 1) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The shows that co-dub the show msgId, newest first. */
    static List<JsonObject> coDubs(Store store, int msgId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : dubs(store)) {
            if (dubNumber(row, "partner_msg_id") == msgId && msgId > 0) {
                rows.add(0, row);
            }
        }
        return rows;
    }

    /** The most praised first, then the most viewed, then the newest. */
    static List<JsonObject> byPraise(final Store store, List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                int byPraise = Integer.compare(praise(store, b), praise(store, a));
                if (byPraise != 0) {
                    return byPraise;
                }
                int byViews = Integer.compare(number(b, "view_num"), number(a, "view_num"));
                return byViews != 0 ? byViews : Integer.compare(b.get("msg_id").getAsInt(), a.get("msg_id").getAsInt());
            }
        });
        return rows;
    }

    static int praise(Store store, JsonObject row) {
        return store.count("msg_votes", "msg_id", row.get("msg_id").getAsInt(), "vote", 1);
    }

    /** One page of shows as the app's MicroBlogList reads it. */
    private static Map<String, Object> details(Request request, List<JsonObject> rows) throws ApiError {
        List<JsonObject> shown = new ArrayList<>();
        for (JsonObject row : rows) {
            shown.add(ExplainApi.view(request, row, true));
        }
        return request.page(shown);
    }

    /** attachment.dub as the app's DubbingShowAttach reads it: the section with its clip, both roles, the partner, the status. */
    static JsonObject dub(Request request, JsonObject row) {
        Store store = request.store;
        JsonObject sectionRow = MaterialApi.byId(store, "sections", row.get("section_id").getAsInt());
        int roleId = dubNumber(row, "role_id");
        int partnerMsgId = dubNumber(row, "partner_msg_id");
        int timeLength = sectionRow.get("time_length").getAsInt();
        JsonObject o = new JsonObject();
        for (String key : new String[]{"msg_id", "user_id", "section_id", "content", "time"}) {
            o.add(key, row.get(key));
        }
        o.addProperty("role_id", roleId);
        o.addProperty("partner_msg_id", partnerMsgId);
        o.addProperty("allow_dubbing", dubNumber(row, "allow_dubbing"));
        o.addProperty("score", dubNumber(row, "score"));
        o.addProperty("coop_count", coDubs(store, row.get("msg_id").getAsInt()).size());
        JsonElement video = field(row, "video") != null ? field(row, "video") : field(row, "audio");
        o.add("video", media(store, video.getAsString(), timeLength));
        if (field(row, "audio") != null) {
            o.add("audio", media(store, field(row, "audio").getAsString(), timeLength));
        }

        JsonObject section = MaterialApi.section(store, sectionRow);
        section.add("thumbnail", store.imageSet(sectionRow.get("thumbnail").getAsString(), ExplainApi.SIZES));
        section.add("video_mp4", media(store, "section_" + sectionRow.get("id").getAsInt() + ".mp4", timeLength));
        o.add("section_info", section);
        JsonObject film = MaterialApi.byId(store, "films", sectionRow.get("film_id").getAsInt());
        o.addProperty("movie_name", film == null ? "" : film.get("name").getAsString());

        JsonObject other = null;
        for (JsonElement e : sectionRow.getAsJsonArray("role_list")) {
            JsonObject role = e.getAsJsonObject();
            if (role.get("id").getAsInt() == roleId) {
                o.add("role_info", role(store, role));
            } else if (other == null) {
                other = role;
            }
        }
        o.addProperty("other_role_id", other == null ? 0 : other.get("id").getAsInt());
        if (other != null) {
            o.add("other_role_info", role(store, other));
        }
        JsonObject partnerShow = partnerMsgId > 0 ? ExplainApi.row(store, "msgs", "msg_id", partnerMsgId) : null;
        int status;
        if (other == null) {
            status = -1;
        } else if (partnerShow != null) {
            status = 3;
            User partner = store.user(partnerShow.get("user_id").getAsInt());
            o.addProperty("partner_user_id", partner.id);
            o.add("partner_user_info", store.userInfo(partner, request.caller()));
        } else {
            status = other.get("gender").getAsInt();
        }
        o.addProperty("status", status);
        return o;
    }

    /** {file, size, time_length}; the size is the kept file's, 0 while it has none. */
    private static JsonObject media(Store store, String file, int timeLength) {
        JsonObject o = new JsonObject();
        o.addProperty("file", store.url(file));
        StoredFile kept = store.file(file);
        o.addProperty("size", kept == null ? 0 : kept.bytes.length);
        o.addProperty("time_length", timeLength);
        return o;
    }

    private static JsonObject role(Store store, JsonObject role) {
        JsonObject o = new JsonObject();
        o.add("role_id", role.get("id"));
        o.add("role_name", role.get("role_name"));
        o.add("gender", role.get("gender"));
        o.add("thumbnail", store.imageSet(role.get("thumbnail").getAsString(), MaterialApi.THUMBNAIL_SIZES));
        return o;
    }

    static String now() {
        return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(new Date());
    }

    private static Map<String, Object> ok(String key) {
        return Collections.<String, Object>singletonMap(key, "ok");
    }

    // ---- co-dubs and invitations -------------------------------------------------------------

    /**
     * The co-dubs of the show mofunshow_id as the old MidetiaShowListItem reads them. data_flows 1
     * pages on from the item flag_id (the last one shown), else by cursor.
     */
    private static Object partnerList(Request request) throws ApiError {
        int msgId = show(request.store, request.intParam("mofunshow_id", 0)).get("msg_id").getAsInt();
        List<JsonObject> rows = coDubs(request.store, msgId);
        int from = Math.max(0, request.intParam("cursor", 0));
        if (request.intParam("data_flows", 0) == 1) {
            int flag = request.intParam("flag_id", 0);
            from = rows.size();
            for (int i = 0; i < rows.size(); i++) {
                if (rows.get(i).get("msg_id").getAsInt() == flag) {
                    from = i + 1;
                }
            }
        }
        int count = request.intParam("count", 0) <= 0 ? 10 : request.intParam("count", 0);
        JsonArray items = new JsonArray();
        for (int i = from; i < rows.size() && i < from + count; i++) {
            items.add(partnerItem(request, rows.get(i)));
        }
        return items;
    }

    private static JsonObject partnerItem(Request request, JsonObject row) {
        JsonObject detail = ExplainApi.view(request, row, true);
        JsonObject dub = detail.getAsJsonObject("attachment").getAsJsonObject("dub");
        JsonObject userInfo = detail.getAsJsonObject("user_info");
        JsonObject o = new JsonObject();
        o.add("id", row.get("msg_id"));
        o.add("msg_id", row.get("msg_id"));
        o.add("user_id", row.get("user_id"));
        o.add("user_name", userInfo.get("name"));
        o.add("photo", userInfo.get("photo"));
        o.add("gender", userInfo.get("gender"));
        o.add("score_level", userInfo.get("score_level"));
        o.add("score_title", userInfo.get("score_title"));
        o.add("section_id", dub.get("section_id"));
        o.add("section_name", dub.getAsJsonObject("section_info").get("name"));
        o.add("content", row.get("content"));
        o.add("time", row.get("time"));
        o.add("video", dub.getAsJsonObject("video").get("file"));
        o.add("up", detail.get("praise"));
        o.add("isup", detail.getAsJsonObject("rel_status").get("is_praised"));
        o.add("comment_num", detail.get("comment_num"));
        o.add("partner_count", dub.get("coop_count"));
        o.add("allow_dubbing", dub.get("allow_dubbing"));
        o.add("mofunshow_type", dub.get("status"));
        JsonObject role = new JsonObject();
        role.add("id", dub.getAsJsonObject("role_info").get("role_id"));
        role.add("role_name", dub.getAsJsonObject("role_info").get("role_name"));
        o.add("role", role);
        if (dub.has("partner_user_info")) {
            JsonObject partner = new JsonObject();
            partner.add("user_id", dub.get("partner_user_id"));
            partner.add("user_name", dub.getAsJsonObject("partner_user_info").get("name"));
            partner.add("photo", dub.getAsJsonObject("partner_user_info").get("photo"));
            o.add("partner", partner);
        }
        return o;
    }

    /** The caller's friends (whom the caller follows) invited to co-dub (1) or comment on (2) a show. */
    private static Object invite(Request request) throws ApiError {
        JsonObject show = show(request.store, request.intParam("msg_id", 0));
        int type = request.intParam("invite_type", 0);
        if (type != 1 && type != 2) {
            throw new ApiError(ApiError.BAD_PARAMETER, "invite_type must be 1 or 2");
        }
        if (show.get("user_id").getAsInt() != request.caller().id) {
            throw new ApiError(ExplainApi.FORBIDDEN, "you can only invite friends to your own show");
        }
        if (type == 1 && dubNumber(show, "allow_dubbing") != 1) {
            throw new ApiError(ExplainApi.FORBIDDEN, "this show is closed to co-dubbing");
        }
        List<Integer> friends = new ArrayList<>();
        for (String id : request.required("friend_ids").split(",")) {
            int friend;
            try {
                friend = Integer.parseInt(id.trim());
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_PARAMETER, "not a user id: " + id);
            }
            if (request.store.count("follows", "user_id", request.caller().id, "target_user_id", friend) == 0) {
                throw new ApiError(ExplainApi.FORBIDDEN, "you can only invite people you follow");
            }
            friends.add(friend);
        }
        for (int friend : friends) {
            JsonObject row = new JsonObject();
            row.addProperty("msg_id", show.get("msg_id").getAsInt());
            row.addProperty("user_id", request.caller().id);
            row.addProperty("friend_id", friend);
            row.addProperty("invite_type", type);
            row.addProperty("time", now());
            request.store.table("invites").add(row);
        }
        return Collections.singletonMap("result", true);
    }

    /** A teacher as the app's UserInfo reads it, approve_info.teacher with live invite counts. */
    private static JsonObject teacher(Request request, User user) {
        JsonObject o = request.store.userInfo(user, request.caller());
        JsonObject approve = new JsonParser().parse(o.get("approve_info").toString()).getAsJsonObject();
        JsonObject teacher = approve.getAsJsonObject("teacher");
        int invites = request.store.count("teacher_invites", "teacher_user_id", user.id);
        teacher.addProperty("invite_count", teacher.get("invite_count").getAsInt() + invites);
        teacher.addProperty("today_invite_count", teacher.get("today_invite_count").getAsInt() + invites);
        o.add("approve_info", approve);
        return o;
    }

    /** The caller asks an available teacher to comment on the caller's own show; once per teacher. */
    private static Object inviteTeacher(Request request) throws ApiError {
        JsonObject show = show(request.store, request.intParam("msg_id", 0));
        User teacher = request.store.user(request.intParam("teacher_user_id", 0));
        if (teacher == null || !teacher.approve_info.has("teacher")) {
            throw new ApiError(ApiError.NOT_FOUND, "no such teacher");
        }
        if (teacher.approve_info.getAsJsonObject("teacher").get("available").getAsInt() != 1) {
            throw new ApiError(ExplainApi.FORBIDDEN, "this teacher takes no invitations now");
        }
        if (show.get("user_id").getAsInt() != request.caller().id) {
            throw new ApiError(ExplainApi.FORBIDDEN, "you can only invite a teacher to your own show");
        }
        int msgId = show.get("msg_id").getAsInt();
        if (request.store.count("teacher_invites", "msg_id", msgId, "teacher_user_id", teacher.id) > 0) {
            throw new ApiError(ExplainApi.ALREADY, "this teacher is already invited to this show");
        }
        JsonObject row = new JsonObject();
        row.addProperty("msg_id", msgId);
        row.addProperty("user_id", request.caller().id);
        row.addProperty("teacher_user_id", teacher.id);
        row.addProperty("content", request.param("content", ""));
        row.addProperty("time", now());
        request.store.table("teacher_invites").add(row);
        return ok("status");
    }
}

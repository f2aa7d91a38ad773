/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The square of the Home tab: app_home/show (the banners of the "banners" table, each
 * {target, thumbnail}) and app_home/recommend (the posts the "recommends" table recommends,
 * {recommend_id, recommend_group_id, msg_id}, in group group_id or in all groups for 0, the latest
 * recommendation first, paged by cursor and count). A post is its row of "msgs" with its author's
 * user_info.
 * activity/show: the ads of the "activities" table whose type is the one asked for ("home",
 * "square"), each {target, thumbnail}, in their order.
 * Also: mb/recommend_list (the editor's picks of the same table, each with its editor's words,
 * the post and the editor), square/recommend_group and square/recommend_group_info (the subjects
 * of "recommend_groups"), square/show (the first square ad and all subjects), the square's dub
 * menus: mb/dub_list_hot without a section (ShowApi hands it here), mb/coop_list_hot (shows that
 * take a partner and co-dub no other) and mb/dub_list_new (the explanation menus are ExplainApi's).
 * Hot lists rank as ShowApi does, new lists the latest first; hidden posts (is_visible 0) are left
 * out. Posts show as ExplainApi shows them.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class SquareApi {
    /** The size the app reads from a banner "thumbnail". */
    private static final String BANNER_SIZE = "720x346";
    /** The size the app reads from an ad "thumbnail". */
    private static final String AD_SIZE = "680x150";
    /** The sizes the app reads from a subject's "thumbnail". */
    private static final String[] SUBJECT_SIZES = {"600x240", "290x150"};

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
                return activities(request.store, request.required("type"));
            }
        });
        server.route("mb/recommend_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int group = request.intParam("group_id", 0);
                JsonArray recommends = request.store.table("recommends");
                List<JsonObject> picks = new ArrayList<>();
                for (int i = recommends.size() - 1; i >= 0; i--) {
                    JsonObject recommend = recommends.get(i).getAsJsonObject();
                    JsonObject msg = msg(request.store, recommend.get("msg_id").getAsInt());
                    User editor = request.store.user(recommend.get("editor_id").getAsInt());
                    if ((group == 0 || recommend.get("recommend_group_id").getAsInt() == group)
                            && msg != null && editor != null) {
                        JsonObject pick = copy(recommend);
                        pick.add("msg_info", post(request, msg));
                        pick.add("editor_info", request.store.userInfo(editor, request.caller()));
                        picks.add(pick);
                    }
                }
                return request.page(picks);
            }
        });
        server.route("square/recommend_group", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return request.page(subjects(request.store));
            }
        });
        server.route("square/recommend_group_info", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int group = request.intParam("group_id", 0);
                for (JsonObject subject : subjects(request.store)) {
                    if (subject.get("recommend_group_id").getAsInt() == group) {
                        return subject;
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "no such subject: " + group);
            }
        });
        server.route("square/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject square = new JsonObject();
                JsonArray ads = activities(request.store, "square");
                if (ads.size() > 0) {
                    square.add("activity", ads.get(0));
                }
                JsonArray subjects = new JsonArray();
                for (JsonObject subject : subjects(request.store)) {
                    subjects.add(subject);
                }
                square.add("recommend_group_list", subjects);
                return square;
            }
        });
        server.route("mb/coop_list_hot", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return dubs(request, true, true);
            }
        });
        server.route("mb/dub_list_new", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return dubs(request, false, false);
            }
        });
    }

    /**
     * A square menu: the visible dub shows, the most praised (hot, as ShowApi ranks them) or the
     * latest first; for coop only those that take a partner and co-dub no other show.
     */
    static Object dubs(Request request, boolean hot, boolean coop) throws ApiError {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject row : ShowApi.dubs(request.store)) {
            JsonObject dub = row.getAsJsonObject("attachment").getAsJsonObject("dub");
            if (!coop || (dub.get("allow_dubbing").getAsInt() == 1 && dub.get("partner_msg_id").getAsInt() == 0)) {
                rows.add(row);
            }
        }
        return request.page(posts(request, hot ? ShowApi.byPraise(request.store, rows) : latestFirst(rows)));
    }

    private static List<JsonObject> latestFirst(List<JsonObject> rows) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("time").getAsString().compareTo(a.get("time").getAsString());
            }
        });
        return rows;
    }

    private static List<JsonObject> posts(Request request, List<JsonObject> rows) {
        List<JsonObject> posts = new ArrayList<>();
        for (JsonObject row : rows) {
            posts.add(post(request, row));
        }
        return posts;
    }

    /** The subjects as the app's RecommendGroupInfoItem reads them, the latest first. */
    private static List<JsonObject> subjects(Store store) {
        JsonArray groups = store.table("recommend_groups");
        List<JsonObject> subjects = new ArrayList<>();
        for (int i = groups.size() - 1; i >= 0; i--) {
            JsonObject subject = copy(groups.get(i).getAsJsonObject());
            subject.add("thumbnail", store.imageSet(subject.get("thumbnail").getAsString(), SUBJECT_SIZES));
            subjects.add(subject);
        }
        return subjects;
    }

    /** The ads of the type as the app's Activity reads them: {target, thumbnail}. */
    private static JsonArray activities(Store store, String type) {
        JsonArray ads = new JsonArray();
        for (JsonElement e : store.table("activities")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("type").getAsString().equals(type)) {
                JsonObject ad = new JsonObject();
                ad.add("target", row.get("target"));
                ad.add("thumbnail", store.imageSet(row.get("thumbnail").getAsString(), AD_SIZE));
                ads.add(ad);
            }
        }
        return ads;
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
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

    /** A post as ExplainApi shows it: its author, counts and the caller's marks, a dub show's section and partner. */
    static JsonObject post(Request request, JsonObject msg) {
        return ExplainApi.view(request, msg, true);
    }
}

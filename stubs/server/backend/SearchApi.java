/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Search by keyword (any case; an empty one is 40001), paged by count and cursor:
 * - user/search: the people whose name holds it, the most followed first, each with the follow
 *   code the search screen reads in rel_status.is_follow (-2 the caller, 0 the caller follows,
 *   1 follows the caller, 2 both, -1 neither);
 * - mb/search_expl: the visible explanations whose title or text holds it, the newest first;
 * - movieclip/search: the lines of the visible sections that hold it, each a clip of its film
 *   (its section's video and picture, the line's length), the most dubbed sections first.
 * And section/recommend: a keyword that found nothing, suggested to the editors, is kept in
 * "section_recommends" with the caller (0 when signed out) and the time.
 * (section/search is MaterialApi's.)
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class SearchApi {
    private SearchApi() {
    }

    static void register(BackendServer server) {
        server.route("user/search", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String keyword = keyword(request);
                final Store store = request.store;
                List<User> found = new ArrayList<>();
                for (User user : store.users()) {
                    if (!user.guest && user.name.toLowerCase(Locale.US).contains(keyword)) {
                        found.add(user);
                    }
                }
                Collections.sort(found, new Comparator<User>() {
                    @Override
                    public int compare(User a, User b) {
                        int fans = store.count("follows", "target_user_id", b.id)
                                - store.count("follows", "target_user_id", a.id);
                        return fans != 0 ? fans : a.id - b.id;
                    }
                });
                User me = request.caller();
                List<JsonObject> shown = new ArrayList<>();
                for (User user : found) {
                    JsonObject o = store.userInfo(user, me);
                    o.addProperty("user_id", user.id);
                    o.addProperty("decade", user.decade.matches("\\d+") ? Integer.parseInt(user.decade) : 0); // an int here
                    o.getAsJsonObject("rel_status").addProperty("is_follow", me != null && me.id == user.id
                            ? -2 : o.get("viewer_relation_status").getAsInt());
                    shown.add(o);
                }
                return request.page(shown);
            }
        });
        server.route("mb/search_expl", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String keyword = keyword(request);
                List<JsonObject> found = new ArrayList<>();
                for (JsonElement e : request.store.table("msgs")) {
                    JsonObject msg = e.getAsJsonObject();
                    if (msg.get("attachment_type").getAsInt() != ExplainApi.EXPL || msg.get("is_visible").getAsInt() != 1) {
                        continue;
                    }
                    StringBuilder text = new StringBuilder(msg.get("content").getAsString());
                    for (JsonElement block : msg.getAsJsonObject("attachment").getAsJsonObject("expl")
                            .getAsJsonArray("content")) {
                        JsonObject b = block.getAsJsonObject();
                        if ("text".equals(b.get("type").getAsString())) {
                            text.append('\n').append(b.getAsJsonObject("value").get("content").getAsString());
                        }
                    }
                    if (text.toString().toLowerCase(Locale.US).contains(keyword)) {
                        found.add(msg);
                    }
                }
                Collections.sort(found, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return b.get("time").getAsString().compareTo(a.get("time").getAsString());
                    }
                });
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject msg : found) {
                    shown.add(ExplainApi.view(request, msg, true));
                }
                return request.page(shown);
            }
        });
        server.route("movieclip/search", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String keyword = keyword(request);
                Store store = request.store;
                List<JsonObject> sections = MaterialApi.visible(store, "sections");
                Collections.sort(sections, MaterialApi.MOST_DUBBED);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject section : sections) {
                    JsonObject film = MaterialApi.byId(store, "films", section.get("film_id").getAsInt());
                    for (JsonElement e : section.getAsJsonArray("dialog_list")) {
                        JsonObject line = e.getAsJsonObject();
                        String sentence = line.get("content_fl").getAsString();
                        int at = sentence.toLowerCase(Locale.US).indexOf(keyword);
                        if (at < 0) {
                            continue;
                        }
                        JsonObject clip = new JsonObject();
                        clip.add("movie_clip_id", line.get("dialog_id"));
                        clip.addProperty("movie_name", film != null ? film.get("name").getAsString()
                                : section.get("name").getAsString());
                        clip.add("video_subtitle_mp4", SectionApi.media(store, "section_" + section.get("id").getAsInt()
                                + "_sub.mp4", line.get("time_end").getAsLong() - line.get("time_begin").getAsLong()));
                        clip.add("thumbnail", store.imageSet(section.get("thumbnail").getAsString(),
                                "100x100", "128x80", "660x370"));
                        JsonObject o = new JsonObject();
                        o.add("movie_clip_info", clip);
                        o.addProperty("content_fl", sentence);
                        o.add("content_cn", line.get("content_cn"));
                        o.addProperty("keysent", sentence);
                        o.addProperty("keyword", sentence.substring(at, at + keyword.length()));
                        found.add(o);
                    }
                }
                return request.page(found);
            }
        });
        server.route("section/recommend", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject row = new JsonObject();
                row.addProperty("id", request.store.nextId("section_recommends"));
                row.addProperty("user_id", request.caller() == null ? 0 : request.caller().id);
                row.addProperty("content", request.required("content"));
                row.addProperty("time", ShowApi.now());
                request.store.table("section_recommends").add(row);
                return Collections.singletonMap("data", row.get("id").getAsInt());
            }
        });
    }

    /** The keyword in lower case; an empty one is refused. */
    private static String keyword(Request request) throws ApiError {
        return request.required("keyword").toLowerCase(Locale.US);
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The dubbing material of the Home tab: collection/list (the visible collections in their "sn"
 * order) and section/recommend/list (the visible sections, the most dubbed first), paged by
 * cursor and count. Sections are shown as the app's Section reads them, with their film.
 * section/search finds the visible sections whose name, intro, a line or a role holds the keyword, in any
 * case, the most dubbed first. Also: one collection or film and its visible sections
 * (collection/show, collection/section_list, film/show, section/list; an unknown or hidden one is
 * 40401), the film filters of "film_filters"
 * (film/allfilter: per group, its rows in their order, the first being the default) and the films
 * they pick (film/list: a filter key matches the film's field of that group, an empty key matches
 * all; order "hot" puts the films whose sections are dubbed most first, else the newest first),
 * the caller's upload code (upload_code/get_code, made once and kept in "upload_codes") and the
 * sections the caller owns, hidden ones too (section/my_list), and two lists of the caller's
 * sections, the latest first: the collected ones ("section_favs": section/fav_list,
 * section/fav_remove) and the dubbed ones ("used_sections": section/used_section_list,
 * section/used_section_remove; a posted dub show puts its section on top). A listed section
 * that is gone or hidden is shown by its id alone; a remove takes "section_ids", a comma list.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Random;

final class MaterialApi {
    /** The sizes the app reads from a collection, section, film or role "thumbnail". */
    static final String[] THUMBNAIL_SIZES = {"100x100", "150x150", "160x160", "210x304", "330x175", "349x195", "590x332",
            "690x368"};
    /** The characters of an upload code. */
    private static final String CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    /** The groups of the film filters, in the order film/allfilter names them. */
    private static final String[] FILTER_GROUPS = {"order", "type", "theme", "lang"};
    private static final Random RANDOM = new Random();

    /** The sections the most dubbed first, then by id. */
    static final Comparator<JsonObject> MOST_DUBBED = new Comparator<JsonObject>() {
        @Override
        public int compare(JsonObject a, JsonObject b) {
            int byDubbers = Integer.compare(b.get("person_view_count").getAsInt(), a.get("person_view_count").getAsInt());
            return byDubbers != 0 ? byDubbers : Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
        }
    };

    private MaterialApi() {
    }

    static void register(BackendServer server) {
        server.route("collection/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> rows = visible(request.store, "collections");
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(a.get("sn").getAsInt(), b.get("sn").getAsInt());
                    }
                });
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : rows) {
                    shown.add(collection(request.store, row));
                }
                return request.page(shown);
            }
        });
        server.route("section/recommend/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> rows = visible(request.store, "sections");
                Collections.sort(rows, MOST_DUBBED);
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : rows) {
                    shown.add(section(request.store, row));
                }
                return request.page(shown);
            }
        });
        server.route("section/search", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String keyword = request.required("keyword").toLowerCase(Locale.US);
                List<JsonObject> found = new ArrayList<>();
                for (JsonObject row : visible(request.store, "sections")) {
                    StringBuilder text = new StringBuilder(row.get("name").getAsString()).append('\n')
                            .append(row.get("intro").getAsString());
                    for (JsonElement line : row.getAsJsonArray("dialog_list")) {
                        text.append('\n').append(line.getAsJsonObject().get("content_fl").getAsString());
                    }
                    for (JsonElement role : row.getAsJsonArray("role_list")) {
                        text.append('\n').append(role.getAsJsonObject().get("role_name").getAsString());
                    }
                    if (text.toString().toLowerCase(Locale.US).contains(keyword)) {
                        found.add(row);
                    }
                }
                Collections.sort(found, MOST_DUBBED);
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : found) {
                    shown.add(section(request.store, row));
                }
                return request.page(shown);
            }
        });
        server.route("collection/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return collection(request.store, shown(request, "collections", "collection_id"));
            }
        });
        server.route("collection/section_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject collection = shown(request, "collections", "collection_id");
                List<JsonObject> shown = new ArrayList<>();
                for (JsonElement id : collection.getAsJsonArray("section_ids")) {
                    JsonObject row = byId(request.store, "sections", id.getAsInt());
                    if (row != null && row.get("is_visible").getAsInt() == 1) {
                        shown.add(section(request.store, row));
                    }
                }
                return request.page(shown);
            }
        });
        server.route("film/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return film(request.store, shown(request, "films", "film_id"));
            }
        });
        server.route("section/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int filmId = shown(request, "films", "film_id").get("id").getAsInt();
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : visible(request.store, "sections")) {
                    if (row.get("film_id").getAsInt() == filmId) {
                        shown.add(section(request.store, row));
                    }
                }
                return request.page(shown);
            }
        });
        server.route("film/allfilter", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject filters = new JsonObject();
                for (String group : FILTER_GROUPS) {
                    filters.add(group, new JsonArray());
                }
                for (JsonElement e : request.store.table("film_filters")) {
                    JsonObject row = e.getAsJsonObject();
                    JsonObject category = new JsonObject();
                    category.add("key", row.get("key"));
                    category.add("value", row.get("value"));
                    filters.getAsJsonArray(row.get("group").getAsString()).add(category);
                }
                return filters;
            }
        });
        server.route("film/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                final Store store = request.store;
                List<JsonObject> rows = new ArrayList<>();
                for (JsonObject row : visible(store, "films")) {
                    boolean picked = true;
                    for (String group : new String[]{"type", "theme", "lang"}) {
                        String key = request.param(group, "").trim();
                        picked &= key.isEmpty() || key.equals(row.get(group).getAsString());
                    }
                    if (picked) {
                        rows.add(row);
                    }
                }
                final boolean hot = "hot".equals(request.param("order"));
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byDubbers = hot ? Integer.compare(dubbers(store, b), dubbers(store, a)) : 0;
                        return byDubbers != 0 ? byDubbers : b.get("time").getAsString().compareTo(a.get("time").getAsString());
                    }
                });
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : rows) {
                    shown.add(film(store, row));
                }
                return request.page(shown);
            }
        });
        server.route("upload_code/get_code", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject kept = null;
                for (JsonElement e : request.store.table("upload_codes")) {
                    if (e.getAsJsonObject().get("user_id").getAsInt() == request.caller().id) {
                        kept = e.getAsJsonObject();
                    }
                }
                if (kept == null) {
                    StringBuilder code = new StringBuilder();
                    while (code.length() < 6) {
                        code.append(CODE_CHARS.charAt(RANDOM.nextInt(CODE_CHARS.length())));
                    }
                    kept = new JsonObject();
                    kept.addProperty("user_id", request.caller().id);
                    kept.addProperty("code", code.toString());
                    request.store.table("upload_codes").add(kept);
                }
                JsonObject answer = new JsonObject();
                answer.add("code", kept.get("code"));
                answer.addProperty("url", request.store.baseUrl() + "upload");
                return answer;
            }
        });
        server.route("section/my_list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> shown = new ArrayList<>();
                JsonArray sections = request.store.table("sections");
                for (int i = sections.size() - 1; i >= 0; i--) {
                    JsonObject row = sections.get(i).getAsJsonObject();
                    if (row.get("owner_id").getAsInt() == request.caller().id) {
                        shown.add(section(request.store, row));
                    }
                }
                return request.page(shown);
            }
        });
        for (String[] list : new String[][]{{"section_favs", "section/fav_list", "section/fav_remove"},
                {"used_sections", "section/used_section_list", "section/used_section_remove"}}) {
            final String table = list[0];
            server.route(list[1], Access.USER, new Handler() {
                @Override
                public Object handle(Request request) throws ApiError {
                    List<JsonObject> shown = new ArrayList<>();
                    JsonArray rows = request.store.table(table);
                    for (int i = rows.size() - 1; i >= 0; i--) {
                        JsonObject row = rows.get(i).getAsJsonObject();
                        if (row.get("user_id").getAsInt() == request.caller().id) {
                            int id = row.get("section_id").getAsInt();
                            JsonObject section = byId(request.store, "sections", id);
                            if (section != null && section.get("is_visible").getAsInt() == 1) {
                                shown.add(section(request.store, section));
                            } else {
                                JsonObject gone = new JsonObject();
                                gone.addProperty("id", id);
                                shown.add(gone);
                            }
                        }
                    }
                    return request.page(shown);
                }
            });
            server.route(list[2], Access.USER, new Handler() {
                @Override
                public Object handle(Request request) throws ApiError {
                    List<Integer> ids = new ArrayList<>();
                    for (String id : request.required("section_ids").split(",")) {
                        try {
                            ids.add(Integer.parseInt(id.trim()));
                        } catch (NumberFormatException e) {
                            throw new ApiError(ApiError.BAD_PARAMETER, "not a section id: " + id);
                        }
                    }
                    int removed = 0;
                    for (Iterator<JsonElement> it = request.store.table(table).iterator(); it.hasNext(); ) {
                        JsonObject row = it.next().getAsJsonObject();
                        if (row.get("user_id").getAsInt() == request.caller().id
                                && ids.contains(row.get("section_id").getAsInt())) {
                            it.remove();
                            removed++;
                        }
                    }
                    JsonObject answer = new JsonObject();
                    answer.addProperty("result", "ok");
                    answer.addProperty("count", removed);
                    return answer;
                }
            });
        }
    }

    /** Puts the section on top of the user's dubbing history ("used_sections"). */
    static void used(Store store, int userId, int sectionId, String time) {
        for (Iterator<JsonElement> it = store.table("used_sections").iterator(); it.hasNext(); ) {
            JsonObject row = it.next().getAsJsonObject();
            if (row.get("user_id").getAsInt() == userId && row.get("section_id").getAsInt() == sectionId) {
                it.remove();
            }
        }
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("section_id", sectionId);
        row.addProperty("time", time);
        store.table("used_sections").add(row);
    }

    /** The visible row of the table whose id is the required parameter; else 40401. */
    private static JsonObject shown(Request request, String table, String idParam) throws ApiError {
        String id = request.required(idParam);
        JsonObject row = byId(request.store, table, request.intParam(idParam, 0));
        if (row == null || row.get("is_visible").getAsInt() != 1) {
            throw new ApiError(ApiError.NOT_FOUND, "no such " + idParam.replace("_id", "") + ": " + id);
        }
        return row;
    }

    /** The dubbers of the film's visible sections. */
    private static int dubbers(Store store, JsonObject film) {
        int n = 0;
        for (JsonObject row : visible(store, "sections")) {
            if (row.get("film_id").getAsInt() == film.get("id").getAsInt()) {
                n += row.get("person_view_count").getAsInt();
            }
        }
        return n;
    }

    /** The rows of the table whose is_visible is 1. */
    static List<JsonObject> visible(Store store, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table(table)) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("is_visible").getAsInt() == 1) {
                rows.add(row);
            }
        }
        return rows;
    }

    /** The row of the table with this id, or null. */
    static JsonObject byId(Store store, String table, int id) {
        for (JsonElement e : store.table(table)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** A collection as the app's Collection reads it; "section_ids" stays inside. */
    static JsonObject collection(Store store, JsonObject row) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "is_visible", "sn", "intro", "time"}) {
            o.add(key, row.get(key));
        }
        o.add("thumbnail", store.imageSet(row.get("thumbnail").getAsString(), THUMBNAIL_SIZES));
        return o;
    }

    /** A film as the app's Film reads it. */
    static JsonObject film(Store store, JsonObject row) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "name", "is_visible", "intro", "time"}) {
            o.add(key, row.get(key));
        }
        o.add("thumbnail", store.imageSet(row.get("thumbnail").getAsString(), THUMBNAIL_SIZES));
        return o;
    }

    /**
     * A section as the app's Section reads it in lists: the flags as 0/1, pictures as URLs by size,
     * its roles, its film and its clips (SectionApi's media); the lines and the sound stay out.
     */
    static JsonObject section(Store store, JsonObject row) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "film_id", "owner_id", "name", "intro", "time", "is_official",
                "is_visible", "view_count", "preview_count", "person_view_count", "difficulty_level", "time_length"}) {
            o.add(key, row.get(key));
        }
        for (String flag : new String[]{"multi_role", "has_bg_audio", "has_card"}) {
            o.addProperty(flag, row.get(flag).getAsBoolean() ? 1 : 0);
        }
        o.add("thumbnail", store.imageSet(row.get("thumbnail").getAsString(), THUMBNAIL_SIZES));
        long length = row.get("time_length").getAsLong();
        o.add("video_mp4", SectionApi.media(store, "section_" + row.get("id").getAsInt() + ".mp4", length));
        o.add("video_subtitle_mp4", SectionApi.media(store, "section_" + row.get("id").getAsInt() + "_sub.mp4", length));
        JsonArray roles = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("role_list")) {
            JsonObject role = e.getAsJsonObject();
            JsonObject r = new JsonObject();
            r.add("id", role.get("id"));
            r.add("role_name", role.get("role_name"));
            r.add("gender", role.get("gender"));
            r.add("thumbnail", store.imageSet(role.get("thumbnail").getAsString(), THUMBNAIL_SIZES));
            roles.add(r);
        }
        o.add("role_list", roles);
        JsonObject film = byId(store, "films", row.get("film_id").getAsInt());
        if (film != null) {
            o.add("film_info", film(store, film));
        }
        return o;
    }
}

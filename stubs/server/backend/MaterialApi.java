/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The dubbing material of the Home tab: collection/list (the visible collections in their "sn"
 * order) and section/recommend/list (the visible sections, the most dubbed first), paged by
 * cursor and count. Sections are shown as the app's Section reads them, with their film.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class MaterialApi {
    /** The sizes the app reads from a collection, section, film or role "thumbnail". */
    static final String[] THUMBNAIL_SIZES = {"100x100", "160x160", "330x175", "349x195", "690x368"};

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
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        int byDubbers = Integer.compare(b.get("person_view_count").getAsInt(),
                                a.get("person_view_count").getAsInt());
                        return byDubbers != 0 ? byDubbers : Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
                    }
                });
                List<JsonObject> shown = new ArrayList<>();
                for (JsonObject row : rows) {
                    shown.add(section(request.store, row));
                }
                return request.page(shown);
            }
        });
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
     * its roles and its film; the lines and media stay out.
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

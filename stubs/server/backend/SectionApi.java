/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * A section and its media: section/show (the SectionDetail, with the media URLs, the lines, its
 * owner and whether the caller keeps it), course/section/dialog (the lines as subtitles), the
 * section favourites (section/fav_create, and the older course/fav/section/create and /remove,
 * over the "section_favs" table of MaterialApi's section/fav_list and fav_remove), and the counts
 * the players send (a section's hot dub shows, mb/dub_list_hot, are ShowApi's):
 * course/section_preview, stat/video_buffer (kept in "video_plays") and course/set/progress (kept
 * in "section_progress").
 * Each section's media are made at start and served at files/NAME: a placeholder clip (an MP4
 * box holding one still frame's worth of zero bytes per second), the same with subtitles, a
 * background track (silent AAC frames) and each line's scoring file.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class SectionApi {
    /** The sizes the section screens read from a section "thumbnail", beyond the list sizes. */
    private static final String[] DETAIL_THUMBNAIL_SIZES = {"160x160", "590x332", "690x368", "800x450"};
    /** Already kept (the app keeps the icon selected). */
    static final int ALREADY_FAVOURED = 40307;

    private SectionApi() {
    }

    static void register(BackendServer server) {
        for (JsonElement e : server.getStore().table("sections")) {
            makeMedia(server.getStore(), e.getAsJsonObject());
        }
        server.route("section/show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return detail(request, section(request));
            }
        });
        server.route("course/section/dialog", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray subtitles = new JsonArray();
                for (JsonElement e : lines(request.store, section(request))) {
                    JsonObject line = e.getAsJsonObject();
                    line.add("fea", line.remove("fea_v2"));
                    line.add("fea_byte", line.remove("fea_v2_byte"));
                    subtitles.add(line);
                }
                return subtitles;
            }
        });
        Handler favCreate = new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int sectionId = section(request).get("id").getAsInt();
                if (isFavoured(request.store, request.caller().id, sectionId)) {
                    throw new ApiError(ALREADY_FAVOURED, "the section is already in your favourites");
                }
                JsonObject fav = new JsonObject();
                fav.addProperty("user_id", request.caller().id);
                fav.addProperty("section_id", sectionId);
                fav.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                request.store.table("section_favs").add(fav);
                return request.path.startsWith("course/") ? Collections.singletonMap("result", true)
                        : Collections.singletonMap("result", "ok");
            }
        };
        server.route("section/fav_create", Access.USER, favCreate);
        server.route("course/fav/section/create", Access.USER, favCreate);
        server.route("course/fav/section/remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return Collections.singletonMap("result", removeFavourite(request, request.required("section_id")));
            }
        });
        server.route("course/section_preview", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject section = section(request);
                section.addProperty("preview_count", count(section, "preview_count") + 1);
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("section_id", section.get("id").getAsInt());
                answer.put("preview_count", section.get("preview_count").getAsInt());
                return answer;
            }
        });
        server.route("stat/video_buffer", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject play = new JsonObject();
                play.addProperty("user_id", request.caller() == null ? 0 : request.caller().id);
                play.addProperty("item_id", request.required("item_id"));
                play.addProperty("url", request.param("url", ""));
                play.addProperty("video_len", request.param("video_len", ""));
                play.addProperty("buffer_play_time", request.param("buffer_play_time", ""));
                request.store.table("video_plays").add(play);
                return true;
            }
        });
        server.route("course/set/progress", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int sectionId = section(request).get("id").getAsInt();
                boolean finished = request.intParam("section_finished", 0) == 1;
                JsonObject progress = null;
                for (JsonElement e : request.store.table("section_progress")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("user_id").getAsInt() == request.caller().id && row.get("section_id").getAsInt() == sectionId) {
                        progress = row;
                    }
                }
                int incScore = 0;
                if (progress == null) {
                    progress = new JsonObject();
                    progress.addProperty("user_id", request.caller().id);
                    progress.addProperty("section_id", sectionId);
                    progress.addProperty("finished", false);
                    request.store.table("section_progress").add(progress);
                }
                if (finished && !progress.get("finished").getAsBoolean()) {
                    progress.addProperty("finished", true);
                    incScore = 1; // the first finish of a section scores one point
                    request.caller().score += incScore;
                }
                return Collections.singletonMap("inc_score", incScore);
            }
        });
    }

    /** The visible section named by "section_id"; 40401 otherwise. */
    static JsonObject section(Request request) throws ApiError {
        JsonObject section = MaterialApi.byId(request.store, "sections", request.intParam("section_id", 0));
        if (section == null || section.get("is_visible").getAsInt() != 1) {
            throw new ApiError(ApiError.NOT_FOUND, "no such section");
        }
        return section;
    }

    static boolean isFavoured(Store store, int userId, int sectionId) {
        return store.count("section_favs", "user_id", userId, "section_id", sectionId) > 0;
    }

    private static boolean removeFavourite(Request request, String sectionId) throws ApiError {
        int id;
        try {
            id = Integer.parseInt(sectionId.trim());
        } catch (NumberFormatException e) {
            throw new ApiError(ApiError.BAD_PARAMETER, "not a section id: " + sectionId);
        }
        JsonArray favs = request.store.table("section_favs");
        for (int i = 0; i < favs.size(); i++) {
            JsonObject fav = favs.get(i).getAsJsonObject();
            if (fav.get("user_id").getAsInt() == request.caller().id && fav.get("section_id").getAsInt() == id) {
                favs.remove(i);
                return true;
            }
        }
        return false;
    }

    /** A new object with the same fields. */
    private static JsonObject copy(JsonObject row) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            o.add(field.getKey(), field.getValue());
        }
        return o;
    }

    private static int count(JsonObject row, String key) {
        JsonElement v = row.get(key);
        return v == null ? 0 : v.getAsInt();
    }

    /** The section as the app's SectionDetail reads it, seen by the caller. */
    static JsonObject detail(Request request, JsonObject row) {
        Store store = request.store;
        JsonObject o = MaterialApi.section(store, row);
        JsonObject thumbnail = o.getAsJsonObject("thumbnail");
        for (Map.Entry<String, JsonElement> size : store.imageSet(row.get("thumbnail").getAsString(), DETAIL_THUMBNAIL_SIZES).entrySet()) {
            thumbnail.add(size.getKey(), size.getValue());
        }
        int id = row.get("id").getAsInt();
        long length = row.get("time_length").getAsLong();
        boolean bg = row.get("has_bg_audio").getAsBoolean();
        o.add("bg_audio_aac", bg ? media(store, "section_" + id + "_bg.aac", length) : new JsonObject());
        o.addProperty("bg_audio", bg ? 1 : 0);
        o.addProperty("video_byte", store.file("section_" + id + ".mp4").bytes.length);
        o.addProperty("bg_audio_byte", bg ? store.file("section_" + id + "_bg.aac").bytes.length : 0);
        o.addProperty("ori_audio_samplerate", 44100);
        o.add("dialog_list", lines(store, row));
        User owner = store.user(row.get("owner_id").getAsInt());
        if (owner != null) {
            JsonObject info = store.userInfo(owner, request.caller());
            info.addProperty("user_id", owner.id);
            info.addProperty("decade", owner.decade.matches("\\d+") ? Integer.parseInt(owner.decade) : 0); // a number here
            o.add("owner_info", info);
        }
        JsonObject rel = new JsonObject();
        rel.addProperty("is_fav", request.caller() != null && isFavoured(store, request.caller().id, id) ? 1 : 0);
        o.add("rel_status", rel);
        return o;
    }

    /** The lines with their scoring files. */
    private static JsonArray lines(Store store, JsonObject row) {
        JsonArray lines = new JsonArray();
        for (JsonElement e : row.getAsJsonArray("dialog_list")) {
            JsonObject line = copy(e.getAsJsonObject());
            String fea = "line_" + line.get("dialog_id").getAsInt() + ".fea";
            line.addProperty("fea_v2", store.url(fea));
            line.addProperty("fea_v2_byte", store.file(fea).bytes.length);
            line.addProperty("expl_count", 0);
            lines.add(line);
        }
        return lines;
    }

    static JsonObject media(Store store, String name, long length) {
        JsonObject o = new JsonObject();
        o.addProperty("file", store.url(name));
        o.addProperty("time_length", length);
        o.addProperty("size", store.file(name).bytes.length);
        return o;
    }

    /** The section's files; their sizes grow with its length. */
    private static void makeMedia(Store store, JsonObject row) {
        int id = row.get("id").getAsInt();
        int seconds = (int) Math.max(1, row.get("time_length").getAsLong() / 1000);
        store.addFile(new StoredFile("section_" + id + ".mp4", "video/mp4", mp4(seconds * 2048), 0));
        store.addFile(new StoredFile("section_" + id + "_sub.mp4", "video/mp4", mp4(seconds * 2048 + 512), 0));
        store.addFile(new StoredFile("section_" + id + "_bg.aac", "audio/aac", silentAac(seconds * 43), 0));
        for (JsonElement e : row.getAsJsonArray("dialog_list")) {
            JsonObject line = e.getAsJsonObject();
            int span = line.get("time_end").getAsInt() - line.get("time_begin").getAsInt();
            byte[] fea = new byte[16 + span / 10];
            for (int i = 0; i < fea.length; i++) {
                fea[i] = (byte) (line.get("dialog_id").getAsInt() + i);
            }
            String name = "line_" + line.get("dialog_id").getAsInt() + ".fea";
            store.addFile(new StoredFile(name, "application/octet-stream", fea, 0));
        }
    }

    /** An "ftyp" box and an "mdat" box of the given payload size. */
    private static byte[] mp4(int payload) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", new byte[]{'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm', 'm', 'p', '4', '1'});
        box(out, "mdat", new byte[payload]);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] data) {
        int size = 8 + data.length;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.charAt(0));
        out.write(type.charAt(1));
        out.write(type.charAt(2));
        out.write(type.charAt(3));
        out.write(data, 0, data.length);
    }

    /** ADTS frames (AAC LC, 44.1 kHz, mono), each holding one silent raw block. */
    private static byte[] silentAac(int frames) {
        byte[] raw = {0x21, 0x10, 0x04, 0x60, (byte) 0x8c, 0x1c};
        int length = 7 + raw.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < frames; i++) {
            out.write(0xff);
            out.write(0xf1);
            out.write(0x50); // profile LC, 44.1 kHz
            out.write(0x40 | (length >> 11)); // one channel
            out.write((length >> 3) & 0xff);
            out.write(((length & 7) << 5) | 0x1f);
            out.write(0xfc);
            out.write(raw, 0, raw.length);
        }
        return out.toByteArray();
    }
}

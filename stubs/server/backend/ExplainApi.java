/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Explanations (posts of "msgs" with attachment_type 4) and what people do with any post:
 * - mb/msg_show: a post with its author, its counts and the caller's rel_status; an explanation's
 *   blocks come with their files as URLs and their section, clip or post filled in; 41601 once it
 *   is gone. Each call marked trigger=user counts a view.
 * - mb/expl_msg_send, mb/expl_msg_update?msg_id=N: title (1-90 bytes) and content, the JSON array
 *   of blocks {type, value}; pictures and audio name files uploaded by the caller (an audio's
 *   length, which the app does not send, is read from its WAV header; 0 for other formats). The
 *   first section block ties the explanation to its section. Only the author updates.
 * - mb/comment/list (newest first), mb/comment/create (target_type 1 a post, 2 a reply to a
 *   comment; text or an uploaded audio), mb/comment/remove (by the comment's or the post's author).
 * - mb/praise, mb/belittle: one vote per user and post, the latest counts.
 * - mb/msg_fav_create, mb/msg_fav_remove: the caller's favourites ("msg_favs").
 * - mb/expl_list_hot (a section's explanations, the most praised first), mb/expl_list_new (the
 *   newest, of a section and dialog line when given), mb/my_list (a user's posts, the pinned
 *   first), mb/msg_remove, mb/set_top, mb/untop (the author's own posts).
 * State: "msgs", "comments", "msg_votes", "msg_favs".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

final class ExplainApi {
    static final int EXPL = 4;
    static final int GONE = 41601;
    static final int FORBIDDEN = 40301;
    static final int ALREADY = 40310;
    static final int MAX_TITLE_BYTES = 90;
    /** The sizes the app reads from the pictures of posts, sections and clips. */
    static final String[] SIZES = {"100x100", "128x80", "160x160", "330x175", "330x186", "590x332", "660x370", "690x368"};
    private static final String[] PIC_SIZES = {"origin", "thumbnail", "cover", "square"};

    private ExplainApi() {
    }

    static void register(BackendServer server) {
        server.route("mb/msg_show", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject msg = existing(request);
                if ("user".equals(request.param("trigger"))) {
                    msg.addProperty("view_num", msg.get("view_num").getAsInt() + 1);
                }
                return view(request, msg, true);
            }
        });
        server.route("mb/expl_msg_send", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject msg = new JsonObject();
                msg.addProperty("msg_id", nextId(request.store, "msgs", "msg_id"));
                msg.addProperty("user_id", request.caller().id);
                msg.addProperty("attachment_type", EXPL);
                msg.addProperty("time", now());
                msg.addProperty("is_visible", 1);
                msg.addProperty("is_top", 0);
                msg.addProperty("view_num", 0);
                JsonObject expl = new JsonObject();
                expl.addProperty("check_status", 1);
                JsonObject attachment = new JsonObject();
                attachment.add("expl", expl);
                msg.add("attachment", attachment);
                write(request, msg);
                request.store.table("msgs").add(msg);
                return result("msg_id", msg.get("msg_id").getAsInt());
            }
        });
        server.route("mb/expl_msg_update", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject msg = own(request, existing(request));
                write(request, msg);
                return result("msg_id", msg.get("msg_id").getAsInt());
            }
        });
        server.route("mb/comment/list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int msgId = existing(request).get("msg_id").getAsInt();
                List<JsonObject> rows = new ArrayList<>();
                JsonArray comments = request.store.table("comments");
                for (int i = comments.size() - 1; i >= 0; i--) {
                    JsonObject c = comments.get(i).getAsJsonObject();
                    if (c.get("msg_id").getAsInt() == msgId) {
                        rows.add(comment(request.store, c));
                    }
                }
                return request.page(rows).get("list");
            }
        });
        server.route("mb/comment/create", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int type = request.intParam("target_type", 1);
                int target = request.intParam("target_id", 0);
                JsonObject c = new JsonObject();
                if (type == 2) {
                    JsonObject replied = row(request.store, "comments", "id", target);
                    if (replied == null) {
                        throw new ApiError(ApiError.NOT_FOUND, "no such comment: " + target);
                    }
                    c.add("msg_id", replied.get("msg_id"));
                    c.add("reply_to", replied.get("id"));
                } else if (type == 1) {
                    c.add("msg_id", existing(request.store, target).get("msg_id"));
                } else {
                    throw new ApiError(ApiError.BAD_PARAMETER, "not a target_type: " + type);
                }
                String content = request.param("content", "").trim();
                String audio = request.param("audio", "").trim();
                if (content.isEmpty() && audio.isEmpty()) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "an empty comment");
                }
                if (!audio.isEmpty()) {
                    audio = uploaded(request, audio);
                }
                c.addProperty("id", request.store.nextId("comments"));
                c.addProperty("user_id", request.caller().id);
                c.addProperty("content", content);
                c.addProperty("audio", audio);
                c.addProperty("time_length", request.intParam("time_length", 0));
                c.addProperty("time", now());
                request.store.table("comments").add(c);
                return result("comment_id", c.get("id").getAsInt());
            }
        });
        server.route("mb/comment/remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int id = request.intParam("id", 0);
                JsonObject c = row(request.store, "comments", "id", id);
                if (c == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such comment: " + id);
                }
                JsonObject msg = row(request.store, "msgs", "msg_id", c.get("msg_id").getAsInt());
                int me = request.caller().id;
                if (c.get("user_id").getAsInt() != me && (msg == null || msg.get("user_id").getAsInt() != me)) {
                    throw new ApiError(FORBIDDEN, "not your comment");
                }
                request.store.table("comments").remove(c);
                return result("result", true);
            }
        });
        server.route("mb/praise", Access.USER, vote(1));
        server.route("mb/belittle", Access.USER, vote(-1));
        server.route("mb/msg_fav_create", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject msg = existing(request);
                int msgId = msg.get("msg_id").getAsInt();
                int me = request.caller().id;
                if (request.store.count("msg_favs", "user_id", me, "msg_id", msgId) > 0) {
                    throw new ApiError(ALREADY, "already in your favourites");
                }
                JsonObject fav = new JsonObject();
                fav.addProperty("fav_id", nextId(request.store, "msg_favs", "fav_id"));
                fav.addProperty("user_id", me);
                fav.addProperty("msg_id", msgId);
                fav.add("attachment_type", msg.get("attachment_type"));
                fav.addProperty("time", now());
                request.store.table("msg_favs").add(fav);
                return result("result", "ok");
            }
        });
        server.route("mb/msg_fav_remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int msgId = request.intParam("msg_id", 0);
                int me = request.caller().id;
                for (Iterator<JsonElement> it = request.store.table("msg_favs").iterator(); it.hasNext(); ) {
                    JsonObject fav = it.next().getAsJsonObject();
                    if (fav.get("user_id").getAsInt() == me && fav.get("msg_id").getAsInt() == msgId) {
                        it.remove();
                        return result("result", "ok");
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "not in your favourites");
            }
        });
        server.route("mb/expl_list_hot", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                final Store store = request.store;
                List<JsonObject> rows = explanations(request, request.intParam("section_id", 0), 0);
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(votes(store, b, 1), votes(store, a, 1));
                    }
                });
                return list(request, rows);
            }
        });
        server.route("mb/expl_list_new", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                List<JsonObject> rows = explanations(request, request.intParam("section_id", 0),
                        request.intParam("dialog_id", 0));
                Collections.reverse(rows);
                return list(request, rows);
            }
        });
        server.route("mb/my_list", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int user = request.intParam("target_user_id", 0);
                List<JsonObject> rows = new ArrayList<>();
                for (JsonElement e : request.store.table("msgs")) {
                    JsonObject msg = e.getAsJsonObject();
                    if (msg.get("user_id").getAsInt() == user) {
                        rows.add(0, msg);
                    }
                }
                Collections.sort(rows, new Comparator<JsonObject>() {
                    @Override
                    public int compare(JsonObject a, JsonObject b) {
                        return Integer.compare(b.get("is_top").getAsInt(), a.get("is_top").getAsInt());
                    }
                });
                return list(request, rows);
            }
        });
        server.route("mb/msg_remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                request.store.table("msgs").remove(own(request, existing(request)));
                return result("result", "ok");
            }
        });
        server.route("mb/set_top", Access.USER, top(1));
        server.route("mb/untop", Access.USER, top(0));
    }

    // ---- the rules -------------------------------------------------------------------------

    /** Checks and keeps the title and blocks of an explanation. */
    private static void write(Request request, JsonObject msg) throws ApiError {
        String title = request.required("title");
        if (title.getBytes(StandardCharsets.UTF_8).length > MAX_TITLE_BYTES) {
            throw new ApiError(ApiError.BAD_PARAMETER, "the title is longer than " + MAX_TITLE_BYTES + " bytes");
        }
        JsonArray blocks;
        try {
            blocks = new JsonParser().parse(request.required("content")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_PARAMETER, "content is not a list of blocks");
        }
        if (blocks.size() == 0) {
            throw new ApiError(ApiError.BAD_PARAMETER, "an explanation without content");
        }
        JsonArray kept = new JsonArray();
        int sectionId = 0;
        for (JsonElement e : blocks) {
            JsonObject block = e.getAsJsonObject();
            String type = block.has("type") ? block.get("type").getAsString() : "";
            JsonObject value = block.has("value") && block.get("value").isJsonObject()
                    ? block.getAsJsonObject("value") : new JsonObject();
            JsonObject v = new JsonObject();
            if (type.equals("text")) {
                v.addProperty("content", value.has("content") ? value.get("content").getAsString() : "");
            } else if (type.equals("audio")) {
                String file = uploaded(request, string(value, "file"));
                v.addProperty("file", file);
                v.addProperty("time_length", value.has("time_length") ? value.get("time_length").getAsInt()
                        : millis(request.store.file(file)));
            } else if (type.equals("pic")) {
                JsonObject origin = value.has("origin") ? value.getAsJsonObject("origin") : new JsonObject();
                String file = uploaded(request, string(origin, "file"));
                for (String size : PIC_SIZES) {
                    JsonObject image = new JsonObject();
                    image.addProperty("file", file);
                    image.add("w", origin.has("w") ? origin.get("w") : new JsonParser().parse("0"));
                    image.add("h", origin.has("h") ? origin.get("h") : new JsonParser().parse("0"));
                    v.add(size, image);
                }
            } else if (type.equals("section")) {
                int id = value.has("section_id") ? value.get("section_id").getAsInt() : 0;
                if (row(request.store, "sections", "id", id) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such section: " + id);
                }
                v.addProperty("section_id", id);
                if (sectionId == 0) {
                    sectionId = id;
                }
            } else if (type.equals("movie_clip")) {
                int id = value.has("movie_clip_id") ? value.get("movie_clip_id").getAsInt() : 0;
                if (row(request.store, "movie_clips", "movie_clip_id", id) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such clip: " + id);
                }
                v.addProperty("movie_clip_id", id);
            } else if (type.equals("dub") || type.equals("expl")) {
                int id = value.has("msg_id") ? value.get("msg_id").getAsInt() : 0;
                existing(request.store, id);
                v.addProperty("msg_id", id);
            } else {
                throw new ApiError(ApiError.BAD_PARAMETER, "not a block type: " + type);
            }
            JsonObject b = new JsonObject();
            b.addProperty("type", type);
            b.add("value", v);
            kept.add(b);
        }
        msg.addProperty("content", title.trim());
        JsonObject expl = msg.getAsJsonObject("attachment").getAsJsonObject("expl");
        expl.add("content", kept);
        if (!expl.has("section_id") || expl.get("section_id").getAsInt() == 0) {
            expl.addProperty("section_id", sectionId);
            msg.addProperty("section_id", sectionId);
        }
    }

    /** The stored name of a file the caller uploaded, given by name or by the URL it is served at. */
    private static String uploaded(Request request, String nameOrUrl) throws ApiError {
        String name = nameOrUrl.substring(nameOrUrl.lastIndexOf('/') + 1);
        StoredFile file = request.store.file(name);
        if (file == null || (file.ownerId != 0 && file.ownerId != request.caller().id)) {
            throw new ApiError(ApiError.NOT_FOUND, "no such upload: " + nameOrUrl);
        }
        return name;
    }

    /** The length in ms of a WAV recording (what the app's recorder writes), 0 for audio of other formats. */
    private static int millis(StoredFile file) {
        try {
            AudioFileFormat format = AudioSystem.getAudioFileFormat(new ByteArrayInputStream(file.bytes));
            return (int) Math.max(0, format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
        } catch (UnsupportedAudioFileException | IOException e) {
            return 0;
        }
    }

    private static Handler vote(final int vote) {
        return new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int msgId = existing(request).get("msg_id").getAsInt();
                int me = request.caller().id;
                JsonObject mine = null;
                for (JsonElement e : request.store.table("msg_votes")) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.get("user_id").getAsInt() == me && v.get("msg_id").getAsInt() == msgId) {
                        mine = v;
                    }
                }
                if (mine != null && mine.get("vote").getAsInt() == vote) {
                    throw new ApiError(ALREADY, vote > 0 ? "already praised" : "already belittled");
                }
                if (mine == null) {
                    mine = new JsonObject();
                    mine.addProperty("user_id", me);
                    mine.addProperty("msg_id", msgId);
                    request.store.table("msg_votes").add(mine);
                }
                mine.addProperty("vote", vote);
                return result("result", "ok");
            }
        };
    }

    private static Handler top(final int top) {
        return new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                own(request, existing(request)).addProperty("is_top", top);
                return result("result", "ok");
            }
        };
    }

    // ---- rows ------------------------------------------------------------------------------

    /** The post named by "msg_id", refused with 41601 when there is none. */
    private static JsonObject existing(Request request) throws ApiError {
        return existing(request.store, request.intParam("msg_id", 0));
    }

    private static JsonObject existing(Store store, int msgId) throws ApiError {
        JsonObject msg = row(store, "msgs", "msg_id", msgId);
        if (msg == null || msg.get("is_visible").getAsInt() != 1) {
            throw new ApiError(GONE, "this post has been removed");
        }
        return msg;
    }

    private static JsonObject own(Request request, JsonObject msg) throws ApiError {
        if (msg.get("user_id").getAsInt() != request.caller().id) {
            throw new ApiError(FORBIDDEN, "not your post");
        }
        return msg;
    }

    /** The first row of the table whose key holds value, or null. */
    static JsonObject row(Store store, String table, String key, int value) {
        for (JsonElement e : store.table(table)) {
            JsonElement v = e.getAsJsonObject().get(key);
            if (v != null && v.getAsInt() == value) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The visible explanations, oldest first, of the section and line when not 0. */
    private static List<JsonObject> explanations(Request request, int sectionId, int dialogId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : request.store.table("msgs")) {
            JsonObject msg = e.getAsJsonObject();
            if (msg.get("attachment_type").getAsInt() != EXPL || msg.get("is_visible").getAsInt() != 1) {
                continue;
            }
            JsonObject expl = msg.getAsJsonObject("attachment").getAsJsonObject("expl");
            if ((sectionId == 0 || sectionId == int0(expl, "section_id"))
                    && (dialogId == 0 || dialogId == int0(expl, "dialog_id"))) {
                rows.add(msg);
            }
        }
        return rows;
    }

    private static int votes(Store store, JsonObject msg, int vote) {
        return store.count("msg_votes", "msg_id", msg.get("msg_id").getAsInt(), "vote", vote);
    }

    // ---- views -----------------------------------------------------------------------------

    /** A page of posts as MicroBlogWrapper / MicroBlogList read it. */
    private static Map<String, Object> list(Request request, List<JsonObject> rows) throws ApiError {
        Map<String, Object> page = request.page(rows);
        JsonArray shown = new JsonArray();
        for (JsonElement e : (JsonArray) page.get("list")) {
            shown.add(view(request, e.getAsJsonObject(), true));
        }
        page.put("list", shown);
        return page;
    }

    /**
     * A post as MicroBlogDetail reads it, seen by the caller; the blocks of an inner post are
     * filled in one level deep.
     */
    static JsonObject view(Request request, JsonObject msg, boolean deep) {
        Store store = request.store;
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : msg.entrySet()) {
            if (!field.getKey().equals("attachment")) {
                o.add(field.getKey(), field.getValue());
            }
        }
        int msgId = msg.get("msg_id").getAsInt();
        User author = store.user(msg.get("user_id").getAsInt());
        if (author != null) {
            o.add("user_info", store.userInfo(author, request.caller()));
        }
        o.addProperty("title", msg.has("content") ? msg.get("content").getAsString() : "");
        o.addProperty("intv", msg.get("time").getAsString().substring(0, 16));
        o.addProperty("praise", votes(store, msg, 1));
        o.addProperty("belittle", votes(store, msg, -1));
        o.addProperty("comment_num", store.count("comments", "msg_id", msgId));
        o.addProperty("fav_num", store.count("msg_favs", "msg_id", msgId));
        o.addProperty("is_famous", int0(msg, "is_top"));
        JsonObject rel = new JsonObject();
        User me = request.caller();
        rel.addProperty("is_praised", me != null && voted(store, me.id, msgId, 1) ? 1 : 0);
        rel.addProperty("is_belittled", me != null && voted(store, me.id, msgId, -1) ? 1 : 0);
        rel.addProperty("is_fav", me == null ? 0 : store.count("msg_favs", "user_id", me.id, "msg_id", msgId));
        o.add("rel_status", rel);
        JsonObject section = row(store, "sections", "id", int0(msg, "section_id"));
        if (section != null) {
            JsonObject info = new JsonObject();
            info.add("thumbnail", store.imageSet(section.get("thumbnail").getAsString(), SIZES));
            o.add("section_info", info);
        }
        JsonObject attachment = new JsonObject();
        if (msg.has("attachment")) {
            for (Map.Entry<String, JsonElement> field : msg.getAsJsonObject("attachment").entrySet()) {
                attachment.add(field.getKey(), field.getKey().equals("expl")
                        ? expl(request, msg, field.getValue().getAsJsonObject(), deep)
                        : field.getKey().equals("dub") ? ShowApi.dub(request, msg) : field.getValue());
            }
        }
        o.add("attachment", attachment);
        return o;
    }

    private static boolean voted(Store store, int userId, int msgId, int vote) {
        for (JsonElement e : store.table("msg_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsInt() == userId && v.get("msg_id").getAsInt() == msgId) {
                return v.get("vote").getAsInt() == vote;
            }
        }
        return false;
    }

    /** ExplanationShowAttach: its line, its section and film, its blocks with URLs and infos. */
    private static JsonObject expl(Request request, JsonObject msg, JsonObject stored, boolean deep) {
        Store store = request.store;
        JsonObject o = new JsonObject();
        int sectionId = int0(stored, "section_id");
        o.add("msg_id", msg.get("msg_id"));
        o.add("expl_id", msg.get("msg_id"));
        o.add("user_id", msg.get("user_id"));
        o.add("time", msg.get("time"));
        o.addProperty("section_id", sectionId);
        o.addProperty("dialog_id", int0(stored, "dialog_id"));
        o.addProperty("check_status", int0(stored, "check_status"));
        JsonObject section = row(store, "sections", "id", sectionId);
        if (section != null) {
            JsonObject info = MaterialApi.section(store, section);
            info.addProperty("section_id", sectionId);
            info.add("thumbnail", store.imageSet(section.get("thumbnail").getAsString(), SIZES));
            o.add("section_info", info);
            JsonObject film = row(store, "films", "id", section.get("film_id").getAsInt());
            o.addProperty("movie_name", film == null ? "" : film.get("name").getAsString());
            for (JsonElement e : section.getAsJsonArray("dialog_list")) {
                JsonObject line = e.getAsJsonObject();
                if (line.get("dialog_id").getAsInt() == int0(stored, "dialog_id")) {
                    JsonObject dialog = new JsonObject();
                    for (String key : new String[]{"dialog_id", "time_begin", "time_end", "content_cn"}) {
                        dialog.add(key, line.get(key));
                    }
                    dialog.add("content_en", line.get("content_fl"));
                    o.add("dialog_info", dialog);
                }
            }
        }
        JsonArray blocks = new JsonArray();
        for (JsonElement e : stored.has("content") ? stored.getAsJsonArray("content") : new JsonArray()) {
            JsonObject block = e.getAsJsonObject();
            String type = block.get("type").getAsString();
            JsonObject value = copy(block.getAsJsonObject("value"));
            if (type.equals("audio")) {
                value.addProperty("file", store.url(value.get("file").getAsString()));
            } else if (type.equals("pic")) {
                for (String size : PIC_SIZES) {
                    if (!value.has(size) && value.has("origin")) {
                        value.add(size, value.get("origin")); // a seeded picture keeps its origin alone, the sizes a send makes
                    } else if (!value.has(size)) {
                        continue;
                    }
                    JsonObject image = copy(value.getAsJsonObject(size));
                    value.add(size, image);
                    image.addProperty("file", store.url(image.get("file").getAsString()));
                }
            } else if (type.equals("section")) {
                JsonObject s = row(store, "sections", "id", int0(value, "section_id"));
                if (s != null && s.get("is_visible").getAsInt() == 1) {
                    JsonObject info = MaterialApi.section(store, s);
                    info.add("thumbnail", store.imageSet(s.get("thumbnail").getAsString(), SIZES));
                    value.add("section_info", info);
                }
            } else if (type.equals("movie_clip")) {
                JsonObject clip = row(store, "movie_clips", "movie_clip_id", int0(value, "movie_clip_id"));
                if (clip != null) {
                    JsonObject info = copy(clip);
                    info.add("thumbnail", store.imageSet(clip.get("thumbnail").getAsString(), SIZES));
                    value.add("movie_clip_info", info);
                }
            } else if (type.equals("dub") || type.equals("expl")) {
                JsonObject inner = row(store, "msgs", "msg_id", int0(value, "msg_id"));
                if (deep && inner != null && inner.get("is_visible").getAsInt() == 1) {
                    value.add("msg_info", view(request, inner, false));
                }
            }
            JsonObject b = new JsonObject();
            b.addProperty("type", type);
            b.add("value", value);
            blocks.add(b);
        }
        o.add("content", blocks);
        return o;
    }

    /** A comment as CommentListItem reads it. */
    private static JsonObject comment(Store store, JsonObject c) {
        JsonObject o = new JsonObject();
        for (String key : new String[]{"id", "msg_id", "user_id", "content", "time_length"}) {
            o.add(key, c.get(key));
        }
        String audio = c.get("audio").getAsString();
        o.addProperty("audio", audio.isEmpty() ? "" : store.url(audio));
        o.addProperty("intv", c.get("time").getAsString().substring(0, 16));
        o.addProperty("status", 1);
        User author = store.user(c.get("user_id").getAsInt());
        JsonObject info = store.userInfo(author, null);
        o.addProperty("user_name", author.name);
        o.add("photo", info.get("photo"));
        o.add("approve_info", info.get("approve_info"));
        return o;
    }

    /** A copy of the object's fields (values shared). */
    private static JsonObject copy(JsonObject from) {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> field : from.entrySet()) {
            o.add(field.getKey(), field.getValue());
        }
        return o;
    }

    /** One more than the highest key in the table. */
    private static int nextId(Store store, String table, String key) {
        int max = 0;
        for (JsonElement e : store.table(table)) {
            max = Math.max(max, int0(e.getAsJsonObject(), key));
        }
        return max + 1;
    }

    private static int int0(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
    }

    private static String string(JsonObject o, String key) throws ApiError {
        if (!o.has(key) || o.get(key).isJsonNull() || o.get(key).getAsString().isEmpty()) {
            throw new ApiError(ApiError.BAD_PARAMETER, "a block without its " + key);
        }
        return o.get(key).getAsString();
    }

    private static Map<String, Object> result(String key, Object value) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(key, value);
        return answer;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * All state, in memory, seeded from content.json: accounts and their tokens, files served back,
 * and the content tables (every other top-level array of content.json: films, collections,
 * sections, follows, ...), which the route classes read and change. BackendServer runs every call
 * holding this object's lock.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Store {
    /** Sizes the app reads from a user's "photo" object. */
    static final String[] PHOTO_SIZES = {"50x50", "80x80", "130x130", "180x180", "240x240", "400x400"};
    /** The picture of users who have set none; content.json lists it under "images". */
    static final String DEFAULT_AVATAR = "avatar_default.png";
    static final String FILES_PATH = "files/";

    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, StoredFile> files = new HashMap<>();
    private final Map<String, JsonArray> tables = new HashMap<>();
    private final List<String> passwordResets = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private JsonArray levels = new JsonArray();
    private int nextUserId = 1;
    private int nextUploadNo = 1;
    private String baseUrl = "http://127.0.0.1/";

    /** Reads content.json: "users", "levels", "images" (PNG, or GIF by name), and any other array as a table. */
    public static Store load(Reader content) {
        Store store = new Store();
        Gson gson = new Gson();
        JsonObject root = new JsonParser().parse(content).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
            String key = entry.getKey();
            if (key.equals("users")) {
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    User user = gson.fromJson(e, User.class);
                    user.email = normalEmail(user.email);
                    store.users.put(user.id, user);
                    store.nextUserId = Math.max(store.nextUserId, user.id + 1);
                }
            } else if (key.equals("levels")) {
                store.levels = entry.getValue().getAsJsonArray();
            } else if (key.equals("images")) {
                for (JsonElement e : entry.getValue().getAsJsonArray()) {
                    String name = e.getAsString();
                    int rgb = name.hashCode() & 0xffffff | 0x404040;
                    store.files.put(name, new StoredFile(name, StoredFile.contentType(name),
                            name.endsWith(".gif") ? StoredFile.gif(rgb, 32) : StoredFile.png(rgb, 32), 0));
                }
            } else if (entry.getValue().isJsonArray()) {
                store.tables.put(key, entry.getValue().getAsJsonArray());
            }
        }
        return store;
    }

    static String normalEmail(String email) {
        return email == null ? "" : email.trim().toLowerCase(Locale.US);
    }

    // ---- addresses -------------------------------------------------------------------------

    /** Set per call from the Host the caller used, so URLs work from wherever it reached us. */
    synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public synchronized String baseUrl() {
        return baseUrl;
    }

    /** An absolute URL as it is; a file name becomes the URL this server serves it at. */
    public synchronized String url(String fileOrUrl) {
        if (fileOrUrl.startsWith("http://") || fileOrUrl.startsWith("https://")) {
            return fileOrUrl;
        }
        return baseUrl + FILES_PATH + fileOrUrl;
    }

    /** The picture object the app reads by size key; one picture serves every size. */
    public synchronized JsonObject imageSet(String fileOrUrl, String... sizes) {
        JsonObject set = new JsonObject();
        String url = url(fileOrUrl);
        for (String size : sizes) {
            set.addProperty(size, url);
        }
        return set;
    }

    // ---- accounts --------------------------------------------------------------------------

    public synchronized User user(int id) {
        return users.get(id);
    }

    public synchronized User userByEmail(String email) {
        String wanted = normalEmail(email);
        if (wanted.isEmpty()) {
            return null;
        }
        for (User user : users.values()) {
            if (user.email.equals(wanted)) {
                return user;
            }
        }
        return null;
    }

    synchronized User guestByDevice(String device) {
        for (User user : users.values()) {
            if (user.guest && user.guest_device.equals(device)) {
                return user;
            }
        }
        return null;
    }

    synchronized User userByPlatform(String type, String ident) {
        for (User user : users.values()) {
            if (ident.equals(user.platforms.get(type))) {
                return user;
            }
        }
        return null;
    }

    /** Every account, by id. */
    public synchronized List<User> users() {
        return new ArrayList<>(users.values());
    }

    /** Gives the user the next free id and keeps it. */
    synchronized User addUser(User user) {
        user.id = nextUserId++;
        user.email = normalEmail(user.email);
        users.put(user.id, user);
        return user;
    }

    /** A new token for the user; earlier ones stay valid (other devices). */
    synchronized String issueToken(User user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        tokens.put(token.toString(), user);
        return token.toString();
    }

    synchronized void revokeTokens(User user) {
        for (Iterator<User> it = tokens.values().iterator(); it.hasNext(); ) {
            if (it.next() == user) {
                it.remove();
            }
        }
    }

    public synchronized User userByToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    synchronized void addPasswordReset(String email) {
        passwordResets.add(email);
    }

    /** The e-mail addresses a password reset was asked for, oldest first (the mails not sent). */
    public synchronized List<String> passwordResets() {
        return new ArrayList<>(passwordResets);
    }

    // ---- files -----------------------------------------------------------------------------

    public synchronized StoredFile file(String name) {
        return files.get(name);
    }

    /** Keeps a content file under its name (a section's media, ...). */
    synchronized void addFile(StoredFile file) {
        files.put(file.name, file);
    }

    synchronized StoredFile addUpload(int ownerId, String ext, byte[] bytes) {
        String name = "up" + (nextUploadNo++) + "_" + ownerId + "." + ext;
        StoredFile file = new StoredFile(name, StoredFile.contentType(name), bytes, ownerId);
        files.put(name, file);
        return file;
    }

    // ---- content tables --------------------------------------------------------------------

    /** The rows of a table, made empty when content.json has none. Callers may add and remove. */
    public synchronized JsonArray table(String name) {
        JsonArray rows = tables.get(name);
        if (rows == null) {
            rows = new JsonArray();
            tables.put(name, rows);
        }
        return rows;
    }

    /** One more than the highest "id" in the table. */
    public synchronized int nextId(String table) {
        int max = 0;
        for (JsonElement row : table(table)) {
            JsonElement id = row.getAsJsonObject().get("id");
            if (id != null) {
                max = Math.max(max, id.getAsInt());
            }
        }
        return max + 1;
    }

    /** Rows whose key holds value. */
    public synchronized int count(String table, String key, int value) {
        int n = 0;
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(key);
            if (v != null && v.getAsInt() == value) {
                n++;
            }
        }
        return n;
    }

    /** Rows whose key holds value and key2 holds value2. */
    public synchronized int count(String table, String key, int value, String key2, int value2) {
        int n = 0;
        for (JsonElement row : table(table)) {
            JsonElement v = row.getAsJsonObject().get(key);
            JsonElement v2 = row.getAsJsonObject().get(key2);
            if (v != null && v2 != null && v.getAsInt() == value && v2.getAsInt() == value2) {
                n++;
            }
        }
        return n;
    }

    // ---- levels ----------------------------------------------------------------------------

    /** The highest level of "levels" whose score the given score reaches. */
    synchronized JsonObject level(int score) {
        JsonObject reached = null;
        for (JsonElement e : levels) {
            JsonObject level = e.getAsJsonObject();
            if (level.get("score").getAsInt() <= score) {
                reached = level;
            }
        }
        return reached;
    }

    /** The score of the next level, or the given score at the top level. */
    synchronized int upgradeScore(int score) {
        for (JsonElement e : levels) {
            int levelScore = e.getAsJsonObject().get("score").getAsInt();
            if (levelScore > score) {
                return levelScore;
            }
        }
        return score;
    }

    // ---- views -----------------------------------------------------------------------------

    /** The sign-in answer (UserAuthInfo / UserRegister.dataStore): id, token, name, email, approve. */
    public synchronized JsonObject authInfo(User user, String token) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("token", token);
        o.addProperty("name", user.name);
        o.addProperty("email", user.email);
        o.addProperty("approve", user.approve);
        return o;
    }

    /**
     * A user as the app's UserInfo reads it, seen by viewer (null when signed out). The e-mail is
     * shown to the user only. viewer_relation_status: 2 each follows the other, 0 the viewer
     * follows, 1 the user follows the viewer, -1 neither.
     */
    public synchronized JsonObject userInfo(User user, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", user.id);
        o.addProperty("name", user.name);
        if (viewer != null && viewer.id == user.id) {
            o.addProperty("email", user.email);
        }
        o.addProperty("gender", user.gender);
        o.addProperty("intro", user.intro);
        o.add("photo", imageSet(user.photo.isEmpty() ? DEFAULT_AVATAR : user.photo, PHOTO_SIZES));
        o.addProperty("bg_pic", user.bg_pic.isEmpty() ? "" : url(user.bg_pic));
        o.addProperty("approve", user.approve);
        o.add("approve_info", user.approve_info == null ? new JsonObject() : user.approve_info);

        boolean follows = false;
        boolean followed = false;
        boolean black = false;
        if (viewer != null && viewer.id != user.id) {
            follows = count("follows", "user_id", viewer.id, "target_user_id", user.id) > 0;
            followed = count("follows", "user_id", user.id, "target_user_id", viewer.id) > 0;
            black = count("blacklist", "user_id", viewer.id, "target_user_id", user.id) > 0;
        }
        JsonObject rel = new JsonObject();
        rel.addProperty("is_black", black ? 1 : 0);
        rel.addProperty("is_follow", follows ? 1 : 0);
        o.add("rel_status", rel);
        o.addProperty("viewer_relation_status", follows && followed ? 2 : follows ? 0 : followed ? 1 : -1);

        JsonObject level = level(user.score);
        o.addProperty("score", user.score);
        o.addProperty("score_level", level == null ? 0 : level.get("level").getAsInt());
        o.addProperty("score_title", level == null ? "" : level.get("title").getAsString());
        o.addProperty("upgrade_score", upgradeScore(user.score));

        o.addProperty("fans_count", count("follows", "target_user_id", user.id));
        o.addProperty("follow_count", count("follows", "user_id", user.id));
        o.addProperty("msg_count", count("msgs", "user_id", user.id));
        o.addProperty("dub_count", count("msgs", "user_id", user.id, "attachment_type", 3));
        o.addProperty("expl_count", count("msgs", "user_id", user.id, "attachment_type", 4));
        o.addProperty("photo_count", count("user_photos", "user_id", user.id));
        o.addProperty("decade", user.decade);
        o.addProperty("birthday", user.birthday);
        o.addProperty("address", user.address);
        o.addProperty("location", user.location);
        return o;
    }
}

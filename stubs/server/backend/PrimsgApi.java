/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Private messages: primsg/send, primsg/primsg_list (one conversation, newest first, with the time
 * marks of sign_time_tag), primsg/primsg_remove, primsg/dialog_list (the caller's conversations,
 * the latest first) and primsg/dialog_remove. Each side of a message keeps its own copy (a row of
 * table "primsgs" per owner), so a delete touches the caller's copy only. A message the receiver
 * has not read counts as an unread notice of type 2 (mb/notice/list) until the conversation is read.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class PrimsgApi {
    /** mb/notice/list type of a new private message. */
    static final int NOTICE_DM = 2;
    /** PrimsgDetail.status of a message sent. */
    private static final int STATUS_SENT = 36;
    /** Messages this far apart (or the first) carry a time mark. */
    private static final long TIME_MARK_GAP = 5 * 60 * 1000L;

    private PrimsgApi() {
    }

    static void register(BackendServer server) {
        server.route("primsg/send", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User me = request.caller();
                if (request.intParam("sender_id", me.id) != me.id) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "you can only send as yourself");
                }
                int receiverId = request.intParam("receiver_id", 0);
                User receiver = request.store.user(receiverId);
                if (receiver == null || receiverId == me.id) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such user to write to: " + receiverId);
                }
                int type = request.intParam("type", -1);
                JsonObject data = new JsonObject();
                data.addProperty("content", request.param("content", ""));
                if (type == 0) {
                    request.required("content");
                } else if (type == 1) {
                    String image = upload(request, "image").name;
                    data.addProperty("file_ori", request.store.url(image));
                    data.addProperty("file_s", request.store.url(image));
                } else if (type == 2) {
                    StoredFile audio = upload(request, "audio");
                    data.addProperty("audio", request.store.url(audio.name));
                    data.addProperty("audio_ori", audio.name);
                    data.addProperty("millisecond", wavMillis(audio.bytes));
                } else {
                    throw new ApiError(ApiError.BAD_PARAMETER, "type must be 0 (text), 1 (image) or 2 (voice)");
                }
                if (request.store.count("blacklist", "user_id", receiverId, "target_user_id", me.id) > 0) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "this user does not accept your messages");
                }
                String time = SocialApi.now();
                JsonObject mine = message(request.store, me.id, me.id, receiver, type, data, time, 0);
                message(request.store, receiverId, me.id, receiver, type, data, time, 1);
                SocialApi.addNotice(request.store, receiverId, NOTICE_DM);
                return Collections.singletonMap("id", mine.get("id").getAsInt());
            }
        });
        server.route("primsg/primsg_list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User me = owner(request);
                int talkerId = request.intParam("talker_id", 0);
                if (request.store.user(talkerId) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such user: " + talkerId);
                }
                List<JsonObject> rows = conversation(request.store, me.id, talkerId);
                boolean marks = request.intParam("sign_time_tag", 0) == 1;
                List<JsonObject> list = new ArrayList<>();
                long previous = 0;
                int read = 0;
                for (JsonObject row : rows) { // oldest first, for the marks
                    JsonObject shown = copy(row);
                    long at = millis(row.get("time").getAsString());
                    if (marks && (list.isEmpty() || at - previous >= TIME_MARK_GAP)) {
                        shown.addProperty("time_tag", row.get("time").getAsString().substring(5, 16));
                    }
                    previous = at;
                    list.add(0, shown);
                    if (row.get("unread").getAsInt() == 1) {
                        row.addProperty("unread", 0);
                        read++;
                    }
                }
                readNotices(request.store, me.id, read);
                Map<String, Object> page = request.page(list);
                JsonObject users = new JsonObject();
                users.add(String.valueOf(me.id), request.store.userInfo(me, me));
                users.add(String.valueOf(talkerId), request.store.userInfo(request.store.user(talkerId), me));
                Map<String, Object> answer = new LinkedHashMap<>();
                answer.put("primsg_list", page.get("list"));
                answer.put("user_list", users);
                return answer;
            }
        });
        server.route("primsg/primsg_remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User me = owner(request);
                int id = request.intParam("primsg_id", 0);
                for (JsonElement e : request.store.table("primsgs")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("id").getAsInt() == id && row.get("owner_id").getAsInt() == me.id) {
                        request.store.table("primsgs").remove(row);
                        return Collections.singletonMap("result", "ok");
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "no message of yours: " + id);
            }
        });
        server.route("primsg/dialog_list", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User me = request.caller();
                if (request.intParam("user_id", me.id) != me.id) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "only your own conversations are listed");
                }
                // the talkers, the latest conversation first
                List<Integer> talkers = new ArrayList<>();
                for (JsonElement e : request.store.table("primsgs")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("owner_id").getAsInt() == me.id) {
                        Integer talker = talker(row, me.id);
                        talkers.remove(talker);
                        talkers.add(0, talker);
                    }
                }
                List<JsonObject> dialogs = new ArrayList<>();
                for (int talker : talkers) {
                    List<JsonObject> rows = conversation(request.store, me.id, talker);
                    JsonObject latest = rows.get(rows.size() - 1);
                    JsonObject shown = new JsonObject();
                    for (String key : new String[]{"id", "owner_id", "type", "time", "data"}) {
                        shown.add(key, latest.get(key));
                    }
                    int unread = 0;
                    for (JsonObject row : rows) {
                        unread += row.get("unread").getAsInt();
                    }
                    shown.addProperty("unread", unread);
                    shown.add("sender", person(request.store, latest.get("sender_id").getAsInt()));
                    shown.add("receiver", person(request.store, latest.get("receiver_id").getAsInt()));
                    shown.add("dialog_time", latest.get("time"));
                    JsonObject dialog = new JsonObject();
                    dialog.add("latest_primsg", shown);
                    dialog.addProperty("primsg_count", rows.size());
                    dialogs.add(dialog);
                }
                return request.page(dialogs);
            }
        });
        server.route("primsg/dialog_remove", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User me = owner(request);
                int read = 0;
                for (JsonObject row : conversation(request.store, me.id, request.intParam("talker_id", 0))) {
                    read += row.get("unread").getAsInt();
                    request.store.table("primsgs").remove(row);
                }
                readNotices(request.store, me.id, read);
                return Collections.singletonMap("result", "ok");
            }
        });
    }

    /** The caller, who must be the owner_id named. */
    private static User owner(Request request) throws ApiError {
        User me = request.caller();
        if (request.intParam("owner_id", me.id) != me.id) {
            throw new ApiError(ApiError.BAD_PARAMETER, "only your own messages");
        }
        return me;
    }

    /** The caller's own upload that the parameter names. */
    private static StoredFile upload(Request request, String key) throws ApiError {
        StoredFile file = request.store.file(request.required(key));
        if (file == null || file.ownerId != request.caller().id) {
            throw new ApiError(ApiError.NOT_FOUND, "no upload of yours named " + request.param(key));
        }
        return file;
    }

    /** Adds the owner's copy of a message; returns it. */
    private static JsonObject message(Store store, int ownerId, int senderId, User receiver, int type,
                                      JsonObject data, String time, int unread) {
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("primsgs"));
        row.addProperty("owner_id", ownerId);
        row.addProperty("sender_id", senderId);
        row.addProperty("receiver_id", receiver.id);
        row.addProperty("receiver_name", receiver.name);
        row.addProperty("type", type);
        row.addProperty("status", STATUS_SENT);
        row.addProperty("unread", unread);
        row.addProperty("time", time);
        row.add("data", copy(data));
        store.table("primsgs").add(row);
        return row;
    }

    /** The owner's copies of the messages with the talker, oldest first. */
    private static List<JsonObject> conversation(Store store, int ownerId, int talkerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("primsgs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("owner_id").getAsInt() == ownerId && talker(row, ownerId) == talkerId) {
                rows.add(row);
            }
        }
        return rows;
    }

    private static int talker(JsonObject row, int ownerId) {
        int sender = row.get("sender_id").getAsInt();
        return sender == ownerId ? row.get("receiver_id").getAsInt() : sender;
    }

    /** A user as a message embeds them (PriMsgUserInfo). */
    private static JsonObject person(Store store, int id) {
        JsonObject info = store.userInfo(store.user(id), null);
        JsonObject person = new JsonObject();
        for (String key : new String[]{"id", "name", "photo", "fans_count", "gender"}) {
            person.add(key, info.get(key));
        }
        person.add("mofunshow_count", info.get("msg_count"));
        return person;
    }

    /** Takes read messages off the owner's unread type 2 notice. */
    private static void readNotices(Store store, int ownerId, int read) {
        for (JsonElement e : store.table("notices")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsInt() == ownerId && row.get("type").getAsInt() == NOTICE_DM) {
                row.addProperty("count", Math.max(0, row.get("count").getAsInt() - read));
            }
        }
    }

    private static JsonObject copy(JsonObject o) {
        return new JsonParser().parse(o.toString()).getAsJsonObject();
    }

    private static long millis(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** The length of a WAV recording (PCM, from its header's byte rate), 0 for anything else. */
    private static int wavMillis(byte[] bytes) {
        if (bytes.length < 44 || bytes[0] != 'R' || bytes[1] != 'I' || bytes[8] != 'W') {
            return 0;
        }
        long byteRate = (bytes[28] & 0xff) | (bytes[29] & 0xff) << 8 | (bytes[30] & 0xff) << 16 | (long) (bytes[31] & 0xff) << 24;
        return byteRate == 0 ? 0 : (int) ((bytes.length - 44) * 1000L / byteRate);
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * "Which star do you sound like":
 * - star/dialogue: the lines of "star_dialogues" in turn, one a call;
 * - star/send: the caller's uploaded recording (file) becomes a task of "star_voices" ({id});
 * - star/score: the task's scores, 40404 until READY_MS have passed since it was sent. Standing in
 *   for the real voice matching, each star of "stars" gets a plain, deterministic score made from
 *   the recording's bytes and the star's id (40 to 99), the best first.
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
import java.util.zip.CRC32;

final class StarApi {
    /** The scores of a recording are ready this long after it was sent. */
    static final long READY_MS = 1000;
    /** The app's code for scores not ready yet. */
    static final int NOT_READY = 40404;

    private static int nextDialogue;

    private StarApi() {
    }

    static void register(BackendServer server) {
        server.route("star/dialogue", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonArray lines = request.store.table("star_dialogues");
                if (lines.size() == 0) {
                    throw new ApiError(ApiError.NOT_FOUND, "no lines");
                }
                synchronized (StarApi.class) {
                    return lines.get(nextDialogue++ % lines.size());
                }
            }
        });
        server.route("star/send", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                StoredFile file = request.store.file(request.required("file"));
                if (file == null || file.ownerId != request.caller().id) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such recording");
                }
                JsonObject task = new JsonObject();
                int id = request.store.nextId("star_voices");
                task.addProperty("id", id);
                task.addProperty("user_id", request.caller().id);
                task.addProperty("file", file.name);
                task.addProperty("create_time", ShowApi.now());
                task.addProperty("sent_at", System.currentTimeMillis());
                request.store.table("star_voices").add(task);
                JsonObject answer = new JsonObject();
                answer.addProperty("id", "" + id);
                return answer;
            }
        });
        server.route("star/score", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                JsonObject task = ExplainApi.row(request.store, "star_voices", "id", request.intParam("id", 0));
                if (task == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "no such recording");
                }
                if (System.currentTimeMillis() - task.get("sent_at").getAsLong() < READY_MS) {
                    throw new ApiError(NOT_READY, "not scored yet");
                }
                return scores(request.store, task);
            }
        });
    }

    private static JsonObject scores(Store store, JsonObject task) {
        byte[] voice = store.file(task.get("file").getAsString()).bytes;
        List<JsonObject> result = new ArrayList<>();
        for (JsonElement e : store.table("stars")) {
            JsonObject star = e.getAsJsonObject();
            CRC32 crc = new CRC32();
            crc.update(voice);
            crc.update(star.get("id").getAsInt());
            JsonObject info = new JsonParser().parse(star.toString()).getAsJsonObject();
            info.add("thumbnail", store.imageSet(star.get("thumbnail").getAsString(), "100x100", "160x160"));
            info.addProperty("audio", store.url(star.get("audio").getAsString()));
            JsonObject item = new JsonObject();
            item.addProperty("star_id", star.get("id").getAsInt());
            item.addProperty("score", "" + (40 + crc.getValue() % 60));
            item.add("star_info", info);
            result.add(item);
        }
        Collections.sort(result, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("score").getAsInt() - a.get("score").getAsInt();
            }
        });
        User user = store.user(task.get("user_id").getAsInt());
        JsonObject answer = new JsonObject();
        answer.add("user_info", store.userInfo(user, user));
        answer.addProperty("create_time", task.get("create_time").getAsString());
        answer.addProperty("user_voice", store.url(task.get("file").getAsString()));
        answer.addProperty("user_id", user.id);
        JsonArray items = new JsonArray();
        for (JsonObject item : result) {
            items.add(item);
        }
        answer.add("result", items);
        return answer;
    }
}

/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Sharing:
 * - config/share_letter: the share text of a content type for one platform, the row of
 *   "share_letters" with that type and target ({title, sub, is_templete}; the app fills its tokens);
 * - score/change: types "uid,SCORE_X[,uid2,SCORE_Y]" adds each named rule's points of
 *   "score_rules" to each user and answers {"uid":{"SCORE_X":{"incre_score":n}}};
 * - share/contest_entry: the share panel's "web_api" action of content.json's "share_actions": the
 *   caller's own dub show (msg_id) enters the week's contest once ("contest_entries"); the answer
 *   is {status:"ok"/"err", msg} as the app's SystemApi.Status reads it.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class ShareApi {

    private ShareApi() {
    }

    static void register(BackendServer server) {
        server.route("config/share_letter", Access.PUBLIC, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String type = request.required("type");
                String target = request.required("target");
                for (JsonElement e : request.store.table("share_letters")) {
                    JsonObject row = e.getAsJsonObject();
                    if (row.get("type").getAsString().equals(type) && row.get("target").getAsString().equals(target)) {
                        return row;
                    }
                }
                throw new ApiError(ApiError.NOT_FOUND, "no share text for " + type + " on " + target);
            }
        });
        server.route("score/change", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                String[] types = request.required("types").split(",");
                if (types.length % 2 != 0) {
                    throw new ApiError(ApiError.BAD_PARAMETER, "types are pairs of user and rule");
                }
                JsonObject answer = new JsonObject();
                for (int i = 0; i < types.length; i += 2) {
                    User user = request.store.user(Integer.parseInt(types[i].trim()));
                    int score = rule(request.store, types[i + 1].trim());
                    if (user == null) {
                        throw new ApiError(ApiError.NOT_FOUND, "no such user");
                    }
                    user.score += score;
                    if (!answer.has("" + user.id)) {
                        answer.add("" + user.id, new JsonObject());
                    }
                    JsonObject earned = new JsonObject();
                    earned.addProperty("incre_score", score);
                    answer.getAsJsonObject("" + user.id).add(types[i + 1].trim(), earned);
                }
                return answer;
            }
        });
        server.route("share/contest_entry", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int msgId = request.intParam("msg_id", 0);
                JsonObject show = ShowApi.row(request.store, msgId);
                JsonObject status = new JsonObject();
                if (show == null || show.get("attachment_type").getAsInt() != ShowApi.DUB
                        || show.get("user_id").getAsInt() != request.caller().id) {
                    status.addProperty("status", "err");
                    status.addProperty("msg", "Only your own dub show can enter the contest.");
                } else if (request.store.count("contest_entries", "msg_id", msgId) > 0) {
                    status.addProperty("status", "err");
                    status.addProperty("msg", "This show has already entered the contest.");
                } else {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("msg_id", msgId);
                    entry.addProperty("user_id", request.caller().id);
                    request.store.table("contest_entries").add(entry);
                    status.addProperty("status", "ok");
                    status.addProperty("msg", "Your show has entered this week's contest.");
                }
                return status;
            }
        });
    }

    /** The points of a score rule. */
    private static int rule(Store store, String type) throws ApiError {
        for (JsonElement e : store.table("score_rules")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("type").getAsString().equals(type)) {
                return row.get("score").getAsInt();
            }
        }
        throw new ApiError(ApiError.BAD_PARAMETER, "no such score rule: " + type);
    }
}

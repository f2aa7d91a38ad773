/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * The daily sign-in, user/sign_in: the first call of a day (the server's date) keeps a row
 * {user_id, date} in "sign_ins" and adds SCORE points to the caller's score; later calls that day
 * add nothing (get_score 0). c_count is the run of days in a row signed in, up to today. The answer
 * is the app's SignInInfo, with the level the score now reaches.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

final class SignInApi {
    /** The points a day's first sign-in earns. */
    static final int SCORE = 5;

    private SignInApi() {
    }

    static void register(BackendServer server) {
        server.route("user/sign_in", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                User user = request.caller();
                Calendar day = Calendar.getInstance();
                String today = date(day);
                int earned = 0;
                if (!signedIn(request.store, user, today)) {
                    JsonObject row = new JsonObject();
                    row.addProperty("user_id", user.id);
                    row.addProperty("date", today);
                    request.store.table("sign_ins").add(row);
                    user.score += SCORE;
                    earned = SCORE;
                }
                int days = 0;
                while (signedIn(request.store, user, date(day))) {
                    days++;
                    day.add(Calendar.DAY_OF_MONTH, -1);
                }
                JsonObject level = request.store.level(user.score);
                JsonObject info = new JsonObject();
                info.addProperty("user_id", user.id);
                info.addProperty("score", user.score);
                info.addProperty("get_score", earned);
                info.addProperty("c_count", days);
                info.addProperty("date", today);
                info.addProperty("score_level", level == null ? 0 : level.get("level").getAsInt());
                info.addProperty("score_title", level == null ? "" : level.get("title").getAsString());
                info.addProperty("level_score", level == null ? 0 : level.get("score").getAsInt());
                info.addProperty("upgrade_score", request.store.upgradeScore(user.score));
                info.addProperty("gender", user.gender);
                info.add("photo", request.store.userInfo(user, user).get("photo"));
                return info;
            }
        });
    }

    private static String date(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }

    private static boolean signedIn(Store store, User user, String date) {
        for (JsonElement e : store.table("sign_ins")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsInt() == user.id && row.get("date").getAsString().equals(date)) {
                return true;
            }
        }
        return false;
    }
}

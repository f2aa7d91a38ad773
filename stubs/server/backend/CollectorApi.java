/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Usage statistics, stat_collector.php: the form field "p" holds events joined by "|", each
 * "action&user&time&target_type&target_id[&progress]"; each whole event is kept as a row of
 * "stat_events", a malformed one is left out. The answer (the number kept) is not read by the app.
 */
package backend;

import com.google.gson.JsonObject;

final class CollectorApi {
    private static final String[] FIELDS = {"action_type", "user_id", "time", "target_type", "target_id", "progress"};

    private CollectorApi() {
    }

    static void register(BackendServer server) {
        server.route("stat_collector.php", Access.OPEN, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                int kept = 0;
                for (String event : request.required("p").split("\\|")) {
                    String[] values = event.split("&", -1);
                    if (values.length < 5 || values.length > FIELDS.length) {
                        continue;
                    }
                    JsonObject row = new JsonObject();
                    for (int i = 0; i < values.length; i++) {
                        row.addProperty(FIELDS[i], values[i]);
                    }
                    request.store.table("stat_events").add(row);
                    kept++;
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("kept", kept);
                return answer;
            }
        });
    }
}

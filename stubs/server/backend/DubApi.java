/*
 * Part of the stand-in for the app's backend HTTP API server (see BackendServer).
 * Dubbing a section: the section's media that a mix reads (media/ beside this file: per section a
 * clip whose sound is the background with each role's voice over its lines, and the background
 * alone as AAC) take the place of SectionApi's placeholders under the same names, the subtitled
 * clip being the clip's own bytes; and mb/dub_msg_send makes the caller's dub show (a "msgs" row of
 * attachment_type 3) from an uploaded mix, and puts the section on top of the caller's dubbing
 * history.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class DubApi {
    /** The score a person earns for the first show of a section. */
    static final int FIRST_DUB_SCORE = 5;

    private DubApi() {
    }

    static void register(BackendServer server) {
        loadMedia(server.getStore());
        server.route("mb/dub_msg_send", Access.USER, new Handler() {
            @Override
            public Object handle(Request request) throws ApiError {
                return sendDub(request);
            }
        });
    }

    /** A new dub show of the caller; the first of a section earns FIRST_DUB_SCORE. */
    static Map<String, Object> sendDub(Request request) throws ApiError {
        Store store = request.store;
        User caller = request.caller();
        JsonObject section = SectionApi.section(request);
        int sectionId = section.get("id").getAsInt();
        String audio = request.param("whole_audio", "");
        StoredFile file = store.file(audio);
        if (file == null || file.ownerId != caller.id) {
            throw new ApiError(ApiError.BAD_PARAMETER, "upload the dub first: whole_audio");
        }
        int roleId = request.intParam("role_id", -1);
        JsonObject role = null;
        JsonObject otherRole = null;
        for (JsonElement e : section.getAsJsonArray("role_list")) {
            if (e.getAsJsonObject().get("id").getAsInt() == roleId) {
                role = e.getAsJsonObject();
            } else if (otherRole == null) {
                otherRole = e.getAsJsonObject();
            }
        }
        if (roleId > 0 && role == null) {
            throw new ApiError(ApiError.BAD_PARAMETER, "no such role in the section: " + roleId);
        }
        int partnerMsgId = request.intParam("partner_msg_id", 0);
        JsonObject partner = null;
        if (partnerMsgId > 0) {
            partner = MaterialApi.byId(store, "msgs", partnerMsgId);
            if (partner == null || partner.get("section_id").getAsInt() != sectionId) {
                throw new ApiError(ApiError.NOT_FOUND, "no such dub show of this section: " + partnerMsgId);
            }
            if (partner.get("allow_dubbing").getAsInt() != 1) {
                throw new ApiError(ApiError.BAD_PARAMETER, "this dub show takes no partner");
            }
        }
        int incScore = store.count("msgs", "user_id", caller.id, "section_id", sectionId) == 0 ? FIRST_DUB_SCORE : 0;
        int msgId = store.nextId("msgs");
        JsonObject msg = new JsonObject();
        msg.addProperty("id", msgId);
        msg.addProperty("msg_id", msgId);
        msg.addProperty("user_id", caller.id);
        msg.addProperty("attachment_type", 3);
        msg.addProperty("section_id", sectionId);
        msg.addProperty("role_id", roleId);
        msg.addProperty("other_role_id", otherRole == null ? 0 : otherRole.get("id").getAsInt());
        msg.addProperty("partner_msg_id", partnerMsgId);
        msg.addProperty("partner_user_id", partner == null ? 0 : partner.get("user_id").getAsInt());
        msg.addProperty("allow_dubbing", request.intParam("allow_dubbing", 0) == 1 ? 1 : 0);
        msg.addProperty("client_string", request.param("client_string", ""));
        msg.addProperty("content", request.param("content", ""));
        msg.addProperty("audio", file.name);
        msg.addProperty("audio_size", file.bytes.length);
        msg.addProperty("time", now());
        store.table("msgs").add(msg);
        if (partner != null) {
            partner.addProperty("coop_count", partner.has("coop_count") ? partner.get("coop_count").getAsInt() + 1 : 1);
        }
        section.addProperty("person_view_count", section.get("person_view_count").getAsInt() + 1);
        MaterialApi.used(store, caller.id, sectionId, msg.get("time").getAsString());
        caller.score += incScore;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("msg_id", msgId);
        answer.put("inc_score", incScore);
        return answer;
    }

    /** Puts the real media of each section that has them in place of the placeholders. */
    private static void loadMedia(Store store) {
        for (JsonElement e : store.table("sections")) {
            String name = "section_" + e.getAsJsonObject().get("id").getAsInt();
            byte[] clip = resource(name + ".mp4");
            byte[] bg = resource(name + "_bg.aac");
            if (clip != null && bg != null) {
                store.addFile(new StoredFile(name + ".mp4", "video/mp4", clip, 0));
                store.addFile(new StoredFile(name + "_sub.mp4", "video/mp4", clip, 0));
                store.addFile(new StoredFile(name + "_bg.aac", "audio/aac", bg, 0));
            }
        }
    }

    private static byte[] resource(String name) {
        InputStream in = DubApi.class.getResourceAsStream("media/" + name);
        if (in == null) {
            return null;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}

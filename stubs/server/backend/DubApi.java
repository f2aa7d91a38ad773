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

    /**
     * A new dub show of the caller: a "msgs" row as ShowApi reads it, its sound the uploaded mix.
     * A co-dub names a show of the same section that takes partners. The first show of a section
     * earns FIRST_DUB_SCORE.
     */
    static Map<String, Object> sendDub(Request request) throws ApiError {
        Store store = request.store;
        User caller = request.caller();
        JsonObject section = SectionApi.section(request);
        int sectionId = section.get("id").getAsInt();
        StoredFile file = store.file(request.param("whole_audio", ""));
        if (file == null || file.ownerId != caller.id) {
            throw new ApiError(ApiError.BAD_PARAMETER, "upload the dub first: whole_audio");
        }
        // -1 dubs every role; the show then stands under the section's first role
        int roleId = request.intParam("role_id", -1);
        boolean hasRole = false;
        for (JsonElement e : section.getAsJsonArray("role_list")) {
            hasRole |= e.getAsJsonObject().get("id").getAsInt() == roleId;
        }
        if (roleId <= 0 && section.getAsJsonArray("role_list").size() > 0) {
            roleId = section.getAsJsonArray("role_list").get(0).getAsJsonObject().get("id").getAsInt();
        } else if (!hasRole) {
            throw new ApiError(ApiError.BAD_PARAMETER, "no such role in the section: " + roleId);
        }
        int partnerMsgId = Math.max(0, request.intParam("partner_msg_id", 0));
        if (partnerMsgId > 0) {
            JsonObject partner = ExplainApi.row(store, "msgs", "msg_id", partnerMsgId);
            if (partner == null || partner.get("section_id").getAsInt() != sectionId) {
                throw new ApiError(ApiError.NOT_FOUND, "no such dub show of this section: " + partnerMsgId);
            }
            if (ShowApi.dubNumber(partner, "allow_dubbing") != 1) {
                throw new ApiError(ApiError.BAD_PARAMETER, "this dub show takes no partner");
            }
        }
        int incScore = 0;
        int msgId = 1;
        for (JsonElement e : store.table("msgs")) {
            JsonObject row = e.getAsJsonObject();
            msgId = Math.max(msgId, row.get("msg_id").getAsInt() + 1);
            if (row.get("user_id").getAsInt() == caller.id && row.get("attachment_type").getAsInt() == ShowApi.DUB
                    && row.get("section_id").getAsInt() == sectionId) {
                incScore = -1;
            }
        }
        incScore = incScore < 0 ? 0 : FIRST_DUB_SCORE;
        JsonObject dub = new JsonObject();
        dub.addProperty("role_id", roleId);
        dub.addProperty("partner_msg_id", partnerMsgId);
        dub.addProperty("allow_dubbing", request.intParam("allow_dubbing", 0) == 1 ? 1 : 0);
        dub.addProperty("score", 0);
        dub.addProperty("audio", file.name);
        JsonObject attachment = new JsonObject();
        attachment.add("dub", dub);
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", msgId);
        msg.addProperty("user_id", caller.id);
        msg.addProperty("attachment_type", ShowApi.DUB);
        msg.addProperty("content", request.param("content", ""));
        msg.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
        msg.addProperty("is_visible", 1);
        msg.addProperty("is_top", 0);
        msg.addProperty("view_num", 0);
        msg.addProperty("section_id", sectionId);
        msg.add("attachment", attachment);
        store.table("msgs").add(msg);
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
}

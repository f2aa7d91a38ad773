/*
 * Three GET calls support a voice-scoring flow. sendStarVoice submits a file path and yields a
 * StarResult whose id is then given to getStarVoiceScore, which returns per-item scores.
 * getStarVoiceDialogue fetches a line to voice. The inner classes hold the replies, with
 * StarScoreResult nesting StarScoreItem, which in turn nests StarInfo.
 */
package com.telrotro.wondering.server.api3;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.UserInfo;

import java.util.List;

import rx.Observable;

public class StarApi {

    /**
     * 明日之星 - 发送一个声音
     */
    public static final String API_PATH_STAR_SEND = "star/send";
    /**
     * 明日之星 - 获取一个得分
     */
    public static final String API_PATH_STAR_SCORE = "star/score";
    /**
     * 明日之星 - 获取一段可以配音的对白
     */
    public static final String API_PATH_STAR_DIALOGUE = "star/dialogue";

    /**
     * 发送一个声音
     *
     * @param file 文件路径
     */
    public static Observable<StarResult> sendStarVoice(String file) {
        RequestParams params = new RequestParams();
        // A null path is sent as the string "null" because of the "" append.
        params.put("file", file + "");
        return Api.createSimpleApi(StarResult.class, API_PATH_STAR_SEND, Api.ReqMethodType.GET, params);
    }

    /**
     * 获取声音得分
     *
     * @param id 音频ID，由Star/Send返回
     */
    public static Observable<StarScoreResult> getStarVoiceScore(String id) {
        RequestParams params = new RequestParams();
        params.put("id", id + "");
        return Api.createSimpleApi(StarScoreResult.class, API_PATH_STAR_SCORE, Api.ReqMethodType.GET, params);
    }

    /**
     * 获取可以配音的段落
     */
    public static Observable<Dialogue> getStarVoiceDialogue() {
        RequestParams params = new RequestParams();
        return Api.createSimpleApi(Dialogue.class, API_PATH_STAR_DIALOGUE, Api.ReqMethodType.GET, params);
    }

    public class Dialogue {
        public String actor_name;
        public String sentence;
        public String from;
    }

    public class StarResult {
        public String id;
    }

    public class StarScoreResult {
        public UserInfo user_info;
        public String create_time;
        public String user_voice;
        public List<StarScoreItem> result;
        public long user_id;
    }

    public class StarScoreItem {
        public StarInfo star_info;
        public long star_id;
        public String score;
    }

    public class StarInfo {
        public long id;
        public String weibo_name;
        public String role_name;
        public String actor_name;
        public String audio;
        public String time;
        /**
         * This field is package-private and read only through the two getters below. Each getter
         * needs the object to be present and to hold a string under its size key.
         */
        JsonObject thumbnail;
        public int gender;

        public String getThum100x100() {
            // Throws NullPointerException if thumbnail is null or has no "100x100" entry, since
            // JsonObject.get returns null for a missing key; the 160x160 getter behaves the same
            // way.
            return thumbnail.get("100x100").getAsString();
        }

        public String getThum160x160() {
            return thumbnail.get("160x160").getAsString();
        }
    }
}

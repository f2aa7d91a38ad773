package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

/**
 * One comment of mb/comment/list. audio is the URL of a voice comment, or null or "false" when
 * the comment is text only; time_length is that audio's length. intv is the display text of
 * the comment time.
 */
public class CommentListItem {
    private int id;
    private int msg_id;
    private int user_id;
    private String user_name;
    /**
     * Commenter photo URLs keyed by size, e.g. "80x80".
     */
    public JsonObject photo;
    /**
     * Holds "v_info" (a VInfo object).
     */
    public JsonObject approve_info;
    private String content;
    private String audio;
    private int time_length;
    private String intv;
    private int status;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getContent() {
        return content;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getTime_length() {
        return time_length;
    }

    public String getIntv() {
        return intv;
    }

    public int getStatus() {
        return status;
    }
}

/*
 * Carries one feedback report as plain data. Each field is a JavaBean property with a getter and a
 * setter, except image, which callers read and write directly as a public field.
 */
package com.telrotro.wondering.dto;

/**
 * A report sent to feedback/report. target_type: 1 comment, 2 private message, 3 show,
 * 4 user, 5 photo; target_id is the reported item's id. image is an uploaded file name.
 */
public class FeedBack {
    private int user_id;
    private int reported_user_id;
    private String content;
    private String audio;
    /**
     * Public and without an accessor, unlike the other fields, so it is set and read by field
     * access; it stays null until assigned.
     */
    public String image;
    /**
     * An int that is never set stays 0, which is none of the target types listed above; target_id
     * likewise defaults to 0.
     */
    private int target_type;
    private int target_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getReported_user_id() {
        return reported_user_id;
    }

    public void setReported_user_id(int reported_user_id) {
        this.reported_user_id = reported_user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public int getTarget_type() {
        return target_type;
    }

    public void setTarget_type(int target_type) {
        this.target_type = target_type;
    }

    public int getTarget_id() {
        return target_id;
    }

    public void setTarget_id(int target_id) {
        this.target_id = target_id;
    }
}

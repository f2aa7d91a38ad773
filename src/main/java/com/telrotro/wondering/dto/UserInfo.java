package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

/**
 * A user's profile as user/info and user/profile return it, and as it is embedded in
 * shows (user_info), comments, teachers and black lists. The JSON keys are the field names.
 */
public class UserInfo {
    private int id;
    private String name;
    private String email;
    /**
     * 0 unknown, 1 male, 2 female.
     */
    private int gender;
    private String intro;
    /**
     * Photo URLs keyed by size, e.g. "80x80", "130x130", "240x240".
     */
    public JsonObject photo;
    /**
     * URL of the profile background picture; null or "" when none is set.
     */
    public String bg_pic;
    /**
     * Holds "v_info" (a VInfo object) and "teacher" (a Teacher object).
     */
    public JsonObject approve_info;
    public RelStatus rel_status;
    /**
     * How the viewer relates to this user: -1 neither follows, 0 this user follows the viewer,
     * 1 the viewer follows this user, 2 both follow each other.
     */
    private int viewer_relation_status;
    private int score_level;
    private String score_title;
    private int fans_count;
    private int follow_count;
    private int msg_count;
    private int expl_count;
    private int dub_count;
    public int photo_count;
    /**
     * "latitude,longitude" of the last located position.
     */
    public String location;
    private String address;
    private String decade;
    public String birthday;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getViewer_relation_status() {
        return viewer_relation_status;
    }

    public void setViewer_relation_status(int viewer_relation_status) {
        this.viewer_relation_status = viewer_relation_status;
    }

    public int getScore_level() {
        return score_level;
    }

    public String getScore_title() {
        return score_title;
    }

    public int getFans_count() {
        return fans_count;
    }

    public int getFollow_count() {
        return follow_count;
    }

    public int getMsg_count() {
        return msg_count;
    }

    public int getExpl_count() {
        return expl_count;
    }

    public int getDub_count() {
        return dub_count;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setDecade(String decade) {
        this.decade = decade;
    }

    public static class RelStatus {
        /**
         * 1 when the viewer has put this user on the black list, else 0.
         */
        public int is_black;
        /**
         * Follow state, coded as in search.UserRelStatus: 0 none, 1 followed, 2 mutual,
         * 3 black list, 4 a fan of the viewer.
         */
        public int is_follow;
    }
}

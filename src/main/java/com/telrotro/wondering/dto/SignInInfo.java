/*
 * Holds a sign-in result as parsed, with scores, level fields, a date string and the photo left as
 * a raw JSON object; SignInInfoDto.init copies every field across and turns the photo into a
 * single string. Each field has a plain getter and setter, except photo, which is a public field
 * read directly.
 */
package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

import java.io.Serializable;

public class SignInInfo extends DTOBase implements Serializable {

    private int score;

    private int user_id;

    private int get_score;

    private int c_count;

    /**
     * Kept as the raw string; no date parsing happens here.
     */
    private String date;

    private String score_title;

    private int score_level;

    private int level_score;

    private int upgrade_score;

    /**
     * Stored as a bare int with no range check.
     */
    private int gender;
    /**
     * Public and untyped, so whichever size keys the JSON carries stay available;
     * SignInInfoDto.init reads it directly and picks the 80x80 entry.
     */
    public JsonObject photo;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getGet_score() {
        return get_score;
    }

    public void setGet_score(int get_score) {
        this.get_score = get_score;
    }

    public int getC_count() {
        return c_count;
    }

    public void setC_count(int c_count) {
        this.c_count = c_count;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getScore_title() {
        return score_title;
    }

    public void setScore_title(String score_title) {
        this.score_title = score_title;
    }

    public int getScore_level() {
        return score_level;
    }

    public void setScore_level(int score_level) {
        this.score_level = score_level;
    }

    public int getLevel_score() {
        return level_score;
    }

    public void setLevel_score(int level_score) {
        this.level_score = level_score;
    }

    public int getUpgrade_score() {
        return upgrade_score;
    }

    public void setUpgrade_score(int upgrade_score) {
        this.upgrade_score = upgrade_score;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}

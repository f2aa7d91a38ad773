/*
 * Flat copy of a sign-in result in which the photo is one string instead of a JSON object. Build
 * it empty, then call init with a parsed SignInInfo; every getter returns a default (0 or null)
 * until then. Each field has a plain getter and setter.
 */
package com.telrotro.wondering.dto;

import com.telrotro.wondering.parser.GsonHelper;

import java.io.Serializable;

public class SignInInfoDto extends DTOBase implements Serializable {

    private int score;

    private int user_id;

    private int get_score;

    private int c_count;

    private String date;

    private String score_title;

    private int score_level;

    private int level_score;

    private int upgrade_score;

    /**
     * Unlike in SignInInfo, a single string: the value GsonHelper.getAsString gave for the 80x80
     * key when init ran.
     */
    private String photo;

    private int gender;

    /**
     * Overwrites every field from signInInfo through the setters; the source must be non-null or
     * the first getter call throws NullPointerException. The setters are independent, so their
     * order does not matter, and values are copied as they stand, with no checks. Calling init
     * again replaces all fields with the new source's values.
     */
    public void init(SignInInfo signInInfo) {
        this.setUser_id(signInInfo.getUser_id());
        this.setGet_score(signInInfo.getGet_score());
        this.setC_count(signInInfo.getC_count());
        this.setDate(signInInfo.getDate());
        this.setScore_title(signInInfo.getScore_title());
        this.setScore_level(signInInfo.getScore_level());
        this.setLevel_score(signInInfo.getLevel_score());
        this.setUpgrade_score(signInInfo.getUpgrade_score());
        this.setScore(signInInfo.getScore());
        this.setGender(signInInfo.getGender());
        // Only the 80x80 entry of the photo JSON is kept; other sizes are dropped here.
        this.setPhoto(GsonHelper.getAsString(signInInfo.photo, "80x80"));
    }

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

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
}

/*
 * Mutable holder of one section's course, media, audio and role fields, each read and written
 * through a plain getter and setter pair with no checks. Setters accept any value, including null
 * for the object fields and negative numbers for the counts.
 */
package com.telrotro.wondering.dto.learned;

import java.util.HashMap;
import java.util.List;

/**
 * This is not the same type as com.telrotro.wondering.dto.section.SectionInfo, which
 * ExplanationShowAttach imports. Primitive fields read as 0 when never assigned, so 0 cannot be
 * told apart from an absent value.
 */
public class SectionInfo {
    private long section_id;
    private String name;
    private long course_id;
    private String course_name;
    private int difficulty_level;
    /**
     * Both the getter and the setter hand over this same map instance, so a change made through
     * either reference shows in the other.
     */
    private HashMap<String, String> thumbnail;
    /**
     * Counts are plain ints, and the setters enforce no lower bound.
     */
    private int view_count;
    private int preview_count;
    private long time_length;
    private String video;
    /**
     * Stored as an int rather than a boolean, so any integer can be held, not just 0 and 1; the
     * same holds for bg_audio, multi_role and has_card.
     */
    private int is_fav;
    private int bg_audio;
    private String bg_audio_file;
    /**
     * Held as a long, so values above 2147483647 fit here.
     */
    private long bg_audio_byte;
    private int multi_role;
    private int has_card;

    /**
     * Holds the caller's list itself; getRole_list returns that same list, so adding or removing
     * roles through it changes this object.
     */
    private List<RoleItem> role_list;

    public long getSection_id() {
        return section_id;
    }

    /**
     * section_id and course_id are longs here, while several section ids in the microblog classes
     * are ints.
     */
    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getDifficulty_level() {
        return difficulty_level;
    }

    public void setDifficulty_level(int difficulty_level) {
        this.difficulty_level = difficulty_level;
    }

    public HashMap<String, String> getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(HashMap<String, String> thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getView_count() {
        return view_count;
    }

    public void setView_count(int view_count) {
        this.view_count = view_count;
    }

    public int getPreview_count() {
        return preview_count;
    }

    public void setPreview_count(int preview_count) {
        this.preview_count = preview_count;
    }

    public long getTime_length() {
        return time_length;
    }

    public void setTime_length(long time_length) {
        this.time_length = time_length;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getIs_fav() {
        return is_fav;
    }

    public void setIs_fav(int is_fav) {
        this.is_fav = is_fav;
    }

    public int getBg_audio() {
        return bg_audio;
    }

    public void setBg_audio(int bg_audio) {
        this.bg_audio = bg_audio;
    }

    public String getBg_audio_file() {
        return bg_audio_file;
    }

    public void setBg_audio_file(String bg_audio_file) {
        this.bg_audio_file = bg_audio_file;
    }

    public long getBg_audio_byte() {
        return bg_audio_byte;
    }

    public void setBg_audio_byte(long bg_audio_byte) {
        this.bg_audio_byte = bg_audio_byte;
    }

    public int getMulti_role() {
        return multi_role;
    }

    public void setMulti_role(int multi_role) {
        this.multi_role = multi_role;
    }

    public List<RoleItem> getRole_list() {
        return role_list;
    }

    public void setRole_list(List<RoleItem> role_list) {
        this.role_list = role_list;
    }

    public int getHas_card() {
        return has_card;
    }

    public void setHas_card(int has_card) {
        this.has_card = has_card;
    }
}

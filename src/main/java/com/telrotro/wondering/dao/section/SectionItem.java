/*
 * Sprinkles table entity, marked @Deprecated, holding one section's row: the key section_id, the
 * owning course id, display fields such as name, no and difficulty level, raw Gson trees for
 * role_list and thumbnail, counters, a time length, sn and a download state. It has no logic
 * beyond getters and setters, so every value is exactly what a caller or the persistence mapper
 * wrote, with no validation or derived fields.
 */
package com.telrotro.wondering.dao.section;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.wondering.dao.EntityBase;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@AutoGen
@Table
@Deprecated
public class SectionItem extends EntityBase {
    /**
     * Named download-state codes running from -1 to 2; setDownload_state stores any int unchecked,
     * so nothing here keeps download_state within these four values.
     */
    public static final int SECTION_NO_DOWNLOAD = -1;

    public static final int SECTION_WAITTING = 0;

    public static final int SECTION_DOWNLOADING = 1;

    public static final int SECTION_DOWNLOADED = 2;

    @Key
    private long section_id;
    private int download_state;
    /**
     * course_id is public and also has a getter and setter; field access and the accessors read
     * and write the same int.
     */
    public int course_id;
    private String name;

    private int has_card;
    private int no;
    private int difficulty_level;
    /**
     * role_list and thumbnail are kept as raw Gson trees that callers must walk themselves; both
     * stay null until set or filled by the mapper.
     */
    private JsonArray role_list;
    private JsonObject thumbnail;
    private int bg_audio;
    private String video;
    private int multi_role;
    private int view_count;
    private int preview_count;
    private long time_length;
    private double sn;

    /**
     * Returns the raw state code; compare it against the SECTION_* constants above rather than
     * against literal numbers.
     */
    public int getDownload_state() {
        return download_state;
    }

    public void setDownload_state(int download_state) {
        this.download_state = download_state;
    }

    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public JsonArray getRole_list() {
        return role_list;
    }

    public void setRole_list(JsonArray role_list) {
        this.role_list = role_list;
    }

    public double getSn() {
        return sn;
    }

    public void setSn(double sn) {
        this.sn = sn;
    }

    public long getSection_id() {
        return section_id;
    }

    public void setSection_id(long section_id) {
        this.section_id = section_id;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getDifficulty_level() {
        return difficulty_level;
    }

    public void setDifficulty_level(int difficulty_level) {
        this.difficulty_level = difficulty_level;
    }

    public JsonObject getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(JsonObject thumbnail) {
        this.thumbnail = thumbnail;
    }

    public int getBg_audio() {
        return bg_audio;
    }

    public void setBg_audio(int bg_audio) {
        this.bg_audio = bg_audio;
    }

    public int getMulti_role() {
        return multi_role;
    }

    public void setMulti_role(int multi_role) {
        this.multi_role = multi_role;
    }

    public int getHas_card() {
        return has_card;
    }

    public void setHas_card(int has_card) {
        this.has_card = has_card;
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
}

/*
 * Detail record for one show item, Serializable and extending DTOBase: ids, string fields for
 * audio, video, thumbnail, time and intv, several int counters and flags, the linked user, partner
 * and course section, and a role list. Thumbnail is stored as JSON text, and getThumbnailMap turns
 * it into a key/value map through the base class's per-name cache. Everything else is plain
 * getters and setters.
 */
package com.telrotro.wondering.dto;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * DTOBase is not Serializable, so its map cache is never written out; on deserialization DTOBase's
 * no-arg constructor runs and the cache starts empty again. Serializing a non-null user,
 * partnerInfo, course_section or roleInfos also serializes those objects.
 */
public class MfsDetail extends DTOBase implements Serializable {
    private int id;
    private int msg_id;
    private String audio;
    /**
     * Holds raw JSON text; call getThumbnailMap for its parsed form.
     */
    private String thumbnail;
    private int time_length;
    private String time;
    private String video;
    private int up;
    private int allow_dubbing;
    private int comment_num;
    private int partner_count;
    private String intv;
    private int isup;
    private int mofunshow_type;
    private int media_type;
    private UserInfo user;
    private PartnerInfo partnerInfo;
    private CourseSection course_section;
    private int video_time_length;
    /**
     * roleInfos stays null until set.
     */
    private List<RoleInfo> roleInfos;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(int msg_id) {
        this.msg_id = msg_id;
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

    public void setTime_length(int time_length) {
        this.time_length = time_length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideo() {
        return video;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    public int getAllow_dubbing() {
        return allow_dubbing;
    }

    public void setAllow_dubbing(int allow_dubbing) {
        this.allow_dubbing = allow_dubbing;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getPartner_count() {
        return partner_count;
    }

    public void setPartner_count(int partner_count) {
        this.partner_count = partner_count;
    }

    public String getIntv() {
        return intv;
    }

    public void setIntv(String intv) {
        this.intv = intv;
    }

    public int getIsup() {
        return isup;
    }

    public void setIsup(int isup) {
        this.isup = isup;
    }

    public int getMofunshow_type() {
        return mofunshow_type;
    }

    public void setMofunshow_type(int mofunshow_type) {
        this.mofunshow_type = mofunshow_type;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public UserInfo getUser() {
        return user;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }

    public PartnerInfo getPartnerInfo() {
        return partnerInfo;
    }

    public void setPartnerInfo(PartnerInfo partnerInfo) {
        this.partnerInfo = partnerInfo;
    }

    public CourseSection getCourse_section() {
        return course_section;
    }

    public void setCourse_section(CourseSection course_section) {
        this.course_section = course_section;
    }

    public int getVideo_time_length() {
        return video_time_length;
    }

    public void setVideo_time_length(int video_time_length) {
        this.video_time_length = video_time_length;
    }

    public List<RoleInfo> getRoleInfos() {
        return roleInfos;
    }

    public void setRoleInfos(List<RoleInfo> roleInfos) {
        this.roleInfos = roleInfos;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    /**
     * Parses thumbnail on each call and merges it into the cached "thumbnail" map, returning that
     * shared map. For example, {"k":"a"} gives {k=a}; after setThumbnail with {"j":"b"}, the next
     * call gives {k=a, j=b}. A null or empty thumbnail returns the cached map unchanged, which is
     * empty on the first call.
     */
    public Map<String, String> getThumbnailMap() {
        return getMapFromJsonField("thumbnail", thumbnail);
    }
}

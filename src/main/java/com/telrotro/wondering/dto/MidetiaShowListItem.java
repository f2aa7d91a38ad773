/*
 * List-row model for one show entry, extending DTOBase: ids for the entry, section, course, user,
 * message and clip, display text, counters and flags, partner and role objects, and a photo JSON
 * tree. Most members are public fields with matching getters and setters. getRole_name reads
 * through the role object, and getMidetiaShowPartnerBundle turns a partner JSON string into a
 * MidetiaShowPartner through RxJava on the computation scheduler.
 */
package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.wondering.dto.section.MofunshowRole;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

import se.emilsjolander.sprinkles.annotations.Key;

public class MidetiaShowListItem extends DTOBase {
    @Key
    public int id;
    public int section_id;
    public int course_id;
    public String editor_name;
    public int gender;
    public int mofunshow_type;
    public int user_id;
    public int my_famous;
    /**
     * partner, partner_role and role start null until assigned or deserialized.
     */
    public MidetiaShowPartner partner;
    public MofunshowRole partner_role;
    public MofunshowRole role;
    public int msg_id;
    public String audio;
    public String video;
    public String user_name;
    public String content;
    public int up;
    public int comment_num;
    public int partner_count;
    public int time_lenght;
    public String time;
    public int isup;
    public int allow_dubbing;
    public int score_level;
    public String score_title;
    public int movie_clip_id;
    public String section_name;
    /**
     * Kept as a Gson JsonObject; the DTOBase helpers take strings, so they are not used on it.
     */
    public JsonObject photo;
    /**
     * Each accessor is a plain get/set over a public field with no validation or conversion, so a
     * setter call and a direct field write have the same effect.
     */
    public int getAllow_dubbing() {
        return allow_dubbing;
    }

    public void setAllow_dubbing(int allow_dubbing) {
        this.allow_dubbing = allow_dubbing;
    }

    public String course_name;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEditor_name() {
        return editor_name;
    }

    public void setEditor_name(String editor_name) {
        this.editor_name = editor_name;
    }

    public int getCourse_id() {
        return course_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }

    public int getMofunshow_type() {
        return mofunshow_type;
    }

    public void setMofunshow_type(int mofunshow_type) {
        this.mofunshow_type = mofunshow_type;
    }

    /**
     * Dereferences role without a check, so role must be set first or this throws
     * NullPointerException. It reads role, not partner_role.
     */
    public String getRole_name() {
        return role.role_name;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getSection_id() {
        return section_id;
    }

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public String getSection_name() {
        return section_name;
    }

    public void setSection_name(String section_name) {
        this.section_name = section_name;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public int getMovie_clip_id() {
        return movie_clip_id;
    }

    public void setMovie_clip_id(int movie_clip_id) {
        this.movie_clip_id = movie_clip_id;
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

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public int getTime_lenght() {
        return time_lenght;
    }

    public void setTime_lenght(int time_lenght) {
        this.time_lenght = time_lenght;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getIsup() {
        return isup;
    }

    public void setIsup(int isup) {
        this.isup = isup;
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

    public int getPartner_count() {
        return partner_count;
    }

    public void setPartner_count(int partner_count) {
        this.partner_count = partner_count;
    }

    /**
     * Builds a cold Observable. Nothing is parsed until subscription, and each subscriber parses
     * partner_info again. It emits one MidetiaShowPartner and completes, and parse errors reach
     * onError instead of being thrown. It neither reads nor sets the partner field.
     */
    public Observable<MidetiaShowPartner> getMidetiaShowPartnerBundle(final String partner_info) {
        // Only the partner_info argument is captured when this method is called; the item's own
        // fields are never read, so later changes to this object do not affect what is emitted.
        return Observable.create(new Observable.OnSubscribe<MidetiaShowPartner>() {
            @Override
            public void call(Subscriber<? super MidetiaShowPartner> subscriber) {
                try {
                    String ret = partner_info;
                    MidetiaShowPartner midetiaShowPartner = new MidetiaShowPartner();
                   // Api.apiGson() supplies the Gson instance. A null or empty partner_info makes
                   // fromJson return null, so onNext can emit null.
                   midetiaShowPartner = Api.apiGson().fromJson(ret, MidetiaShowPartner.class);
                    subscriber.onNext(midetiaShowPartner);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    // Catches Exception, so JsonSyntaxException and other runtime failures from
                    // fromJson or from onNext go to onError.
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation());
    }
}

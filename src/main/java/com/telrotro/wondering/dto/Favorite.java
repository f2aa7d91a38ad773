/*
 * Sprinkles table entity for one favorite, keyed by an auto-incremented rid, holding course and
 * section ids, a favorite id, a message id with its MicroBlogDetail, and a Date. It has only
 * getters and setters; rid and fav_section_id each have an int and a long setter, and both
 * overloads write the same long field.
 */
package com.telrotro.wondering.dto;

import com.telrotro.wondering.dao.EntityBase;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

import java.util.Date;

import se.emilsjolander.sprinkles.annotations.AutoGen;
import se.emilsjolander.sprinkles.annotations.AutoIncrement;
import se.emilsjolander.sprinkles.annotations.Key;
import se.emilsjolander.sprinkles.annotations.Table;

@AutoGen
@Table
public class Favorite extends EntityBase {
    @AutoIncrement
    @Key
    private long rid;

    private long fav_course_id;
    private long fav_section_id;

    private long fav_id;
    private long msg_id;
    private MicroBlogDetail msg_info;
    private Date time;

    public long getRid() {
        return rid;
    }

    /**
     * Takes an int and widens it into the long field. An int argument binds here, a long argument
     * binds to the long overload, and both store the same value.
     */
    public void setRid(int rid) {
        this.rid = rid;
    }

    public long getFav_course_id() {
        return fav_course_id;
    }

    public void setFav_course_id(long fav_course_id) {
        this.fav_course_id = fav_course_id;
    }

    public long getFav_section_id() {
        return fav_section_id;
    }

    /**
     * Int overload, widened into the long field like setRid(int).
     */
    public void setFav_section_id(int fav_section_id) {
        this.fav_section_id = fav_section_id;
    }

    public void setRid(long rid) {
        this.rid = rid;
    }

    public void setFav_section_id(long fav_section_id) {
        this.fav_section_id = fav_section_id;
    }

    public long getFav_id() {
        return fav_id;
    }

    public void setFav_id(long fav_id) {
        this.fav_id = fav_id;
    }

    public long getMsg_id() {
        return msg_id;
    }

    public void setMsg_id(long msg_id) {
        this.msg_id = msg_id;
    }

    public MicroBlogDetail getMsg_info() {
        return msg_info;
    }

    public void setMsg_info(MicroBlogDetail msg_info) {
        this.msg_info = msg_info;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }
}

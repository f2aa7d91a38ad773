/*
 * Per-user notification and privacy settings: one int per option alongside user_id, with no logic
 * and no defaults beyond 0.
 */
package com.telrotro.wondering.dto;

public class PushConfig {

    public int user_id;

    /**
     * 是否允许Ta人点你的名
     */
    public int allowed_invite;

    /**
     * 是否接收他人的评论或回复
     */
    public int new_comment;

    /**
     * 是否接收被其他用户赞
     */
    public int new_praise;

    /**
     * 是否接收新增粉丝信息
     */
    public int new_fans;

    /**
     * 是否允许接收他人私信
     */
    public int allowed_primsg;

    /**
     * 是否接收有新的私信
     */
    public int new_primsg;

    /**
     * 是否接收课程有新内容更新
     */
    public int new_course;

    /**
     * 是否接收被点名
     */
    public int new_invite;
}

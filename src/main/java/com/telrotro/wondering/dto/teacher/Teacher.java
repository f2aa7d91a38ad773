/*
 * Holds one user_id's invitation figures, comment total, level and available value as public
 * fields. accept_percent is stored as given, not computed from accept_count and invite_count, and
 * Serializable lets instances be written with Java serialization.
 */
package com.telrotro.wondering.dto.teacher;

import com.telrotro.wondering.dto.DTOBase;

import java.io.Serializable;

public class Teacher extends DTOBase implements Serializable {

    public int accept_count; // 接受邀请的总数

    public float accept_percent; // 接受邀请的比率

    public int available;

    public int comment_count; // 发表评论的总数

    public int invite_count; // 被邀请总数

    public int level; // 导师等级

    public int today_invite_count; // 当天被邀请的次数

    public long user_id;
}

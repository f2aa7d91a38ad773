/*
 * Public-field record linking a message, a section, two AttachMedia items, two DubbingRoleInfo
 * roles and a partner user; it has no logic.
 */
package com.telrotro.wondering.dto.microblog;

import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.commom.Section;

public class DubbingShowAttach {
    public int msg_id;
    public int section_id;
    public Section section_info;
    public int coop_count;
    public AttachMedia audio;
    public AttachMedia video;

    /**
     * role_id and other_role_id repeat ids that are also held inside these objects, and nothing
     * here keeps the two in step.
     */
    public DubbingRoleInfo role_info;
    public DubbingRoleInfo other_role_info;
    public String sv_time;
    public String ev_time;
    public int user_id;
    public UserInfo partner_user_info;
    public int partner_user_id;

    // 配音id
    public int dub_id;

    public String movie_name;

    public int partner_msg_id;
    public int other_role_id;
    public int role_id;

    public int score;
    public String content;

    public int allow_dubbing;

    public int status;

    public String time;

}

package com.telrotro.wondering.dto.section;

import com.telrotro.wondering.core.AppConfig;

import java.io.File;

/**
 * One line of a section's dialogue, as listed in SectionDetail.dialog_list. Times are in
 * milliseconds of the section video. fea_v2 is the URL of the line's scoring feature file and
 * fea_v2_byte its size.
 */
public class DialogItem {
    public long dialog_id;
    public long role_id;
    public int time_begin;
    public int time_end;
    public String content_fl;
    public String content_cn;
    public int expl_count;
    public String fea_v2;
    public long fea_v2_byte;
    public String fea_content;

    /**
     * A role id of 0 or below stands for all roles (RoleSelectPanel passes -1 for "all roles"),
     * so every line belongs to it. Otherwise the line belongs to the role with its role_id.
     */
    public boolean isBelongToRole(long role) {
        return role <= 0 || role_id == role;
    }

    /**
     * Where the user's recording of this line is kept: a WAV file named by the dialog id in the
     * record directory. The file exists only once the line has been recorded.
     */
    public String getRecordFilePath() {
        return AppConfig.getRecordDir() + File.separator + dialog_id + ".wav";
    }
}

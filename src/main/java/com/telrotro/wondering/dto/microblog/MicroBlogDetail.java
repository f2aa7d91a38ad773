/*
 * Public-field record of one message with counters, flags, optional section, video and attachment
 * data, and a RelationshipStatus; three inner classes hold tag counts, thumbnails and video
 * details.
 */
package com.telrotro.wondering.dto.microblog;

import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.UserInfo;

public class MicroBlogDetail {
    /**
     * These numbers differ from ShowWrapper's DUB_SHOW = 1 and STORY_SHOW = 2, so the two constant
     * sets cannot be swapped.
     */
    public static final int DUBBING_SHOW = 3;
    public static final int EXPL_SHOW = 4;

    public int msg_id;
    public int user_id;
    public UserInfo user_info;
    public int client_id;

    public String time;

    public TagCount tag;
    public String content;
    public String title;
    public String intv;

    public int is_visible;
    public int is_famous;

    public int belittle;
    public int hot;

    public int fw_id;
    public int ori_id;

    public int praise;
    public int fw_num;
    public int comment_num;
    public int view_num;
    public int fav_num;

    public ExplSectionInfo section_info;
    /**
     * This field is a long, while the other flag-like fields are ints.
     */
    public long is_top;
    public int attachment_type;

    public ExplVideo video;
    public String intro;
    public MicroBlogAttach attachment;

    public RelationshipStatus rel_status;
    public long section_id;

    /**
     * These inner classes are non-static, so each instance is bound to an enclosing
     * MicroBlogDetail.
     */
    public class TagCount {
        public int section;
        public int pic;
        public int audio;
        public int dub;
    }

    public class ExplSectionInfo {
        public JsonObject thumbnail;

        /**
         * Each getter throws NullPointerException when thumbnail is null or lacks the key.
         */
        public String getThumbnail_330x175() {
            return thumbnail.get("330x175").getAsString();
        }

        public String getThumbnail_690x368() {
            return thumbnail.get("690x368").getAsString();
        }

        public String getThumbnail_160x160() {
            return thumbnail.get("160x160").getAsString();
        }
    }

    public class ExplVideo {
        public String file;
        public int size;
        public int time_length;
    }


}

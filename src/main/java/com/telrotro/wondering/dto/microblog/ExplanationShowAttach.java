/*
 * Public-field record holding a section, a dialog line and an ordered content list; nested static
 * classes describe each content item, its value and its images.
 */
package com.telrotro.wondering.dto.microblog;

import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.section.SectionInfo;

import java.util.List;

public class ExplanationShowAttach {
    /**
     * An int left at its default of 0 equals CHECK_PROGRESS, not a pass or fail value; PASS is 1
     * and FAILED is 2.
     */
    public static final int CHECK_PASS = 1;
    public static final int CHECK_PROGRESS = 0;
    public static final int CHECK_FAILED = 2;
    public int expl_id;
    public int section_id;
    public int dialog_id;

    public SectionInfo section_info;
    public DialogInfo dialog_info;
    public List<ContentInfo> content;
    public String time;
    public int user_id;
    public int msg_id;
    public String movie_name;
    public int check_status;

    public static class ValueInfo {
        // 语句音频参数
        public String file;
        public int time_length;
        public String content;

        // 语句视频参数
        public long section_id;
        public Section section_info;

        // 视频微博参数
        public int msg_id;
        /**
         * Lets a content item hold a full MicroBlogDetail, whose attachment can itself hold
         * another ExplanationShowAttach, so these objects can nest to any depth.
         */
        public MicroBlogDetail msg_info;

        public int random_nu;

        public long movie_clip_id;
        public MovieClip movie_clip_info;

        public ImageDetail thumbnail;
        public ImageDetail square;
        public ImageDetail cover;
        public ImageDetail origin;

        public String file_s;
        public String file_m;
        public String file_l;
        public String file_ori;
    }

    public static class ContentInfo {
        /**
         * These are the same strings as ContentInfoSend's constants, but as separate non-final
         * static fields, so reassigning one set does not change the other.
         */
        public static String AUDIOTYPE = "audio";
        public static String TEXTTYPE = "text";
        public static String PICTYPE = "pic";
        public static String SECTIONTYPE = "section";
        public static String MOVECLIPTYPE = "movie_clip";
        public static String DUBSHOW = "dub";
        public static String EXPLSHOW = "expl";

        public String type;
        public ValueInfo value;
    }

    public static class DialogInfo {
        public long dialog_id;
        public int time_begin;
        public int time_end;

        public String content_en;
        public String content_cn;

        public String fea;
        public String fea_content;
    }

    /**
     * This class is static nested, so it can be created without an enclosing object, unlike
     * ContentInfoSend.ImageDetail.
     */
    public static class ImageDetail {
        public String file;
        public int w;
        public int h;
    }
}

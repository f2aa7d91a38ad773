/*
 * Bundles the ids of a message, an editor, a group and a recommendation with the MicroBlogDetail
 * and UserInfo objects themselves, plus content, description and a time kept as an unparsed
 * String.
 */
package com.telrotro.wondering.dto.square;

import com.telrotro.wondering.dto.DTOBase;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

public class RecommendMsgInfoItem extends DTOBase {
        public String content;

        public String description;

        public int msg_id;

        public int editor_id;

        public int recommend_group_id;

        public int recommend_id;

        public String time;

        public MicroBlogDetail msg_info;

        public UserInfo editor_info;
}

/*
 * Groups one activity item, banner and recommendation lists, and three separate lists of
 * MicroBlogDetail entries in one object.
 */
package com.telrotro.wondering.dto.home;

import com.telrotro.wondering.dto.microblog.MicroBlogDetail;

import java.util.List;

public class HomeData {
    public ActivityItem activity;
    public List<BannerItem> banner_list;
    public List<EditorRecommendItem> editor_recommend_list; // 编辑推荐
    public List<MicroBlogDetail> msg_dub_list;
    public List<MicroBlogDetail> msg_single_role_list;
    public List<MicroBlogDetail> msg_expl_list;
}

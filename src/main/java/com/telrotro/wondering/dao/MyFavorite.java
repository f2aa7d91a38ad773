/*
 * Plain field holder for a favourite record: its ids, a nested message detail and section item, a
 * user id and a time string.
 */
package com.telrotro.wondering.dao;

import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.section.SectionItem;

public class MyFavorite {
    public long msg_id;
    public long course_id;
    public long fav_id;
    public long section_id;
    public MicroBlogDetail msg_info;
    public SectionItem section_info;
    public long user_id;
    public String time;
}

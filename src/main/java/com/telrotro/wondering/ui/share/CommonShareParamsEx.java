/*
 * Adds public, unchecked fields for content, user and message data to CommonShareParams.
 * NewShareFragment sends msg_id with its web and API actions and passes the whole object to the
 * share router.
 */
package com.telrotro.wondering.ui.share;

import com.sharekit.smartkit.params.CommonShareParams;

public class CommonShareParamsEx extends CommonShareParams {
    public String share_weibo_content;
    public String video_name;
    public int content_type;
    public int msg_id;
    public int user_id;
    public String expl_title;
    public String app_share_type;
    public String user_name;
    public String section_name;  //专题名字
    public String content_en;
    public int type;
    public String thumb_url_h;
}

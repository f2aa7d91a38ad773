/*
 * Fetches a share template, holding a title, sub text and an is_templete flag, for a given content
 * type, share target and content id. The TARGET_ and TYPE_ constants are the string values for the
 * target and type parameters. The single request method sends them, together with the id, as a GET
 * and returns an Observable of ShareTemplate.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;

import rx.Observable;

/**
 * 分析模板获取
 *
 */
public class ShareApi {
    /**
     * 分享模板 API
     *
     */
    private static final String SHARE_TEMPLATE = "config/share_letter";

    /**
     * 分享类型 - 微信好友
     */
    public final static String TARGET_WECHAT_FRIEND = "weixin_friend";
    /**
     * 分享类型 - 微信朋友圈
     */
    public final static String TARGET_WECHAT_TIMELINE= "weixin_timeline";
    /**
     * 分享类型 - 微信收藏
     */
    public final static String TARGET_WECHAT_FAV= "weixin_fav";
    /**
     * 分享类型 - 微博
     */
    public final static String TARGET_WEIBO = "weibo";
    /**
     * 分享类型 - QQ好友
     */
    public final static String TARGET_QQ_FRIEND= "qq_friend";
    /**
     * 分享类型 - QQ空间
     */
    public final static String TARGET_QQ_ZONE = "qq_zone";
    /**
     * 获取分析内容类型 - 有卡片动画的配音作品
     */
    public final static String TYPE_CARD_SECTION = "card_section";
    /**
     * 获取分析内容类型 - 无卡片动画的配音作品
     */
    public final static String TYPE_NO_CARD_SECTION= "nocard_section";
    /**
     * 获取分析内容类型 - 配音
     */
    public final static String TYPE_DUB= "dub";
    /**
     * 获取分析内容类型 - 解说
     */
    public final static String TYPE_EXPL= "expl";
    /**
     * 获取分析内容类型 - 明日之星
     */
    public final static String TYPE_MIDETIA_STAR= "mofunstar";

    public static Observable<ShareTemplate> getShareContent(String type, String target, String id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        // Appending "" turns a null target or id into the string "null" rather than leaving it
        // null; type is put unchanged.
        requestParams.put("target", target + "");
        requestParams.put("share_id", id + "");
        return Api.createSimpleApi(ShareTemplate.class, SHARE_TEMPLATE, Api.ReqMethodType.GET, requestParams);
    }


    /**
     * 分享模板
     */
    public class ShareTemplate{
        /**
         * 标题
         */
        public String title;
        /**
         * 内容
         */
        public String sub;
        /**
         * 是否模板
         */
        public boolean is_templete;
    }
}

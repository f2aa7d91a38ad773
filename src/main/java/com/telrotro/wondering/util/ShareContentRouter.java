/*
 * Routes a share request to Sina Weibo, QQ, QQ Zone, WeChat favourites, timeline or chat, or to
 * the in-app friend invite screen. The request is a CommonShareParamsEx whose content_type selects
 * dubbing or explanation content. Most routes first fetch a text template from ShareApi for the
 * content kind and a channel key. They fill its {#...#} tokens through getContentFromTemplate on
 * the main thread, and only then hand the filled params to the matching ShareTool client; the
 * friend invite and WeChat favourites routes skip the server. Dubbing titles come at random from
 * string resources via the getDubShareContent family, and successful QQ and QQ Zone shares also
 * call shareAddScore.
 */
package com.telrotro.wondering.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.api3.ShareApi;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.sharekit.smartkit.tools.ShareTool;
import com.tencent.tauth.UiError;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * All fields are compile-time constants, so callers share nothing but these tokens and keys. Each
 * share call builds its own params object, which the asynchronous callbacks capture and complete.
 */
public class ShareContentRouter {
    /**
     * Compared against shareParam.content_type in every router. A value other than 1 or 2 matches
     * no case: the Weibo, QQ, QQ Zone, timeline and chat routes send nothing after onShareStart,
     * shareWeixinFav still sends its unfilled params, and getWBShareContent returns an empty
     * string.
     */
    public  static  final  int SHARE_CONTENT_TYPE_DUB  =1;
    public  static  final  int SHARE_CONTENT_TYPE_EXPL =2;

    /**
     * Tokens that server templates may contain. getContentFromTemplate swaps each one with
     * String.replace, which replaces every occurrence literally rather than as a regular
     * expression.
     */
    private static final String score = "{#score#}";
    private static final String shareid = "{#share_id#}";
    private static final String version = "{#version#}";
    private static final String section_name = "{#section_name#}";
    private static final String expl_title = "{#expl_title#}";
    private static final String expl_first_text = "{#expl_first_text#}";
    private static final String user_name = "{#user_name#}";
    private static final String star_name = "{#star_name#}";
    private static final String video_name = "{#video_name#}";
    /**
     * Only the String overload of getContentFromTemplate substitutes this token, and only the int
     * overload substitutes video_name. Every share route in this class calls the int overload,
     * passing msg_id and 0.
     */
    private static final String weibo_name = "{#weibo_name#}";

    /**
     * Handed to the ShareTool factory methods on each call. Weibo gets its key, QQ gets its id
     * plus the localized app_name, and WeChat gets its id both for the install check and for the
     * share itself.
     */
    private static final String SINAWEIBO_APPKEY = "YOUR_SINA_WEIBO_APP_KEY";
    private static final String QQ_APPKEY = "YOUR_QQ_APP_ID";
    private static final String WEIXIN_APPKEY = "YOUR_WECHAT_APP_ID";


    /**
     * Optional progress callbacks; each route that accepts one calls onShareStart first, before
     * any check or fetch. Only the Weibo and QQ SDK listeners go on to call onShareComplete or
     * onShareCancel. The WeChat routes, SDK errors and failed template fetches leave the caller
     * with just the start event.
     */
    public interface OnShareListener {
        void onShareCancel();
        void onShareComplete();
        void onShareStart();
    }

    /**
     * Opens FriendInviteActivity for the item, passing user_id and msg_id as intent extras. No
     * listener, template or score is involved, and v supplies only its Context.
     */
    public static void shareMoFriend(final CommonShareParamsEx shareParam, final View v)
    {
        Intent intent=new Intent(v.getContext(),FriendInviteActivity.class);
        intent.putExtra("user_id",shareParam.user_id);
        intent.putExtra("msg_id",shareParam.msg_id);
        // v.getContext() may not be an Activity, and Android requires this flag to start an
        // activity from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        v.getContext().startActivity(intent);
    }
    /**
     * Shares to Sina Weibo in two phases. The title and a locally built description are set at
     * once, then the template for the content kind is fetched under the "weibo" channel. The SDK
     * call sits only inside doOnNext, so a fetch that ends in an error, or a content_type that is
     * neither constant, never reaches Weibo.
     */
    public static void shareWeibo(final CommonShareParamsEx shareParam, final Activity activity, final OnShareListener cbListener){
        // The listener is optional here and in every other route; each callback site checks it for
        // null before use.
        if (cbListener!=null)
        {
            cbListener.onShareStart();
        }
        // Declared final because the anonymous subscriber below captures it and finishes filling
        // it after the template arrives.
        final SinaWeiboParams params = new SinaWeiboParams();
        params.setTitle(shareParam.getTitle());
        // getWBShareContent builds this description from local resources only. It does not depend
        // on the server template, which fills setContent later.
        params.setDescription(getWBShareContent(shareParam, activity));
        // The fetch key is the content kind, the channel and msg_id made into a string by
        // concatenation. observeOn moves the callbacks to the main thread, where they read the
        // Activity's intent and start the SDK share.
        if(shareParam.content_type==SHARE_CONTENT_TYPE_EXPL){
            // 从服务器取shareContent字段
            ShareApi.getShareContent("expl", "weibo", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>(){
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                }

                @Override
                public void doOnError(Throwable e) {
                    // Only the base handler runs: no share is attempted and cbListener hears
                    // nothing after onShareStart.
                    super.doOnError(e);
                }

                @Override
                public void doOnNext(ShareApi.ShareTemplate item) {
                    super.doOnNext(item);

                    // Fills item.title with this share's fields. scores is passed as 0 and
                    // star_name as empty, so {#score#} becomes "0" and {#star_name#} disappears.
                    // For example, the template "{#user_name#} explains {#expl_title#}" with
                    // user_name "Ann" and title "Tides" becomes "Ann explains Tides".
                    String m_shareContent = getContentFromTemplate(
                            item.title,
                            shareParam.msg_id,
                            0,
                            shareParam.getTitle(),
                            shareParam.section_name,
                            shareParam.user_name,
                            shareParam.getDescription(),
                            "",
                            shareParam.video_name);
                    params.setContent(m_shareContent);
                    // The link Weibo attaches is the item's share_url. The audio URL is attached
                    // as data only when it is present, so a null value is never passed to
                    // setDataUrl.
                    params.setActionUrl(shareParam.getShare_url());
                    if(shareParam.getAudio_url() != null) {
                        params.setDataUrl(shareParam.getAudio_url());
                    }

                    // A fresh Weibo client is obtained for each share from ShareTool, using the
                    // current Activity and the Weibo key.
                    final SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, SINAWEIBO_APPKEY);
                    // The listener maps SDK results as follows. Completion notifies cbListener and
                    // posts WBShareComplete on WXEntryActivity's Weibo event bus before the base
                    // handler runs. Cancel notifies cbListener, and errors go only to the base
                    // handler.
                    sinaWeibo.shareSinaWeibo(params, 5, new BaseIUListener(){
                        @Override
                        public void onComplete(Object o) {
                            if (cbListener != null)
                                cbListener.onShareComplete();
                            WXEntryActivity.getEventBusWBShare().post(new WXEntryActivity.WBShareComplete());
                            super.onComplete(o);
                        }

                        @Override
                        public void onError(UiError uiError) {
                            super.onError(uiError);
                        }

                        @Override
                        public void onCancel() {
                            if (cbListener != null)
                                cbListener.onShareCancel();
                            super.onCancel();
                        }
                    });
                    // Feeds the Activity's current intent to the Weibo client right after the
                    // share starts; the dubbing branch makes the same call.
                    sinaWeibo.onNewIntent(activity.getIntent());

                }
            });
        }else if(shareParam.content_type==SHARE_CONTENT_TYPE_DUB){
            // Only dubbing shares set a thumbnail for Weibo. The rest of this branch repeats the
            // explanation branch with the "dub" template kind.
            params.setThumbUrl(shareParam.getThumb_url());
            // 从服务器取shareContent字段
            ShareApi.getShareContent("dub", "weibo", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>(){
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                }

                @Override
                public void doOnError(Throwable e) {
                    super.doOnError(e);
                }

                @Override
                public void doOnNext(ShareApi.ShareTemplate item) {
                    super.doOnNext(item);

                    String m_shareContent = getContentFromTemplate(
                            item.title,
                            shareParam.msg_id,
                            0,
                            shareParam.getTitle(),
                            shareParam.section_name,
                            shareParam.user_name,
                            shareParam.getDescription(),
                            "",
                            shareParam.video_name);
                    params.setContent(m_shareContent);
                    params.setActionUrl(shareParam.getShare_url());
                    if(shareParam.getAudio_url() != null) {
                        params.setDataUrl(shareParam.getAudio_url());
                    }

                    final SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity, SINAWEIBO_APPKEY);
                    sinaWeibo.shareSinaWeibo(params, 5, new BaseIUListener(){
                        @Override
                        public void onComplete(Object o) {
                            if (cbListener != null)
                                cbListener.onShareComplete();
                            WXEntryActivity.getEventBusWBShare().post(new WXEntryActivity.WBShareComplete());
                            super.onComplete(o);
                        }

                        @Override
                        public void onError(UiError uiError) {
                            super.onError(uiError);
                        }

                        @Override
                        public void onCancel() {
                            if (cbListener != null)
                                cbListener.onShareCancel();
                            super.onCancel();
                        }
                    });
                    sinaWeibo.onNewIntent(activity.getIntent());

                }
            });
        }
    }

    /**
     * Shares to QQ friends. Both content types preset params from local data and fetch a template
     * under the "qq_friend" channel. In doOnNext they overwrite the title with the filled
     * item.title and the summary with the filled item.sub before calling the SDK. Only the target
     * and image URLs set up front reach QQ as set.
     */
    public static void shareQQ(final CommonShareParamsEx shareParam, final Activity activity, final OnShareListener cbListener) {
        if (cbListener != null)
            cbListener.onShareStart();
        final QQParams params = new QQParams();
        switch (shareParam.content_type) {
            case SHARE_CONTENT_TYPE_DUB:
                // 从服务器取shareContent字段
                params.setTitle(getDubShareContent(shareParam, activity));
                params.setSummary(activity.getString(R.string.share_dub_des_02));
                params.setTarget_url(shareParam.getShare_url());
                // Dubbing uses thumb_url as given, without the default image that the explanation
                // case falls back to.
                params.setImage_url(shareParam.getThumb_url());

                // Template kind "dub". The QQ share itself starts only once the template arrives
                // on the main thread.
                ShareApi.getShareContent("dub", "qq_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        // item.title fills the QQ title and item.sub the summary, each with the
                        // same field set. For example, sub "{#section_name#} by {#user_name#}"
                        // with section "Intro" and user "Ann" becomes "Intro by Ann".
                        String m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setSummary(m_shareContent);

                        // The QQ client is created anew for each share from the Activity, the QQ
                        // id and the localized app_name.
                        ShareTool.getQQShareApi(activity, QQ_APPKEY, activity.getString(R.string.app_name)).shareQQ(params, 1, new BaseIUListener() {
                            @Override
                            public void onComplete(Object o) {
                                if (cbListener != null)
                                    cbListener.onShareComplete();

                                // On completion the listener is told first, then shareAddScore
                                // schedules the score request and the success toast is shown.
                                // Errors reach only the base listener, and cancel reaches
                                // cbListener.
                                shareAddScore(activity);
                                ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                super.onComplete(o);
                            }

                            @Override
                            public void onError(UiError uiError) {
                                super.onError(uiError);
                            }

                            @Override
                            public void onCancel() {
                                if (cbListener != null)
                                    cbListener.onShareCancel();
                                super.onCancel();
                            }
                        });

                    }
                });

                break;
            case SHARE_CONTENT_TYPE_EXPL:
                // 从服务器取shareContent字段
                params.setTitle(shareParam.getTitle());
                // TextUtils.isEmpty treats null and "" alike, so either falls back to
                // share_expl_ctx formatted with user_name.
                if (!TextUtils.isEmpty(shareParam.getDescription())) {
                    params.setSummary(shareParam.getDescription());
                } else {
                    params.setSummary(String.format(activity.getString(R.string.share_expl_ctx), shareParam.user_name));
                }
                params.setTarget_url(shareParam.getShare_url());
                // A null or empty thumb_url is replaced by the configured default explanation
                // image from AppConfig.
                if (TextUtils.isEmpty(shareParam.getThumb_url()))
                    params.setImage_url(AppConfig.getShareExplWXImage());
                else
                    params.setImage_url(shareParam.getThumb_url());

                // Same flow as the dubbing case with template kind "expl". The preset title and
                // summary above are overwritten in doOnNext before the share is sent.
                ShareApi.getShareContent("expl", "qq_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setSummary(m_shareContent);

                        ShareTool.getQQShareApi(activity, QQ_APPKEY, activity.getString(R.string.app_name)).shareQQ(params, 1, new BaseIUListener() {
                            @Override
                            public void onComplete(Object o) {
                                if (cbListener != null)
                                    cbListener.onShareComplete();

                                shareAddScore(activity);
                                ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                super.onComplete(o);
                            }

                            @Override
                            public void onError(UiError uiError) {
                                super.onError(uiError);
                            }

                            @Override
                            public void onCancel() {
                                if (cbListener != null)
                                    cbListener.onShareCancel();
                                super.onCancel();
                            }
                        });

                    }
                });



                break;
        }

    }

    /**
     * Shares to QQ Zone using the same preset, fetch and overwrite sequence as shareQQ, ending in
     * shareQQZone instead of shareQQ. Its templates are requested under the same "qq_friend"
     * channel key that shareQQ uses, so both targets receive identical text.
     */
    public static void shareQQZone(final CommonShareParamsEx shareParam, final Activity activity, final OnShareListener cbListener){
        if (cbListener != null)
            cbListener.onShareStart();
        final QQParams params = new QQParams();
        switch (shareParam.content_type){
            case SHARE_CONTENT_TYPE_DUB:
                // 从服务器取shareContent字段
                params.setTitle(getDubShareContent(shareParam, activity));
                params.setSummary(activity.getString(R.string.share_dub_des_02));
                params.setTarget_url(shareParam.getShare_url());
                params.setImage_url(shareParam.getThumb_url());

                ShareApi.getShareContent("dub", "qq_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setSummary(m_shareContent);

                        // Apart from the target, the completion, cancel and error handling match
                        // the QQ friend route.
                        ShareTool.getQQShareApi(activity, QQ_APPKEY, activity.getString(R.string.app_name)).shareQQZone(params, 1, new BaseIUListener() {
                            @Override
                            public void onComplete(Object o) {
                                if (cbListener != null)
                                    cbListener.onShareComplete();

                                // A successful QQ Zone share also awards score and shows the same
                                // success toast as a QQ friend share.
                                shareAddScore(activity);
                                ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                super.onComplete(o);
                            }

                            @Override
                            public void onError(UiError uiError) {
                                super.onError(uiError);
                            }

                            @Override
                            public void onCancel() {
                                if (cbListener != null)
                                    cbListener.onShareCancel();
                                super.onCancel();
                            }
                        });

                    }
                });
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                // 从服务器取shareContent字段
                params.setTitle(shareParam.getTitle());
                if (!TextUtils.isEmpty(shareParam.getDescription())) {
                    params.setSummary(shareParam.getDescription());
                } else {
                    params.setSummary(String.format(activity.getString(R.string.share_expl_ctx), shareParam.user_name));
                }
                params.setTarget_url(shareParam.getShare_url());
                // The thumbnail falls back to the default explanation image when thumb_url is null
                // or empty.
                if (TextUtils.isEmpty(shareParam.getThumb_url()))
                    params.setImage_url(AppConfig.getShareExplWXImage());
                else
                    params.setImage_url(shareParam.getThumb_url());

                ShareApi.getShareContent("expl", "qq_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setSummary(m_shareContent);

                        ShareTool.getQQShareApi(activity, QQ_APPKEY, activity.getString(R.string.app_name)).shareQQZone(params, 1, new BaseIUListener() {
                            @Override
                            public void onComplete(Object o) {
                                if (cbListener != null)
                                    cbListener.onShareComplete();

                                shareAddScore(activity);
                                ToastUtils.show(MEApplication.get().getString(R.string.wxshare_success), Toast.LENGTH_SHORT);
                                super.onComplete(o);
                            }

                            @Override
                            public void onError(UiError uiError) {
                                super.onError(uiError);
                            }

                            @Override
                            public void onCancel() {
                                if (cbListener != null)
                                    cbListener.onShareCancel();
                                super.onCancel();
                            }
                        });

                    }
                });
                break;
        }
    }

    /**
     * Saves to WeChat favourites without any server template. The params come straight from
     * shareParam and resources, and the share is sent synchronously. cbListener gets onShareStart
     * only, since neither the install check nor the SDK result calls complete or cancel.
     */
    public static void shareWeixinFav(final CommonShareParamsEx shareParam, Activity activity, final OnShareListener cbListener){
        if (cbListener != null)
            cbListener.onShareStart();
        // Returns early with a toast when the WeChat app is missing, by which time onShareStart
        // has already fired.
        if (!ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).getmWeChatApi().isWXAppInstalled()){
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
            return;
        }
        // Filled synchronously here, unlike the fetched routes, so the favourite is sent within
        // this call.
        final WeChatParams params = new WeChatParams();

        switch (shareParam.content_type){
            case SHARE_CONTENT_TYPE_DUB:
                params.setTitle(getDubShareContent(shareParam, activity));
                params.setDescription(activity.getString(R.string.share_dub_des_02));
                params.setShareUrl(shareParam.getShare_url());
                params.setThumbUrl(shareParam.getThumb_url());
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                params.setTitle(shareParam.getTitle());
                if (!TextUtils.isEmpty(shareParam.getDescription())){
                    params.setDescription(shareParam.getDescription());
                }else {
                    params.setDescription(String.format(activity.getString(R.string.share_expl_ctx), shareParam.user_name));
                }
                params.setShareUrl(shareParam.getShare_url());
                // Thumbnail priority: the thumb object if it is not null, else the default
                // explanation image when thumb_url is null or empty, else thumb_url itself.
                if (shareParam.getThumb()!=null) {
                    params.setThumb(shareParam.getThumb());
                }else if(TextUtils.isEmpty(shareParam.getThumb_url())){
                    params.setThumbUrl(AppConfig.getShareExplWXImage());
                }else {
                    params.setThumbUrl(shareParam.getThumb_url());
                }
                break;
        }

        // A null or empty media_url shares a web page, and any other value shares as video. The
        // null test comes first so isEmpty is never called on null.
        if (shareParam.getMedia_url()==null){
            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatFavourite(params, WeChat.TYPE_WEB_PAGE);
        }else if (shareParam.getMedia_url().isEmpty()){
            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatFavourite(params, WeChat.TYPE_WEB_PAGE);
        }else {
            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatFavourite(params, WeChat.TYPE_VIDEO);
        }
    }


    /**
     * Shares to the WeChat timeline. After the install check, each content type presets the title,
     * share URL and thumbnail, then fetches a template under "weixin_timeline". In doOnNext the
     * description is set from item.sub and the title from item.title, and a web page or video
     * share is chosen by media_url.
     */
    public static void shareWeixinCircle(final CommonShareParamsEx shareParam, Activity activity, final OnShareListener cbListener){
        if (cbListener != null)
            cbListener.onShareStart();
        if (!ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).getmWeChatApi().isWXAppInstalled()){
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
            return;
        }
        // Final so the subscriber can complete it after the template arrives; cbListener receives
        // no completion or cancel on this route.
        final WeChatParams params = new WeChatParams();
        switch (shareParam.content_type){
            case SHARE_CONTENT_TYPE_DUB:
                params.setTitle(getDubShareContent(shareParam, activity));
                params.setShareUrl(shareParam.getShare_url());
                // Dubbing uses thumb_url directly, with no thumb object and no default image.
                params.setThumbUrl(shareParam.getThumb_url());
                // 从服务器取shareContent字段
                ShareApi.getShareContent("dub", "weixin_timeline", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        // The description is filled from item.sub first and the title from
                        // item.title second. The template title replaces the random dubbing title
                        // set above.
                        String m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setDescription(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        // Same web-page-or-video choice as in shareWeixinFav. It is made after the
                        // template is applied, so the share carries the filled text.
                        if (shareParam.getMedia_url()==null){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_WEB_PAGE);
                        }else if (shareParam.getMedia_url().isEmpty()){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_WEB_PAGE);
                        }else {
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_VIDEO);
                        }
                    }
                });
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                params.setTitle(String.format(activity.getString(R.string.share_expl_qq_ctx), shareParam.getTitle()));
                params.setShareUrl(shareParam.getShare_url());
                // Same thumbnail priority as in favourites: the thumb object, then the default
                // image for an empty thumb_url, then thumb_url.
                if (shareParam.getThumb()!=null) {
                    params.setThumb(shareParam.getThumb());
                }else if(TextUtils.isEmpty(shareParam.getThumb_url())){
                    params.setThumbUrl(AppConfig.getShareExplWXImage());
                }else {
                    params.setThumbUrl(shareParam.getThumb_url());
                }
                // 从服务器取shareContent字段
                ShareApi.getShareContent("expl", "weixin_timeline", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setDescription(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        if (shareParam.getMedia_url()==null){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_WEB_PAGE);
                        }else if (shareParam.getMedia_url().isEmpty()){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_WEB_PAGE);
                        }else {
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatTimeline(params, WeChat.TYPE_VIDEO);
                        }
                    }
                });
                break;
        }

    }


    /**
     * Shares to a WeChat chat. It follows the sequence of shareWeixinCircle, with templates
     * requested under "weixin_friend" and shareWeChatSession as the final call. cbListener hears
     * only onShareStart.
     */
    public static void shareWeixinFriend(final CommonShareParamsEx shareParam, Activity activity, final OnShareListener cbListener){
        if (cbListener != null)
            cbListener.onShareStart();
        if (!ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).getmWeChatApi().isWXAppInstalled()){
            ToastUtils.show(activity.getString(R.string.no_weixin_client), Toast.LENGTH_SHORT);
            return;
        }
        final WeChatParams params = new WeChatParams();
        switch (shareParam.content_type){
            case SHARE_CONTENT_TYPE_DUB:
                params.setTitle(getDubShareContent(shareParam, activity));
                // This preset description is replaced by the filled item.sub in doOnNext before
                // the session share is sent.
                params.setDescription(activity.getString(R.string.share_dub_des_02));
                params.setShareUrl(shareParam.getShare_url());
                params.setThumbUrl(shareParam.getThumb_url());
                // 从服务器取shareContent字段
                ShareApi.getShareContent("dub", "weixin_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setDescription(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        if (shareParam.getMedia_url()==null){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_WEB_PAGE);
                        }else if (shareParam.getMedia_url().isEmpty()){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_WEB_PAGE);
                        }else {
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_VIDEO);
                        }
                    }
                });
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                params.setTitle(shareParam.getTitle());
                // The empty test runs in the opposite order to the other routes with the same
                // result: a null or empty description uses share_expl_ctx with user_name.
                if (TextUtils.isEmpty(shareParam.getDescription())) {
                    params.setDescription(String.format(activity.getString(R.string.share_expl_ctx), shareParam.user_name));
                }else {
                    params.setDescription(shareParam.getDescription());
                }
                params.setShareUrl(shareParam.getShare_url());
                if (shareParam.getThumb()!=null) {
                    params.setThumb(shareParam.getThumb());
                }else if(TextUtils.isEmpty(shareParam.getThumb_url())){
                    params.setThumbUrl(AppConfig.getShareExplWXImage());
                }else {
                    params.setThumbUrl(shareParam.getThumb_url());
                }
                // 从服务器取shareContent字段
                ShareApi.getShareContent("expl", "weixin_friend", "" + shareParam.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<ShareApi.ShareTemplate>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                    }

                    @Override
                    public void doOnNext(ShareApi.ShareTemplate item) {
                        super.doOnNext(item);
                        String m_shareContent = getContentFromTemplate(
                                item.sub,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setDescription(m_shareContent);
                        m_shareContent = getContentFromTemplate(
                                item.title,
                                shareParam.msg_id,
                                0,
                                shareParam.getTitle(),
                                shareParam.section_name,
                                shareParam.user_name,
                                shareParam.getDescription(),
                                "",
                                shareParam.video_name);
                        params.setTitle(m_shareContent);
                        if (shareParam.getMedia_url()==null){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_WEB_PAGE);
                        }else if (shareParam.getMedia_url().isEmpty()){
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_WEB_PAGE);
                        }else {
                            ShareTool.getWeChatShareApi(activity, WEIXIN_APPKEY).shareWeChatSession(params, WeChat.TYPE_VIDEO);
                        }
                    }
                });
                break;
        }
    }

    /**
     * Awards score after a completed QQ or QQ Zone share and shows the returned value in a toast.
     * The request is scheduled on a main-thread worker, so it starts after the current SDK
     * callback has returned.
     */
    public static void shareAddScore(final Activity activity) {
        // The Activity is captured for the toast and the error handler, which run after this
        // method has returned.
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // The first argument joins the user id with two score codes. For example, id 42
                // gives "42,SCORE_MFS_SHARE,42,SCORE_MFS_GET_SHARE", followed by 42 and
                // "SCORE_MFS_SHARE". getUserAuthInfo() is read three times and must be non-null
                // when this runs.
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId()+",SCORE_MFS_SHARE,"+Personalization.get().getUserAuthInfo().getId()+ ",SCORE_MFS_GET_SHARE", Personalization.get().getUserAuthInfo().getId(), "SCORE_MFS_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer restResultMeta) {
                                // The Integer result is formatted into create_moli_value and shown
                                // against the captured Activity. For example, 5 becomes the
                                // string's single format argument.
                                Toast.makeText(activity, String.format(activity.getString(R.string.create_moli_value), restResultMeta), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                // Failures go to ExceptionUtil with the same Activity, so no toast
                                // of score appears.
                                ExceptionUtil.handleException(activity, e);
                            }
                        });
            }
        });
    }

    /**
     * Builds the local Weibo description. For dubbing it is the Weibo header, a random dubbing
     * sentence and share_dub_address filled with share_url. For explanations it is the header plus
     * share_expl_desc filled with the title and share_url. Any other content_type returns the
     * empty string it started with.
     */
    public static String getWBShareContent(CommonShareParamsEx shareParam, Context context){
        String shareContent = "";
        switch (shareParam.content_type){

            case SHARE_CONTENT_TYPE_DUB:
                shareContent = context.getString(R.string.share_head_weibo) + getDubShareContent(shareParam, context) +
                        String.format(context.getString(R.string.share_dub_address), shareParam.getShare_url());
                break;
            case SHARE_CONTENT_TYPE_EXPL:
                shareContent = context.getString(R.string.share_head_weibo) +
                        String.format(context.getString(R.string.share_expl_desc), shareParam.getTitle(), shareParam.getShare_url());

        }
        return shareContent;
    }

    /**
     * Unpacks video_name, section_name, user_name and share_url from shareParam for the random
     * picker below.
     */
    private static String getDubShareContent(CommonShareParamsEx shareParam, Context context) {
        return getDubShareContent(shareParam.video_name, shareParam.section_name, shareParam.user_name, shareParam.getShare_url(), context);
    }

    // 随机选取一组配音分享文案，再随机选取其中一条
    private static String getDubShareContent(String videoname , String section_name , String user_name, String share_url , Context context) {
        String dubShareContent;
        // (int)(Math.random() * 2.0) is 0 or 1, so random is 1 or 2 with roughly equal odds. A
        // value of 2 takes the first sentence set and 1 takes the other set.
        int random = (int) (Math.random() * 2.0) + 1;
        if(random%2 == 0)
        {
            // (int)(Math.random() * 4.0) + 1 always lands in 1..4. For example, 0.73 * 4 = 2.92
            // truncates to 2, giving index 3.
            dubShareContent = getDubShareContent((int) (Math.random() * 4.0) + 1, videoname, section_name, user_name, share_url, context);
        }
        else
        {
            dubShareContent = getDubOtherShareContent((int) (Math.random() * 4.0) + 1, videoname, section_name, user_name, share_url, context);
        }


        return dubShareContent;
    }

    /**
     * Maps index 1..4 to dubbing sentences 02..05, each formatted with user_name then
     * section_name, and any other index to 06. The only caller passes 1..4, so 06 is never picked
     * by this class.
     */
    private static String getDubShareContent(int index, String videoname , String section_name , String user_name, String share_url , Context context) {
        String dubShareContent;
        switch (index) {
            case 1:
                dubShareContent = String.format(context.getString(R.string.share_dub_random_content_02), user_name, section_name);
                break;
            case 2:
                dubShareContent = String.format(context.getString(R.string.share_dub_random_content_03), user_name, section_name);
                break;
            case 3:
            {
                dubShareContent = String.format(context.getString(R.string.share_dub_random_content_04), user_name, section_name);
                break;
            }
            case 4:
            {
                dubShareContent = String.format(context.getString(R.string.share_dub_random_content_05), user_name, section_name);
                break;
            }
            default: {
                dubShareContent = String.format(context.getString(R.string.share_dub_random_content_06), user_name, section_name);
                break;
            }
        }
        return dubShareContent;
    }

    /**
     * Second sentence set: indexes 1, 2, 3 and 4 map to ctx_01, 03, 04 and 06, and any other index
     * to ctx_07. With the 1..4 index from the picker, ctx_07 is never chosen.
     */
    private static String getDubOtherShareContent(int index, String videoname , String section_name , String user_name, String share_url , Context context) {
        String dubShareContent;
        switch (index) {
            case 1:
                dubShareContent = String.format(context.getString(R.string.share_other_dub_random_ctx_01), user_name, section_name);
                break;
            case 2:
                dubShareContent = String.format(context.getString(R.string.share_other_dub_random_ctx_03), user_name, section_name);
                break;
            case 3:
            {
                dubShareContent = String.format(context.getString(R.string.share_other_dub_random_ctx_04), user_name, section_name);
                break;
            }
            case 4:
            {
                dubShareContent = String.format(context.getString(R.string.share_other_dub_random_ctx_06), user_name, section_name);
                break;
            }
            default: {
                dubShareContent = String.format(context.getString(R.string.share_other_dub_random_ctx_07), user_name, section_name);
                break;
            }
        }
        return dubShareContent;
    }

    /**
     * Fills a server template with one share's values. Null inputs become "" through checkNull, so
     * a missing field erases its token instead of writing "null". shareid and scores are written
     * as decimal text. {#weibo_name#} is not handled here and stays in the text.
     */
    public static String getContentFromTemplate(
                                                String sourceString,
                                                int shareid,
                                                int scores,
                                                String explTitle,
                                                String section_name,
                                                String user_name,
                                                String expl_first_text,
                                                String star_name,
                                                String video_name){
        // A null template yields "", and so an empty result, rather than an exception from
        // replace.
        sourceString = checkNull(sourceString);
        explTitle = checkNull (explTitle);
        section_name =checkNull(section_name);
        user_name=checkNull(user_name);
        expl_first_text=checkNull(expl_first_text);
        star_name=checkNull(star_name);
        video_name=checkNull(video_name);
        // Replacements run one after another, so a value that itself contains a later token is
        // expanded by the later step. For example, a section_name holding {#user_name#} ends up
        // with the user name in its place.
        String resultString =sourceString.replace(ShareContentRouter.shareid,""+shareid);
        // For example, a versionName of "3.4.0" turns {#version#} into "android_3.4.0".
        resultString      =resultString.replace(ShareContentRouter.version,"android_"+ MEApplication.getPackageInfo().versionName);
        resultString      =resultString.replace(ShareContentRouter.section_name,section_name);
        resultString      =resultString.replace(ShareContentRouter.expl_title,explTitle);
        resultString      =resultString.replace(ShareContentRouter.expl_first_text,expl_first_text);
        // scores 0 yields "0", so with shareid 1207 the template "{#share_id#}:{#score#}" becomes
        // "1207:0".
        resultString      =resultString.replace(ShareContentRouter.score,""+scores);
        resultString      =resultString.replace(ShareContentRouter.user_name,user_name);
        resultString      =resultString.replace(ShareContentRouter.star_name,star_name);
        resultString      =resultString.replace(ShareContentRouter.video_name,video_name);
        return(resultString);
    }
    /**
     * String variant of the filler. Every argument, including shareid and scores, goes through
     * checkNull, so null ids become empty rather than "null". It substitutes {#weibo_name#} but
     * leaves {#video_name#} in place.
     */
    public static String getContentFromTemplate(
                                                String sourceString,
                                                String shareid,
                                                String scores,
                                                String explTitle,
                                                String section_name,
                                                String user_name,
                                                String expl_first_text,
                                                String star_name,
                                                String weibo_name){
        // Same null handling and replacement order as the int overload, ending with weibo_name
        // instead of video_name.
        sourceString = checkNull(sourceString);
        shareid = checkNull(shareid);
        scores = checkNull(scores);
        explTitle = checkNull (explTitle);
        section_name =checkNull(section_name);
        user_name=checkNull(user_name);
        expl_first_text=checkNull(expl_first_text);
        star_name=checkNull(star_name);
        weibo_name=checkNull(weibo_name);
        String resultString =sourceString.replace(ShareContentRouter.shareid,""+shareid);
        resultString      =resultString.replace(ShareContentRouter.version,"android_"+ MEApplication.getPackageInfo().versionName);
        resultString      =resultString.replace(ShareContentRouter.section_name,section_name);
        resultString      =resultString.replace(ShareContentRouter.expl_title,explTitle);
        resultString      =resultString.replace(ShareContentRouter.expl_first_text,expl_first_text);
        resultString      =resultString.replace(ShareContentRouter.score,""+scores);
        resultString      =resultString.replace(ShareContentRouter.user_name,user_name);
        resultString      =resultString.replace(ShareContentRouter.star_name,star_name);
        resultString      =resultString.replace(ShareContentRouter.weibo_name,weibo_name);
        return(resultString);
    }
    /**
     * Maps null to "" and returns any other string, including "", unchanged. This means
     * String.replace never receives a null argument, which would throw.
     */
    public static String checkNull(String content)
    {
        if(content == null){
            return "";
        }
        else
            return content;
    }
}

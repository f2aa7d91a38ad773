/*
 * Shows a bottom share panel over a dimmed overlay and forwards a tapped platform to the matching
 * share SDK call. toggleFragment must run first: it turns the pipe-separated app_share_type into
 * grid items, stores the host, params and container, adds the fragment with a back-stack entry and
 * fades in a half-transparent overlay on the given root. The grid adapter reads shareList when
 * asked for rows, and each item's click builds that platform's params from commonShareParams,
 * starts the share and calls removeFragment. Removal pops the back stack and fades the overlay
 * out, while the is_show and bg_locker flags keep shows and removals from overlapping.
 */
package com.telrotro.wondering.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.telrotro.wondering.R;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.util.ShareContentRouter;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sharekit.smartkit.core.SinaWeibo;
import com.sharekit.smartkit.core.WeChat;
import com.sharekit.smartkit.params.QQParams;
import com.sharekit.smartkit.params.SinaWeiboParams;
import com.sharekit.smartkit.params.WeChatParams;
import com.sharekit.smartkit.tools.ShareTool;
import com.tencent.tauth.UiError;

import java.util.ArrayList;
import java.util.List;

/**
 * Lives in a container the caller supplies, and one instance can be shown, removed and shown again
 * because its flags reset at the end of each exit fade.
 */
public class NewWebShareFragment extends BaseFragment {

    public static final int SHARE_CONTENT_TYPE_DUB = 1;
    public static final int SHARE_CONTENT_TYPE_EXPL = 2;
    public static final int SHARE_CONTENT_TYPE_SECTION = 3;
    public static final int SHARE_CONTENT_TYPE_NO_CARD = 4;

    /**
     * Full-size dim layer added straight to rootView, outside the fragment's own view; a new one
     * is created on each show and removed when the exit fade ends or the view is destroyed.
     */
    LinearLayout llPageBg;
    /**
     * Host saved by toggleFragment; the click handlers use it for the app name, the WeChat and
     * Weibo APIs and the intent handed to Weibo.
     */
    Activity activity;

    /**
     * Each title is both the grid label and the key the click handler compares with equals to pick
     * a platform, so the titles must stay distinct from one another.
     */
    public static final String SHARE_TYPE_WEIBO_TITLE = "新浪微博";
    public static final String SHARE_TYPE_QQZONE_TITLE = "QQ空间";
    public static final String SHARE_TYPE_WECHAT_TITLE = "微信好友";
    public static final String SHARE_TYPE_TIMELINE_TITLE = "朋友圈";
    public static final String SHARE_TYPE_QQ_TITLE = "QQ";
    public static final String SHARE_TYPE_WECHATFAV_TITLE = "微信收藏";

    SinaWeibo sinaWeibo;

    /**
     * Saved on show so the no-argument removeFragment can pop the same back stack and take the
     * overlay out of the same container.
     */
    FragmentManager fragmentManager;
    FrameLayout rootView;

    /**
     * True from removal until the exit fade ends. Used together with is_show to make removeFragment ignore
     * repeated calls during that fade.
     */
    public boolean bg_locker = false;
    /**
     * Set when the panel is added and cleared when the exit fade ends, or when the panel goes
     * without removeFragment. Prevents a second add while the panel is up.
     */
    public boolean is_show = false;
    /**
     * Items the grid displays; filled from addList only when a show actually happens, and emptied
     * at the start of toggleFragment while the panel is hidden.
     */
    List<ShareItem> shareList = new ArrayList<>();
    /**
     * Scratch list rebuilt by add3RDShareIcon on every toggleFragment call, including calls made
     * while the panel is already up, when it is not copied anywhere.
     */
    List<ShareItem> addList = new ArrayList<>();

    /**
     * Content of the current share; each click reads title, description, share URL, thumbnail and
     * media URL from it at tap time, so it reflects the params given to the latest show.
     */
    CommonShareParamsEx commonShareParams;
    ShareContentRouter.OnShareListener onShareListener;

    /**
     * These three widgets are filled by the generated injector from the inflated layout.
     */
    @InjectView(R.id.gridView)
    GridView gridView;

    @InjectView(R.id.cancel_button)
    Button cancelButton;

    @InjectView(R.id.cancel_button_wrapper)
    LinearLayout cancelButtonWrapper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout id is set before asking the base class for its view, and the widgets are
        // injected from the view that call returns.
        setContentView(R.layout.common_share_panel_parent);

        ButterKnife.inject(this, super.onCreateView(inflater, container,
                savedInstanceState));

        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Binds the fields again against the root view the base class reports, using the same
        // generated injector.
        ButterKnife.inject(this, getFragmentViewRoot());

    }

    /**
     * Returns true when at least one token was recognised. Tokens must match exactly, case
     * included; unknown ones are skipped and a repeated token adds a second item. Example:
     * "weibo|qq_friend|sms" gives two items, Weibo then QQ, and returns true; an empty string
     * splits into one empty token and returns false.
     */
    private boolean add3RDShareIcon(String app_share_type){

        addList.clear();

        // The pipe is escaped because split takes a regular expression; a null app_share_type
        // throws here.
        String[] shareTypes = app_share_type.split("\\|");
        for (String share_type : shareTypes) {
            if (share_type.equals("qq_friend")) {
                ShareItem qq = new ShareItem();
                // Every recognised token gets this same type, which is the only type the adapter
                // labels and wires to a click.
                qq.type = ShareItem.ICON_TYPE_SHARE_3RD;
                qq.displayName = SHARE_TYPE_QQ_TITLE;
                qq.iconResourceID = R.drawable.share_qq;
                addList.add(qq);
            }
            if (share_type.equals("qq_zone")) {
                ShareItem qqzone = new ShareItem();
                qqzone.type = ShareItem.ICON_TYPE_SHARE_3RD;
                qqzone.displayName = SHARE_TYPE_QQZONE_TITLE;
                qqzone.iconResourceID = R.drawable.share_qqzone;
                addList.add(qqzone);
            }
            if (share_type.equals("weixin_timeline")) {
                ShareItem timeline = new ShareItem();
                timeline.type = ShareItem.ICON_TYPE_SHARE_3RD;
                timeline.displayName = SHARE_TYPE_TIMELINE_TITLE;
                timeline.iconResourceID = R.drawable.share_friend;
                addList.add(timeline);
            }
            if (share_type.equals("weixin_friend")) {
                ShareItem wechat = new ShareItem();
                wechat.type = ShareItem.ICON_TYPE_SHARE_3RD;
                wechat.displayName = SHARE_TYPE_WECHAT_TITLE;
                wechat.iconResourceID = R.drawable.share_wechat;
                addList.add(wechat);
            }
            if (share_type.equals("weibo")) {
                ShareItem weibo = new ShareItem();
                weibo.type = ShareItem.ICON_TYPE_SHARE_3RD;
                weibo.displayName = SHARE_TYPE_WEIBO_TITLE;
                weibo.iconResourceID = R.drawable.share_weibo;
                addList.add(weibo);
            }
            if (share_type.equals("weixin_fav")) {
                ShareItem weixinfav = new ShareItem();
                weixinfav.type = ShareItem.ICON_TYPE_SHARE_3RD;
                weixinfav.displayName = SHARE_TYPE_WECHATFAV_TITLE;
                weixinfav.iconResourceID = R.drawable.share_collection;
                addList.add(weixinfav);
            }
        }

        if(addList.size()>0)
            return true;
        else
            return false;

    }

    @Override
    protected void onFragmentDataBind() {
        // The adapter keeps no copy of its own and reads shareList on each call, so the grid shows
        // whatever that list holds when it asks for rows.
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return shareList.size();
            }

            @Override
            public Object getItem(int position) {
                return shareList.get(position);
            }

            @Override
            public long getItemId(int position) {
                // All ids are zero; nothing in this code looks items up by id.
                return 0;
            }

            @Override
            public View getView(final int i, View view, ViewGroup viewGroup) {
                // Rows are recycled: a passed-in view is reused, and its title, icon and listener
                // are overwritten below for 3RD items.
                if (view == null)
                    view = LayoutInflater.from(getActivity()).inflate(R.layout.common_share_panel_item, null);

                TextView txtSharePlatformName = (TextView) view.findViewById(R.id.share_title);
                ImageView imgSharePlatformIcon = (ImageView) view.findViewById(R.id.share_image);

                // Only 3RD items get a label, icon and click action; any other type returns the
                // row as it was inflated or recycled.
                if (shareList.get(i).type == ShareItem.ICON_TYPE_SHARE_3RD) {
                    txtSharePlatformName.setText(shareList.get(i).displayName);
                    imgSharePlatformIcon.setImageResource(shareList.get(i).iconResourceID);

                    // The listener captures position i and reads shareList again on tap, so it
                    // acts on whatever item sits at that position at that moment.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            //整合过后的第三方分享
                            if (shareList.get(i).displayName.equals(SHARE_TYPE_QQ_TITLE)) {
                                // QQ and QQ Zone fill the same four fields; only the API method
                                // called differs.
                                QQParams qq = new QQParams();
                                qq.setTitle(commonShareParams.getTitle());
                                qq.setSummary(commonShareParams.getDescription());
                                qq.setTarget_url(commonShareParams.getShare_url());
                                qq.setImage_url(commonShareParams.getThumb_url());
                                // The QQ API object is fetched anew on each tap, with the app name
                                // taken from the host's resources.
                                ShareTool.getQQShareApi(getActivity(),"YOUR_QQ_APP_ID",activity.getString(R.string.app_name))
                                        .shareQQ(qq, 1,new BaseIUListener(){
                                            @Override
                                            public void onComplete(Object o) {
                                                super.onComplete(o);
                                            }

                                            @Override
                                            public void onError(UiError uiError) {
                                                super.onError(uiError);
                                            }

                                            @Override
                                            public void onCancel() {
                                                super.onCancel();
                                            }
                                        });
                                // The panel closes as soon as the share call returns, without
                                // waiting for the SDK's callback.
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(i).displayName.equals(SHARE_TYPE_QQZONE_TITLE)) {
                                QQParams qq = new QQParams();
                                qq.setTitle(commonShareParams.getTitle());
                                qq.setSummary(commonShareParams.getDescription());
                                qq.setTarget_url(commonShareParams.getShare_url());
                                qq.setImage_url(commonShareParams.getThumb_url());
                                ShareTool.getQQShareApi(getActivity(),"YOUR_QQ_APP_ID",activity.getString(R.string.app_name))
                                        .shareQQZone(qq, 1,new BaseIUListener() {
                                            @Override
                                            public void onComplete(Object o) {
                                                super.onComplete(o);
                                            }

                                            @Override
                                            public void onError(UiError uiError) {
                                                super.onError(uiError);
                                            }

                                            @Override
                                            public void onCancel() {
                                                super.onCancel();
                                            }
                                        });
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(i).displayName.equals(SHARE_TYPE_WECHAT_TITLE)) {
                                WeChatParams weChatParams = new WeChatParams();
                                weChatParams.setTitle(commonShareParams.getTitle());
                                weChatParams.setDescription(commonShareParams.getDescription());
                                weChatParams.setShareUrl(commonShareParams.getShare_url());
                                weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                                // A null or empty media URL shares a web page, and any other value
                                // shares a video. Example: a media URL of "" gives TYPE_WEB_PAGE,
                                // while a non-empty URL gives TYPE_VIDEO.
                                if (commonShareParams.getMedia_url() == null) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else if (commonShareParams.getMedia_url().isEmpty()) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatSession(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatSession(weChatParams, WeChat.TYPE_VIDEO);
                                }
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(i).displayName.equals(SHARE_TYPE_TIMELINE_TITLE)) {
                                // Timeline uses the same params and media rule as a friend share;
                                // only the target method differs.
                                WeChatParams weChatParams = new WeChatParams();
                                weChatParams.setTitle(commonShareParams.getTitle());
                                weChatParams.setDescription(commonShareParams.getDescription());
                                weChatParams.setShareUrl(commonShareParams.getShare_url());
                                weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                                if (commonShareParams.getMedia_url() == null) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else if (commonShareParams.getMedia_url().isEmpty()) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatTimeline(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatTimeline(weChatParams, WeChat.TYPE_VIDEO);
                                }
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(i).displayName.equals(SHARE_TYPE_WEIBO_TITLE)) {
                                SinaWeiboParams weiboParams = new SinaWeiboParams();
                                weiboParams.setTitle(commonShareParams.getTitle());
                                // Weibo takes its text from share_weibo_content rather than the
                                // description, and uses the share URL as its action URL.
                                weiboParams.setContent(commonShareParams.share_weibo_content);
                                weiboParams.setActionUrl(commonShareParams.getShare_url());
                                weiboParams.setThumbUrl(commonShareParams.getThumb_url());
                                // This local variable shadows the sinaWeibo field of the same
                                // name.
                                SinaWeibo sinaWeibo = ShareTool.getSinaWeiboShareApi(activity,"YOUR_WEIBO_APP_KEY");
                                sinaWeibo.shareSinaWeibo(weiboParams, 4,new BaseIUListener(){
                                    @Override
                                    public void onComplete(Object o) {
                                        super.onComplete(o);
                                    }

                                    @Override
                                    public void onError(UiError uiError) {
                                        super.onError(uiError);
                                    }

                                    @Override
                                    public void onCancel() {
                                        super.onCancel();
                                    }
                                });
                                // After the share starts, the host activity's current intent is
                                // handed to the Weibo object.
                                sinaWeibo.onNewIntent(activity.getIntent());
                                removeFragment(fragmentManager, rootView);
                            } else if (shareList.get(i).displayName.equals(SHARE_TYPE_WECHATFAV_TITLE)) {
                                // Favourites follow the same params and media rule as the other
                                // WeChat targets.
                                WeChatParams weChatParams = new WeChatParams();
                                weChatParams.setTitle(commonShareParams.getTitle());
                                weChatParams.setDescription(commonShareParams.getDescription());
                                weChatParams.setShareUrl(commonShareParams.getShare_url());
                                weChatParams.setThumbUrl(commonShareParams.getThumb_url());
                                if (commonShareParams.getMedia_url() == null) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatFavourite(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else if (commonShareParams.getMedia_url().isEmpty()) {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatFavourite(weChatParams, WeChat.TYPE_WEB_PAGE);
                                } else {
                                    ShareTool.getWeChatShareApi(activity,"YOUR_WECHAT_APP_ID")
                                            .shareWeChatFavourite(weChatParams, WeChat.TYPE_VIDEO);
                                }
                                removeFragment(fragmentManager, rootView);
                            }

                        }
                    });
                }

                return view;
            }
        });
    }

    /**
     * Shows the panel only if it is hidden and the params name at least one known platform; a call
     * while it is shown only rebuilds addList. The id names the container that receives the
     * fragment, while rootView receives the dim overlay.
     */
    public void toggleFragment(final FragmentManager fragmentManager, final Activity activity, final FrameLayout rootView, int id,
                               CommonShareParamsEx commonShareParams, ShareContentRouter.OnShareListener onShareListener) {
        // Cleared before the platform check unless the panel is up, so a failed check leaves a
        // hidden panel's grid with no items.
        if (!is_show) this.shareList.clear();
        // The platform list is checked before any state is stored, so a refused show leaves the
        // previous host, params and container in place.
        if(add3RDShareIcon(commonShareParams.app_share_type)) {

            if (!is_show) {
                // Set before anything else so that a repeated call during this same show is
                // refused.
                is_show = true;

                this.activity = activity;

                this.commonShareParams = commonShareParams;

                this.onShareListener = onShareListener;

                this.fragmentManager = fragmentManager;
                this.rootView = rootView;

                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The enter animation slides the panel up from the bottom, and the pop-exit
                // animation plays when removeFragment pops the back stack; plain exit and
                // pop-enter have none.
                ft.setCustomAnimations(R.anim.fragmentv_slide_bottom_enter, 0, 0, R.anim.fragmentv_slide_top_exit);
                ft.add(id, this, "ShareFragment");
                // The back-stack entry is what popBackStack in removeFragment undoes; a pop that
                // comes from elsewhere leaves the overlay to onDestroyView.
                ft.addToBackStack(null);
                // commitAllowingStateLoss lets the show go through even after the host has saved
                // its state, at the cost of the entry being lost if that state is restored.
                ft.commitAllowingStateLoss();

                // The overlay is built with the host activity's context and fills rootView in both
                // directions.
                llPageBg = new LinearLayout(activity);
                llPageBg.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                llPageBg.setBackgroundColor(activity.getResources().getColor(R.color.half_transparent));
                llPageBg.setAlpha(1.0f);
                rootView.addView(llPageBg);

                final AnimationSet animationSet = new AnimationSet(true);
                final AlphaAnimation alphaAnimation = new AlphaAnimation(0.f, 1.f);
                // Fades from 0 to 1 over 500 ms; fillAfter keeps the final alpha once the fade
                // ends.
                alphaAnimation.setDuration(500);
                alphaAnimation.setFillAfter(true);
                animationSet.addAnimation(alphaAnimation);
                llPageBg.startAnimation(animationSet);

                animationSet.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                        // Tapping the dim layer closes the panel from the moment the fade starts.
                        llPageBg.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFragment(fragmentManager, rootView);
                            }
                        });
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // The cancel button is wired only when the fade ends, so taps on it during
                        // the first 500 ms do nothing.
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                removeFragment(fragmentManager, rootView);
                            }
                        });
                        initShareAction(fragmentManager, rootView);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

                // Items are copied after the commit; because the adapter reads shareList when the
                // grid asks for rows, the rows still come from this list.
                shareList.addAll(addList);
            }

        }
    }

    /**
     * Runs once per show, when the enter fade ends, with the saved manager and container.
     */
    private void initShareAction(FragmentManager fragmentManager, FrameLayout rootView) {

    }

    /**
     * Returns the current overlay: null before the first show, and after a removal the old view
     * that is no longer in rootView.
     */
    public LinearLayout getLlPageBg() {
        return llPageBg;
    }

    /**
     * Closes the panel at most once per show, since the guard needs the panel up and no exit
     * already running. It pops the back stack at once but takes the overlay out of the given
     * rootView only when the 300 ms fade finishes.
     */
    public void removeFragment(FragmentManager fragmentManager, final FrameLayout rootView) {

        if (!bg_locker && is_show) {
            fragmentManager.popBackStack();
            // Set before the fade starts so that a second call in the same frame is already
            // refused.
            bg_locker = true;

            AnimationSet animationSet = new AnimationSet(true);
            // Fades from 1 to 0 over 300 ms; fillAfter keeps it invisible until it is removed.
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bg_locker = true;
                    // Swaps the overlay's close listener for one that does nothing, so taps during
                    // the fade are taken by the overlay rather than passed to the views below it.
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Both flags clear only here, so the panel cannot be shown again until this
                    // fade ends.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    /**
     * Same close sequence as the two-argument form, but it uses the manager and container saved by
     * toggleFragment; the is_show check keeps it from using those fields before any show.
     */
    public void removeFragment() {

        if (!bg_locker && is_show) {
            fragmentManager.popBackStack();
            bg_locker = true;

            AnimationSet animationSet = new AnimationSet(true);
            AlphaAnimation alphaAnimation = new AlphaAnimation(1.f, 0.f);
            alphaAnimation.setDuration(300);
            alphaAnimation.setFillAfter(true);
            animationSet.addAnimation(alphaAnimation);
            llPageBg.startAnimation(animationSet);

            animationSet.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    bg_locker = true;
                    llPageBg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                        }
                    });
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Uses the saved rootView, the same container the overlay was added to.
                    rootView.removeView(llPageBg);
                    is_show = false;
                    bg_locker = false;
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Covers the panel leaving without removeFragment, such as a back-stack pop from
        // elsewhere; if an exit fade is running, its end handler removes the overlay instead.
        if (is_show && !bg_locker) {
            // bg_locker is already false on this path, so only is_show needs clearing to allow a
            // later show.
            rootView.removeView(llPageBg);
            is_show = false;
        }
    }
}

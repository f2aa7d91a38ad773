/*
 * Shows one dubbing-show post: it fetches the post's detail by message id, plays its video on a
 * SurfaceView, and hosts a tab pager of cooperation, comment and hot-list pages with a comment
 * input bar below. The fetched detail lands in microBlogDetail through a subscriber whose
 * completion builds the pager, tabs, header views and click handlers. Playback starts through
 * bindMediaController once SURFACE_IS_READY and DATA_IS_LOAD are both true, and whichever of
 * surfaceChanged and the detail completion comes second does the binding on wifi. On other
 * networks a play button binds when tapped. The inner MEMfsDetailMediaController owns the player
 * and is released and nulled in onPause, with the position kept in v_stop_pos so that onResume
 * binds again and onPrepared seeks back. Playback statistics and collector entries build up during
 * viewing and are sent in onStop and onPause.
 */
package com.telrotro.wondering.ui.microblog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.ViewUtil;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.statistics.StatVideo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.media.MPCEvtListenerBase;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CollectorApi;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.NewShareFragment;
import com.telrotro.wondering.ui.share.ReplyFragment;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioRecordMicView;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.FavourableCommentActivity;
import com.telrotro.wondering.widget.MenuPopWindowUp;
import com.telrotro.wondering.widget.MessageInputer;
import com.telrotro.wondering.widget.VideoControllerView;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Receives clicks from the three tab wrappers through onClick, input events from the
 * MessageInputer comment bar, and key and backspace taps from the emoji grid fragment.
 */
public class DubbingShowActivity extends ActionBarBaseActivity  implements View.OnClickListener, MessageInputer.EventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener {

    /**
     * Intent extra key for the post id. initData reads it first as an int extra, then from the
     * extras bundle.
     */
    public static final String MICRO_BLOG_MSG_ID = "msg_id";
    public static final String MICRO_TC_CHECKED  = "tc_checked";

    /**
     * Kept so onDestroy can unsubscribe the first detail request. Reload requests use their own
     * local subscribers and are not stored here.
     */
    MicroBlogDetailSubscriber microBlogDetailSubscriber;
    /**
     * Set by doOnNext of both detail subscribers and read by nearly every handler below.
     * initListener and the pager setup run from the subscribers' completion, after this field has
     * been stored, and many handlers dereference it without a null check.
     */
    MicroBlogDetail microBlogDetail;
    /**
     * Page descriptors in tab order. The adapter's getCount returns its size, and getItem
     * instantiates a fragment from the class stored at the given position.
     */
    private List<PagerInfo> fragmentList;
    private Handler handler;

    /**
     * Tab indices for the three-page layout, used when dub status is 0, 1 or 2: cooperation 0,
     * comments 1, hot 2. The NO_ROLE pair below is used for the two-page layout: comments 0, hot
     * 1.
     */
    public final int PAGER_POSITION_DETAIL_COMMENT = 1;
    public final int PAGER_POSITION_COOPERATION    = 0;
    public final int PAGER_POSITION_SECTION_HOT    = 2;

    public final int PAGER_POSITION_DETAIL_COMMENT_NO_ROLE = 0;
    public final int PAGER_POSITION_SECTION_HOT_NO_ROLE    = 1;

    public static boolean repeat_locker   = false;
    /**
     * Static, so one lock is shared by every instance of this activity. It is set before a
     * favourite create or remove request and cleared in that request's onCompleted or onError, so
     * taps during a request are ignored.
     */
    public static boolean favourite_locker = false;

    /**
     * Fragments keyed by boxed Integer page position. instantiateItem fills it, and destroyItem
     * removes the entry for a page that the pager tears down.
     */
    private HashMap<Object,Fragment> fragmentCache = new HashMap<>();

    RoleSelectPanel mSelectRolesPopupWin;
    MenuPopWindowUp menuPopWindowUp;
    FragmentViewPagerAdapter myViewPagerAdapter;
    public MessageInputer mMsgInputer;
    UserAuthInfo currentUserInfo;
    /**
     * Filled by the user-info subscriptions in onCreate and initListener. Their onError is empty,
     * so after a failure it keeps its previous value, which may be null.
     */
    private  UserInfo mApproveUserInfo;
    /**
     * Post id from the intent. It stays -1 when the extra is absent, and it is also used in
     * collector entries and reload requests.
     */
    private int msg_id;
    private long mUserId;

    /**
     * Readiness handshake. SURFACE_IS_READY is set in surfaceChanged and cleared in
     * surfaceDestroyed. DATA_IS_BIND is set when bindMediaController finds a valid surface.
     * DATA_IS_LOAD is set when a detail of the dubbing-show type completes. surfaceChanged binds
     * only when data is loaded and not yet bound.
     */
    private boolean SURFACE_IS_READY = false;
    private boolean DATA_IS_BIND     = false;
    private boolean DATA_IS_LOAD     = false;

    private int tc_checked;

    @InjectView(R.id.mic)                               AudioRecordMicView mMic;
    @InjectView(R.id.float_title_bar)                       RelativeLayout mFloatTitleBar;
    @InjectView(R.id.float_return)                           LinearLayout mFloatReturn;
    @InjectView(R.id.exit)                               TextView mExit;
    @InjectView(R.id.mfs)                                LinearLayout mMfs;
    @InjectView(R.id.mfs_section_name)                    TextView mMfsSectionName;
    @InjectView(R.id.fav_section_wrapper)                   LinearLayout mFavSectionWrapper;
    @InjectView(R.id.fav_dubbing_show)                     ImageView mFavDubbingShow;

    @InjectView(R.id.mfs_video_surface_wrapper)               CustomLoadingLayout mMfsVideoSurfaceWrapper;
    @InjectView(R.id.mfs_video_surface)                   SurfaceView mMfsVideoSurface;
    /**
     * Current player wrapper. It is null until bindMediaController runs, and onPause and onDestroy
     * set it back to null after releasing its player.
     */
    MEMfsDetailMediaController meMfsDetailMediaController;
    @InjectView(R.id.mfs_video_mask)                       ImageView mMfsVideoMask;
    @InjectView(R.id.item_video_play_btn)                 ImageButton mItemVideoPlayBtn;
    @InjectView(R.id.video_controller_view)                 VideoControllerView mVideoControllerView;

    @InjectView(R.id.cooperation_text)                       TextView mCooperationText;
    @InjectView(R.id.cooperation_cursor)                    ImageView mCooperationCursor;
    @InjectView(R.id.cooperation_click_wrapper)           RelativeLayout mCooperationClickWrapper;
    @InjectView(R.id.cooperation_content_wrapper)          RelativeLayout mCooperationContentWrapper;

    @InjectView(R.id.detail_comment_text)                    TextView mDetailCommentText;
    @InjectView(R.id.detail_comment_cursor)                 ImageView mDetailCommentCursor;
    @InjectView(R.id.detail_comment_click_wrapper)        RelativeLayout mDetailCommentClickWrapper;
    @InjectView(R.id.detail_comment_content_wrapper)       RelativeLayout mDetailCommentContentWrapper;

    @InjectView(R.id.section_hot_text)                TextView mSectionHotText;
    @InjectView(R.id.section_hot_cursor)             ImageView mSectionHotCursor;
    @InjectView(R.id.section_hot_click_wrapper)     RelativeLayout mSectionHotClickWrapper;
    @InjectView(R.id.section_hot_content_wrapper)    RelativeLayout mSectionHotContentWrapper;

    @InjectView(R.id.vPager)                    ViewPager mVPager;

    @InjectView(R.id.mfs_detail_share_img)            ImageView mMfsDetailShareImg;
    @InjectView(R.id.mfs_detail_share)      LinearLayout mMfsDetailShare;
    @InjectView(R.id.emojicons)                        FrameLayout mEmojicons;
    @InjectView(R.id.send_comment)                        LinearLayout mSendComment;
    @InjectView(R.id.invite_comment)                        LinearLayout mInviteComment;
    @InjectView(R.id.count_down)                                 TextView mCountDown;
    @InjectView(R.id.to_record_this)                             Button mToRecordThis;

    @InjectView(R.id.comment_bar_part1)             FrameLayout mCommentBarPart1;
    @InjectView(R.id.comment_bar_part2)             FrameLayout mCommentBarPart2;
    @InjectView(R.id.comment_bar_wrapper)            ViewSwitcher mCommentBarWrapper;
    @InjectView(R.id.bottom_placeholder)              LinearLayout mBottomPlaceHolder;

    @InjectView(R.id.activity_main_root)   FrameLayout mActivityMainRoot;
    private LinearLayout llPageBg;

    /**
     * Created once per activity and toggled in and out of mActivityMainRoot. Their is_show flags
     * drive the back-key handling.
     */
    NewShareFragment shareFragment = new NewShareFragment();
    ReplyFragment replyFragment = new ReplyFragment();
    InviteCommentFragment inviteCommentFragment = new InviteCommentFragment();

    /**
     * Last playback position. onPause stores it and the instance-state bundle carries it across
     * recreation. onResume or onPrepared seeks back to it when it is above zero.
     */
    private long v_stop_pos = 0;
    /**
     * Fraction position/duration from onPositionUpdate. For example, 30000 of 120000 gives 0.25,
     * and onPause reports it as the video_progress value.
     */
    private double progress;
    private StatVideo statVideo_statistics = new StatVideo();
    private boolean isRoleSelectPanelPoped = false;
    private boolean is_back_mfs_detail = false;
    /**
     * Playback record filled by loadMediaInterner and MPCListener with the URL and the buffer,
     * play and completion timestamps. onStop sends it.
     */
    private StatVideo mVideoStatistics = new StatVideo();

    /**
     * Resource format string for the recording countdown, which onSetCountDownNum fills with the
     * current number.
     */
    String count_down;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("onCreate", "onCreate");
        // The layout must be set before ButterKnife.inject so the injected ids resolve to views.
        setContentView(R.layout.dubbing_show_activity, true);
        ButterKnife.inject(this);

        // 配音秀数据收集
        mUserId = Personalization.get().getUserAuthInfo().getId();

        // event time counter
        AppEvent.addEventOnceTime("scan_dudshow_person_time");
        getSupportActionBar().hide();
        // Sizes the video area for portrait before any surface callback, so the surface is created
        // at its 16:9 height.
        initVideoPart();

        // The surface callback is one half of the readiness handshake, and detail loading is the
        // other half.
        mMfsVideoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {

            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("surfaceCreated", "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("surfaceChanged", "surfaceChanged");
                // Readiness is recorded even when nothing binds here, so a detail that completes
                // later can bind at once. Binding happens here only if the data is already loaded
                // and not yet bound.
                SURFACE_IS_READY = true;
                if (!DATA_IS_BIND && DATA_IS_LOAD) {

                    // On wifi, playback binds straight away. On other networks, the play button
                    // defers binding until the user taps it.
                    if (NetworkUtil.isWifiConnecting()) {
                        bindMediaController();
                    } else {
                        mItemVideoPlayBtn.setVisibility(ImageButton.VISIBLE);
                        mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Hiding the button first keeps a second tap from creating another
                                // controller.
                                v.setVisibility(ImageButton.GONE);
                                bindMediaController();
                            }
                        });
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so a detail completion after this point does not bind to a destroyed
                // surface.
                SURFACE_IS_READY = false;
                Log.e("surfaceDestroyed", "surfaceDestroyed");
            }
        });

        // Without a connection no detail request is made, so microBlogDetail stays null and
        // initListener never runs in this instance.
        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), Toast.LENGTH_SHORT);
        } else {
            initData();
        }
        // Caches the current user info. Results and errors are not otherwise used here.
        Personalization.get().getUserInfo()
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        DubbingShowActivity.this.mApproveUserInfo = userInfo;
                    }
                });
        // Places the emoji grid in the emojicons container under the tag "emojicon". initListener
        // replaces it again with a fresh instance under the same tag.
        final EmojiconsFragment emoji_fragment  = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emoji_fragment, "emojicon").commit();

        // The back arrow leaves fullscreen first and only finishes the activity when already in
        // portrait.
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // Unchecking keeps the switch in step with the orientation. Its listener
                    // requests portrait only if the orientation is still landscape, and it has
                    // already been set to portrait above, so the request is not repeated.
                    mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                } else {
                    finish();
                }
            }
        });

        count_down = getResources().getString(R.string.count_down);;

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the playback position so onRestoreInstanceState can bring it back after the
        // activity is recreated.
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("savePosition", v_stop_pos);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            v_stop_pos = (int) savedInstanceState.getLong("savePosition");
        }
    }

    @Override
    protected void onStart() {
        Log.e("onStart", "onStart");
        super.onStart();
    }

    @Override
    protected void onStop() {
        Log.e("onStop", "onStop");
        super.onStop();
        // Completes the playback record with the user id, a buffer count of zero and the
        // dubbing-show item type, then sends it. The send's result and errors are discarded.
        mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
        mVideoStatistics.setBuffer_times(0);
        mVideoStatistics.setItem_id(StatVideo.DUBBING_SHOW);
        CommonApi.sendVideoPlayRecord(mVideoStatistics).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean aBoolean) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.e("onStop", "onStop");

        // Tear-down order: release the player and drop the controller, cancel the first detail
        // request, unregister from both share event buses, then drop pending reloads.
        if(getMfsDetailMediaController()!=null) {
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }
        // 解绑数据订阅
        if (microBlogDetailSubscriber != null) {
            microBlogDetailSubscriber.unsubscribe();
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        if (mHandler != null) {
            // Passing null removes every pending runnable and message on mHandler, including
            // reload runnables that maybeSetSurfaceAndLoadMedia posted with a delay, so none run
            // after destruction.
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);

    }

    private void initData() {

        // -1 is the absent marker. For example, an intent carrying msg_id 42 as an int extra gives
        // 42 here, and the bundle lookup below is skipped.
        msg_id = getIntent().getIntExtra(MICRO_BLOG_MSG_ID, -1);
        if (msg_id == -1) {
            msg_id = getIntent().getExtras().getInt(MICRO_BLOG_MSG_ID, -1);
        }

        // With the id still -1 no request is sent, and the screen stays without data.
        if (msg_id != -1) {
            microBlogDetailSubscriber = new MicroBlogDetailSubscriber();
            // Results are observed on the main thread because the subscriber's completion builds
            // views.
            MicroBlogApi.getMicroBlogDetail(msg_id, true)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(microBlogDetailSubscriber);
        }
    }

    private void initView() {
        // The icon changes only when is_fav is 1. Otherwise the layout's default icon stays.
        if(microBlogDetail.rel_status!=null) {
            if (microBlogDetail.rel_status.is_fav == 1) {
                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
            }
        }

        // The section may be missing. In that case the name and cover are skipped and the mask
        // keeps its current image. Picasso shows a random placeholder if the cover fails to load.
        if (microBlogDetail.attachment.dub.section_info != null) {
            mMfsSectionName.setText(microBlogDetail.attachment.dub.section_info.name);
            PicassoEx.with(DubbingShowActivity.this)
                    .load(microBlogDetail.attachment.dub.section_info.getThumbnail_690x368())
                    .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                    .into(mMfsVideoMask);
        }

        //判断显示合作评论按钮
        if(Personalization.get().getUserAuthInfo().getId()== microBlogDetail.user_info.getId()){
            mInviteComment.setVisibility(View.VISIBLE);
        }else{
            mInviteComment.setVisibility(View.GONE);
        }

    }

    /**
     * Called from the completion of every detail fetch, reloads included, so it can run several
     * times. The MessageInputer is created and added to the bar only on the first call, while
     * click listeners are reassigned on every call.
     */
    private void initListener() {
        if (mMsgInputer == null) {
            mMsgInputer = new MessageInputer(this);
            mCommentBarPart2.addView(mMsgInputer.getViewRoot());
        }

        // Snapshot of the signed-in user at the time of this call.
        currentUserInfo = Personalization.get().getUserAuthInfo();

        final EmojiconsFragment emoji_fragment  = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emoji_fragment, "emojicon").commit();

        mMsgInputer.setEventListener(this);

        // Opens the input bar and switches it to text mode. switchMessageType leads to
        // onSwitchInputType, which installs the focus listener.
        mSendComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayMessageInputBar();
                mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
            }
        });

        Personalization.get().getUserInfo()
                .subscribe(new Observer<UserInfo>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(UserInfo userInfo) {
                        DubbingShowActivity.this.mApproveUserInfo = userInfo;
                    }
                });

        // A tap on the video area toggles the controller. Its onShow and onHide, set in
        // maybeSetSurfaceAndLoadMedia, show and hide the floating title bar in turn.
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mVideoControllerView.isShown()) {
                    mVideoControllerView.show();
                } else {
                    mVideoControllerView.hide();
                }
            }
        });

        mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("collect_dudshow_paly_page");
                // Nothing happens without relation status, and a tap during a pending request is
                // ignored because of the lock.
                if (microBlogDetail.rel_status != null) {
                    if (!favourite_locker) {
                        favourite_locker = true;
                        // is_fav 0 sends a create request. Any other value sends a remove request.
                        if (microBlogDetail.rel_status.is_fav == 0) {
                            // The icon switches to selected before the request is sent. onError or
                            // a result other than "ok" turns it back to normal, and only "ok"
                            // updates is_fav.
                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                            CommonApi.createMsgFav(microBlogDetail.msg_id, microBlogDetail.attachment_type)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<HashMap>() {
                                        @Override
                                        public void onCompleted() {
                                            // The lock is released in onCompleted or onError,
                                            // whichever ends the stream, so each request frees it
                                            // exactly once.
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ExceptionUtil.handleException(MEApplication.get(), e);
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onNext(HashMap hashMap) {
                                            // Storing is_fav = 1 locally makes the next tap take
                                            // the remove branch without fetching the detail again.
                                            if (hashMap.get("result").equals("ok")) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                                microBlogDetail.rel_status.is_fav = 1;
                                            } else {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            }
                                        }
                                    });

                        } else {
                            // In the remove branch the icon is also set to selected up front. It
                            // becomes normal only when the server answers "ok".
                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                            CommonApi.removeMsgFav(microBlogDetail.msg_id)
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Subscriber<HashMap>() {
                                        @Override
                                        public void onCompleted() {
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            ExceptionUtil.handleException(MEApplication.get(), e);
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            favourite_locker = false;
                                        }

                                        @Override
                                        public void onNext(HashMap hashMap) {
                                            if (hashMap.get("result").equals("ok")) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                                // Resetting is_fav to 0 makes the next tap send a
                                                // create request.
                                                microBlogDetail.rel_status.is_fav = 0;
                                            } else {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Lets a user drag seek the player. See OnSeekBarChangeListener, which ignores progress
        // changes made by code.
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());

        mInviteComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the invite panel as open, so onKeyDown removes it before any other back
                // handling.
                mIsInvitedWindowShow = true;

                // showCooperation is true only for the author, with allow_dubbing 1 and dub status
                // 0, 1 or 2.
                if (Personalization.get().getUserAuthInfo().getId() == microBlogDetail.user_info.getId() && microBlogDetail.attachment.dub.allow_dubbing==1) {
                    if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
                        inviteCommentFragment.showCooperation = true;
                    } else {
                        inviteCommentFragment.showCooperation = false;
                    }
                }else {
                    inviteCommentFragment.showCooperation = false;
                }

                // Shows or hides the invite panel over the root layout. Its two callbacks start
                // FriendInviteActivity with the same user and message extras, and only invite_type
                // and page_title differ between them.
                inviteCommentFragment.toggleFragment(
                        getSupportFragmentManager(),
                        DubbingShowActivity.this,
                        mActivityMainRoot,
                        R.id.activity_main_root,
                        new InviteCommentFragment.OnInviteListener() {
                            @Override
                            public void onPatnerInvited() {
                                AppEvent.onEvent("invitedub_details_dubshow");
                                Intent intent = new Intent(DubbingShowActivity.this, FriendInviteActivity.class);
                                intent.putExtra("user_id", microBlogDetail.user_id);
                                intent.putExtra("msg_id", microBlogDetail.msg_id);
                                intent.putExtra("invite_type", FriendInviteActivity.FRIEND_INVITE_DUB);
                                intent.putExtra("page_title", getString(R.string.invite_activity_title));
                                startActivity(intent);
                            }

                            @Override
                            public void onTeacherInvited() {
                                AppEvent.onEvent("invitedub_comment_details_dubshow");
                                Intent intent = new Intent(DubbingShowActivity.this, FriendInviteActivity.class);
                                intent.putExtra("user_id", microBlogDetail.user_id);
                                intent.putExtra("msg_id", microBlogDetail.msg_id);
                                intent.putExtra("invite_type", FriendInviteActivity.FRIEND_INVITE_COMMENT);
                                intent.putExtra("page_title", getString(R.string.invite_friend_comment));
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }
                );
            }
        });

        // Opens the share panel, whose parameters depend on whether the viewer is the author. See
        // showSharePanel.
        mMfsDetailShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePanel();
            }
        });

                // Three outcomes. A missing section, or a section with neither video URL, shows a
                // short toast. Status 1 or 2 with allow_dubbing 1 opens a two-choice popup.
                // Everything else, status 0 included, goes straight to LearningPrepareActivity.
                mToRecordThis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppEvent.onEvent("go_paly_dudshow_paly_page");
                if (microBlogDetail.attachment.dub.section_info == null) {
                    ToastUtils.show("课程已下架", Toast.LENGTH_SHORT);
                }else if(microBlogDetail.attachment.dub.section_info.video_mp4 == null && microBlogDetail.attachment.dub.section_info.video_subtitle_mp4 == null){
                    ToastUtils.show("课程已下架", Toast.LENGTH_SHORT);
                }else if ((microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) && microBlogDetail.attachment.dub.allow_dubbing == 1) {
                    // The popup shows the author's avatar taken from the "130x130" entry of
                    // user_info.photo.
                    menuPopWindowUp = new MenuPopWindowUp(DubbingShowActivity.this,microBlogDetail.user_info.photo.get("130x130").getAsString() , new MenuPopWindowUp.OnMenuClickListener() {
                        @Override
                        public void onFirstClick() {
                            // First choice: dub against this post. The partner's role, message id,
                            // video file, video size and JSON-encoded user info go to
                            // LearningActivity, with the ids cast to long.
                            Intent intent = new Intent(getApplicationContext(), LearningActivity.class);
                            intent.putExtra("section_id", (long) microBlogDetail.attachment.dub.section_id);
                            intent.putExtra("KEY_ROLE_ID", (long) microBlogDetail.attachment.dub.other_role_id);
                            intent.putExtra("partner_mfs_id", (long) microBlogDetail.attachment.dub.msg_id);
                            intent.putExtra("KEY_PARTNER_MFS_PATH",microBlogDetail.attachment.dub.video.file);
                            intent.putExtra("KEY_PARTNER_MFS_SIZE",(long) microBlogDetail.attachment.dub.video.size);
                            intent.putExtra("KEY_PARTNER_INFO",Api.apiGson().toJson(microBlogDetail.user_info));
                            startActivity(intent);
                        }

                        @Override
                        public void onSecondClick() {
                            Intent intent = new Intent(getApplicationContext(), LearningPrepareActivity.class);
                            // section_id is put here with its field's own type, not cast to long
                            // as in onFirstClick, so the receiver must read it with that type.
                            intent.putExtra("section_id", microBlogDetail.attachment.dub.section_id);
                            startActivity(intent);
                        }
                    });
                    // x offset is the button's layout width. y offset is minus (popup height + 2 ×
                    // button height), which places the popup above the button. For example, a 300
                    // px popup and a 100 px button give -500.
                    menuPopWindowUp.showAsDropDown(mToRecordThis, v.getLayoutParams().width, -(menuPopWindowUp.getViewHeight() + (v.getLayoutParams().height*2)));
                    menuPopWindowUp.update();
                } else {
                    Intent intent = new Intent(DubbingShowActivity.this.getApplicationContext(), LearningPrepareActivity.class);
                    intent.putExtra("section_id", microBlogDetail.attachment.dub.section_id);
                    startActivity(intent);
                }
            }
        });
    }

    private void initViewPager() {
        // Dub status 0, 1 or 2 selects the three-page layout with a cooperation tab. Any other
        // status hides that tab and uses two pages. switchTabs, onClick, onKeyDown and the comment
        // senders repeat this same test to choose page indices.
        if(microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            mCooperationClickWrapper.setVisibility(View.VISIBLE);
            // The limit is at least the page count minus one, so every page stays alive and keeps
            // its state when the user switches tabs.
            mVPager.setOffscreenPageLimit(3);
            // fragmentList must exist before the adapter is built, because the adapter's
            // constructor attaches it to the pager and getCount reads the list.
            fragmentList = new ArrayList<>();
            myViewPagerAdapter = new FragmentViewPagerAdapter();

            myViewPagerAdapter.addItem(new PagerInfo(DubbingShowCooperationFragment.class));

            myViewPagerAdapter.addItem(new PagerInfo(DubbingShowDescriptionFragment.class));

            myViewPagerAdapter.addItem(new PagerInfo(DubbingShowHotFragment.class));

            // The listener is attached before setCurrentItem, so a page change made here reaches
            // switchTabs and updates the tab highlight.
            mVPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
            mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT);
        }else{
            mCooperationClickWrapper.setVisibility(View.GONE);
            mVPager.setOffscreenPageLimit(2);
            fragmentList = new ArrayList<>();
            myViewPagerAdapter = new FragmentViewPagerAdapter();

            myViewPagerAdapter.addItem(new PagerInfo(DubbingShowDescriptionFragment.class));

            myViewPagerAdapter.addItem(new PagerInfo(DubbingShowHotFragment.class));

            mVPager.setOnPageChangeListener(new ViewPagerPageChangeListener());
            mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE);
        }
    }

    class ViewPagerPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Page selection, from a swipe or from setCurrentItem, drives the tab cursor and color
            // through switchTabs.
            switchTabs(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    class PagerInfo {
        /**
         * Only the class is kept. The pager adapter creates the instance with Fragment.instantiate
         * when the page is first needed.
         */
        public final Class<?> aClass;

        public PagerInfo(Class<?> aClass) {
            this.aClass = aClass;
        }
    }

    public class FragmentViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Three fixed titles in the order cooperation, comments, hot, indexed directly by page
         * position.
         */
        private final String[] TITLES = {getString(R.string.collaborate), getString(R.string.moreinfo_comment), getString(R.string.hot_dubshow)};

        public FragmentViewPagerAdapter() {

            // Attaching itself in the constructor means that creating an adapter replaces the
            // pager's current adapter.
            super(DubbingShowActivity.this.getSupportFragmentManager());
            DubbingShowActivity.this.mVPager.setAdapter(this);

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed on each
            // notifyDataSetChanged, so each addItem rebuilds the pages it holds.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the cached fragment for a position if one exists. Otherwise it returns a new
            // instance that is not cached here. onKeyDown and the comment senders call this
            // directly, so with no cache entry they get a fresh fragment that is not attached.
            Fragment fragment = fragmentCache.get(position);
            if (fragment == null) {
                fragment = Fragment.instantiate(getApplicationContext(), fragmentList.get(position).aClass.getName());
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = fragmentCache.get(position);
            // super.instantiateItem is also called while fewer than 3 entries are cached. In the
            // two-page layout the cache never reaches 3, so every call goes through super and
            // overwrites the entry.
            if ( fragment == null || fragmentCache.size() < 3) {
                // The fragment that super returns is the one the pager actually shows, and it is
                // cached under its position for getItem.
                Fragment mFragment = (Fragment) super.instantiateItem(container, position);
                fragmentCache.put(position, mFragment);
                fragment=mFragment;
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            Fragment fragment = fragmentCache.get(position);
            if (fragment!=null) {
                // Removing the entry keeps getItem from handing back a page that the pager has
                // torn down.
                fragmentCache.remove(position);
            }
        }

        public void addItem(PagerInfo pagerInfo) {
            fragmentList.add(pagerInfo);
            // Notifying after each add keeps getCount in step with fragmentList while the pages
            // are being built one by one.
            notifyDataSetChanged();
        }

    }

    private void initPagerTab() {
        // All three wrappers go through onClick. The cooperation wrapper is hidden in the two-page
        // layout, and onClick ignores it there.
        mDetailCommentClickWrapper.setOnClickListener(this);
        mCooperationClickWrapper.setOnClickListener(this);
        mSectionHotClickWrapper.setOnClickListener(this);
    }

    /**
     * Shows the cursor and selected color on the tab for the given page and clears the other two.
     * The hot tab also logs an event. Index meaning depends on the same status test used in
     * initViewPager.
     */
    private void switchTabs(int position) {
        if(microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            switch (position) {
                case PAGER_POSITION_COOPERATION:
                    mCooperationCursor.setVisibility(View.VISIBLE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                case PAGER_POSITION_DETAIL_COMMENT:
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.VISIBLE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                case PAGER_POSITION_SECTION_HOT:
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.VISIBLE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    AppEvent.onEvent("hotduds_dudshow_paly_page");
                    break;
                default:
                    break;
            }
        }else {
            switch (position) {
                case PAGER_POSITION_DETAIL_COMMENT_NO_ROLE:
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.VISIBLE);
                    mSectionHotCursor.setVisibility(View.GONE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    break;
                case PAGER_POSITION_SECTION_HOT_NO_ROLE:
                    mCooperationCursor.setVisibility(View.GONE);
                    mDetailCommentCursor.setVisibility(View.GONE);
                    mSectionHotCursor.setVisibility(View.VISIBLE);
                    mCooperationText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mDetailCommentText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_normal));
                    mSectionHotText.setTextColor(getResources().getColor(R.color.dubbing_show_tab_selected));
                    AppEvent.onEvent("hotduds_dudshow_paly_page");
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Maps each tab wrapper to a page index for the current layout. For example, tapping
        // comments sets page 1 in the three-page layout and page 0 in the two-page layout.
        if(microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
            switch (v.getId()) {
                case R.id.cooperation_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_COOPERATION);
                    break;
                case R.id.detail_comment_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT);
                    break;
                case R.id.section_hot_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_SECTION_HOT);
                    break;
                default:
                    break;
            }
        }else{
            switch (v.getId()) {
                case R.id.detail_comment_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE);
                    break;
                case R.id.section_hot_click_wrapper:
                    mVPager.setCurrentItem(PAGER_POSITION_SECTION_HOT_NO_ROLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void initVideoPart() {
        // Applies portrait sizing only. In landscape, onConfigurationChanged sets the sizes
        // instead.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoControllerView.disableSubtitleSwitch();

            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            // 16:9 height from the width. For example, 1080 px wide gives 1080 × 9 / 16 = 607 px
            // after integer division.
            MEDIA_SHOW_HEIGHT = (realScreenWitdh * 9) / 16;

            mMfsVideoSurfaceWrapper.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurfaceWrapper.requestLayout();

            mMfsVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mMfsVideoSurface.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurface.requestLayout();

            mMfsVideoMask.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoMask.requestLayout();
        }
    }

    private void bindVideoData() {
        // Shows the buffering image on the mask until onPositionUpdate hides it.
        mMfsVideoMask.setImageResource(R.drawable.pic_videobuffer);
        maybeSetSurfaceAndLoadMedia(meMfsDetailMediaController);
    }

    public void bindMediaController() {
        // A new controller is made on every call. The listener is stored before any player exists,
        // and loadMediaInterner attaches it when it creates the player.
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener() , "media");
        // With no valid surface yet, the controller is created but DATA_IS_BIND stays false and no
        // media loads. The next surfaceChanged can then bind again.
        if (mMfsVideoSurface.getHolder() != null && mMfsVideoSurface.getHolder().getSurface() != null && mMfsVideoSurface.getHolder().getSurface().isValid()) {
            DATA_IS_BIND = true;
            bindVideoData();
        }
    }

    private void maybeSetSurfaceAndLoadMedia(MEMfsDetailMediaController meMfsDetailMediaController) {
        Surface surface = mMfsVideoSurface.getHolder().getSurface();
        // Returns early on a missing or invalid surface or a null controller, leaving the video
        // unloaded.
        if (surface == null || (!surface.isValid()) || meMfsDetailMediaController == null) {
            return;
        }
        // The controller's play button toggles pause and start through the current controller.
        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.setEventListener(new VideoControllerView.EventListener() {
            @Override
            public void onShow() {
                mFloatTitleBar.setVisibility(FrameLayout.VISIBLE);
            }

            @Override
            public void onHide() {
                mFloatTitleBar.setVisibility(FrameLayout.GONE);
            }
        });
        // The player does not exist yet at this point, so the holder is stored in mSurfaceHolder
        // and applied when loadMediaInterner creates the player.
        meMfsDetailMediaController.setDisplay(mMfsVideoSurface.getHolder());
        mVideoControllerView.disableSubtitleSwitch();
        // 全屏视频开关
        ViewUtil.onGlobalLayoutOnce(mVideoControllerView.mVideoControllerFullscreenSwitch, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is attached after the switch's first layout pass. Checking it in
                // portrait requests landscape and queues a full_screen collector entry for the
                // next onPause. Unchecking it in landscape requests portrait.
                mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            // Entry fields: action, user id, Unix seconds, the "dub" category,
                            // post id and an empty value.
                            mCollectionDatas.add(CollectorApi.makeData("full_screen", "" + mUserId, "" + (System.currentTimeMillis() / 1000), "dub", "" + msg_id, ""));
                        } else if (!isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            }
        });
        // A non-empty video URL loads now. A missing or empty URL schedules a detail refetch
        // instead, because the URL may appear in a later response.
        if (microBlogDetail.attachment.dub.video.file != null && !microBlogDetail.attachment.dub.video.file.equals("")) {
            meMfsDetailMediaController.loadMedia(microBlogDetail.attachment.dub.video.file);
        } else {
            // 视频地址尚未就绪时延时重新拉取详情
            if(loadCount == 0){
                // The first refetch runs at once and later ones wait 5000 ms.
                delayMillis = 0;
            }else{
                delayMillis = 5000;
            }
            // loadCount goes from 0 to 5 here, so at most six refetches are scheduled. After that
            // nothing more is tried and the video stays unloaded.
            if(loadCount <= MAXLOADCOUNT) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMfsVideoSurfaceWrapper.showLoading();
                        // The "again" subscriber updates microBlogDetail without rebuilding the
                        // pager. On wifi with a ready surface its completion binds a new
                        // controller, which returns to this method with the fresh URL.
                        MicroBlogDetailAgainSubscriber microBlogDetailSubscriber = new MicroBlogDetailAgainSubscriber();
                        MicroBlogApi.getMicroBlogDetail(msg_id, false)
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(microBlogDetailSubscriber);
                    }
                }, delayMillis);
                // Counted when a refetch is scheduled, not when it finishes.
                loadCount++;
            }
        }

    }
    /**
     * Main-thread handler for the delayed refetches. onDestroy clears it.
     */
    Handler mHandler = new Handler();
    private int loadCount = 0;
    final int MAXLOADCOUNT = 5;
    int delayMillis = 5000;
    private boolean mIsInvitedWindowShow = false;
    /**
     * Collector entries from fullscreen switches. onPause appends its own entry, sends them all
     * and clears the list.
     */
    private List<String> mCollectionDatas = new ArrayList<>();

    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles on the player's current state. isVideoPlaying returns false when there is no
            // player or the query throws, so in that case a tap calls startVideo.
            if (getMfsDetailMediaController().isVideoPlaying()) {
                getMfsDetailMediaController().pauseVideo();
            } else {
                getMfsDetailMediaController().startVideo();
            }
        }
    };

    /**
     * Wraps the video player and an optional system audio player. Listeners are kept in lists, so
     * those added before a player exists are attached when the player is created.
     */
    public class MEMfsDetailMediaController {

        public MediaPlayerCompat mVideoPlayer;
        public MediaPlayerCompat audioMediaPlay;
        private SurfaceHolder mSurfaceHolder;
        String videoUrl = "";
        boolean mIsPreparing;
        /**
         * Video listeners are stored under type "media" and audio listeners under type "audio".
         * See addListener.
         */
        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<>();
        private List<MediaPlayerCompat.EventListener> aEventListeners = new ArrayList<>();

        public void loadMedia(String dataSource) {
            loadMediaInterner(dataSource);
        }

        private synchronized void loadMediaInterner(String dataSource) {
            // mIsPreparing is set here and cleared only when the load fails, so a controller loads
            // media at most once. Loading again means calling bindMediaController for a new controller.
            if (!mIsPreparing) {
                try {
                    mIsPreparing = true;
                    mMfsVideoSurfaceWrapper.showLoading();

                    videoUrl = dataSource;
                    // A new player for each load. Every stored listener is attached before
                    // prepareAsync, so MPCListener receives onPrepared.
                    mVideoPlayer = new VitamioMediaPlayerImpl();
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                    mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mVideoPlayer.setDataSource(MEApplication.get(), videoUrl);
                    // Applies a holder that setDisplay stored before the player existed.
                    if (mSurfaceHolder != null) {
                        mVideoPlayer.setDisplay(mSurfaceHolder);
                    }
                    // Preparation is asynchronous. MPCListener.onPrepared starts playback and
                    // restores the saved position.
                    mVideoPlayer.prepareAsync();

                    mVideoStatistics.setVideo_url(dataSource);

                } catch (Exception e) {
                    e.printStackTrace();
                    // Clearing the flag lets a later loadMedia on this controller try again, and
                    // the loading spinner is hidden.
                    mIsPreparing = false;
                    mMfsVideoSurfaceWrapper.hideLoading();
                }
            }
        }

        /**
         * Releases the player and nulls it, so later calls do nothing and the query methods fall
         * back to their defaults.
         */
        public synchronized void releaseVideo() {
            LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "releaseVideo");
            if (mVideoPlayer != null) {
                LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "mVideoPlayer !=null");
                mVideoPlayer.release();
                mVideoPlayer = null;
            }
        }

        public void loadAudioMedia(){
            // Invokes the handler's body directly and synchronously with a null message, which it
            // ignores, to create the system player set to the music stream.
            audioDelayToPrepare.handleMessage(null);
        }

        public void audioPlayerUrl(String audioUrl){
            audioPlayInit(audioUrl);
        }

        /**
         * Order matters: the player is created first, then given its source, then prepared
         * asynchronously.
         */
        public void audioPlayInit(String audioUrl){
            loadAudioMedia();
            getAudioMediaPlay().setDataSource(MEApplication.get(), audioUrl);
            getAudioMediaPlay().prepareAsync();
        }

        /**
         * Only handleMessage is used, and it reads nothing from the message.
         */
        private Handler audioDelayToPrepare = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                audioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                audioMediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
            }
        };

        /**
         * Only the types "audio" and "media" are handled, and any other string is ignored. When
         * the player already exists, every stored listener of that type is added to it again, not
         * only the new one.
         */
        public void addListener(MediaPlayerCompat.EventListener listener, String type) {
            if(type.equals("audio")) {
                aEventListeners.add(listener);
                if (audioMediaPlay != null) {
                    for (MediaPlayerCompat.EventListener eventListener : aEventListeners) {
                        audioMediaPlay.addListener(eventListener);
                    }
                }
            }else if(type.equals("media")){
                mEventListeners.add(listener);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                }
            }
        }

        /**
         * Removes the listener from the stored list and, if the player exists, from the player as
         * well.
         */
        public void removeListener(MediaPlayerCompat.EventListener listener, String type) {
            if(type.equals("audio")) {
                aEventListeners.remove(listener);
                if (audioMediaPlay != null) {
                    audioMediaPlay.removeListener(listener);
                }
            }else if(type.equals("media")) {
                mEventListeners.remove(listener);
                if (mVideoPlayer != null) {
                    mVideoPlayer.removeListener(listener);
                }
            }
        }

        public synchronized MediaPlayerCompat getAudioMediaPlay() {
            return audioMediaPlay;
        }

        public void audioPause(String type){
            // Type "other" skips the pause. Any other type pauses the audio player, which must
            // have been created by loadAudioMedia first.
            if(!type.equals("other")){
                getAudioMediaPlay().pause();
            }
        }

        /**
         * Like the other player calls below, this does nothing without a player and prints and
         * swallows exceptions, so lifecycle callers keep running.
         */
        public void pauseVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void seekVideoTo(long v_stop_pos) {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.seekTo(v_stop_pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void startVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isVideoPlaying() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.isPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Returns 0 when there is no player or the query throws. The position getter below behaves
         * the same way.
         */
        public long getVideoDuration() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getDuration();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public long getCurrentVideoPosition() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public synchronized boolean isVideoPrepared() {
            // A released or not-yet-created player counts as not prepared.
            return mVideoPlayer == null ? false : mVideoPlayer.isPrepared();
        }

        public void setDisplay(SurfaceHolder holder) {
            try {
                // With a player the holder goes straight to it. Otherwise it is stored for
                // loadMediaInterner.
                if (mVideoPlayer != null) {
                    mVideoPlayer.setDisplay(holder);
                } else {
                    mSurfaceHolder = holder;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public MEMfsDetailMediaController getMfsDetailMediaController() {
        // Returns null before the first bind and after onPause or onDestroy.
        return meMfsDetailMediaController;
    }


    @Override
    protected void onPause() {
        String action_type = "video_progress";
        String data;
        // With repeat on, the entry is single_loop with an empty value. Otherwise it is
        // video_progress with the progress fraction, for example "0.25".
        if(mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()){
            action_type ="single_loop";
            data = CollectorApi.makeData(action_type, "" + mUserId, "" + (System.currentTimeMillis() / 1000), "dub", "" + msg_id, "");
        }else {
            data = CollectorApi.makeData(action_type, "" + mUserId, "" + (System.currentTimeMillis()/1000), "dub", "" + msg_id, ""+progress);
        }
        mCollectionDatas.add(data);
        // All collected entries go out, including any queued full_screen entries. The list is
        // cleared afterwards, so a later pause sends only newer entries.
        CollectorApi.sendData(new ArrayList<String>(mCollectionDatas));
        mCollectionDatas.clear();

        // Saves the position, then releases and drops the controller, so onResume rebuilds
        // playback from scratch.
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().pauseVideo();
            v_stop_pos = getMfsDetailMediaController().getCurrentVideoPosition();
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }

        Log.e("onPause", "onPause");
        // Pairs with the wake lock taken in onResume.
        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
        hideLoadingDialog();

        DisplayAdapter.aquireWakeLock(this);

        // With a controller it seeks and starts directly. Otherwise, once the detail is loaded, it
        // clears DATA_IS_BIND and binds again, and onPrepared then seeks to v_stop_pos.
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().seekVideoTo(v_stop_pos);
            getMfsDetailMediaController().startVideo();
        } else {
            if (microBlogDetail != null){
                DATA_IS_BIND = false;
                bindMediaController();
                is_back_mfs_detail = true;
            }
        }
        // Unregistering before registering keeps repeated resumes from registering this activity
        // twice on the same share bus.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Current height of the video area. In portrait it is width × 9 / 16, and in landscape it is
     * the full screen height.
     */
    private int MEDIA_SHOW_HEIGHT = 0;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape: hides the bottom placeholder and status bar view, sets the fullscreen flag,
        // fills the screen with the wrapper and fits the surface at 16:9.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mBottomPlaceHolder.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            View statuBar = getStatusBarView();
            if (statuBar != null) {
                statuBar.setVisibility(View.GONE);
            }

            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            MEDIA_SHOW_HEIGHT = realScreenHeight;

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mMfsVideoSurfaceWrapper.setLayoutParams(layoutParams);
            if(getLoadingMaskOn(mMfsVideoSurfaceWrapper)!=null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = realScreenWidth;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = realScreenHeight;
            }

            // Worked cases. A 1920×1080 screen gives 1080 × 16 / 9 = 1920, which is not above
            // 1920, so the surface is 1920×1080. A 1600×1080 screen gives 1920 > 1600, so the
            // surface is 1600×900 with a top margin of (1080 − 900) / 2 = 90.
            if ((realScreenHeight * 16 / 9) > realScreenWidth) {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenWidth * 9 / 16);
                frameParams.topMargin = (int) ((realScreenHeight - realScreenWidth * 9 / 16) * 0.5);
                mMfsVideoSurface.setLayoutParams(frameParams);
            } else {
                // When the screen is wider than 16:9, the surface takes the full height and its
                // width is height × 16 / 9, with no margin set.
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
                mMfsVideoSurface.setLayoutParams(frameParams);
            }
            // 改变播放控制台视频宽度
            mMfsVideoSurface.requestLayout();

            mMfsVideoMask.getLayoutParams().height = realScreenHeight;
            mMfsVideoMask.requestLayout();

            mMfsVideoSurfaceWrapper.requestLayout();
            mMfsVideoSurfaceWrapper.getParent().requestLayout();

            // 去 外层padding
            removePlaceHolderView();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Portrait: restores the placeholder, the status bar and the non-fullscreen window,
            // then applies the same 16:9 sizing as initVideoPart.
            mBottomPlaceHolder.setVisibility(View.VISIBLE);

            View statuBar = getStatusBarView();
            if (statuBar != null) {
                statuBar.setVisibility(View.VISIBLE);
            }

            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            mVideoControllerView.disableSubtitleSwitch();

            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            MEDIA_SHOW_HEIGHT = (realScreenWitdh * 9) / 16;

            mMfsVideoSurfaceWrapper.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurfaceWrapper.getLayoutParams().width = realScreenWitdh;
            mMfsVideoSurfaceWrapper.requestLayout();
            if(getLoadingMaskOn(mMfsVideoSurfaceWrapper)!=null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = realScreenWitdh;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            }

            mMfsVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mMfsVideoSurface.getLayoutParams().height = MEDIA_SHOW_HEIGHT;

            // New params replace the sizes set just above and reset the top margin that landscape
            // may have left.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, MEDIA_SHOW_HEIGHT);
            frameParams.topMargin= 0;
            mMfsVideoSurface.setLayoutParams(frameParams);

            mMfsVideoMask.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoMask.requestLayout();

            // 添加padding
            addPlaceHolderView();

        }
    }

    //Shared
    public void showSharePanel() {
        // Uses the full branch only when the section, its name and the author's name are all
        // present. Otherwise it falls back to fixed placeholder text with no thumbnails.
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();

            if (microBlogDetail != null && microBlogDetail.attachment != null && microBlogDetail.attachment.dub != null && microBlogDetail.attachment.dub.section_info != null && microBlogDetail.attachment.dub.section_info.name != null && microBlogDetail.user_info != null && microBlogDetail.user_info.getName() != null) {
                // Type 1, carrying msg_id and user_id, is used only when the viewer is the author,
                // allow_dubbing is 1 and status is 0, 1 or 2. Every other case uses type 0.
                if(Personalization.get().getUserAuthInfo().getId()== microBlogDetail.user_info.getId() && microBlogDetail.attachment.dub.allow_dubbing == 1){
                    if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
                        commonShareParams.type = 1;
                        commonShareParams.msg_id = microBlogDetail.msg_id;
                        commonShareParams.user_id = microBlogDetail.user_info.getId();
                    } else {
                        commonShareParams.type = 0;
                    }
                }else {
                    commonShareParams.type = 0;
                }
                // Built from the configured base URL. For example, post 42 gives the base followed
                // by "msg_id=42&v=android_" and the app's version name.
                String shareUrl = AppConfig.getShareShowUrl() + "msg_id=" + microBlogDetail.msg_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
                commonShareParams.content_type=ShareContentRouter.SHARE_CONTENT_TYPE_DUB;
                commonShareParams.msg_id = microBlogDetail.msg_id;
                commonShareParams.section_name = microBlogDetail.attachment.dub.section_info.name;
                commonShareParams.user_name = microBlogDetail.user_info.getName();
                commonShareParams.video_name = microBlogDetail.attachment.dub.section_info.film_info.name;
                commonShareParams.setTitle(microBlogDetail.attachment.dub.section_info.name);
                commonShareParams.setDescription(microBlogDetail.user_info.getName() + getString(R.string.dubshow_desc));
                commonShareParams.setThumb_url(microBlogDetail.attachment.dub.section_info.getThumbnail_160x160());
                commonShareParams.thumb_url_h = microBlogDetail.attachment.dub.section_info.getThumbnail_690x368();
                // The same video file is used as both the audio and the media URL.
                commonShareParams.setAudio_url(microBlogDetail.attachment.dub.video.file);
                commonShareParams.setMedia_url(microBlogDetail.attachment.dub.video.file);
                commonShareParams.setShare_url(shareUrl);
            }else {
                // In the fallback branch msg_id is set only in the type-1 case.
                if(Personalization.get().getUserAuthInfo().getId()== microBlogDetail.user_info.getId() && microBlogDetail.attachment.dub.allow_dubbing == 1){
                    if (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2) {
                        commonShareParams.type = 1;
                        commonShareParams.msg_id = microBlogDetail.msg_id;
                        commonShareParams.user_id = microBlogDetail.user_info.getId();
                    } else {
                        commonShareParams.type = 0;
                    }
                }else {
                    commonShareParams.type = 0;
                }
                String shareUrl = AppConfig.getShareShowUrl() + "msg_id=" + microBlogDetail.msg_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
                commonShareParams.content_type=ShareContentRouter.SHARE_CONTENT_TYPE_DUB;
                commonShareParams.section_name = "未知的片段";
                commonShareParams.user_name = microBlogDetail.user_info.getName();
                commonShareParams.video_name = "未知的片段";
                commonShareParams.setTitle("未知的片段");
                commonShareParams.setDescription(microBlogDetail.user_info.getName() + getString(R.string.dubshow_desc));
                commonShareParams.setAudio_url(microBlogDetail.attachment.dub.video.file);
                commonShareParams.setMedia_url(microBlogDetail.attachment.dub.video.file);
                commonShareParams.setShare_url(shareUrl);
            }


        // Toggles the share panel. Completion or cancel hides the loading dialog.
        shareFragment.toggleFragment(
                getSupportFragmentManager(),
                DubbingShowActivity.this,
                mActivityMainRoot,
                R.id.activity_main_root,
                commonShareParams,
                new ShareContentRouter.OnShareListener() {
                    @Override
                    public void onShareStart() {
                    }

                    @Override
                    public void onShareComplete() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void onShareCancel() {
                        hideLoadingDialog();
                    }
                }
        );
    }

    /**
     * 微信分享完
     *
     * @param event
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        // Runs on the main thread when a share completes, while the activity is registered on that
        // bus between onResume and onDestroy.
        ShareContentRouter.shareAddScore(DubbingShowActivity.this);

    }

    /**
     * 新浪微博分享完
     *
     * @param event
     */
    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        ShareContentRouter.shareAddScore(DubbingShowActivity.this);
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }
    //Shared end

    public void showReplyPanel(ReplyFragment.OnReplyListener onReplyListener, int type, boolean isMine) {
        // Toggles the reply panel with the caller's listener, type and isMine flag. onBackPressed
        // and onKeyDown close it through hideReplyPanel.
        replyFragment.toggleFragment(
                getSupportFragmentManager(),
                DubbingShowActivity.this,
                mActivityMainRoot,
                R.id.activity_main_root,
                onReplyListener,
                type,
                isMine
        );
    }

    public void hideReplyPanel() {
        replyFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }

    public void showMaskBg() {
        // A new overlay view is added on every call and fades from 0 to 1 over 500 ms.
        llPageBg = new LinearLayout(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        llPageBg.setLayoutParams(layoutParams);
        llPageBg.setBackgroundColor(getResources().getColor(R.color.half_transparent));
        llPageBg.setAlpha(1.0f);

        mActivityMainRoot.addView(llPageBg);

        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0.0f, 1.0f);
        alphaAnimation.setDuration(500);
        alphaAnimation.setFillAfter(true);

        animationSet.addAnimation(alphaAnimation);

        llPageBg.startAnimation(animationSet);

    }

    public void hideMaskBg() {
        // Fades the most recent overlay from 1 to 0 over 300 ms, and fillAfter keeps it
        // transparent. showMaskBg must have run first, since llPageBg is null until then.
        AnimationSet animationSet = new AnimationSet(true);

        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
        alphaAnimation.setDuration(300);
        alphaAnimation.setFillAfter(true);

        animationSet.addAnimation(alphaAnimation);
        llPageBg.startAnimation(animationSet);
    }

    public MicroBlogDetail getMicroBlogDetail() {
        // Returns null until the first detail response arrives.
        return microBlogDetail;
    }

    class MicroBlogDetailSubscriber extends SubscriberBase<MicroBlogDetail> {


        @Override
        public void doOnCompleted() {

            // Builds the screen only for a dubbing-show attachment. Any other type leaves the
            // pager, tabs and listeners unset.
            if(microBlogDetail.attachment_type == MicroBlogDetail.DUBBING_SHOW) {

                initViewPager();
                initPagerTab();
                initView();
                // Set after the pager and views exist, so a later surfaceChanged can bind safely.
                DATA_IS_LOAD = true;
                handler = new Handler();

                if (NetworkUtil.isWifiConnecting()) {
                    mItemVideoPlayBtn.setVisibility(ImageButton.GONE);
                    // Binds here only if the surface is already ready. Otherwise surfaceChanged
                    // binds when it arrives.
                    if (SURFACE_IS_READY) {
                        bindMediaController();
                    }
                    initListener();
                } else if (NetworkUtil.isNetConnecting()) {
                    mItemVideoPlayBtn.setVisibility(ImageButton.VISIBLE);
                    mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(ImageButton.GONE);
                            bindMediaController();
                        }
                    });

                    initListener();
                } else {
                    // With no network the listeners are not attached, so the buttons stay inert.
                    ToastUtils.show(getString(R.string.net_unreachable), Toast.LENGTH_SHORT);
                }

            }

            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(MicroBlogDetail item) {
            // Stored before completion, which is where doOnCompleted reads it.
            microBlogDetail = item;
            super.doOnNext(item);
        }
    }

    class MicroBlogDetailAgainSubscriber extends SubscriberBase<MicroBlogDetail> {

        @Override
        public void doOnCompleted() {

            // A reload skips the pager, tab and header setup done by the first fetch and repeats
            // only the loaded flag, the binding and the listener steps.
            if(microBlogDetail.attachment_type == MicroBlogDetail.DUBBING_SHOW) {

                DATA_IS_LOAD = true;

                if (NetworkUtil.isWifiConnecting()) {
                    mItemVideoPlayBtn.setVisibility(ImageButton.GONE);
                    if (SURFACE_IS_READY) {
                        bindMediaController();
                    }
                    initListener();
                } else if (NetworkUtil.isNetConnecting()) {
                    mItemVideoPlayBtn.setVisibility(ImageButton.VISIBLE);
                    mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(ImageButton.GONE);
                            bindMediaController();
                        }
                    });

                    initListener();
                } else {
                    ToastUtils.show(getString(R.string.net_unreachable), Toast.LENGTH_SHORT);
                }

            }

            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(MicroBlogDetail item) {
            microBlogDetail = item;
            super.doOnNext(item);
        }

    }

    @Override
    public void onBackPressed() {
        // The share panel closes first, then the reply panel, and only then does default back
        // handling run.
        if (shareFragment.is_show) {
            hideSharePanel();
        } else if (replyFragment.is_show) {
            hideReplyPanel();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back priority: invite panel, comment input bar, landscape, share panel, reply panel,
        // then the comment page's own backPress. The default handler runs only when none of these
        // consumes the key.
        boolean isTrigered = false;
        //do back
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            if (mIsInvitedWindowShow){
                inviteCommentFragment.removeFragment(getSupportFragmentManager(),mActivityMainRoot);
                mIsInvitedWindowShow = false;
            } else if (mIsDisplayCommentInputbar) {
                displayToolBar();
            } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
            } else if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
                if (shareFragment.is_show) {
                    hideSharePanel();
                } else if (replyFragment.is_show) {
                    hideReplyPanel();
                } else {

                    // 以上都返回的情况下才做下面操作
                    if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                        // 点击页面 评论互动
                        isTrigered = ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).backPress();
                        if (!isTrigered) {
                            // The comment page did not consume the key, so default back handling
                            // takes over.
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            } else {
                if (shareFragment.is_show) {
                    hideSharePanel();
                } else if (replyFragment.is_show) {
                    hideReplyPanel();
                } else {
                    if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                        // 点击页面 评论互动
                        isTrigered = ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).backPress();
                        if (!isTrigered) {
                            return super.onKeyDown(keyCode, event);
                        }
                    } else {
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }
        }
        // Returned both for back presses handled above and for every key other than back, which
        // does not reach super.
        return false;
    }

    /**
     * True while child 1 of the comment bar, the input bar, is displayed.
     */
    private boolean mIsDisplayCommentInputbar = false;

    public void displayToolBar() {
        // Closes the input bar. It hides the emoji grid and the keyboard, slides back to child 0
        // and resets the bar's layout to wrap its content.
        mEmojicons.setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_down);
        mMsgInputer.hideSoftInput();
        mCommentBarWrapper.setDisplayedChild(0);
        mIsDisplayCommentInputbar = false;

        LinearLayout.LayoutParams params =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
        mCommentBarWrapper.setLayoutParams(params);

        // A non-empty draft is kept in draftText when the bar closes, and displayMessageInputBar
        // puts it back. An empty field leaves the previous draft in place.
        if (!mMsgInputer.getEditText().getText().toString().equals("")){
            draftText = mMsgInputer.getEditText().getText().toString();
        }
        // The field and hint are cleared after the draft is saved, so an empty hint adds nothing
        // to the next comment.
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().setHint("");
    }

    private String draftText = "";

    public void displayMessageInputBar() {
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_up);
        // Child 1 is the input bar. Focus is requested before showing the keyboard so the keyboard
        // attaches to the edit field.
        mCommentBarWrapper.setDisplayedChild(1);
        mMsgInputer.getEditText().requestFocus();
        mMsgInputer.showSoftInput();
        // Restores the saved draft each time the bar opens.
        mMsgInputer.getEditText().setText(draftText);
        mIsDisplayCommentInputbar = true;
    }

    @Override
    public void onTextMessageSend(String content) {
        // An empty or null text shows a toast and sends nothing.
        if (content != null && !content.equals("")) {
            // Shows the sending label and disables the send button. Neither is restored in this
            // method.
            mMsgInputer.getSendButton().setText(getString(R.string.dubshow_comment_sending));
            mMsgInputer.getSendButton().setClickable(false);
            // Picks the comment page index with the same status test as initViewPager.
            if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
                // A non-null hint is prepended. For example, hint "Re: " and content "nice" send
                // "Re: nice".
                if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                    ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).sendPlainTxtComment((null != mMsgInputer.getEditText().getHint()) ? (mMsgInputer.getEditText().getHint() + content) : content);
                }
            } else {
                if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                    ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).sendPlainTxtComment((null != mMsgInputer.getEditText().getHint()) ? (mMsgInputer.getEditText().getHint() + content) : content);
                }
            }
            // Clearing focus lets the text-mode focus listener from onSwitchInputType, when it is
            // installed, close the bar.
            mMsgInputer.getEditText().setText("");
            mMsgInputer.getEditText().clearFocus();
            mMsgInputer.hideSoftInput();

        } else {
            Toast.makeText(DubbingShowActivity.this, getResources().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onVoiceRecordStart() {


    }

    @Override
    public void onVoiceRecordEnd(MP3Recorder voiceFile) {
        // The text sent with the voice file is the hint plus a space when a hint exists, otherwise
        // the typed text. For example, hint "Re:" gives "Re: ", and no hint with typed "hello"
        // gives "hello".
        mEmojicons.setVisibility(View.GONE);
        if (microBlogDetail != null && (microBlogDetail.attachment.dub.status == 0 || microBlogDetail.attachment.dub.status == 1 || microBlogDetail.attachment.dub.status == 2)) {
            if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT) instanceof DubbingShowDescriptionFragment) {
                String content = "";
                if (mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())) {
                    content = mMsgInputer.getEditText().getHint() + " ";
                }

                if (TextUtils.isEmpty(content)) {
                    content = mMsgInputer.getEditText().getText().toString();
                }
                ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT)).sendAudioComment(voiceFile.getFile(), content);
            }
        } else {
            if (myViewPagerAdapter != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) != null && myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE) instanceof DubbingShowDescriptionFragment) {
                String content = "";
                if (mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())) {
                    content = mMsgInputer.getEditText().getHint() + " ";
                }

                if (TextUtils.isEmpty(content)) {
                    content = mMsgInputer.getEditText().getText().toString();
                }
                ((DubbingShowDescriptionFragment) myViewPagerAdapter.getItem(PAGER_POSITION_DETAIL_COMMENT_NO_ROLE)).sendAudioComment(voiceFile.getFile(), content);
            }
        }
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().clearFocus();
        mMsgInputer.hideSoftInput();
        // The bar closes after every voice send, whether or not a comment page was found.
        displayToolBar();
    }

    @Override
    public void onSwitchInputType(MessageInputer.MessageType inputType) {
        // In text mode, gaining focus shows the keyboard, and losing it while still in text mode
        // hides the keyboard and closes the bar. Other modes remove that listener and hide the
        // keyboard and emoji grid.
        if (inputType == MessageInputer.MessageType.Text) {
            mMsgInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mMsgInputer.showSoftInput();
                    } else if (mMsgInputer.getMessageType() == MessageInputer.MessageType.Text) {
                        mMsgInputer.hideSoftInput();
                        displayToolBar();
                    }
                }
            });
        } else {
            mMsgInputer.getEditText().setOnFocusChangeListener(null);
            mMsgInputer.hideSoftInput();
            mEmojicons.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowEmojiPanel() {
        mEmojicons.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideEmojiPanel() {
        mEmojicons.setVisibility(View.GONE);
    }

    @Override
    public void onEditTextClick() {
        mEmojicons.setVisibility(View.GONE);
    }

    @Override
    public void onShowMicPanel() {
        mMic.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideMicPanel() {
        mMic.setVisibility(View.GONE);
    }

    @Override
    public void onSetMicLevel(int level) {
        mMic.setLevel(level);
    }

    @Override
    public void onShowCountDownPanel() {
        mCountDown.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideCountDownPanel() {
        mCountDown.setVisibility(View.GONE);
    }

    @Override
    public void onSetCountDownNum(int num) {
        // Fills the format with the number as a string and renders the result as HTML. For
        // example, num 3 supplies "3".
        mCountDown.setText(Html.fromHtml(String.format(count_down, "" + num)));
    }

    @Override
    public void onEmojiconBackspaceClicked() {
        EmojiconsFragment.backspace(mMsgInputer.getEditText());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mMsgInputer.getEditText(), emojicon);
    }

    /**
     * Player callbacks that link playback to the controller view, the mask and the statistics
     * record.
     */
    class MPCListener extends MPCEvtListenerBase {

        @Override
        public void onPrepared() {

            // Starts playback, shows the controls and records the buffer-complete time. When a
            // position was saved it seeks there and moves the bar to match.
            if (getMfsDetailMediaController() != null) {

                getMfsDetailMediaController().startVideo();

                mVideoControllerView.show();

                mVideoStatistics.setBuffer_complete_timestamp(System.currentTimeMillis());

                if (v_stop_pos > 0) {
                    meMfsDetailMediaController.mVideoPlayer.seekTo(v_stop_pos);
                    mVideoControllerView.mVideoControllerProgress.setProgress((int) v_stop_pos);
                }
            }
        }

        /**
         * Set by onPlayComplete, so the next onStart rewinds to 0 and resets the bar and time
         * label.
         */
        public boolean isDelayComplete;

        @Override
        public void onStart() {
            if (isDelayComplete) {
                isDelayComplete = false;
                mVideoControllerView.mVideoControllerProgress.setProgress(0);
                mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(0));
                getMfsDetailMediaController().seekVideoTo(0);
            }
            // Hides the loading spinner and starts the controller view's updates, then records the
            // play timestamp.
            mMfsVideoSurfaceWrapper.hideLoading();
            getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());
            mVideoControllerView.start();

            mVideoStatistics.setPlay_timestamp(System.currentTimeMillis());

        }

        @Override
        public void onPause() {
            mVideoControllerView.stop();
        }

        @Override
        public void onBuffering(int percentage) {
        }

        @Override
        public void onPlayComplete() {
            mVideoStatistics.setPlay_complete_timestamp(System.currentTimeMillis());

            // Completion sets the rewind flag, shows the controls, stops their updates and pauses
            // the player.
            isDelayComplete = true;
            mVideoControllerView.show();
            mVideoControllerView.stop();

            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().pauseVideo();

            }

            Log.e("mediaplayer", "onPlayComplete");
            statVideo_statistics.setPlay_complete_timestamp(System.currentTimeMillis()); // 完整播放

            // With repeat on, startVideo leads to onStart, which sees isDelayComplete and rewinds
            // to 0 before playing again.
            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()) {
                if (getMfsDetailMediaController() != null) {
                    getMfsDetailMediaController().startVideo();
                }
            }

            FavourableCommentActivity.setVideoWatchedCount();

        }

        @Override
        public void onPositionUpdate(long position, long duration) {
            // Division is done in double. With a duration of 0 the result is NaN or Infinity
            // instead of an exception.
            progress = ((double)position/duration);
            // The bar's max is the duration in the same units as the position, so a dragged
            // progress value can go straight to seekTo.
            mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
            mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));

            // The first position update hides the cover mask, revealing the video surface.
            mMfsVideoMask.setVisibility(ImageView.GONE);
        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onVolumeChanged(float newV1, float newV2) {

        }
    }

    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            // Only user drags seek. setProgress calls from onPositionUpdate arrive with fromUser
            // false, so they do not feed back into the player.
            if (fromUser && meMfsDetailMediaController != null) {
                if (meMfsDetailMediaController != null && meMfsDetailMediaController.mVideoPlayer != null && mVideoControllerView != null && mVideoControllerView.mVideoControllerProgress != null) {
                    meMfsDetailMediaController.mVideoPlayer.seekTo(progress);
                    mVideoControllerView.mVideoControllerProgress.setProgress(progress);
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode,resultCode,data);
        // Hands activity results to the share fragment, which started the share flow.
        shareFragment.onActivityResult(requestCode,resultCode,data);

    }

}

/*
 * Plays one course section's video along with its title, description, cover image, favorite toggle
 * and share panel. onCreate reads the section id, injects the views and starts a
 * SectionDownloader. The downloader's PreparedEvent supplies the SectionDetail that fills the
 * cover and syncs progress, and its CompleteEvent calls loadMedia, which attaches player callbacks
 * and loads the section into a SectionVideoLoader. onPause records the playback position and
 * releases the player; the next onResume builds a new loader and reloads, then seeks back once
 * playback starts. Orientation follows the controller's fullscreen switch, and
 * onConfigurationChanged resizes the surface to a 16:9 frame.
 */
package com.telrotro.wondering.ui.course;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.devspark.appmsg.AppMsg;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.ViewUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.media.SectionVideoLoader;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.course.ProgressSync;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.PushMsgReceiver;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.widget.VideoControllerView;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.squareup.picasso.PicassoEx;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.functions.Action0;
import rx.schedulers.Schedulers;

@SuppressWarnings("ALL")
public class NoCardLearningActivity extends ActionBarBaseActivity {

    public static final String TAG = "NoCardLearningActivity";

    /**
     * resolveInputArgs reads this extra with -1 as the default, and a negative result makes
     * chechCourseArg finish the activity.
     */
    public static final String KEY_SECTION_ID = "section_id";
    public static final String KEY_COURSE_ID = "course_id";
    /**
     * Bundle keys written in onSaveInstanceState; onRestoreInstanceState reads back only
     * SAVED_POSITION.
     */
    public static final String SAVED_POSITION="savedPosition";
    public static final String IS_PLAYING_BEFORE_CFG_CHANGES = "is_playing_before_cfg_changes";


    /**
     * Height in pixels of the video area, recomputed in onConfigurationChanged. In landscape it is
     * the full screen height; in portrait it is width*9/16, so a 1080-pixel-wide screen gives 607
     * after integer division.
     */
    public int movieShowHeight;

    @InjectView(R.id.video_surface)
    SurfaceView mVideoSurface;

    @InjectView(R.id.course_a_sectin_name)
    TextView mSectionName;

    @InjectView(R.id.video_surface_wrapper)
    FrameLayout mVideoSurfaceWrapper;

    @InjectView(R.id.video_mask)
    ImageView mVideoMask;

    @InjectView(R.id.course_a_video_subtitle_cn)
    TextView mVideoSubtitleCn;

    @InjectView(R.id.course_a_video_subtitle_en)
    TextView mVideoSubtitleEn;

    @InjectView(R.id.course_gradient_mask_container)
    RelativeLayout mCourseGradientMaskContainer;

    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;

    @InjectView(R.id.float_return)
    View mFloatReturn;

    @InjectView(R.id.fav_section)
    ImageView mFavSection;

    @InjectView(R.id.fav_section_wrapper)
    LinearLayout mFavSectionWrapper;

    @InjectView(R.id.float_title_bar)
    LinearLayout mFloatTitleBar;

    @InjectView(R.id.no_card_description)
    TextView no_card_description;

    @InjectView(R.id.section_share_btn)
    RelativeLayout mSectionShareBtn;

    @InjectView(R.id.tv_speed)
    TextView mTvSpeed;

    /**
     * Root frame of the layout; the share fragment is also toggled into and removed from this
     * container.
     */
    @InjectView(R.id.course_a_root)
    FrameLayout mCourseARoot;
    private long mInputSectionId;
    /**
     * Null until the downloader's PreparedEvent arrives. The cover binding, the favorite handlers,
     * loadMedia and showSharePanel all read it.
     */
    private SectionDetail mSectionDetail;
    /**
     * Set true by every onPause, so the following onResume rebuilds the loader and reloads. It is
     * false on the first resume after onCreate, when loading is driven by the downloader's
     * CompleteEvent instead.
     */
    private boolean mNeedResumeFromPause;
    /**
     * Its event bus is registered in startDownloadFiles and onResume, and unregistered in onPause
     * and onDestroy.
     */
    private SectionDownloader mSectionDownloader;
    /**
     * onResume replaces this loader after a pause, because onPause releases its player.
     */
    SectionVideoLoader mVideoLoader;

    @Override
    public void onBackPressed() {
        // In landscape, back unchecks the fullscreen switch instead of leaving the activity. The
        // switch's listener then requests portrait. The check uses the requested orientation,
        // which that listener sets, not the sensor's.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
        }else {
            super.onBackPressed();
        }
    }
    boolean mIsPlayingBeforeRelease;


    private long mSavedPosition;

    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        // An exception while writing the bundle is printed rather than propagated, after super has
        // already saved the view state.
        try {
            outState.putLong(SAVED_POSITION, mSavedPosition);
            outState.putBoolean(IS_PLAYING_BEFORE_CFG_CHANGES, mIsPlayingBeforeRelease);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState!=null){
            mSavedPosition = savedInstanceState.getLong(SAVED_POSITION);
            LogUtil.eWhenDebug(TAG, "restore mSavedPosition:" + mSavedPosition);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registered before super.onCreate so new private-message events reach
        // onEventMainThread(NewPrimsgEvent); onDestroy unregisters it.
        PushMsgReceiver.getNewPrimsgEventBus().register(this);

        super.onCreate(savedInstanceState);

        // The id has to be resolved before chechCourseArg tests it and before startDownloadFiles
        // passes it to SectionDownloader.get.
        resolveInputArgs();
        chechCourseArg();

        // The content view must be set before ButterKnife.inject, which looks the injected views
        // up in it. Every init call below uses those injected fields.
        setContentView(R.layout.nocard_section_detail);
        ButterKnife.inject(this);

        getSupportActionBar().hide();

        initFloatReturn();
        initMediaController();
        initListener();
        bindVideoClickEventForLearning();
        // Comes last because the downloader's event handlers touch the views and listeners
        // prepared above.
        startDownloadFiles();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        mSectionShareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSharePanel();
            }
        });

        // Unregistering first means a repeated call never leaves this activity registered twice on
        // either share bus. onDestroy unregisters both buses.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);

        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * 分享微信成功回调
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        // Both share-completion events are handled the same way, by passing this activity to
        // ShareContentRouter.shareAddScore.
        ShareContentRouter.shareAddScore(NoCardLearningActivity.this);
    }

    /**
     * 分享weibo成功回调
     */
    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        ShareContentRouter.shareAddScore(NoCardLearningActivity.this);
    }

    /**
     * The mask image covers the surface with the cover picture. It is hidden once playback is
     * prepared or starts, and shown again when playback completes.
     */
    void hideMaskImg() {
        mVideoMask.setVisibility(View.GONE);
    }

    protected void showMaskImg() {
        mVideoMask.setVisibility(View.VISIBLE);
    }

    private void bindDataForVideoCover() {
        mSectionName.setText(mSectionDetail.name);
        no_card_description.setText(mSectionDetail.intro);
        // Picks the thumbnail entry keyed 800x450 from the section's JSON. If that image fails to
        // load, a random placeholder drawable goes into the mask instead.
        String imgUrl = GsonHelper.getAsString(mSectionDetail.thumbnail, "800x450");
        PicassoEx.with(this)
                .load(imgUrl)
                .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                .into(mVideoMask);

        /* update fav icon. */
        updateFavIconState();
    }

    private void startDownloadFiles() {
        // The loading dialog stays up until onPrepared or an ErrorEvent hides it. Meanwhile
        // ProgressUpdateEvent feeds its progress.
        showLoadingDialog("\u5f00\u59cb\u52a0\u8f7d\u8bfe\u7a0b......");
        mSectionDownloader = SectionDownloader.get(mInputSectionId);
        // Registers only when not already on the bus, since onResume can also register this
        // activity.
        if(!mSectionDownloader.getEventBus().isRegistered(this)){
            mSectionDownloader.getEventBus().register(this);
        }
        // After start, the PreparedEvent, ProgressUpdateEvent and CompleteEvent handlers below
        // drive the screen.
        mSectionDownloader.start();
    }

    public void onDataInitSuccess() {
        // Progress is synced before the cover is bound. Both steps need mSectionDetail, which the
        // PreparedEvent handler sets just before calling this.
        syncLearningRecord();
        bindDataForVideoCover();
    }

    private void initFloatReturn() {
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The favorite listener sits on the wrapper, not on the icon view that onFavSectionClick
        // updates.
        mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onFavSectionClick();
            }
        });

    }

    void bindVideoClickEventForLearning() {
        // The gradient mask and the floating title bar are shown and hidden together with the
        // controller.
        mVideoControllerView.setEventListener(new VideoControllerView.EventListener() {

            @Override
            public void onShow() {
                mCourseGradientMaskContainer.setVisibility(View.VISIBLE);
                mFloatTitleBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onHide() {
                mCourseGradientMaskContainer.setVisibility(View.GONE);
                mFloatTitleBar.setVisibility(View.GONE);
            }
        });
        // The play button toggles playback. Taps on the controller root, the wrapper and the
        // surface all go to onClickListenerShow, which toggles the controller, or starts loading
        // if media isn't prepared yet.
        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.mVideoControllerRoot.setOnClickListener(onClickListenerShow);
        mVideoSurfaceWrapper.setOnClickListener(onClickListenerShow);
        mVideoSurface.setOnClickListener(onClickListenerShow);
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
        // Subtitles are switched off here, and again on every change to portrait.
        mVideoControllerView.disableSubtitleSwitch();
        // The fullscreen listener is attached only from this global-layout callback, so the switch
        // has no listener until it has been laid out.
        ViewUtil.onGlobalLayoutOnce(mVideoControllerView.mVideoControllerFullscreenSwitch, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only the two transitions that change orientation act: checked while
                        // portrait requests landscape, and unchecked while landscape requests
                        // portrait. Any other combination is ignored. onBackPressed relies on the
                        // second case.
                        if (isChecked && getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        } else if (!isChecked && getRequestedOrientation()==ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Landscape hides the status bar and makes the wrapper, and the loading mask if one
            // exists, fill the whole screen.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            movieShowHeight = realScreenHeight;

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mVideoSurfaceWrapper.setLayoutParams(layoutParams);
            if(getLoadingMaskOn(mVideoSurfaceWrapper)!=null){
                getLoadingMaskOn(mVideoSurfaceWrapper).getLayoutParams().width = realScreenWidth;
                getLoadingMaskOn(mVideoSurfaceWrapper).getLayoutParams().height = realScreenHeight;
            }
            // Fits a 16:9 rectangle into the screen. If a full-height 16:9 frame would be wider
            // than the screen, the surface takes the full width at width*9/16 and is centered by a
            // top margin. Example: 1920x1200 gives 2133 > 1920, so the surface is 1920x1080 with
            // topMargin 60. At 1920x1080, 1920 is not greater than 1920, so the surface is
            // 1920x1080 with no margin.
            if (realScreenHeight * 16 / 9 > realScreenWidth) {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenWidth * 9 / 16);
                frameParams.topMargin = (int) ((realScreenHeight - realScreenWidth * 9 / 16) * 0.5);
                mVideoSurface.setLayoutParams(frameParams);

            } else {
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
                mVideoSurface.setLayoutParams(frameParams);
            }

            mVideoSurface.requestLayout();

            mVideoMask.getLayoutParams().height = realScreenHeight;
            mVideoMask.requestLayout();

            mVideoSurfaceWrapper.requestLayout();
            // The wrapper received new RelativeLayout params, so its parent is asked to lay out
            // again too.
            mVideoSurfaceWrapper.getParent().requestLayout();

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            /* close subtitle channel. */
            mVideoControllerView.disableSubtitleSwitch();
            // Portrait returns to a full-width 16:9 area, and the surface and mask get the same
            // height as the wrapper.
            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            movieShowHeight = realScreenWitdh * 9 / 16;
            mVideoSurfaceWrapper.getLayoutParams().height = movieShowHeight;
            mVideoSurfaceWrapper.requestLayout();

            mVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mVideoSurface.getLayoutParams().height = movieShowHeight;
            mVideoSurface.requestLayout();

            mVideoMask.getLayoutParams().height = movieShowHeight;
            mVideoMask.requestLayout();
        }
    }

    private void chechCourseArg() {
        // A negative id, including the -1 default when the extra is absent, finishes the activity.
        if (mInputSectionId < 0) {
            finish();
        }

    }

    private void resolveInputArgs() {
        // Assumes the launching intent carries extras.
        mInputSectionId = getIntent().getExtras().getLong(KEY_SECTION_ID, -1);
    }

    /*
     * video controller view init
     */
    private void initMediaController() {
        if (AppConfig.DEBUG) Log.e(TAG, "initMediaController");
        // The loader draws onto the surface's holder. onResume calls this again to replace a
        // loader whose player onPause released.
        mVideoLoader = new SectionVideoLoader(mVideoSurface.getHolder());
    }

    private void loadMedia() {
        if (AppConfig.DEBUG) Log.e(TAG, "loadMedia");
        if(mVideoLoader==null)return;

        // Player callbacks drive the controller, the mask and the loading dialog.
        mVideoLoader.getVideoPlayer().addListener(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                // Playback starts automatically as soon as the player is prepared.
                hideLoadingDialog();
                hideMaskImg();
                mVideoLoader.getVideoPlayer().start();
            }

            @Override
            public void onStart() {
                hideMaskImg();
                mVideoControllerView.start();
                // v_stop_pos, captured in onPause, is applied on the first start after a reload
                // and then cleared. Later starts, from the play button or repeat, continue from
                // the player's own position.
                if(v_stop_pos>0){
                    mVideoLoader.getVideoPlayer().seekTo(v_stop_pos);
                    mVideoControllerView.mVideoControllerProgress.setProgress((int)v_stop_pos);
                    v_stop_pos = 0;
                }
            }

            @Override
            public void onPlayComplete() {
                // On completion the cover comes back and the player rewinds to 0. If the repeat
                // switch is checked, playback starts again from the beginning.
                mVideoControllerView.show();
                mVideoControllerView.stop();
                showMaskImg();
                mVideoLoader.getVideoPlayer().seekTo(0);
                mVideoControllerView.mVideoControllerProgress.setProgress(0);
                if(mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()){
                    mVideoLoader.getVideoPlayer().start();
                }
            }

            @Override
            public void onSeekComplete(long position) {
            }

            @Override
            public void onPause() {
                mVideoControllerView.stop();
            }

            @Override
            public void onStop() {

            }

            @Override
            public void onReset() {

            }

            @Override
            public void onRelease() {

            }

            @Override
            public void onPositionUpdate(long position, long duration) {
                // The max is reset from the duration on every update, so SeekBar units are
                // milliseconds. The int casts hold up to about 24.8 days, which is 2^31 ms.
                mVideoControllerView.mVideoControllerProgress.setMax((int)duration);
                mVideoControllerView.mVideoControllerProgress.setProgress((int)position);
                mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int)position));
                mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int)duration));
            }

            @Override
            public void onVolumeChanged(float leftVolume, float rightVolume) {

            }

            @Override
            public void onBuffering(int percent) {

            }

            @Override
            public void onError(Exception e) {

            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

        // Requires mSectionDetail, which is set by the downloader's PreparedEvent.
        mVideoLoader.loadSection(mSectionDetail);
    }

    private void syncLearningRecord() {

        ProgressSync progressSync = new ProgressSync();
        progressSync.sync(mSectionDetail.course_id, mSectionDetail.id, false);
    }

    private boolean isMediaLoaded() {
        // True only when a loader and its player both exist and the player reports prepared. The
        // show listener uses this to choose between toggling the controller and loading.
        return mVideoLoader!=null && mVideoLoader.getVideoPlayer()!=null && mVideoLoader.getVideoPlayer().isPrepared();
    }


    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Toggles on the player's current state. Pausing fires the listener's onPause, which
            // stops the controller's updates.
            if(mVideoLoader.getVideoPlayer().isPlaying()){
                mVideoLoader.getVideoPlayer().pause();
            }else{
                mVideoLoader.getVideoPlayer().start();
            }

        }
    };

    View.OnClickListener onClickListenerShow = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Before the media is prepared, any tap on the video area calls loadMedia, so loading
            // can start ahead of the downloader's CompleteEvent.
            if(isMediaLoaded()) {
                if(mVideoControllerView.isShown()){
                    mVideoControllerView.hide();
                    return;
                }
                mVideoControllerView.show();
            }else {
                loadMedia();
            }
        }
    };

    /**
     * Playback position in milliseconds, captured in onPause before the player is released; 0
     * means there is nothing to restore.
     */
    private long v_stop_pos=0l;


    @Override
    protected void onResume() {
        // Downloader events follow the visible lifetime: dropped in onPause and restored here.
        // On the first resume the bus still holds this activity from onCreate; it keeps that
        // registration, since unregistering would drop an event already queued for the main thread
        // (a PreparedEvent that arrived before onResume).
        if(mSectionDownloader!=null && !mSectionDownloader.getEventBus().isRegistered(this)){
            mSectionDownloader.getEventBus().register(this);
        }
        // After a pause, a new loader replaces the released one and the section is reloaded. The
        // new player's onStart then seeks back to v_stop_pos.
        if(mNeedResumeFromPause) {
            initMediaController();
            loadMedia();
            mNeedResumeFromPause = false;
        }

        // The wake lock is held while the activity is resumed and released in onPause.
        DisplayAdapter.aquireWakeLock(this);

        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if(mSectionDownloader!=null){
            mSectionDownloader.getEventBus().unregister(this);
        }
        super.onPause();
        if (AppConfig.DEBUG) Log.e(TAG, "onPause");
        if (mVideoLoader != null && mVideoLoader.getVideoPlayer()!=null) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "before  call release");
            }
            // The position is read before release, while the player can still report it.
            v_stop_pos = mVideoLoader.getVideoPlayer().getCurrentPosition();
            mVideoLoader.getVideoPlayer().release();
        }
        // Set even when no player existed, so every resume that follows a pause reloads the media.
        mNeedResumeFromPause = true;

        DisplayAdapter.releaseWakeLock(this);
        // Any open share panel is closed when the activity pauses.
        hideSharePanel();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onDestroy() {
        // MediaPlayerPool.releaseAll runs on an RxJava computation worker, off the main thread,
        // while the rest of the teardown continues here.
        Schedulers.computation().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                MediaPlayerPool.releaseAll();
            }
        });

        super.onDestroy();
        // Releases the current loader's player, relying on the loader created in onCreate.
        mVideoLoader.getVideoPlayer().release();
        if (AppConfig.DEBUG) Log.d(TAG, "onDestroy");
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        if(mSectionDownloader!=null){
            mSectionDownloader.getEventBus().unregister(this);
        }

        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    public void onEventMainThread(SectionDownloader.PreparedEvent event) {
        // The event's arg is cast to SectionDetail. This is where mSectionDetail first becomes
        // non-null.
        mSectionDetail = (SectionDetail)event.arg;
        onDataInitSuccess();
    }

    public void onEventMainThread(SectionDownloader.CompleteEvent event) {
        loadMedia();
    }

    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent event) {
        // As the log shows, arg[1] is the amount done and arg[0] the total. The update is skipped
        // without a sender or when the total is not positive, which avoids dividing by zero.
        // Example: 30 of 120 gives (30/120)*100 = 25.
        Log.d(TAG, "downloadProgressBar" + event.arg[1] + "/" + event.arg[0]);
        if(event.sender!=null && event.arg[0] >0){
            setLoadingProgress((int)((1.f*event.arg[1]/event.arg[0])*100));
        }
    }

    void onFavSectionClick() {
        // The icon flips immediately, before the request. The subscriber then sets the icon and
        // is_fav from the result, or restores them on error. Requires mSectionDetail to have been
        // set by PreparedEvent.
        if (mSectionDetail.rel_status.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
            Api2.Course().removeFavSection(mSectionDetail.id).subscribe(new OnRemoveSectionFromFav());
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
            Api2.Course().addSectionToFav(mSectionDetail.id).subscribe(new OnAddSectionToFav());
        }
    }

    private void updateFavIconState() {
        // Called when the cover is bound, so the icon matches the is_fav flag loaded with the
        // section.
        if (mSectionDetail.rel_status.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
        }
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // The message is shown whenever getRunningTasks(1) returns at least one task.
        List<ActivityManager.RunningTaskInfo> tasksInfo = am.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO).show();
        }
    }
    private int currentMFSMSGId = 0;


    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        // Hides the loading dialog and hands the exception to ExceptionUtil for reporting.
        hideLoadingDialog();
        ExceptionUtil.handleException(this, event.e);
    }

    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player. The setProgress calls from onPositionUpdate arrive
            // with fromUser false, so they never loop back into seekTo.
            if (fromUser) {
                mVideoLoader.getVideoPlayer().seekTo(progress);
                mVideoControllerView.mVideoControllerProgress.setProgress(progress);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    }

    /**
     * Handles the add-to-favorites result: true marks the section as a favorite and false unmarks
     * it.
     */
    private class OnAddSectionToFav extends SubscriberBase<Boolean> {

        @Override
        public void doOnCompleted() {
        }

        @Override
        public void doOnError(Throwable e) {
            if (NoCardLearningActivity.this == null) {
                return;
            }

            // An MEUserFriendlyException with code 40307 keeps the selected state without
            // reporting. Any other error reverts to not-favorite and is reported.
            if (e instanceof MEException.MEUserFriendlyException && ((MEException.MEUserFriendlyException) e).getErrorCode() == 40307) {
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.rel_status.is_fav = true;
            } else {
                mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                mSectionDetail.rel_status.is_fav = false;
                ExceptionUtil.handleException(NoCardLearningActivity.this, e);
            }
        }

        @Override
        public void doOnNext(Boolean ret) {
            if (NoCardLearningActivity.this == null) {
                return;
            }

            if (ret) {
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.rel_status.is_fav = true;

            } else {
                mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                mSectionDetail.rel_status.is_fav = false;
            }
        }
    }

    /**
     * Handles the remove-from-favorites result: true clears the favorite state, while false or an
     * error restores it. An error is also reported.
     */
    private class OnRemoveSectionFromFav extends SubscriberBase<Boolean> {

        @Override
        public void doOnCompleted() {
        }

        @Override
        public void doOnError(Throwable e) {
            if (NoCardLearningActivity.this == null) {
                return;
            }

            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
            mSectionDetail.rel_status.is_fav = true;
            ExceptionUtil.handleException(NoCardLearningActivity.this, e);
        }

        @Override
        public void doOnNext(Boolean ret) {
            if (NoCardLearningActivity.this == null) {
                return;
            }

            if (ret) {
                mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                mSectionDetail.rel_status.is_fav = false;
            } else {
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.rel_status.is_fav = true;
            }
        }
    }



    /**
     * A single fragment instance is toggled into mCourseARoot and removed by hideSharePanel. Its
     * is_show flag drives onKeyDown.
     */
    private ShareFragment shareFragment = new ShareFragment();

    public void showSharePanel() {
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();

        // The panel opens only when the name, a non-zero id, the thumbnail and the mp4 file are
        // all present; otherwise the share tap does nothing.
        if(this.mSectionDetail !=null && this.mSectionDetail.name !=null && this.mSectionDetail.id !=0 && this.mSectionDetail.thumbnail !=null && this.mSectionDetail.video_mp4 !=null && this.mSectionDetail.video_mp4.file !=null) {
            // The URL appends the id and the app version to the configured base. For id 42 it
            // appends "&id=42&v=android_" followed by the package versionName.
            String shareUrl = AppConfig.getShareSectionUrl() + "&id=" + this.mSectionDetail.id + "&v=android_" + MEApplication.getPackageInfo().versionName;

            commonShareParams.type = 0;
            commonShareParams.section_name = mSectionDetail.name;
            commonShareParams.setShare_url(shareUrl);
            commonShareParams.setTitle(mSectionDetail.name);
            commonShareParams.setDescription(getString(R.string.no_card_desc));
            // The share uses the thumbnail entry keyed 160x160, and the mp4 file as its media URL.
            commonShareParams.setThumb_url(mSectionDetail.thumbnail.get("160x160").getAsString());
            commonShareParams.setMedia_url(mSectionDetail.video_mp4.file);
            commonShareParams.content_type = 4;

            // Completing or cancelling a share hides the loading dialog.
            shareFragment.toggleFragment(getSupportFragmentManager(), this, mCourseARoot, R.id.course_a_root, commonShareParams, new ShareContentRouter.OnShareListener() {
                public void onShareStart() {
                }

                public void onShareComplete() {
                    hideLoadingDialog();
                }

                public void onShareCancel() {
                    hideLoadingDialog();
                }
            });
        }
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mCourseARoot);
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the share panel is open only closes the panel. Returning false without
        // calling super keeps the default back handling from running for that press; other keys go
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && shareFragment.is_show) {
            hideSharePanel();

            return false;
        } else
            return super.onKeyDown(keyCode, event);
    }
}

/*
 * Plays one video full screen from a URL passed in the launching Intent, with subtitles, a
 * controller overlay, a favourite toggle and play statistics. onCreate reads the extras, then
 * initData posts a one-second-delayed bind that builds an MEMfsDetailMediaController, whose
 * Vitamio player is created and prepared once the SurfaceView's surface is valid. Player events
 * reach MPCListener, which applies the saved seek position and play state, drives the seek bar and
 * time labels, and picks the subtitle for the current position. onPause saves position and state
 * into MEApplication and releases the player, onResume rebuilds it through initData, and
 * onBackPressed returns the repeat setting as result code 1.
 */
package com.telrotro.wondering.ui.section;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.ViewUtil;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.SubTitle;
import com.telrotro.wondering.dto.statistics.StatVideo;
import com.telrotro.wondering.media.MPCEvtListenerBase;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api2;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.VideoControllerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class VideoFullScreenActivity extends ActionBarBaseActivity {
    /**
     * Values for mVideoState and MEApplication.gVideoPlayState: VIDEO_START makes onPrepared start
     * playback, and any other value leaves the video paused after the seek.
     */
    public static final int VIDEO_START = 1;
    public static final int VIDEO_PAUSE = 2;
    /**
     * Extra keys read in onCreate. VIDEO_URL and SECTION_NAME must be non-empty, or the screen
     * shows an error toast and sets up no playback. ISLOOP is also the key of the result extra
     * written in onBackPressed.
     */
    public static final String SECTION_ID = "section_id";
    public static final String SECTION_NAME = "section_name";
    public static final String SEEK_POSITION = "seek_position";
    public static final String VIDEO_URL = "video_url";
    public static final String VIDEO_STATE = "video_state";
    public static final String SELECTED_ITEM_POSITION = "selected_item_position";
    public static final String SECTION_IS_FAV = "section_is_fav";
    public static final String VIDEO_SUBTITLE = "subtitle";
    public static final String REFERER = "referer";
    public static final String ISLOOP = "isloop";

    @InjectView(R.id.mfs_video_surface) SurfaceView mMfsVideoSurface;
    @InjectView(R.id.mfs_video_mask) ImageView mMfsVideoMask;
    @InjectView(R.id.mfs_section_name) TextView mMfsSectionName;
    @InjectView(R.id.float_title_bar) RelativeLayout mFloatTitleBar;
    @InjectView(R.id.video_controller_view) VideoControllerView mVideoControllerView;
    @InjectView(R.id.mfs_video_surface_wrapper) RelativeLayout mMfsVideoSurfaceWrapper;
    @InjectView(R.id.video_subtitle_en) TextView mVideoSubtitleEn;
    @InjectView(R.id.video_subtitle_cn) TextView mVideoSubtitleCn;
    @InjectView(R.id.fav_dubbing_show) ImageView mFavDubbingShow;

    private MEMfsDetailMediaController meMfsDetailMediaController;
    /**
     * Last position reported by onPositionUpdate, in milliseconds; onPause publishes it as
     * gSelectedPlayPosition.
     */
    private long mCurrentVideoPosition = 0;
    /**
     * Position the next prepared player seeks to. It comes from the SEEK_POSITION extra and is
     * overwritten in onPause only when the player had finished preparing, so an unprepared player
     * keeps the earlier value.
     */
    private long mSeekPosition = 0;
    private StatVideo mVideoStatistics = new StatVideo();
    /**
     * Position read in onPause after pausing and before release; onResume seeks to it only if a
     * controller still exists.
     */
    private long mStopPosition = 0;
    private int mVideoState = VIDEO_START;
    private String mVideoUrl;
    private long mSectionId;
    private int mSelectedItemPosition;
    /**
     * Subtitle cues, either parsed from the VIDEO_SUBTITLE JSON extra or filled asynchronously by
     * fetchSubTitle. The list is null until then, and onPositionUpdate skips subtitles while it is
     * null.
     */
    private List<SubTitle> mSubTitles;
    private String mSectionName;
    /**
     * -1 hides the favourite button and 1 means favourited. On the section path, 1 means
     * favourited and any other value means not favourited; the dubshow path adds only when it is
     * exactly 0 and removes otherwise.
     */
    private int mIsSectionFav;
    /**
     * Recreated by every initData call, after the previous handler's pending bind is removed.
     */
    private Handler handler;
    private String referer;
    private boolean isloop;

    @InjectView(R.id.float_return) LinearLayout mFloatReturn;
    @InjectView(R.id.fav_section_wrapper) LinearLayout mFavSectionWrapper;

    /**
     * True while a favourite request is in flight; taps on the favourite wrapper are ignored until
     * that request completes or fails.
     */
    private boolean mFavLocker;

    /**
     * Pauses when the player reports playing, otherwise starts it. isVideoPlaying returns false
     * when no player exists, so that case goes to startVideo, which then does nothing.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getMfsDetailMediaController().isVideoPlaying()) {
                getMfsDetailMediaController().pauseVideo();
            }else{
                getMfsDetailMediaController().startVideo();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The window feature and fullscreen flag are set before super.onCreate and setContentView,
        // because window features must be requested before content is added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); //hide the notification bar
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_full_screen);

        ButterKnife.inject(this);

        // A missing optional key keeps the field default declared above; for example, no
        // VIDEO_STATE leaves mVideoState at VIDEO_START, so playback starts on prepare.
        Bundle bundle = getIntent().getExtras();

        mVideoUrl = bundle.getString(VIDEO_URL);
        mSectionId = bundle.getLong(SECTION_ID);
        mSectionName = bundle.getString(SECTION_NAME);

        if (bundle.containsKey(SEEK_POSITION)){
            mSeekPosition = bundle.getLong(SEEK_POSITION);
        }

        if (bundle.containsKey(VIDEO_SUBTITLE)){
            String strSubtitle = bundle.getString(VIDEO_SUBTITLE);
            // The TypeToken keeps the List<SubTitle> element type at runtime, so Gson builds
            // SubTitle objects rather than generic maps.
            mSubTitles = Api.apiGson().fromJson(strSubtitle, new TypeToken<List<SubTitle>>(){}.getType());
        }else {
            // Subtitles are fetched only when none were passed. The request is asynchronous, so
            // early position updates can run before any cues arrive.
            fetchSubTitle();
        }

        if (bundle.containsKey(VIDEO_STATE)){
            mVideoState = bundle.getInt(VIDEO_STATE);
        }

        if (bundle.containsKey(SELECTED_ITEM_POSITION)){
            mSelectedItemPosition = bundle.getInt(SELECTED_ITEM_POSITION);
        }
        if (bundle.containsKey(SECTION_IS_FAV)){
            mIsSectionFav = bundle.getInt(SECTION_IS_FAV);
        }
        if (bundle.containsKey(REFERER)){
            referer = bundle.getString(REFERER);
        }
        if (bundle.containsKey(ISLOOP)){
            isloop = bundle.getBoolean(ISLOOP);
        }

        // Returning here skips initData and every listener below, so the screen stays open with no
        // player.
        if (TextUtils.isEmpty(mVideoUrl) || TextUtils.isEmpty(mSectionName)){
            ToastUtils.show(getResources().getString(R.string.fullscreen_data_err), Toast.LENGTH_SHORT);
            return;
        }

        mMfsSectionName.setText(mSectionName);

        //全屏播放时隐藏 ActionBar
        getSupportActionBar().hide();

        initData();

        // Progress values are milliseconds, because onPositionUpdate sets the bar's max to the
        // video duration.
        if (mVideoControllerView != null && mVideoControllerView.mVideoControllerProgress != null){
            mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
        }


        //显示收藏图标
        MEApplication.get().gSelectedSectionFavState = mIsSectionFav;
        // Example: SECTION_IS_FAV absent gives 0 and shows the unselected icon; -1 hides the icon.
        if (mIsSectionFav == -1){ //不显示按钮
            mFavDubbingShow.setVisibility(View.GONE);
        }else if (mIsSectionFav == 1){
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        }else {
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
        }
        //如果是配音过来的, 则隐藏按钮
        if ("dubshow".equals(referer) || "fav_dubshow".equals(referer)){
            mFavDubbingShow.setVisibility(View.GONE);
        }else if (mIsSectionFav != -1){
            mFavDubbingShow.setVisibility(View.VISIBLE);
        }

        mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing happens when the referer is null or empty. Exactly "dubshow" uses the
                // message favourite calls; any other referer uses the section favourite calls.
                if (!TextUtils.isEmpty(referer)){
                    if (referer.equals("dubshow")){
                        // Each subscriber below clears mFavLocker in both its completion and error
                        // callbacks, so a failed request does not block later taps.
                        if (!mFavLocker){
                            mFavLocker = true;
                            // The icon switches to selected before the request so the tap shows at
                            // once; onError reverts it.
                            if (mIsSectionFav == 0){
                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                // The (int) cast keeps only the low 32 bits of the long section
                                // id.
                                CommonApi.createMsgFav((int)mSectionId, 4)
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<HashMap>() {
                                            @Override
                                            public void onCompleted() {
                                                mFavLocker = false;
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                                mFavLocker = false;
                                            }

                                            @Override
                                            public void onNext(HashMap map) {
                                                // Only a result of "ok" commits the new state to
                                                // mIsSectionFav; any other value restores the icon
                                                // and leaves the state unchanged.
                                                if (map.get("result").equals("ok")) {
                                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                                    mIsSectionFav = 1;
                                                } else {
                                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                                }
                                            }
                                        });
                            }else{
                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                // This removal runs for any state other than 0, including 1.
                                CommonApi.removeMsgFav((int)mSectionId).observeOn(AndroidSchedulers.mainThread())
                                        .subscribe(new Subscriber<HashMap>() {
                                            @Override
                                            public void onCompleted() {
                                                mFavLocker = false;
                                            }

                                            @Override
                                            public void onError(Throwable e) {
                                                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                                mFavLocker = false;
                                            }

                                            @Override
                                            public void onNext(HashMap map) {
                                                // A successful removal sets the state to 0, so the
                                                // next tap takes the add branch.
                                                if (map.get("result").equals("ok")) {
                                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                                    mIsSectionFav = 0;
                                                } else {
                                                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                                }
                                            }
                                        });
                            }
                        }
                    }else{
                        //section 收藏
                        if (!mFavLocker) {
                            mFavLocker = true;
                            // The section path removes when the state is 1 and adds for 0 or any
                            // other value.
                            if (mIsSectionFav == 1) {
                                Api2.Course().removeFavSection(mSectionId).subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {
                                        mFavLocker = false;
                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                        mFavLocker = false;
                                    }

                                    @Override
                                    public void doOnNext(Boolean item) {
                                        // The boolean is the server's outcome. On false the icon
                                        // reverts and the shared global state is rewritten with
                                        // the unchanged value.
                                        if (item) {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            MEApplication.get().gSelectedSectionFavState = 0;
                                            mIsSectionFav = 0;
                                        } else {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            MEApplication.get().gSelectedSectionFavState = 1;
                                        }
                                    }
                                });
                            } else {
                                Api2.Course().addSectionToFav(mSectionId).subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {
                                        mFavLocker = false;
                                    }

                                    @Override
                                    public void doOnError(Throwable e) {
                                        mFavLocker = false;
                                    }

                                    @Override
                                    public void doOnNext(Boolean item) {
                                        // On true both mIsSectionFav and the shared MEApplication
                                        // state become 1, so the next tap takes the removal
                                        // branch.
                                        if (item) {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                                            MEApplication.get().gSelectedSectionFavState = 1;
                                            mIsSectionFav = 1;
                                        } else {
                                            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                                            MEApplication.get().gSelectedSectionFavState = 0;
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Cancels any bind still pending from an earlier call, then schedules bindMediaController, the
     * tap listener and the repeat switch for one second later. onCreate and the onResume that
     * follows both call this, and the removal leaves only one bind to run.
     */
    private void initData(){
        if (handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //视频绑定
                bindMediaController();
                initListener();
                if (mVideoControllerView != null && mVideoControllerView.mVideoControllerRepeatSwitch != null){
                    // Restores the repeat switch from the ISLOOP extra; it stays false when the
                    // extra was absent.
                    mVideoControllerView.mVideoControllerRepeatSwitch.setChecked(isloop);
                }
            }
        }, 1000);
    }

    @OnClick(R.id.float_return)
    public void back2SectionList(){
        finish();
    }

    private void initListener(){
        // Tapping the video area toggles the controller overlay between shown and hidden.
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (! mVideoControllerView.isShown()) {
                    mVideoControllerView.show();
                } else {
                    mVideoControllerView.hide();
                }
            }
        });
    }

    private void bindVideoData(){
        maybeSetSurfaceAndLoadMedia(meMfsDetailMediaController);
    }

    /**
     * MPCListener is registered before any player exists; loadMediaInterner later copies the
     * listener list onto each new player.
     */
    public void bindMediaController(){
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener(), "media");

        //setSurface
        mMfsVideoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                bindVideoData();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
        if (mMfsVideoSurface.getHolder() != null && mMfsVideoSurface.getHolder().getSurface() != null && mMfsVideoSurface.getHolder().getSurface().isValid()){
            bindVideoData();
        }
    }

    /**
     * Does nothing unless the surface is valid and a controller exists. Otherwise it wires the
     * subtitle, fullscreen and play controls, hands the surface holder to the controller and
     * starts loading the URL.
     */
    private void maybeSetSurfaceAndLoadMedia(final MEMfsDetailMediaController meMfsDetailMediaController) {
        Surface surface = mMfsVideoSurface.getHolder().getSurface();
        if (surface == null || !surface.isValid() || meMfsDetailMediaController == null) {
            return;
        }

        // The subtitle switch is enabled only for a positive section id.
        if (mSectionId > 0){
            mVideoControllerView.enableSubtitleSwitch();
        }else {
            mVideoControllerView.disableSubtitleSwitch();
        }
        //字幕Switch
        mVideoControllerView.mVideoControllerSubtitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mVideoSubtitleCn.setVisibility(View.GONE);
                    mVideoSubtitleEn.setVisibility(View.GONE);
                }else {
                    mVideoSubtitleCn.setVisibility(View.VISIBLE);
                    mVideoSubtitleEn.setVisibility(View.VISIBLE);
                }
            }
        });
        //初始化字幕显示
        if (mVideoControllerView.mVideoControllerSubtitleSwitch.isChecked()){
            mVideoSubtitleCn.setVisibility(View.GONE);
            mVideoSubtitleEn.setVisibility(View.GONE);
        }else{
            mVideoSubtitleCn.setVisibility(View.VISIBLE);
            mVideoSubtitleEn.setVisibility(View.VISIBLE);
        }

        // The switch is checked before its change listener is attached, so this call does not
        // trigger the exit below.
        mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(true);
        //VideoPlayController
        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);

        meMfsDetailMediaController.setDisplay(mMfsVideoSurface.getHolder());

        // The listener is attached after the next layout pass; any later change of the switch
        // leaves the screen through onBackPressed.
        ViewUtil.onGlobalLayoutOnce(mVideoControllerView.mVideoControllerFullscreenSwitch, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        //Fullscreen switch
                        if (meMfsDetailMediaController != null) {
                                VideoFullScreenActivity.this.onBackPressed();
                        }
                    }
                });
            }
        });

        if (!TextUtils.isEmpty(mVideoUrl)){
            // Inside the controller, mIsPreparing makes a second load on the same controller
            // return early.
            meMfsDetailMediaController.loadMedia(mVideoUrl);
        }
    }

    private MEMfsDetailMediaController getMfsDetailMediaController(){
        return meMfsDetailMediaController;
    }

    @Override
    protected void onDestroy() {
        // Releases a controller that onPause did not release, such as after an early return in
        // onCreate.
        if (getMfsDetailMediaController() != null){
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
            // These are published to application-wide fields before the release below, while the
            // controller can still answer isVideoPlaying.
            MEApplication.get().gSelectedItemPosition = mSelectedItemPosition;
            MEApplication.get().gSelectedPlayPosition = mCurrentVideoPosition;
        if (getMfsDetailMediaController() != null){
            MEApplication.get().gVideoPlayState = getMfsDetailMediaController().isVideoPlaying() ? VIDEO_START : VIDEO_PAUSE;
        }

        // The position is read after the pause and before releaseVideo, since
        // getCurrentVideoPosition returns 0 once the player is gone. Example: paused at 42000 ms
        // with a prepared player, mSeekPosition becomes 42000 and the rebuilt player seeks there
        // in onPrepared.
        if (getMfsDetailMediaController() != null){
            getMfsDetailMediaController().pauseVideo();
            mStopPosition = getMfsDetailMediaController().getCurrentVideoPosition();
            if (getMfsDetailMediaController().isVideoPrepared()){
                mSeekPosition = mStopPosition;
            }
            // After this the controller is null, so the following onResume rebuilds playback
            // through initData.
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }

        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (getMfsDetailMediaController() != null){
            getMfsDetailMediaController().seekVideoTo(mStopPosition);
            getMfsDetailMediaController().startVideo();
        }else{
            initData();
        }

        // The wake lock acquired here is released in onPause.
        DisplayAdapter.aquireWakeLock(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Statistics are sent on every stop, with buffer_times 0 and item id 2 for the "dubshow"
        // referer or 1 otherwise. The timestamps come from MPCListener and the URL from
        // loadMediaInterner; the result and any error are ignored.
        mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
        mVideoStatistics.setBuffer_times(0);
        if("dubshow".equals(referer)){
            mVideoStatistics.setItem_id(2);
        }else{
            mVideoStatistics.setItem_id(1);
        }
        CommonApi.sendVideoPlayRecord(mVideoStatistics).subscribe(new Observer<Boolean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Boolean map) {

            }
        });
    }

    /**
     * When offline only a toast is shown and mSubTitles keeps its current value. On success the
     * list replaces mSubTitles, and onPositionUpdate uses it from its next call.
     */
    private void fetchSubTitle(){
        if (NetworkUtil.isNetConnecting()) {
            SectionApi.getSubtitle(mSectionId).subscribe(new Observer<List<SubTitle>>() {
                @Override
                public void onCompleted() {

                }
                @Override
                public void onError(Throwable e) {
                    e.printStackTrace();
                }
                @Override
                public void onNext(List<SubTitle> subTitles) {
                    mSubTitles = subTitles;
                }
            });
        }else{
            ToastUtils.show(getResources().getString(R.string.offline), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Returns the repeat switch state under ISLOOP with result code 1, then finishes; the
     * fullscreen switch also ends up here.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra(ISLOOP, mVideoControllerView.mVideoControllerRepeatSwitch.isChecked());
        setResult(1, data);
        finish();
    }

    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener{
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags seek the player. setProgress calls from onPositionUpdate arrive with
            // fromUser false, so they are not fed back as seeks.
            if (fromUser && meMfsDetailMediaController != null) {
                meMfsDetailMediaController.seekVideoTo(progress);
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

    class MPCListener extends MPCEvtListenerBase {
        /**
         * Seeks to mSeekPosition, then starts only when mVideoState is VIDEO_START. For any other
         * state the loading mask is hidden here, since playback is not started. The buffer
         * timestamp is recorded even when no controller exists.
         */
        @Override
        public void onPrepared() {
            if (getMfsDetailMediaController() != null){
                meMfsDetailMediaController.seekVideoTo(mSeekPosition);
                if (mVideoState == VIDEO_START){
                    getMfsDetailMediaController().startVideo();
                }else{
                    VideoFullScreenActivity.this.hideLoadingMaskOn(mMfsVideoSurfaceWrapper);
                }
                mVideoControllerView.show();
            }
            mVideoStatistics.setBuffer_complete_timestamp(System.currentTimeMillis());
        }

        @Override
        public void onStart() {
            // Hides the loading mask, seeks to the player's own current position, calls
            // mVideoControllerView.start and records the play start time.
            VideoFullScreenActivity.this.hideLoadingMaskOn(mMfsVideoSurfaceWrapper);
            getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());
            mVideoControllerView.start();

            mVideoStatistics.setPlay_timestamp(System.currentTimeMillis());
        }

        @Override
        public void onPause() {
            mVideoControllerView.stop();
        }

        @Override
        public void onPlayComplete() {
            mVideoControllerView.mVideoControllerProgress.setProgress(0);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(0));
            if (getMfsDetailMediaController() != null){
                getMfsDetailMediaController().seekVideoTo(0);
                getMfsDetailMediaController().pauseVideo();
            }
            mVideoStatistics.setPlay_complete_timestamp(System.currentTimeMillis());

            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked() && getMfsDetailMediaController() != null){
                getMfsDetailMediaController().startVideo();
            }
        }

        @Override
        public void onPositionUpdate(long p, long duration) {
            mCurrentVideoPosition = p;

            mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) p);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) p));
            mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));
            if (mSubTitles != null) {
                for (SubTitle item : mSubTitles) {
                    if (item.time_begin <= p && item.time_end >= p) {
                        // With Chinese display off only the English line is set, so the Chinese
                        // line keeps its earlier text.
                        if (GlobalSettings.get().isDisplayChinese()) {
                            mVideoSubtitleCn.setText(item.content_cn);
                        }
                        mVideoSubtitleEn.setText(item.content_fl);
                        return;
                    }
                    mVideoSubtitleCn.setText("");
                    mVideoSubtitleEn.setText("");
                }
            }
        }

        @Override
        public void onVolumeChanged(float newV1, float newV2) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onBuffering(int percent) {

        }
    }

    /**
     * Wraps one video player and an optional audio player for this screen. The listener lists and
     * a pending surface holder are kept here so they can be applied to a player created later.
     * Video control methods do nothing when no player exists, and they print any exception instead
     * of throwing it.
     */
    public class MEMfsDetailMediaController {
        String videoUrl = "";
        public MediaPlayerCompat audioMediaPlay;
        public MediaPlayerCompat mVideoPlayer;
        /**
         * Set when loading starts; while it is true, loadMediaInterner returns without loading.
         */
        boolean mIsPreparing;
        /**
         * Holder saved by setDisplay when no player existed yet; loadMediaInterner applies it to
         * the new player.
         */
        private SurfaceHolder mSurfaceHolder;
        /**
         * Listeners for the video player, type "media", and the audio player, type "audio", kept
         * so a newly created player can receive all of them.
         */
        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<MediaPlayerCompat.EventListener>();
        private List<MediaPlayerCompat.EventListener> aEventListeners = new ArrayList<MediaPlayerCompat.EventListener>();

        public void loadMedia(String dataSource){
            loadMediaInterner(dataSource);
        }

        /**
         * Shows the loading mask, creates a Vitamio player, attaches every media listener, then
         * prepares asynchronously, and MPCListener.onPrepared continues from there. Exceptions
         * from setDataSource or prepareAsync are printed and not rethrown.
         */
        private synchronized void loadMediaInterner(String dataSource) {
            if (mIsPreparing){
                return;
            }

            try {
                mIsPreparing = true;

                VideoFullScreenActivity.this.showLoadingMaskOn(mMfsVideoSurfaceWrapper,true);

                videoUrl = dataSource;
                mVideoPlayer = new VitamioMediaPlayerImpl();
                for (MediaPlayerCompat.EventListener e : mEventListeners) {
                    mVideoPlayer.addListener(e);
                }
                mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mVideoPlayer.setDataSource(MEApplication.get(), videoUrl);
                if (mSurfaceHolder != null) {
                    mVideoPlayer.setDisplay(mSurfaceHolder);
                }
                mVideoPlayer.prepareAsync();
                // The statistics URL is recorded only after prepareAsync returned without an
                // exception.
                mVideoStatistics.setVideo_url(dataSource);
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

        /**
         * The reference is nulled after release, so later pause, seek and start calls become
         * no-ops and isVideoPrepared returns false.
         */
        public synchronized void releaseVideo(){
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
                mVideoPlayer = null;
            }
        }

        /**
         * handleMessage is called directly with null, so the audio player is rebuilt synchronously
         * on the calling thread rather than through the message queue.
         */
        public  void loadAudioMedia(){
            audioDelayToPrepare.handleMessage(null);
        }

        public void audioPlayerUrl(String audioUrl){
            audioPlayInit(audioUrl);
        }

        /**
         * Rebuilds the audio player first, so the URL and asynchronous prepare always go to a
         * fresh instance.
         */
        public void audioPlayInit(String audioUrl) {
            loadAudioMedia();
            getAudioMediaPlay().setDataSource(MEApplication.get(), audioUrl);
            getAudioMediaPlay().prepareAsync();
        }

        /**
         * The type string picks the list: "audio" or "media", and any other value is ignored. When
         * that player already exists, every listener in the list is added to it again, not only
         * the new one.
         */
        public void addListener(MediaPlayerCompat.EventListener eventListener, String type) {
            if (type.equals("audio")){
                aEventListeners.add(eventListener);
                if (audioMediaPlay != null) {
                    for (MediaPlayerCompat.EventListener e: aEventListeners) {
                        audioMediaPlay.addListener(e);
                    }
                }
            }else if (type.equals("media")){
                mEventListeners.add(eventListener);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener e: mEventListeners) {
                        mVideoPlayer.addListener(e);
                    }
                }
            }
        }

        /**
         * The listener is removed from both the stored list and the live player, so a player
         * created later will not receive it.
         */
        public void removeListener(MediaPlayerCompat.EventListener eventListener,String type){
            if (type.equals("audio")){
                aEventListeners.remove(eventListener);
                if (audioMediaPlay != null){
                    audioMediaPlay.removeListener(eventListener);
                }
            }else if (type.equals("media")){
                mEventListeners.remove(eventListener);
                if (mVideoPlayer != null){
                    mVideoPlayer.removeListener(eventListener);
                }
            }

        }

        public synchronized MediaPlayerCompat getAudioMediaPlay(){
            return audioMediaPlay;
        }

        /**
         * Any type other than "other" pauses the audio player, which is not null-checked here, so
         * loadAudioMedia must have run first.
         */
        public void audioPause(String type){
            if (!type.equals("other")) {
                getAudioMediaPlay().pause();
            }
        }

        public void pauseVideo(){
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * The position is in milliseconds, the same unit that getCurrentVideoPosition and the seek
         * bar use.
         */
        public void seekVideoTo(long v_stop_pos){
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.seekTo(v_stop_pos);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void startVideo(){
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public boolean isVideoPlaying(){
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.isPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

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

        public long getCurrentVideoPosition(){
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        /**
         * Returns false when no player exists, for example after releaseVideo.
         */
        public synchronized boolean isVideoPrepared(){
            return mVideoPlayer == null ? false : mVideoPlayer.isPrepared();
        }

        /**
         * With no player yet, the holder is saved for loadMediaInterner; with a player, it is
         * applied at once and not saved.
         */
        public void setDisplay(SurfaceHolder holder)
        {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.setDisplay(holder);
                }else{
                    mSurfaceHolder = holder;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Releases any previous audio player before creating a system one, so only one audio
         * player is held, then reattaches every stored audio listener.
         */
        private Handler audioDelayToPrepare = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (audioMediaPlay != null) {
                    audioMediaPlay.release();
                }
                audioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                audioMediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
                for (MediaPlayerCompat.EventListener e : aEventListeners) {
                    audioMediaPlay.addListener(e);
                }
            }
        };
    }
}

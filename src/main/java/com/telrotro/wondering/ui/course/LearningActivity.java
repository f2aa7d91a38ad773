/*
 * Runs a dubbing lesson screen. It downloads a section, or a partner's co-dub video, and plays it
 * above a horizontally paged row of dialog cards. The user records the lines of their role, a
 * bound mixing service merges the recordings into a preview, and the result is uploaded and
 * shared. Playback, recording, replay and preview are each handled by a controller object;
 * switchMediaController passes control between them with handOver and takeOver, and
 * mCurrentMediaController is shared by the click, seek, scroll and recorder callbacks. Downloader
 * events fill mSectionDetail and bind the UI, then trigger loadMedia. onPause stores the playback
 * position and whether it was playing, and onResume rebuilds the player from them.
 */
package com.telrotro.wondering.ui.course;

import android.animation.Animator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManagerEx;
import android.support.v7.widget.RecyclerViewEx;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.devspark.appmsg.AppMsg;
import com.google.gson.JsonObject;
import com.lsjwzh.media.audiofactory.AACUtil;
import com.lsjwzh.media.audiofactory.Config;
import com.lsjwzh.media.audiofactory.MP4Util;
import com.lsjwzh.media.audiofactory.WAVRecorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.utils.FileUtil;
import com.telrotro.api.Api;
import com.telrotro.wondering.MixServiceChangeListener;
import com.telrotro.wondering.MixServiceInterface;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.media.ILearningMediaController;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.media.SectionVideoLoader;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.MidetiaShowUploader;
import com.telrotro.wondering.provider.downloader.CoMofunshowDownloader;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.service.AudioMixService;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.PushMsgReceiver;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.course.controller.NormalStateController;
import com.telrotro.wondering.ui.course.controller.PreviewStateController;
import com.telrotro.wondering.ui.course.controller.RecordReplayStateController;
import com.telrotro.wondering.ui.course.controller.RecordingStateController;
import com.telrotro.wondering.ui.course.controller.SlowStateController;
import com.telrotro.wondering.ui.guide.UserGuide;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.microblog.InviteCommentFragment;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.VideoControllerView2;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.squareup.picasso.PicassoEx;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class LearningActivity extends ActionBarBaseActivity {
    /**
     * Saved-state key for whether playback was running at the last onPause. On restore it sets
     * both mIsPlayingBeforeRelease and mNeedResumeFromPause.
     */
    public static final String IS_PLAYING_BEFORE_CFG_CHANGES = "is_playing_before_cfg_changes";
    public static final String TAG = "LearningActivity";
    public final static String SAVED_POSITION = "savedPosition";

    /**
     * Key under which mSectionDetail is saved as JSON, so a recreated activity has the section
     * data before any downloader event arrives.
     */
    private static final String STATE_SECTION_DETAIL = "STATE_SECTION_DETAIL";

    /**
     * Intent extras read by resolveInputArgs. A missing section id reads as -1, which makes
     * onCreate finish the activity.
     */
    public final static String KEY_SECTION_ID = "section_id";
    public final static String KEY_ROLE_ID = "KEY_ROLE_ID";

    /**
     * Partner (co-dub) extras. A non-empty path sends downloading through CoMofunshowDownloader
     * and playback through the merged "_u.mp4" file. If the path is given with a size of exactly
     * 0, onCreate aborts; a missing size reads as -1 and does not abort.
     */
    public final static String KEY_PARTNER_MFS_ID = "partner_mfs_id";
    public final static String KEY_PARTNER_MFS_PATH = "KEY_PARTNER_MFS_PATH";
    public final static String KEY_PARTNER_MFS_SIZE = "KEY_PARTNER_MFS_SIZE";
    public final static String KEY_PARTNER_USER_ID = "KEY_PARTNER_USER_ID";
    public final static String KEY_PARTNER_INFO = "KEY_PARTNER_INFO";

    @InjectView(R.id.video_surface)
    public SurfaceView mVideoSurface;
    @InjectView(R.id.video_subtitle_cn)
    public TextView mVideoSubtitleCn;
    @InjectView(R.id.video_subtitle_en)
    public TextView mVideoSubtitleEn;
    @InjectView(R.id.tv_speed)
    public TextView mTvSpeed;
    @InjectView(R.id.video_controller_view)
    public VideoControllerView2 mVideoControllerView;
    @InjectView(R.id.fav_section_wrapper)
    public LinearLayout mFavSectionWrapper;
    @InjectView(R.id.section_name)
    TextView mSectionName;
    @InjectView(R.id.section_src)
    TextView mSectionSrc;
    @InjectView(R.id.video_surface_wrapper)
    FrameLayout mVideoSurfaceWrapper;
    @InjectView(R.id.video_mask)
    ImageView mVideoMask;
    @InjectView(R.id.dialog_cards)
    RecyclerViewPager mDialogCardsView;
    @InjectView(R.id.float_return)
    View mFloatReturn;
    @InjectView(R.id.fav_section)
    ImageView mFavSection;
    @InjectView(R.id.download_section)
    ImageView mDownloadSection;
    @InjectView(R.id.download_section_wrapper)
    LinearLayout mDownloadSectionWrapper;
    @InjectView(R.id.course_preview_dub_viewStub)
    ViewStub mDubPreviewStub;
    @InjectView(R.id.btn_preview)
    LinearLayout mBtnPreview;
    @InjectView(R.id.btn_preview_uncomplete_count)
    TextView mBtnPreviewUncompleteCount;
    @InjectView(R.id.btn_voice_record)
    ImageButton mBtnVoiceRecord;
    @InjectView(R.id.nail)
    View mNail;
    @InjectView(R.id.controller_area)
    LinearLayout mControllerArea;
    @InjectView(R.id.float_title_bar)
    LinearLayout mFloatTitleBar;
    @InjectView(R.id.root)
    RelativeLayout mRoot;
    @InjectView(R.id.main_root)
    FrameLayout mMainRoot;
    public MediaPlayerCompat.EventListener mpcListener;
    /**
     * Height of the video area in pixels, set by initVideoPart to a 16:9 ratio of the screen
     * width.
     */
    public int movieShowHeight;
    /**
     * Path of the mixed preview video reported by the mix service (handler message 3).
     * postMofunshow uploads it as mergedFilePath. It stays empty until a mix completes.
     */
    public String mDubPreviewFilePath = "";
    /**
     * Null until a downloader PreparedEvent arrives or saved state is restored. Many methods
     * dereference it without a check, so they must only run after onDataInitSuccess.
     */
    SectionDetail mSectionDetail;
    /**
     * Replaced with a new loader by initMediaController, both in onCreate and in onResume after a
     * pause that had a player.
     */
    public SectionVideoLoader mVideoLoader;

    private DialogCardsAdapter mDialogCardsAdapter;

    private CoMofunshowDownloader mCoMofunshowDownloader;
    private MfsMessageEditor mMfsMessageEditor;
    /**
     * The controller that currently receives play, pause and seek requests. Change it only through
     * switchMediaController so that handOver and takeOver stay paired. loadMedia assigns it
     * directly only while it is still null.
     */
    public ILearningMediaController mCurrentMediaController;

    /**
     * True from recorder onBeforeStart until onStop or onAbort. While it is set, taps on the video
     * are ignored so they cannot disturb recording.
     */
    public boolean mVideoControllerDisabled;
    /**
     * Role the user dubs, -1 when the extra is absent. Dialog items belonging to this role are the
     * ones that need recordings and enable the record button.
     */
    private long mPlayingRoleId;
    /**
     * Whether the player was playing when onPause released it. It is saved in outState so a
     * recreated activity knows whether to resume.
     */
    public boolean mIsPlayingBeforeRelease;
    /*
     * 是否要从pause状态下恢复
     */
    private boolean mNeedResumeFromPause;
    /**
     * Set while the user drags the seek bar. Card scrolls caused by the seek then do not trigger
     * onSwitchDialogCard.
     */
    private boolean mScrollFromSeekBar;
    /**
     * Player position in milliseconds, captured in onPause, saved across recreation and shown as
     * the current time by bindDataForProgressBar.
     */
    private long mSavedPosition;
    private long mInputSectionId;
    /**
     * Partner show id, sent as partnerMofunshowId when uploading. resolveInputArgs overwrites the
     * 0 default with -1 when the extra is absent.
     */
    private long mParterMFSId = 0L;
    private long mParterVideoSize;
    private String mParterVideoPath = "";
    private long mParterUserId;
    private String mParterUserInfo;
    private SectionDownloader mSectionDownloader;
    /**
     * Pending subscription that onPause unsubscribes and clears.
     */
    private Subscription mTaskWaitToReprepare;

    DubPreviewViewStubManager mDubPreviewViewStubManager;

    /**
     * Moves mix-service callbacks onto the thread that created this handler, which is the thread
     * constructing the activity. MixChangeListener sends the codes: 1 when the mix starts, 2 for
     * progress in arg1, 3 for a finished file path in obj, and 4 for a failed mix.
     */
    private Handler mUIHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Mix started: show a loading dialog. Cancelling it asks the service to stop the
                // mix.
                case 1:
                    showLoadingDialog("正在合成").setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            try {
                                mixServiceInterface.cancelMix();
                            } catch (RemoteException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    break;
                // Progress update: reuse the open loading dialog, or open one if none is showing.
                case 2:
                    if (getLoadingDailog() != null) {
                        getLoadingDailog().setProgress(msg.arg1);
                    } else {
                        showLoadingDialog().setProgress(msg.arg1);
                    }
                    break;
                // Mix done: keep the output path for upload, then play it as a preview from the
                // beginning.
                case 3:
                    hideLoadingDialog();
                    mDubPreviewFilePath = (String) msg.obj;
                    playWithDubFromBegin();
                    break;
                // Mix failed (null path): close the dialog and tell the user with a toast.
                case 4:
                    hideLoadingDialog();
                    ToastUtils.show("配音合成出问题了", Toast.LENGTH_SHORT);
                default:
                    break;
            }
            super.handleMessage(msg);
        }

    };
    /**
     * Null until onServiceConnected. Calls made before then would fail, which is why previewDub
     * checks isConnected.
     */
    private MixServiceInterface mixServiceInterface;
    /**
     * Background job that builds the merged partner video in loadMedia. onDestroy cancels it.
     */
    private AsyncTask<Void, Void, String> mTaskForMp4Gen;

    /**
     * Mixing only starts once every line of the user's role has a recording. If any is missing,
     * the card list scrolls to the first such line instead. Otherwise this gathers the input files
     * and binds AudioMixService with them.
     */
    @OnClick(R.id.btn_preview)
    void previewDub() {
        if (getUnrecordDialogItemCount() > 0) {
            mDialogCardsView.smoothScrollToPosition(getFirstUnrecordDialogItemIndex());
            return;
        }
        String midFileName = null;
        // The video is chosen as the subtitled mp4 in the section's media folder (media dir +
        // section id + separator + file name) if that file exists, otherwise the plain mp4.
        if(new File(AppConfig.getMediaDir() + mSectionDetail.id + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video_subtitle_mp4.file)).exists()){
            midFileName = AppConfig.getMediaDir() + mSectionDetail.id + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video_subtitle_mp4.file);
        }else{
            midFileName = AppConfig.getMediaDir() + mSectionDetail.id + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video_mp4.file);
        }
        String partnerVideoName = null;
        // In a co-dub, the partner's merged video (buffer dir plus the name with ".mp4" replaced
        // by "_u.mp4") replaces the section video. This is the same file that loadMedia creates.
        if (!TextUtils.isEmpty(mParterVideoPath)) {

            partnerVideoName = AppConfig.getBufferDir() + File.separator + FileUtil.extractFileNameFromURI(mParterVideoPath);
            midFileName = partnerVideoName.replace(".mp4", "_u.mp4");
        }

        String bgfileName = AppConfig.getMediaDir() + mSectionDetail.id + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.bg_audio_aac.file);


        // The dialog list, background audio path, video path and role id reach the service as
        // intent extras.
        String dialogJson = Api.apiGson().toJson(mSectionDetail.dialog_list);
        Intent intent = new Intent();
        intent.setAction("com.telrotro.wondering.service.AudioMixService");
        intent.setPackage(MEApplication.get().getPackageName());
        intent.putExtra("dialogJson", dialogJson);
        intent.putExtra("bgMp3FilePath", bgfileName);
        intent.putExtra("mp4FilePath", midFileName);
        intent.putExtra("mPlayingRoleId", mPlayingRoleId);

        // On a fresh connection, onServiceConnected registers the listener and starts the mix
        // itself. The startMix call below only covers a connection that is already up.
        MEApplication.get().bindService(intent, serviceConnection, BIND_AUTO_CREATE);

        if (isConnected) {
            try {
                mixServiceInterface.startMix();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set only after onServiceConnected has registered the listener and started the mix without
     * error. Cleared on disconnect. onDestroy unbinds only while it is true.
     */
    private boolean isConnected = false;


    /**
     * Once a show has been posted (currentMFSMSGId is non-zero), back closes the screen at once.
     * Otherwise the checks below run in order: an open share panel is closed; the message editor
     * is dismissed unless its soft keyboard is up; preview mode returns to editing; and only then
     * does the default back behaviour run.
     */
    public void onBackPressed() {
        if (currentMFSMSGId != 0 ? true : false) {
            finish();

         } else {
            if (shareFragment != null && shareFragment.is_show) {
                hideSharePanel();
            } else {
                if (null != mMfsMessageEditor && !mMfsMessageEditor.isShowingSoftInput()) {
                    mMfsMessageEditor.dismiss();
                    mMfsMessageEditor = null;
                }

                if (mCurrentMediaController == mPreviewStateController) {
                    cancelPreview();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }


    /**
     * Saves the playback position, playing flag and section JSON. Serialization errors are printed
     * rather than thrown, so saving state cannot crash the activity.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        try {
            outState.putLong(SAVED_POSITION, mSavedPosition);
            outState.putBoolean(IS_PLAYING_BEFORE_CFG_CHANGES, mIsPlayingBeforeRelease);
            outState.putString(STATE_SECTION_DETAIL, Api.apiGson().toJson(mSectionDetail));
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Called after onCreate and before onResume. The section is only restored if nothing set it
     * first. Restoring the playing flag into mNeedResumeFromPause makes onResume reload media, but
     * only when playback had been running.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            String strSectionDetail = savedInstanceState.getString(STATE_SECTION_DETAIL);
            if (!TextUtils.isEmpty(strSectionDetail) && mSectionDetail == null) {
                try {
                    Log.d(TAG, "restore mSectionDetail");
                    mSectionDetail = Api.apiGson().fromJson(strSectionDetail, SectionDetail.class);
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            mSavedPosition = savedInstanceState.getLong(SAVED_POSITION);
            LogUtil.eWhenDebug(TAG, "restore mSavedPosition:" + mSavedPosition);
            mNeedResumeFromPause = mIsPlayingBeforeRelease = savedInstanceState.getBoolean(IS_PLAYING_BEFORE_CFG_CHANGES);
        }
    }

    /**
     * The recorder root path and recorder are set up before super.onCreate so they exist before
     * any later setup uses them. Views are injected before the init methods that touch them, and
     * downloading starts last so its events find the UI ready.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Config.setRootPath(AppConfig.getRecordDir());
        mWavRecorder = new WAVRecorder();
        PushMsgReceiver.getNewPrimsgEventBus().register(this);
        super.onCreate(savedInstanceState);

        resolveInputArgs();

        // A partner path with a size of exactly 0 is treated as bad server data: the activity
        // shows an error and closes before any layout is set.
        if (!TextUtils.isEmpty(mParterVideoPath) && mParterVideoSize == 0) {
            Log.d(TAG, "mParterVideoSize:" + mParterVideoSize);
            ToastUtils.show(R.string.server_data_error, Toast.LENGTH_LONG);
            finish();
            return;
        }
        // A missing section id reads as -1 from resolveInputArgs, so the activity closes.
        if (mInputSectionId < 0) {
            finish();
            return;
        }
        setContentView(R.layout.section_detail, true, false);
        getSupportActionBar().hide();
        ButterKnife.inject(this);
        AppEvent.addEventOnceTime("action_section_person_time");
        initVideoPart();
        initPreviewStub();
        initFloatReturn();
        initMediaController();

        initCardPagers();

        bindVideoClickEventForLearning();

        initSharePart();

        // Shows the cancellable loading dialog and starts the matching downloader. Its events then
        // drive onDataInitSuccess and loadMedia.
        startDownloadFiles();

    }

    /**
     * Re-registers with the downloader event buses that onPause left. If a player was released on
     * pause, this builds a fresh loader and reloads media once, then clears the flag.
     */
    @Override
    protected void onResume() {
        if (mSectionDownloader != null && !mSectionDownloader.getEventBus().isRegistered(this)) {
            mSectionDownloader.getEventBus().register(this);
        }
        if (mCoMofunshowDownloader != null && !mCoMofunshowDownloader.getEventBus().isRegistered(this)) {
            mCoMofunshowDownloader.getEventBus().register(this);
        }
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        if (mNeedResumeFromPause) {
            initMediaController();
            loadMedia();
            mNeedResumeFromPause = false;
        }
        MobclickAgent.onResume(this);
    }

    /**
     * Stops downloader events while paused. It keeps the wake lock only while resumed, and
     * releases the player so the surface can be given up.
     */
    @Override
    protected void onPause() {
        if (mSectionDownloader != null) {
            mSectionDownloader.getEventBus().unregister(this);
        }
        if (mCoMofunshowDownloader != null) {
            mCoMofunshowDownloader.getEventBus().unregister(this);
        }
        // With no player yet, the controller is still released so it holds nothing while paused.
        if (mCurrentMediaController != null && (mVideoLoader == null || mVideoLoader.getVideoPlayer() == null)) {
            mCurrentMediaController.release();
        }
        super.onPause();
        DisplayAdapter.releaseWakeLock(this);
        if (AppConfig.DEBUG)
            Log.e(TAG, "onPause");
        // With a live player, the position and playing state are recorded before release so
        // onResume or a restored instance can continue from them.
        if (mVideoLoader != null && mVideoLoader.getVideoPlayer() != null) {

            if (AppConfig.DEBUG)
                Log.e(TAG, "before  call release");
            mSavedPosition = mVideoLoader.getVideoPlayer().getCurrentPosition();
            LogUtil.eWhenDebug(TAG, "store mSavedPosition:" + mSavedPosition);
            mIsPlayingBeforeRelease = mVideoLoader.getVideoPlayer().isPlaying();
            if (mCurrentMediaController != null) {
                mCurrentMediaController.release();
            }
            mNeedResumeFromPause = true;
        }
        if (mTaskWaitToReprepare != null) {
            mTaskWaitToReprepare.unsubscribe();
            mTaskWaitToReprepare = null;
        }
        MobclickAgent.onPause(this);

    }

    /**
     * Cancels background work, releases all pooled players, unbinds the mix service if connected,
     * stops it, and drops every event-bus registration.
     */
    @Override
    protected void onDestroy() {
        if (mTaskForMp4Gen != null) {
            mTaskForMp4Gen.cancel(true);
            mTaskForMp4Gen = null;
        }
        if (midetiaShowUploaderSubscription != null) {
            midetiaShowUploaderSubscription.unsubscribe();
            midetiaShowUploaderSubscription = null;
        }
        // Releasing the pooled players is scheduled on an Rx computation worker, which keeps it
        // off the main thread.
        Schedulers.computation().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                MediaPlayerPool.releaseAll();
            }
        });

        if (isConnected) {
            MEApplication.get().unbindService(serviceConnection);
        }

        Intent intent = new Intent(this, AudioMixService.class);
        stopService(intent);

        super.onDestroy();
        if (AppConfig.DEBUG)
            Log.d(TAG, "onDestroy");
        PushMsgReceiver.getNewPrimsgEventBus().unregister(this);
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
    }

    /**
     * Share panel shown by the share action. onBackPressed and hideSharePanel check and remove it.
     */
    ShareFragment shareFragment = new ShareFragment();


    /**
     * Binding is what starts the first mix: on connect, this wraps the binder, registers a
     * MixChangeListener and calls startMix. A RemoteException leaves isConnected false.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mixServiceInterface = MixServiceInterface.Stub.asInterface(service);
            try {
                mixServiceInterface.registerListener(new MixChangeListener());
                mixServiceInterface.startMix();
                isConnected = true;
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            isConnected = false;
        }
    };


    /**
     * Receives mix-service callbacks and turns each into a Message for mUIHandler, so UI work runs
     * on the handler's thread rather than the calling thread.
     */
    private class MixChangeListener extends MixServiceChangeListener.Stub {

        @Override
        public void onStart() throws RemoteException {
            Message message = new Message();
            message.what = 1;
            mUIHandler.sendMessage(message);
        }

        @Override
        public void onChange(int value) throws RemoteException {
            Message message = new Message();
            message.what = 2;
            message.arg1 = value;
            mUIHandler.sendMessage(message);
        }

        @Override
        public void onComplete(String path) throws RemoteException {
            // A null path means the mix produced no file, so code 4 (failure) is sent instead of
            // 3.
            if (path != null) {
                Message message = new Message();
                message.what = 3;
                message.obj = path;
                mUIHandler.sendMessage(message);
            } else {
                Message message = new Message();
                message.what = 4;
                mUIHandler.sendMessage(message);
            }
        }




        /**
         * Part of the service interface; no work is needed here.
         */
        @Override
        public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

        }



    }

    /**
     * Invite panel, toggled from the preview's invite button.
     */
    InviteCommentFragment inviteCommentFragment = new InviteCommentFragment();

    /**
     * Unregistering before registering prevents a duplicate subscription to the share-complete
     * buses if this is ever called again.
     */
    private void initSharePart() {
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
    }

    /**
     * Runs after the section data arrives. bindDataForCardPagers must come before
     * bindDotsForSpecialCards, which reads the adapter it creates. At the end, the downloaded
     * section detail is stored locally under its id.
     */
    public void onDataInitSuccess() {
        bindDataForDownloadBtn();
        bindDataForVideoCover();

        bindDataForCardPagers();
        bindScrollListenerForCardPagers();
        bindDataForBottomButtons();
        bindWavRecorderEvents();
        bindDotsForSpecialCards();

        SectionDetail.updateLocalSectionDetail(mSectionDetail.id, mSectionDetail);
    }

    /**
     * Refreshes the recorded-count badge. The record button is driven by touches through
     * OnRecorderBtnTouchListener, which holds the shared recorder.
     */
    void bindDataForBottomButtons() {
        updatePreviewState();
        mBtnVoiceRecord.setOnTouchListener(new OnRecorderBtnTouchListener(mWavRecorder));
    }

    /**
     * Returns the adapter item at the horizontally centered card position.
     */
    public DialogItem getCurDialogItem() {
        int curPos = mDialogCardsView.getCenterXChildPosition();
        return mDialogCardsAdapter.getItem(curPos);
    }

    /**
     * Scans the attached card views for the one centered horizontally. Returns null when none is
     * centered, for example before the first layout.
     */
    public CardViewHolder getCurCardViewHolder() {
        int childCount = mDialogCardsView.getChildCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                View view = mDialogCardsView.getChildAt(i);
                if (mDialogCardsView.isChildInCenterX(view)) {
                    return (CardViewHolder) mDialogCardsView.getChildViewHolder(view);
                }
            }
        }
        return null;
    }

    /**
     * Adds progress-bar dots for at most five lines with the most explanations. Items are copied,
     * sorted by expl_count in descending order, and only those with a positive count get a dot at
     * their time_begin. Example: counts 0,3,7,1,0,2 sort to 7,3,2,1,0,0; the first five give dots
     * for 7, 3, 2 and 1, and the 0 is skipped.
     */
    void bindDotsForSpecialCards() {
        DialogItem[] showExplDialogs = new DialogItem[mDialogCardsAdapter.getItemCount()];
        int i = 0;
        for (; i < mDialogCardsAdapter.getItemCount(); i++) {
            showExplDialogs[i] = mDialogCardsAdapter.getItem(i);
        }
        try {
            Arrays.sort(showExplDialogs, new Comparator<DialogItem>() {
                @Override
                public int compare(DialogItem lhs, DialogItem rhs) {
                    return rhs.expl_count - lhs.expl_count;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The loop bound is the smaller of the list length and 5, so short lists stay within
        // range.
        for (i = 0; i < (showExplDialogs.length < 5 ? showExplDialogs.length : 5); i++) {
            if (showExplDialogs[i].expl_count > 0) {
                mVideoControllerView.mVideoControllerProgress.addDot(showExplDialogs[i].time_begin);
            }
        }
    }

    /**
     * The adapter gets the section id, the role, the optional partner profile parsed from its JSON
     * extra, and the full dialog list. The one-shot layout listener scales the second card to 0.9
     * as soon as it exists, matching what onScrolled gives an off-center card, then removes
     * itself.
     */
    private void bindDataForCardPagers() {
        mDialogCardsAdapter = new DialogCardsAdapter(this, mSectionDetail.id, mPlayingRoleId);
        if (mParterUserInfo != null) {
            UserInfo partnerUserInfo = Api.apiGson().fromJson(mParterUserInfo, UserInfo.class);
            mDialogCardsAdapter.setPartnerUserInfo(partnerUserInfo);
        }
        mDialogCardsAdapter.addAll(mSectionDetail.dialog_list);
        mDialogCardsView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                    int bottom, int oldLeft, int oldTop, int oldRight,
                    int oldBottom) {
                if (mDialogCardsView.getChildAt(1) != null) {
                    mDialogCardsView.getChildAt(1).setScaleY(0.9f);
                    mDialogCardsView.removeOnLayoutChangeListener(this);
                }

            }
        });
        mDialogCardsView.setAdapter(mDialogCardsAdapter);
    }

    /**
     * A switch to idle after real scrolling, not caused by a seek, counts as landing on a card and
     * calls onSwitchDialogCard. Every other state change pauses playback. An idle state during a
     * seek-driven scroll leaves isScrolled set, so the next idle still counts as a switch.
     */
    void bindScrollListenerForCardPagers() {
        mDialogCardsView.setOnScrollListener(new RecyclerViewEx.OnScrollListener() {
            boolean isScrolled;

            @Override
            public void onScrollStateChanged(RecyclerViewEx recyclerView, int newState) {
                if (newState == RecyclerViewEx.SCROLL_STATE_IDLE
                        && isScrolled
                        && !mScrollFromSeekBar) {
                    Log.d(TAG, "RecyclerViewEx idle");
                    isScrolled = false;
                    onSwitchDialogCard();
                } else {
                    if (mCurrentMediaController != null) {
                        mCurrentMediaController.pause();
                    }
                }
            }

            // Cards scale between 1.0 at the center and 0.9 one card width away. padding is the
            // left edge of a centered card. Example: list width 1000 and card width 800 give
            // padding 100. A card at left 100 scales to 1.0; a card at left -300 gets rate 0.5 and
            // scales to 0.95. On the right, a card at left 500 gets rate (1000-100-500)/800 = 0.5,
            // which gives 0.95, and a card at left 900 scales to 0.9.
            @Override
            public void onScrolled(RecyclerViewEx recyclerView, int dx, int dy) {
                isScrolled = true;
                int childCount = recyclerView.getChildCount();

                int width = recyclerView.getChildAt(0).getWidth();
                int padding = (recyclerView.getWidth() - width) / 2;
                View v;
                for (int j = 0; j < childCount; j++) {
                    v = recyclerView.getChildAt(j);
                    float rate = 0f;
                    if (v.getLeft() <= padding) {
                        if (v.getLeft() >= padding - v.getWidth()) {
                            rate = (padding - v.getLeft()) * 1f / v.getWidth();
                        } else {
                            rate = 1;
                        }

                        v.setScaleY(1 - rate * 0.1f);

                    } else {
                        if (v.getLeft() <= recyclerView.getWidth() - padding) {
                            rate = (recyclerView.getWidth() - padding - v.getLeft()) * 1f / v.getWidth();
                        }
                        v.setScaleY(0.9f + rate * 0.1f);

                    }


                }
            }
        });
    }

    /**
     * Position of the card last played. Landing on the same card again is logged as a replay.
     */
    int curPosPlay;

    /**
     * Enables the record button only for lines of the user's role. The button shows a retry
     * background when a recording file already exists. The card's line then plays under the normal
     * controller. At most one first-time guide is shown per switch, in the order flip, record,
     * speed.
     */
    public void onSwitchDialogCard() {
        int curPos = mDialogCardsView.getCenterXChildPosition();
        if (curPos == curPosPlay) {
            AppEvent.onEvent("replay_card_page");
        }
        curPosPlay = curPos;
        DialogItem dialogItem = mDialogCardsAdapter.getItem(curPos);
        if (dialogItem != null) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                mBtnVoiceRecord.setEnabled(true);
            } else {
                mBtnVoiceRecord.setEnabled(false);
            }
            if (new File(dialogItem.getRecordFilePath()).exists()) {
                mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin_retry);
            } else {
                mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin);
            }
            switchMediaController(mNormalStateController);
            mNormalStateController.playDialog(dialogItem);
            if (UserGuide.isFirstFliping()) {
                UserGuide.showFlipGuidWhenFirst(findViewById(R.id.flip_fragment));
            } else if (UserGuide.isFirstRecording()) {
                UserGuide.showRecordingGuideWhenFirstTime(this, mNail);
            } else if (UserGuide.isFirstChangePlaySpeed()) {
                // The speed guide needs the card's view holder, found by dialog id. It is skipped
                // if that card is not laid out.
                CardViewHolder vh = (CardViewHolder) mDialogCardsView.findViewHolderForItemId(dialogItem.dialog_id);
                if (vh != null) {
                    UserGuide.showChangeSpeedGuideWhenFirst(this, vh.mCourseDialogCardReplay);
                }

            }
        }


    }

    /**
     * One listener covers the controller, its play button, the surface and its wrapper. Taps do
     * nothing while recording. They toggle play and pause once media is prepared, and otherwise
     * start loading it.
     */
    public void bindVideoClickEventForLearning() {
        View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoControllerDisabled) {
                    return;
                }
                if (isMediaLoaded()) {
                    if (mCurrentMediaController.isPlaying()) {
                        mCurrentMediaController.pause();
                    } else {
                        AppEvent.onEvent("replay_card_page");
                        mCurrentMediaController.start();
                    }
                } else {
                    loadMedia();
                }
            }
        };
        mVideoControllerView.mVideoControllerRoot.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        mVideoSurfaceWrapper.setOnClickListener(onClickListenerPlay);
        mVideoControllerView.setOnClickListener(onClickListenerPlay);
        mVideoSurface.setOnClickListener(onClickListenerPlay);
    }

    /**
     * True only when a loader exists, it has a player, and that player reports being prepared.
     */
    private boolean isMediaLoaded() {
        return mVideoLoader != null
                && mVideoLoader.getVideoPlayer() != null
                && mVideoLoader.getVideoPlayer().isPrepared();
    }

    private void initCardPagers() {
        // horizontal layout, not reversed
        mDialogCardsView.setLayoutManager(new LinearLayoutManagerEx(this, LinearLayoutManagerEx.HORIZONTAL, false));
        // Display padding of 10dp, converted to pixels for the current screen.
        mDialogCardsView.setDisplayPadding(DisplayAdapter.dip2px(this, 10f));
        mDialogCardsView.setHasFixedSize(true);
    }

    /**
     * Sizes the surface, its wrapper and the cover mask to the full screen width at 16:9. Example:
     * a width of 1080 gives 1080*9/16 = 607 pixels after integer division.
     */
    private void initVideoPart() {
        mVideoControllerView.disableSubtitleSwitch();
        int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
        // 16:9 video area
        movieShowHeight = realScreenWidth * 9 / 16;
        mVideoSurfaceWrapper.getLayoutParams().height = movieShowHeight;
        mVideoSurfaceWrapper.requestLayout();
        mVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
        mVideoSurface.getLayoutParams().height = movieShowHeight;
        mVideoSurface.requestLayout();
        mVideoMask.getLayoutParams().height = movieShowHeight;
        mVideoMask.requestLayout();
    }

    /**
     * The invite, post, watch and bottom-text actions all act on currentMFSMSGId, so they only
     * make sense after an upload has succeeded.
     */
    void initPreviewStub() {
        mDubPreviewViewStubManager = new DubPreviewViewStubManager(mDubPreviewStub, this);
        mDubPreviewViewStubManager.setViewEventListener(new DubPreviewViewStubManager.ViewEventListener() {
            @Override
            public void onInviteTeacherButtonClick() {

                // The partner (cooperation) invite is offered only for multi-role sections where
                // the user has allowed others to dub with them.
                if (mSectionDetail.multi_role && mDubPreviewViewStubManager.mAgreeOthersCoChb.isChecked()) {
                    inviteCommentFragment.showCooperation = true;
                } else {
                    inviteCommentFragment.showCooperation = false;
                }

                inviteCommentFragment.toggleFragment(getSupportFragmentManager(),
                        LearningActivity.this, mMainRoot,
                        R.id.main_root,
                        new InviteCommentFragment.OnInviteListener() {
                            @Override
                            public void onPatnerInvited() {
                                AppEvent.onEvent("invitedub_dubshow");
                                Intent intent = new Intent(LearningActivity.this, FriendInviteActivity.class);
                                intent.putExtra("user_id", Personalization.get().getAuthInfo().getId());
                                intent.putExtra("msg_id", currentMFSMSGId);
                                intent.putExtra("page_title", getString(R.string.invite_activity_title));
                                intent.putExtra("invite_type", FriendInviteActivity.FRIEND_INVITE_DUB);
                                startActivity(intent);

                            }

                            @Override
                            public void onTeacherInvited() {
                                AppEvent.onEvent("invitedub_comment_dubshow");

                                Intent intent = new Intent(LearningActivity.this, FriendInviteActivity.class);
                                intent.putExtra("user_id", Personalization.get().getAuthInfo().getId());
                                intent.putExtra("msg_id", currentMFSMSGId);
                                intent.putExtra("page_title", getString(R.string.invite_friend_comment));
                                intent.putExtra("invite_type", FriendInviteActivity.FRIEND_INVITE_COMMENT);
                                startActivity(intent);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
            }

            @Override
            public void onWatchWork() {
                AppEvent.onEvent("check_myshow_dubshow");
                Intent intent = new Intent(LearningActivity.this, DubbingShowActivity.class);
                intent.putExtra("msg_id", currentMFSMSGId);
                startActivity(intent);
            }

            @Override
            public void onPostMFSButtonClick(View view) {
                AppEvent.onEvent("post_dudshow");
                postMofunshow(mDubPreviewViewStubManager.mMfsMsgContent.getText().toString());
            }

            @Override
            public void onAllowDubbingChanged(CompoundButton buttonView, boolean isChecked) {

            }

            // In preview state the bottom text returns to editing. In any other state it opens the
            // posted show.
            @Override
            public void onBottomTextClick(View view, @DubPreviewViewStubManager.State int state) {
                if (state == DubPreviewViewStubManager.STATE_PREVIEW) {
                    cancelPreview();
                } else {
                    Intent intent = new Intent(view.getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", currentMFSMSGId);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Controllers live for the whole activity. Back, seek and preview behaviour is decided by
     * comparing mCurrentMediaController against these fields by identity.
     */
    PreviewStateController mPreviewStateController = new PreviewStateController(this);
    RecordingStateController mRecordingStateController = new RecordingStateController(this);
    RecordReplayStateController mRecordReplayStateController = new RecordReplayStateController(this);
    SlowStateController mSlowStateController = new SlowStateController(this);
    public NormalStateController mNormalStateController = new NormalStateController(this);

    /**
     * Created in onCreate. The record button's touch listener and bindWavRecorderEvents share this
     * one instance.
     */
    WAVRecorder mWavRecorder;

    /**
     * One instance receives all five recorder callbacks. cardViewHolder is captured in
     * onBeforeStart, so later UI updates go to the card where recording began even if the list
     * moves.
     */
    class WAVRecorderEventListener implements WAVRecorder.OnAbortListener,
            WAVRecorder.OnErrorListener,
            WAVRecorder.OnRecordTickListener,
            WAVRecorder.OnStartListener,
            WAVRecorder.OnStopListener {
        CardViewHolder cardViewHolder;

        /**
         * An aborted recording pauses media and turns video taps back on.
         */
        @Override
        public void onAbort() {
            mCurrentMediaController.pause();
            mVideoControllerDisabled = false;
            if (cardViewHolder != null) {

                cardViewHolder.mCourseDialogCardPlayRecord.showAsAbortRecorded();
            }
        }

        /**
         * A missing file, or one of at most 44 bytes, is reported as a likely record-permission
         * problem. Other errors go to the generic handler.
         */
        @Override
        public void onError(Exception e) {
            if (cardViewHolder != null) {

                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecorded();
            }
            mCurrentMediaController.pause();
            File tempRecordFile = mWavRecorder.getFile();
            if (!tempRecordFile.exists() || tempRecordFile.length() <= 44) {
                showRecordPermissionAlert(LearningActivity.this);
            } else {
                ExceptionUtil.handleException(getApplicationContext(), e);
            }
        }

        @Override
        public void tick(long time) {
            if (cardViewHolder != null) {

                cardViewHolder.mCourseDialogCardPlayRecord.setDuration(time);
            }
        }

        /**
         * Sets up recording: video taps are disabled, the centered card is captured, playback is
         * paused and control moves to the recording controller before the recorder starts.
         */
        @Override
        public void onBeforeStart() {
            //showAsRecording
            mVideoControllerDisabled = true;

            cardViewHolder = getCurCardViewHolder();

            if (mCurrentMediaController != null) {
                mCurrentMediaController.pause();
            }
            switchMediaController(mRecordingStateController);
            if (cardViewHolder != null && cardViewHolder.mCourseDialogCardPlayRecord != null) {
                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecording();
            }
        }

        /**
         * The recording controller starts only if a card is centered.
         */
        @Override
        public void onStart() {
            if (null != getCurDialogItem()) {
                mCurrentMediaController.start();
            }
        }

        /**
         * Resets the card and button and turns video taps back on. A file of at most 44 bytes, or
         * a missing file, is treated as a failed recording. Otherwise the file is moved to the
         * current line's record path and the badge is refreshed, and the new take is prepared and
         * replayed.
         */
        @Override
        public void onStop(String filePath) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "record stop");
            }
            //showAsRecorded
            if (cardViewHolder != null) {

                cardViewHolder.mCourseDialogCardPlayRecord.showAsRecorded();
            }
            mBtnVoiceRecord.setBackgroundResource(R.drawable.btn_study_record_begin_retry);
            mVideoControllerDisabled = false;
            mCurrentMediaController.pause();
            if (AppConfig.DEBUG) {
                Log.d(TAG, "media paused");
            }
            File tempRecordFile = new File(filePath);
            if (!tempRecordFile.exists() || tempRecordFile.length() <= 44) {
                showRecordPermissionAlert(LearningActivity.this);
            } else {
                final DialogItem curDialogItem = getCurDialogItem();
                if (null != curDialogItem) {
                    FileUtil.move(tempRecordFile, new File(curDialogItem.getRecordFilePath()));
                    updatePreviewState();
                    // Any pooled player for this path still holds the previous take, so it is
                    // released before the new file is prepared.
                    MediaPlayerPool.release(curDialogItem.getRecordFilePath());
                    // The holder is taken now, before the asynchronous prepare, so the callback
                    // updates the card that was current when recording stopped.
                    final CardViewHolder curCardViewHolder = getCurCardViewHolder();
                    MediaPlayerPool.getPreparedMedia(curDialogItem.getRecordFilePath())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                                @Override
                                public void doOnNext(MediaPlayerCompat preparedVoiceRecord) {
                                    if (curCardViewHolder != null && preparedVoiceRecord != null) {
                                        long duration = preparedVoiceRecord.getDuration();
                                        curCardViewHolder.mCourseDialogCardPlayRecord.setDuration(duration);
                                        curCardViewHolder.mCourseDialogCardPlayRecord.setAudio(preparedVoiceRecord);
                                        // Once the take is prepared, the card shows its duration
                                        // and control moves to replay, which plays it against the
                                        // original voice.
                                        switchMediaController(mRecordReplayStateController);
                                        if (AppConfig.DEBUG) {
                                            Log.d(TAG, "media controller switched");
                                        }
                                        mRecordReplayStateController.startWithReplayOriginalVoice();
                                        if (AppConfig.DEBUG) {
                                            Log.d(TAG, "media controller started");
                                        }
                                    }
                                }
                            });
                }
            }
        }

        /**
         * Offers a permission FAQ page in an in-app web view. The page file is chosen by whether
         * the app country is "zh-TW".
         */
        private void showRecordPermissionAlert(final Context context) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.maybe_no_record_permission)
                    .setPositiveButton(R.string.to_see_permission_faq, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            if ("zh-TW".equals(MEApplication.get().getCountry())) {
                                intent.putExtra("url", "file:///android_asset/record_permission_tips-zh-rTW.html");
                            } else {
                                intent.putExtra("url", "file:///android_asset/record_permission_tips.html");
                            }
                            intent.putExtra("Title", getString(R.string.QA));
                            context.startActivity(intent);
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Called on each PreparedEvent. The setters install a new listener each time.
     */
    void bindWavRecorderEvents() {
        WAVRecorderEventListener wavRecorderEventListener = new WAVRecorderEventListener();
        mWavRecorder.setOnStartListener(wavRecorderEventListener);
        mWavRecorder.setOnAbortListener(wavRecorderEventListener);
        mWavRecorder.setOnErrorListener(wavRecorderEventListener);
        mWavRecorder.setOnRecordTickListener(wavRecorderEventListener);
        mWavRecorder.setOnStopListener(wavRecorderEventListener);
    }

    /**
     * Durations are in milliseconds. The seek bar's maximum is the loader's real duration, and its
     * listener keeps a reference to this loader.
     */
    public void bindDataForProgressBar() {
        mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) mSavedPosition));
        int realDuration = (int) (mVideoLoader.getRealDuration());
        mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString(realDuration));
        mVideoControllerView.mVideoControllerProgress.setMax(realDuration);
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener(mVideoLoader));
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        // getRunningTasks(1) returns at most the top task. If the list is non-empty, a new-message
        // banner is shown.
        ActivityManager myManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = myManager.getRunningTasks(1);
        if (runningTaskInfos.size() > 0) {
            AppMsg appMsg = AppMsg.makeText(this, getString(R.string.have_new_primsg), AppMsg.STYLE_INFO);
            appMsg.show();
        }
    }

    void bindDataForDownloadBtn() {
        if (mSectionDetail == null) {
            return;
        }
    }


    /**
     * The source line is hidden when the film name is empty. Both titles fade out over 8 seconds.
     * The "800x450" thumbnail fills the cover mask, with a random placeholder if loading fails.
     */
    private void bindDataForVideoCover() {
        mSectionName.setText(mSectionDetail.name);
        if (!TextUtils.isEmpty(mSectionDetail.film_info.name)) {
            mSectionSrc.setText(String.format(getString(R.string.section_src_template), mSectionDetail.film_info.name));
        } else {
            mSectionSrc.setText("");
            mSectionSrc.setVisibility(View.GONE);
        }
        delayHideTitleText();
        String imgUrl = GsonHelper.getAsString(mSectionDetail.thumbnail, "800x450");
        PicassoEx.with(this)
                .load(imgUrl)
                .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                .into(mVideoMask);
        updateFavIconState();
    }

    /**
     * Cancelling the loading dialog pauses whichever downloader exists and closes the screen.
     * SectionDownloader.get may return null; then nothing starts and the dialog stays until
     * cancelled.
     */
    private void startDownloadFiles() {
        showLoadingDialog(getString(R.string.start_loading_course)).setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (mCoMofunshowDownloader != null) {
                    mCoMofunshowDownloader.pause();
                }
                if (mSectionDownloader != null) {
                    mSectionDownloader.pause();
                }

                LearningActivity.this.finish();
            }
        });
        if (!TextUtils.isEmpty(mParterVideoPath)) {
            mCoMofunshowDownloader = new CoMofunshowDownloader(mInputSectionId, mParterVideoPath, mParterVideoSize);
            if (!mCoMofunshowDownloader.getEventBus().isRegistered(this)) {
                mCoMofunshowDownloader.getEventBus().register(this);
            }
            mCoMofunshowDownloader.start();
        } else {
            mSectionDownloader = SectionDownloader.get(mInputSectionId);
            if (mSectionDownloader != null
                    && mSectionDownloader.getEventBus() != null
                    && !mSectionDownloader.getEventBus().isRegistered(this)) {
                mSectionDownloader.getEventBus().register(this);
            }
            if (mSectionDownloader != null) {
                mSectionDownloader.start();
            }
        }
    }

    public void onError(Throwable e) {
        ExceptionUtil.handleException(this, e);
    }

    /**
     * Numeric extras default to -1. Missing string extras stay null, and several checks here rely
     * on TextUtils.isEmpty treating null as empty.
     */
    private void resolveInputArgs() {
        Bundle bundle = getIntent().getExtras();
        mInputSectionId = bundle.getLong(KEY_SECTION_ID, -1);
        mPlayingRoleId = bundle.getLong(KEY_ROLE_ID, -1);
        mParterMFSId = bundle.getLong(KEY_PARTNER_MFS_ID, -1);
        mParterVideoPath = bundle.getString(KEY_PARTNER_MFS_PATH);
        mParterVideoSize = bundle.getLong(KEY_PARTNER_MFS_SIZE, -1);
        mParterUserId = bundle.getLong(KEY_PARTNER_USER_ID, -1);
        mParterUserInfo = bundle.getString(KEY_PARTNER_INFO);
    }

    private void initMediaController() {
        if (AppConfig.DEBUG)
            Log.e(TAG, "initMediaController");
        // The loader draws into the surface's holder. A new loader is built for each call.
        mVideoLoader = new SectionVideoLoader(mVideoSurface.getHolder());
    }

    /**
     * Returns early while the section is unknown. The current controller, or the normal one if
     * none is set yet, takes over. Solo lessons load the section video. Co-dub lessons load a
     * merged file: for a partner file "abc.mp4" in the buffer dir, its audio is extracted to
     * "abc_u.aac" and merged into the section's original video as "abc_u.mp4", and that file is
     * reused if it already exists.
     */
    private void loadMedia() {
        if (AppConfig.DEBUG)
            Log.e(TAG, "loadMedia");
        if (mSectionDetail == null) {
            Log.e(TAG, "mSectionDetail is null");
            return;
        }
        if (mCurrentMediaController == null) {
            mCurrentMediaController = mNormalStateController;
        }
        mCurrentMediaController.takeOver();

        if (TextUtils.isEmpty(mParterVideoPath)) {
            mVideoLoader.loadSection(mSectionDetail);
        } else {

            final String storePath = AppConfig.getBufferDir() + File.separator + FileUtil.extractFileNameFromURI(mParterVideoPath);
            final String storedOriVideoPath = mSectionDetail.getStoreDir() + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video_mp4.file);
            final String newMp4Path = storePath.replace(".mp4", "_u.mp4");
            final String aacPath = storePath.replace(".mp4", "_u.aac");
            if (new File(newMp4Path).exists()) {
                mVideoLoader.loadSection(mSectionDetail, newMp4Path);
            } else {
                mTaskForMp4Gen = new AsyncTask<Void, Void, String>() {
                    private IOException mGenError;

                    @Override
                    protected String doInBackground(Void... params) {
                        // Checked again on the worker thread because the file may have appeared
                        // since the task was queued. On IOException the error is kept and shown
                        // instead of loading the path.
                        if (!new File(newMp4Path).exists()) {
                            try {
                                AACUtil.extractAACFromMp4(storePath, aacPath);
                                MP4Util.mergeAACIntoMP4(new File(aacPath),
                                        new File(storedOriVideoPath),
                                        new File(newMp4Path));

                            } catch (IOException e) {
                                e.printStackTrace();
                                mGenError = e;
                            }
                        }

                        return newMp4Path;
                    }

                    // Runs on the main thread. On error the dialog closes and the error is shown;
                    // otherwise the progress jumps to 100 and the merged file loads.
                    @Override
                    protected void onPostExecute(String s) {
                        if (mGenError != null) {
                            hideLoadingDialog();
                            ExceptionUtil.handleException(LearningActivity.this, mGenError);
                            return;
                        }
                        setLoadingProgress(100);
                        mVideoLoader.loadSection(mSectionDetail, s);
                    }
                };
                // Runs on the app's FULL_TASK_EXECUTOR rather than the default serial executor.
                mTaskForMp4Gen.executeOnExecutor(AppConfig.FULL_TASK_EXECUTOR);
            }


        }
    }

    /**
     * Switching to the controller that is already current does nothing. Otherwise the old
     * controller hands over before the new one takes over.
     */
    public void switchMediaController(ILearningMediaController mediaController) {
        if (mCurrentMediaController != mediaController) {
            if (mCurrentMediaController != null) {
                mCurrentMediaController.handOver();
            }
            mCurrentMediaController = mediaController;
            mCurrentMediaController.takeOver();
        }
    }

    /**
     * Section data is ready: keep it and bind every data-driven part of the UI.
     */
    public void onEventMainThread(SectionDownloader.PreparedEvent preparedEvent) {
        mSectionDetail = (SectionDetail) preparedEvent.arg;
        onDataInitSuccess();

    }

    public void onEventMainThread(CoMofunshowDownloader.PreparedEvent preparedEvent) {
        mSectionDetail = (SectionDetail) preparedEvent.arg;
        onDataInitSuccess();

    }


    /**
     * Reached from handler message 3 after a mix. The option allowing others to co-dub is hidden
     * when no role is being dubbed (role id <= 0) or when joining a partner's show. Progress
     * resets to 0 before preview playback starts.
     */
    void playWithDubFromBegin() {
        switchMediaController(mPreviewStateController);
        mControllerArea.setVisibility(View.INVISIBLE);
        mDubPreviewViewStubManager.show(mInputSectionId);
        if (mPlayingRoleId <= 0) {
            LinearLayout panel = mDubPreviewViewStubManager.mAgreeOthersCoPanel;
            if (panel != null) {
                panel.setVisibility(View.INVISIBLE);
            }

        }
        if(mParterUserInfo!=null){
            if (mDubPreviewViewStubManager != null && mDubPreviewViewStubManager.mAgreeOthersCoPanel != null) {
                mDubPreviewViewStubManager.mAgreeOthersCoPanel.setVisibility(View.INVISIBLE);
            }
        }
        mVideoControllerView.mVideoControllerProgress.setProgress(0);
        mPreviewStateController.start();
    }

    /**
     * Leaves preview: controls return, the preview stub hides, the normal controller takes over
     * and the cards scroll back to the first line.
     */
    void cancelPreview() {
        mControllerArea.setVisibility(View.VISIBLE);
        mDubPreviewViewStubManager.hide();
        mDubPreviewViewStubManager.mBottomText.setText(R.string.back_and_modify);
        switchMediaController(mNormalStateController);
        mDialogCardsView.smoothScrollToPosition(0);
    }

    public void onEventMainThread(SectionDownloader.ErrorEvent errorEvent) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, errorEvent.arg);
    }

    public void onEventMainThread(CoMofunshowDownloader.ErrorEvent errorEvent) {
        hideLoadingDialog();
        ExceptionUtil.handleException(this, errorEvent.arg);
    }

    /**
     * Files are in place, so loading can begin.
     */
    public void onEventMainThread(SectionDownloader.CompleteEvent completeEvent) {
        loadMedia();
    }

    public void onEventMainThread(CoMofunshowDownloader.CompleteEvent completeEvent) {
        loadMedia();
    }

    /**
     * Percent is downloaded/total*100, for example 30 of 120 gives 25. A total of 0 or less is
     * skipped to avoid dividing by zero. 100 is not shown here; for partner downloads the progress
     * reaches 100 in loadMedia's merge task.
     */
    public void onEventMainThread(CoMofunshowDownloader.ProgressUpdateEvent progressUpdateEvent) {
        Log.d(TAG, "downloadProgressBar" + progressUpdateEvent.arg[1] + "/" + progressUpdateEvent.arg[0]);
        if (progressUpdateEvent.sender != null && progressUpdateEvent.arg[0] > 0) {
            int percent = (int) (1.0f * progressUpdateEvent.arg[1] / progressUpdateEvent.arg[0] * 100);
            if (percent != 100) {
                setLoadingProgress(percent);
            }


        }
    }

    /**
     * Same calculation as the co-dub handler, but 100 is passed through.
     */
    public void onEventMainThread(SectionDownloader.ProgressUpdateEvent progressUpdateEvent) {
        Log.d(TAG, "downloadProgressBar" + progressUpdateEvent.arg[1] + "/" + progressUpdateEvent.arg[0]);
        if (progressUpdateEvent.sender != null && progressUpdateEvent.arg[0] > 0) {
            setLoadingProgress((int) (1.0f * progressUpdateEvent.arg[1] / progressUpdateEvent.arg[0] * 100));

        }
    }

    /**
     * Only for signed-in users. Share type 1 marks a show that others may co-dub: a role was
     * dubbed and the agree box is checked. Otherwise the type is 0.
     */
    public void showSharePanel() {
        if (Personalization.get().isAuthorized()) {
            Personalization.get().getUserInfo()
                    .subscribe(new Observer<UserInfo>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            ExceptionUtil.handleException(LearningActivity.this, e);
                        }

                        @Override
                        public void onNext(UserInfo userInfo) {

                            CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
                            if (mPlayingRoleId > 0 && mDubPreviewViewStubManager.mAgreeOthersCoChb.isChecked()) {
                                commonShareParams.type = 1;
                            } else {
                                commonShareParams.type = 0;
                            }
                            commonShareParams.content_type = 1;
                            commonShareParams.msg_id = currentMFSMSGId;
                            commonShareParams.user_id = userInfo.getId();
                            commonShareParams.user_name = userInfo.getName();
                            commonShareParams.section_name = mSectionDetail.name;
                            commonShareParams.video_name = mSectionDetail.film_info.name;
                            // For example msg_id 42 gives the share base URL followed by
                            // "msg_id=42&v=android_" and the app's version name.
                            String shareUrl = AppConfig.getShareShowUrl() + "msg_id=" + currentMFSMSGId + "&v=android_" + MEApplication.getPackageInfo().versionName;
                            commonShareParams.setTitle(mSectionDetail.name);
                            commonShareParams.setDescription(Personalization.get().getAuthInfo().getName() + " 倾情配音出品 猛戳围观！");
                            commonShareParams.setThumb_url(mSectionDetail.thumbnail.get("160x160").getAsString());
                            commonShareParams.setMedia_url(shareUrl);
                            commonShareParams.setShare_url(shareUrl);
                            mDubPreviewViewStubManager.initShareAction(commonShareParams);

                        }
                    });
        }

    }

    /**
     * A completed share through either channel calls shareAddScore.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete msg) {
        //share success
        ShareContentRouter.shareAddScore(LearningActivity.this);
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete msg) {
        //share success
        ShareContentRouter.shareAddScore(LearningActivity.this);
    }

    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mMainRoot);

    }

    /**
     * Fades only alpha over 8 seconds. The views stay VISIBLE and keep their layout space.
     */
    void delayHideTitleText() {
        mSectionSrc.animate().setDuration(8000).alpha(0).start();
        mSectionName.animate().setDuration(8000).alpha(0).start();
    }

    /**
     * Fades out over 300 ms, then sets INVISIBLE so the view keeps its space but stops drawing.
     */
    void animHideView(@NonNull final View v) {
        v.animate().setDuration(300).alpha(0).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                v.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    /**
     * Makes the view visible when the fade starts so the 300 ms fade-in can be seen.
     */
    void animShowView(@NonNull final View v) {
        v.animate().setDuration(300).alpha(1).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        }).start();
    }

    public void animHideTitleBar() {
        animHideView(mFavSectionWrapper);
        animHideView(mFloatReturn);
    }

    public void hidePlayIndicator() {
        mVideoControllerView.mVideoControllerPlayController.setVisibility(View.GONE);
    }

    public void showPlayIndicator() {
        mVideoControllerView.mVideoControllerPlayController.setVisibility(View.VISIBLE);
    }

    public void animShowTitleBar() {
        animShowView(mFavSectionWrapper);
        animShowView(mFloatReturn);
    }

    public void hideMaskImg() {
        mVideoMask.setVisibility(View.GONE);
    }

    /**
     * Matches the first line whose range holds the time, excluding its begin and including its
     * end, or returns null. Example: a line from 1000 to 2500 ms matches 2500 but not 1000, so a
     * time equal to a line's time_begin belongs only to a line ending at that time.
     */
    public DialogItem findDialogByTime(int time) {
        DialogItem item = null;
        for (DialogItem i : mSectionDetail.dialog_list) {
            if (time > i.time_begin && time <= i.time_end) {
                item = i;
                break;
            }
        }
        return item;

    }

    /**
     * Counts lines of the user's role that have no recording file yet.
     */
    private int getUnrecordDialogItemCount() {
        int uncompleteCount = 0;
        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                if (!new File(dialogItem.getRecordFilePath()).exists()) {
                    uncompleteCount++;
                }
            }
        }
        return uncompleteCount;
    }

    private int getNeedRecDialogItemCount() {
        int count = 0;
        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                count++;
            }
        }
        return count;
    }

    /**
     * Counts over the full dialog list, so the index matches adapter positions, since the adapter
     * holds that same list. Returns 0 when every line is recorded; previewDub only calls this when
     * the count is above 0.
     */
    private int getFirstUnrecordDialogItemIndex() {
        int index = 0;
        for (DialogItem dialogItem : mSectionDetail.dialog_list) {
            if (dialogItem.isBelongToRole(mPlayingRoleId)) {
                if (!new File(dialogItem.getRecordFilePath()).exists()) {
                    return index;
                }
            }
            index++;
        }
        return 0;
    }

    /**
     * Example: 5 role lines with 2 unrecorded show "3/5". With none unrecorded, the badge hides
     * and the button gets its preview background.
     */
    private void updatePreviewState() {
        int uncompleteCount = getUnrecordDialogItemCount();
        int needRecDialogItemCount = getNeedRecDialogItemCount();
        if (uncompleteCount == 0) {
            mBtnPreviewUncompleteCount.setVisibility(View.GONE);
            mBtnPreview.setBackgroundResource(R.drawable.btn_study_record_preview);
        } else {
            mBtnPreviewUncompleteCount.setVisibility(View.VISIBLE);
            mBtnPreviewUncompleteCount.setText(String.format("%s/%s", needRecDialogItemCount - uncompleteCount, needRecDialogItemCount));
        }
    }


    /**
     * The icon flips at once. rel_status.is_fav changes only in the API callbacks, which also undo
     * the icon on failure.
     */
    void onFavSectionClick() {
        if (mSectionDetail.rel_status.is_fav) {
            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
            MyFavoritiesApi.removeFavs(mSectionDetail.id + "", "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OnRemoveSectionFromFav());
        } else {
            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
            MyFavoritiesApi.createFavs(mSectionDetail.id + "")
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new OnAddSectionToFav());
        }
    }

    private void updateFavIconState() {
        if (mSectionDetail.rel_status.is_fav) {

            mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
        } else {

            mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
        }
    }

    /**
     * The floating return button runs the same logic as the back key.
     */
    private void initFloatReturn() {
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mFavSectionWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFavSectionClick();
            }
        });
    }

    /**
     * The pending upload. Cancelling the loading dialog and onDestroy unsubscribe it.
     */
    private Subscription midetiaShowUploaderSubscription;

    /**
     * Uploads the mixed preview with the typed message, the section, the role, the partner show id
     * (-1 for a solo dub) and allowDubbing as 1 or 0 from the checkbox. The result arrives on the
     * main thread in OnMofunshowCreated.
     */
    void postMofunshow(String pMsg) {

        showLoadingDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (midetiaShowUploaderSubscription != null) {
                    midetiaShowUploaderSubscription.unsubscribe();
                    midetiaShowUploaderSubscription = null;
                }
            }
        });
        MidetiaShowUploader.Parameter parameter = new MidetiaShowUploader.Parameter();
        parameter.sectionId = mSectionDetail.id;
        parameter.msgContent = pMsg;
        parameter.allowDubbing = mDubPreviewViewStubManager.mAgreeOthersCoChb.isChecked() ? 1 : 0;
        parameter.roleId = mPlayingRoleId;
        parameter.partnerMofunshowId = mParterMFSId;
        parameter.mergedFilePath = mDubPreviewFilePath;

        midetiaShowUploaderSubscription = MidetiaShowUploader
                .upload(parameter)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OnMofunshowCreated(this));
    }

    /**
     * 0 until an upload succeeds. After that it holds the posted show's id, which changes
     * back-press behaviour and is used by invites, show links and sharing.
     */
    private int currentMFSMSGId = 0;
    private int mAllowDubing = 1;

    /**
     * Receives the upload result and reaches the activity only through getHost().
     */
    static class OnMofunshowCreated extends SubscriberWithWeakHost<JsonObject, LearningActivity> {
        public OnMofunshowCreated(LearningActivity host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().hideLoadingDialog();
            ExceptionUtil.handleException(getHost(), e);
        }

        @Override
        public void doOnNext(JsonObject result) {
            // On success the editor closes, the share panel in the stub appears, the new msg_id is
            // stored, any score gained is shown, and the share actions are built.
            if (getHost().mMfsMessageEditor != null) {
                getHost().mMfsMessageEditor.hideWithAnim();
            }
            getHost().mDubPreviewViewStubManager.showShareMfsPanel();
            getHost().currentMFSMSGId = GsonHelper.getAsInt(result, "msg_id");

            int inc_score = GsonHelper.getAsInt(result, "inc_score");
            if (inc_score != 0) {
                Toast.makeText(getHost(), String.format(getHost().getString(R.string.get_moli_value), inc_score), Toast.LENGTH_SHORT).show();
            }
            getHost().hideLoadingDialog();
            if (getHost().mAllowDubing == 0) {

            }
            getHost().showSharePanel();

        }
    }

    /**
     * Outcome of removing a favourite. A non-null result confirms removal. An error or a null
     * result restores the favourited state.
     */
    private class OnRemoveSectionFromFav extends SubscriberBase<HashMap> {
        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            if (LearningActivity.this != null) {
                mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                mSectionDetail.rel_status.is_fav = true;
                ExceptionUtil.handleException(LearningActivity.this, e);
            }
        }

        @Override
        public void doOnNext(HashMap ret) {
            if (LearningActivity.this != null) {
                if (ret != null) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.rel_status.is_fav = false;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.rel_status.is_fav = true;
                }
            }
        }
    }

    /**
     * Outcome of adding a favourite. An error with code 40307 keeps the favourited state without
     * reporting it; any other error reverts the state and is reported.
     */
    private class OnAddSectionToFav extends SubscriberBase<HashMap> {
        @Override
        public void doOnCompleted() {

        }

        @Override
        public void doOnError(Throwable e) {
            if (LearningActivity.this != null) {

                if (e instanceof MEException.MEUserFriendlyException
                        && (((MEException.MEUserFriendlyException) e).getErrorCode() == 40307)) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.rel_status.is_fav = true;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.rel_status.is_fav = false;
                    ExceptionUtil.handleException(LearningActivity.this, e);
                }
            }
        }

        @Override
        public void doOnNext(HashMap ret) {
            if (LearningActivity.this != null) {
                if (ret != null) {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_selected);
                    mSectionDetail.rel_status.is_fav = true;
                } else {
                    mFavSection.setImageResource(R.drawable.btn_section_collect_normal);
                    mSectionDetail.rel_status.is_fav = false;
                }
            }
        }
    }

    /**
     * While dragging outside preview, the cards scroll to the line at the dragged time. On
     * release, preview seeks the preview controller; otherwise control moves to the normal
     * controller and it seeks there.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
        private final SectionVideoLoader videoLoader;
        /**
         * Last seek-bar value set by the user, in milliseconds.
         */
        int targetProgress;


        public OnSeekBarChangeListener(SectionVideoLoader videoLoader) {
            this.videoLoader = videoLoader;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                targetProgress = progress;
                if (mCurrentMediaController != mPreviewStateController) {
                    DialogItem dialogItem = findDialogByTime(targetProgress);
                    if (null != dialogItem) {
                        int pos = mDialogCardsAdapter.indexOf(dialogItem);
                        if (pos >= 0 && pos < mDialogCardsAdapter.getItemCount()) {
                            mDialogCardsView.smoothScrollToPosition(pos);
                        }
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // Suppresses card-switch playback while scrolls are driven by the seek bar.
            mScrollFromSeekBar = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            mScrollFromSeekBar = false;
            if (videoLoader != null) {
                mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(seekBar.getProgress()));
                if (mCurrentMediaController == mPreviewStateController) {
                    mPreviewStateController.seekTo(seekBar.getProgress());
                } else {

                    switchMediaController(mNormalStateController);
                    mNormalStateController.seekTo((long) seekBar.getProgress(), null);
                }

            }
        }
    }


}

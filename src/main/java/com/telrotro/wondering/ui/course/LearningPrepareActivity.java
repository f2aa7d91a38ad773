/*
 * Screen that previews one dubbing section before the user practises it. The section id comes from
 * the launching intent, and the detail is fetched once the activity is created. When the detail
 * arrives it fills the header, the thumbnail and a paged list of popular dubbing shows. A 16:9
 * video preview plays on a SurfaceView through an inner controller that wraps a Vitamio
 * MediaPlayerCompat. Playback starts only when the surface is ready and the data has loaded,
 * whichever happens last: automatically on Wi-Fi, or behind a play button on other networks. The
 * player is released in onPause and rebuilt in onResume, which seeks back to the stored position.
 * A favourite toggle updates the icon at once and lets the request's subscriber confirm it or
 * revert it.
 */
package com.telrotro.wondering.ui.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.BaseAdapter;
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

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.midetia.widget.ViewUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.media.MPCEvtListenerBase;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.util.ColorfulPlaceHolder;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.VideoControllerView;
import com.squareup.picasso.PicassoEx;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Most fields below are flags that coordinate asynchronous events: surface callbacks, the
 * section-detail request, the hot-list paging and the favourite request.
 */
public class LearningPrepareActivity extends ActionBarBaseActivity {

    @InjectView(R.id.mfs_video_surface)
    SurfaceView mMfsVideoSurface;
    @InjectView(R.id.mfs_video_mask)
    ImageView mMfsVideoMask;
    @InjectView(R.id.float_return)
    LinearLayout mFloatReturn;
    @InjectView(R.id.mfs_section_name)
    TextView mMfsSectionName;
    @InjectView(R.id.mfs_section_from)
    TextView mMfsSectionFrom;
    @InjectView(R.id.fav_dubbing_show)
    ImageView mFavDubbingShow;
    @InjectView(R.id.fav_section_wrapper)
    LinearLayout mFavSectionWrapper;

    @InjectView(R.id.float_title_bar)
    RelativeLayout mFloatTitleBar;

    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;
    @InjectView(R.id.item_video_play_btn)
    ImageButton mItemVideoPlayBtn;
    @InjectView(R.id.mfs_video_surface_wrapper)
    CustomLoadingLayout mMfsVideoSurfaceWrapper;

    @InjectView(R.id.section_title)
    TextView mSectionTitle;
    @InjectView(R.id.moyinIndicator)
    ImageButton mMoyinIndicator;
    @InjectView(R.id.categoryRole)
    ImageButton mCategoryRole;
    @InjectView(R.id.title_wrapper)
    LinearLayout mTitleWrapper;
    @InjectView(R.id.material_from)
    TextView mMaterialFrom;
    @InjectView(R.id.view_count)
    TextView mViewCount;

    @InjectView(R.id.goto_play)
    TextView mGotoPlay;

    @InjectView(R.id.section_hot_list)
    PullToRefreshListViewExtend mSectionHotList;
    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;
    /**
     * Footer image inside the hot list. initView sets it, and fetchDubbingShowHotData shows it
     * once no further page is expected.
     */
    private ImageView footerImage;

    /**
     * Intent extra key, read as an int. mGotoPlay passes the same key to LearningActivity as a
     * long.
     */
    public static final String LEARNING_PREPARE_SECTION_ID = "section_id";

    /**
     * Height of the video area in pixels. In portrait it is width * 9 / 16, so a 1080-pixel-wide
     * screen gives 607. In landscape it is the full screen height.
     */
    private int MEDIA_SHOW_HEIGHT = 0;

    /**
     * True between surfaceChanged and surfaceDestroyed. initData's onCompleted binds the player
     * directly only while this is set.
     */
    private boolean SURFACE_IS_READY = false;
    /**
     * True once bindMediaController found a valid surface and started loading media.
     * surfaceChanged skips binding while it is set.
     */
    private boolean DATA_IS_BIND = false;
    /**
     * True once the section detail has arrived, so surfaceChanged knows whether it can bind the
     * player.
     */
    private boolean DATA_IS_LOAD = false;
    /**
     * Playback position in player units (formatted as milliseconds elsewhere). onPause records it,
     * and onPrepared seeks back to it. It also survives recreation under the "savePosition" key.
     */
    private long v_stop_pos = 0;
    /**
     * -1 means the intent carried no section id, and mGotoPlay then does nothing.
     */
    public int SECTION_ID = -1;

    /**
     * Static, so it is shared by every instance of this activity. It is set when a favourite
     * request is sent and cleared by the request's subscriber. Clicks on the favourite button are
     * ignored while it is set.
     */
    public static boolean favourite_locker = false;

    /**
     * Null whenever no player exists. bindMediaController replaces it, and onPause and onDestroy
     * release it and set it to null.
     */
    MEMfsDetailMediaController meMfsDetailMediaController;

    SectionDetail sectionDetail;

    /**
     * Play/pause toggle for the controller's play button. A click while nothing is playing only
     * starts the video if it is already prepared; otherwise it has no effect.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getMfsDetailMediaController() != null) {
                if (getMfsDetailMediaController().isVideoPlaying()) {
                    getMfsDetailMediaController().pauseVideo();
                } else {
                    if (getMfsDetailMediaController().isVideoPrepared()) {
                        getMfsDetailMediaController().startVideo();
                    }
                }
            }
        }
    };

    @OnClick(R.id.goto_play)
    public void mGotoPlay() {
        // Both the id and the loaded detail are needed. A tap before initData's onNext therefore
        // does nothing.
        if (SECTION_ID == -1 || sectionDetail == null) {
            return;
        }
        // A single-role section goes straight to LearningActivity. A multi-role section first
        // shows a role picker anchored at the bottom of the window.
        if (!sectionDetail.multi_role) {
            Intent intent = new Intent(this, LearningActivity.class);
            intent.putExtra("section_id", (long) SECTION_ID);
            startActivity(intent);
        } else {
            // The onSelected callback is empty, so this screen takes no action of its own after a
            // role is picked.
            mSelectRolesPopupWin = new RoleSelectPanel(this, SECTION_ID, SECTION_ID, sectionDetail.role_list, new RoleSelectPanel.OnSelectListener() {
                @Override
                public void onSelected() {
                }
            });
            mSelectRolesPopupWin.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置
            mSelectRolesPopupWin.update();
        }
    }

    RoleSelectPanel mSelectRolesPopupWin;


    /**
     * Rows shown by dubbingShowHotListAdapter. Each fetched page is appended here and the list is
     * never cleared.
     */
    List<MicroBlogDetail> microBlogDetails = new ArrayList<>();

    /**
     * The order matters. The layout and injection must come before initVideoPart, which sizes
     * injected views. The surface callback is registered before the data request, so neither event
     * can be missed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.learning_prepare_activity);
        ButterKnife.inject(this);
        //初始化工具条
        getSupportActionBar().hide();
        // get section id
        SECTION_ID = getIntent().getIntExtra(LEARNING_PREPARE_SECTION_ID, -1);

        initVideoPart();
        // The surface and the section detail arrive in either order. This callback covers the case
        // where the data came first, and initData's onCompleted covers the case where the surface
        // came first.
        mMfsVideoSurface.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                Log.e("surfaceCreated", "surfaceCreated");
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                Log.e("surfaceChanged", "surfaceChanged");

                // This flag is set before the data check, so a later onCompleted sees the surface
                // as usable.
                SURFACE_IS_READY = true;
                //在数据 加载 渲染完成后
                if (DATA_IS_BIND == false && DATA_IS_LOAD == true) {
                    // On Wi-Fi the player is bound immediately. On other networks the play button
                    // is shown, and tapping it hides the button and binds.
                    if (NetworkUtil.isWifiConnecting()) {
                        bindMediaController();
                    } else {
                        mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                        mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                v.setVisibility(View.GONE);
                                bindMediaController();
                            }
                        });
                    }
                }
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // Cleared so that initData's onCompleted does not try to bind to a surface that is
                // gone.
                SURFACE_IS_READY = false;
                Log.e("surfaceDestroyed", "surfaceDestroyed");
            }
        });

        // Without any network only a toast appears. No detail is requested, and nothing in this
        // method retries later.
        if (!NetworkUtil.isNetConnecting()) {
            ToastUtils.show(getString(R.string.network_unreachable), Toast.LENGTH_SHORT);
        } else {
            initData();
        }
    }

    /**
     * Fills the header from the loaded detail and sets up the hot list. It reads
     * sectionDetail.rel_status and thumbnail directly, so both must be present. It also creates
     * footerImage, which fetchDubbingShowHotData needs.
     */
    private void initView(SectionDetail sectionDetail) {
        // Only the favourited state sets an image here. Otherwise the layout's default icon stays.
        if (sectionDetail.rel_status.is_fav) {
            mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
        }
        mMfsSectionName.setText(sectionDetail.name);
        if (sectionDetail.film_info != null && sectionDetail.film_info.name != null) {
            mMfsSectionFrom.setText("from." + sectionDetail.film_info.name);
        } else {
            mMfsSectionFrom.setText("from 未知来源");
        }
        mSectionTitle.setText(sectionDetail.name);

        // The indicator is visible only when bg_audio_aac exists and its file string is non-empty.
        // A missing object and an empty file are both hidden.
        if (sectionDetail.bg_audio_aac != null) {
            if (!TextUtils.isEmpty(sectionDetail.bg_audio_aac.file)) {
                mMoyinIndicator.setVisibility(View.VISIBLE);
            } else {
                mMoyinIndicator.setVisibility(View.GONE);
            }
        } else {
            mMoyinIndicator.setVisibility(View.GONE);
        }

        if (sectionDetail.multi_role) {
            mCategoryRole.setVisibility(View.VISIBLE);
        } else {
            mCategoryRole.setVisibility(View.GONE);
        }

        // The owner's name arrives asynchronously through OnReceiveUserData and is written into
        // mMaterialFrom.
        if (sectionDetail.owner_info != null) {
            fetchProfileData(sectionDetail.owner_info.user_id);
        }
        mViewCount.setText(sectionDetail.person_view_count + "人已参与配音");


        // The thumbnail map is keyed by size. Only the "690x368" entry is used, and a random
        // colour placeholder is shown if loading fails.
        if (sectionDetail.thumbnail.get("690x368") != null) {
            PicassoEx.with(this)
                    .load(sectionDetail.thumbnail.get("690x368").getAsString())
                    .error(ColorfulPlaceHolder.randomPlaceHolderRID())
                    .into(mMfsVideoMask);
        }

        // In landscape the return button goes back to portrait and unchecks the fullscreen switch,
        // so the switch matches the orientation. In portrait it closes the screen.
        mFloatReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                } else {
                    finish();
                }
            }
        });

        //与sectionDetail相关的view 渲染完成
        //配音秀
        View mRootFooter = LayoutInflater.from(LearningPrepareActivity.this).inflate(R.layout.works_list_footer, null);
        View mRootHeader = LayoutInflater.from(LearningPrepareActivity.this).inflate(R.layout.section_hot_header, null);
        footerImage = (ImageView) mRootFooter.findViewById(R.id.footer_img);
        mSectionHotList.setAdapter(dubbingShowHotListAdapter);
        mSectionHotList.getRefreshableView().addFooterView(mRootFooter);
        mSectionHotList.getRefreshableView().addHeaderView(mRootHeader);
        // Pull gestures are off. More pages are loaded only through the last-item-visible callback
        // below.
        mSectionHotList.setMode(PullToRefreshBase.Mode.DISABLED);
        mSectionHotList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Runs on every scroll to the end. fetchDubbingShowHotData's lockers stop
                // overlapping requests and stop requests after the last page.
                fetchDubbingShowHotData();
            }
        });
    }

    /**
     * Requests the section detail and handles the result on the main thread. onNext stores it and
     * fills the views. onCompleted then decides how playback starts, based on the current network.
     */
    private void initData() {
        SectionDetail.getSectionDetail(SECTION_ID).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<SectionDetail>() {
            @Override
            public void onCompleted() {
                // On Wi-Fi the player binds now if the surface exists; otherwise surfaceChanged
                // binds it later. On any other connection the play button waits for a tap. With no
                // connection only a toast is shown, and initListener is not called.
                if (NetworkUtil.isWifiConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.GONE);
                    if (SURFACE_IS_READY) {
                        bindMediaController();
                    }
                    initListener();
                } else if (NetworkUtil.isNetConnecting()) {
                    mItemVideoPlayBtn.setVisibility(View.VISIBLE);
                    mItemVideoPlayBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setVisibility(View.GONE);
                            bindMediaController();
                        }
                    });
                    initListener();
                } else {
                    ToastUtils.show(getString(R.string.net_unreachable), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onNext(SectionDetail mSectionDetail) {
                SectionDetail.wrap(mSectionDetail);

                LearningPrepareActivity.this.sectionDetail = mSectionDetail;
                //设置数据集
                DATA_IS_LOAD = true;
                initView(LearningPrepareActivity.this.sectionDetail);
                // The first page of hot shows is requested once initView has made the list's footer.
                fetchDubbingShowHotData();
            }
        });
    }

    /**
     * Installs handlers that need sectionDetail, so initData calls it only after the detail has
     * arrived.
     */
    private void initListener() {
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the video area toggles the controls. VideoControllerView's show/hide
                // events also toggle mFloatTitleBar, once the player has bound.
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
                if (!favourite_locker) {
                    favourite_locker = true;
                    // The icon flips before the request returns, while rel_status.is_fav is left
                    // unchanged here. The subscriber sets is_fav and corrects the icon once the
                    // outcome is known.
                    if (sectionDetail.rel_status.is_fav) {
                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                        MyFavoritiesApi.removeFavs("" + sectionDetail.id, "").observeOn(AndroidSchedulers.mainThread()).subscribe(new OnRemoveSectionFromFav());
                    } else {
                        mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                        MyFavoritiesApi.createFavs("" + sectionDetail.id).observeOn(AndroidSchedulers.mainThread()).subscribe(new OnAddSectionToFav());
                    }
                }
            }
        });
        //绑定progress controller
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the position that onPause recorded, because onPause runs before this.
        // onRestoreInstanceState reads it back under the same key.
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

    /**
     * Releases any live player before the activity goes away, then drops the wake lock taken in
     * onResume.
     */
    @Override
    protected void onDestroy() {
        Log.e("onStop", "onStop");
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }
        super.onDestroy();
        DisplayAdapter.releaseWakeLock(this);
    }

    /**
     * 初始化视频相关
     */
    private void initVideoPart() {
        // Only runs when the requested orientation is not landscape. It sizes the wrapper, surface
        // and mask to a 16:9 box at full width; for example, a 720-pixel width gives a height of
        // 405.
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //字幕切换隐藏
            mVideoControllerView.disableSubtitleSwitch();
            int m_screen_VideoW = getResources().getDisplayMetrics().widthPixels;
            MEDIA_SHOW_HEIGHT = m_screen_VideoW * 9 / 16;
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
        maybeSetSurfaceAndLoadMedia(meMfsDetailMediaController);
    }

    /**
     * Releases any previous player, then builds a new controller and registers MPCListener before
     * loading, so loadMediaInterner attaches the listener to the new player. If the surface is not
     * valid yet, DATA_IS_BIND stays false and surfaceChanged binds again later.
     */
    public void bindMediaController() {
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().releaseVideo();
        }
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener(), "media");
        if (mMfsVideoSurface.getHolder() != null && mMfsVideoSurface.getHolder().getSurface() != null && mMfsVideoSurface.getHolder().getSurface().isValid()) {
            DATA_IS_BIND = true;
            bindVideoData();
        }
    }

    /**
     * Does nothing unless the surface is valid and a controller exists. setDisplay runs before
     * loadMedia, while the controller has no player yet, so the holder is stored and then applied
     * inside loadMediaInterner before prepareAsync.
     */
    private void maybeSetSurfaceAndLoadMedia(final MEMfsDetailMediaController mfsDetailMediaController) {
        final Surface surface = mMfsVideoSurface.getHolder().getSurface();
        if (surface != null && surface.isValid() && mfsDetailMediaController != null) {
            //在此处建立 media player
            mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
            mVideoControllerView.setEventListener(new VideoControllerView.EventListener() {
                @Override
                public void onShow() {
                    mFloatTitleBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onHide() {
                    mFloatTitleBar.setVisibility(View.GONE);
                }
            });
            mfsDetailMediaController.setDisplay(mMfsVideoSurface.getHolder());

            //字幕切换隐藏
            mVideoControllerView.disableSubtitleSwitch();
            // The fullscreen switch listener is attached once, after the switch's first layout
            // pass.
            ViewUtil.onGlobalLayoutOnce(
                    mVideoControllerView.mVideoControllerFullscreenSwitch,
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(
                                    new CompoundButton.OnCheckedChangeListener() {
                                        @Override
                                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                            // Each branch only fires when the orientation actually
                                            // differs. When mFloatReturn unchecks the switch after
                                            // it has already requested portrait, this listener
                                            // therefore changes nothing more.
                                            if (isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                                            } else if (!isChecked && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                            }
                                        }
                                    });
                        }
                    }
            );

            // Only the video_subtitle_mp4 file is loaded, and only when it is a non-empty string.
            // Otherwise no media is loaded and the loading overlay from showLoading is never
            // started.
            if (sectionDetail.video_subtitle_mp4.file != null && !sectionDetail.video_subtitle_mp4.file.equals("")) {
                mfsDetailMediaController.loadMedia(sectionDetail.video_subtitle_mp4.file);
            } else {
                if (sectionDetail.video_subtitle_mp4.file != null && !sectionDetail.video_subtitle_mp4.file.equals("")) {
                    mfsDetailMediaController.loadMedia(sectionDetail.video_subtitle_mp4.file);
                }
            }
        }
    }

    public MEMfsDetailMediaController getMfsDetailMediaController() {
        return meMfsDetailMediaController;
    }

    /**
     * Lays the video out again for the new orientation. Landscape fills the screen and fits a 16:9
     * surface inside it; portrait returns to the full-width 16:9 box and clears the fullscreen
     * flag.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //长 宽 切换过程
            int m_screen_VideoW = getResources().getDisplayMetrics().widthPixels;
            int m_screen_VideoH = getResources().getDisplayMetrics().heightPixels;
            MEDIA_SHOW_HEIGHT = m_screen_VideoH;
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(m_screen_VideoW, m_screen_VideoH);
            mMfsVideoSurfaceWrapper.setLayoutParams(layoutParams);

            if (getLoadingMaskOn(mMfsVideoSurfaceWrapper) != null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = m_screen_VideoW;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = m_screen_VideoH;
            }
            // Chooses which side fills the screen. On a 1280x800 screen, 800 * 16 / 9 = 1422 >
            // 1280, so the surface becomes 1280x720 with a top margin of (800 - 720) * 0.5 = 40.
            // On a 1920x1080 screen, 1920 is not greater than 1920, so the surface is sized from
            // the height as 1920x1080.
            if (m_screen_VideoH * 16 / 9 > m_screen_VideoW) {
                //按宽度撑满全屏
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(m_screen_VideoW, m_screen_VideoW * 9 / 16);
                frameParams.topMargin = (int) ((m_screen_VideoH - m_screen_VideoW * 9 / 16) * 0.5);
                mMfsVideoSurface.setLayoutParams(frameParams);
            } else {
                //按高度撑满全屏
                FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(m_screen_VideoH * 16 / 9, m_screen_VideoH);
                mMfsVideoSurface.setLayoutParams(frameParams);
            }
            mMfsVideoSurface.requestLayout();
            mMfsVideoMask.getLayoutParams().height = m_screen_VideoH;
            mMfsVideoMask.requestLayout();

            mMfsVideoSurfaceWrapper.requestLayout();
            mMfsVideoSurfaceWrapper.getParent().requestLayout();
            removePlaceHolderView();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            //字幕切换隐藏
            mVideoControllerView.disableSubtitleSwitch();

            int m_screen_VideoW = getResources().getDisplayMetrics().widthPixels;
            MEDIA_SHOW_HEIGHT = m_screen_VideoW * 9 / 16;
            mMfsVideoSurfaceWrapper.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoSurfaceWrapper.getLayoutParams().width = m_screen_VideoW;
            mMfsVideoSurfaceWrapper.requestLayout();
            if (getLoadingMaskOn(mMfsVideoSurfaceWrapper) != null) {
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().width = m_screen_VideoW;
                getLoadingMaskOn(mMfsVideoSurfaceWrapper).getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            }

            mMfsVideoSurface.getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            mMfsVideoSurface.getLayoutParams().height = MEDIA_SHOW_HEIGHT;

            // New params replace the landscape ones, and the zero top margin removes the centring
            // offset added for landscape.
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, MEDIA_SHOW_HEIGHT);
            frameParams.topMargin = 0;
            mMfsVideoSurface.setLayoutParams(frameParams);
            mMfsVideoMask.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsVideoMask.requestLayout();
            addPlaceHolderView();
        }

    }

    /**
     * The player does not survive a pause. The position is read before release and the controller
     * is set to null, so the next onResume rebuilds it through bindMediaController.
     */
    @Override
    protected void onPause() {
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().pauseVideo();
            v_stop_pos = getMfsDetailMediaController().getCurrentVideoPosition();
            getMfsDetailMediaController().releaseVideo();
            meMfsDetailMediaController = null;
        }
        Log.e("onPause", "onPause");
        DisplayAdapter.releaseWakeLock(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        Log.e("onResume", "onResume");
        super.onResume();
        hideLoadingDialog();
        DisplayAdapter.aquireWakeLock(this);
        // The first branch reuses a controller that is still alive. After a pause the controller
        // is null, so the else branch rebinds, provided the detail has already loaded.
        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().seekVideoTo(v_stop_pos);
            getMfsDetailMediaController().startVideo();
        } else {
            if (sectionDetail != null) {
                // Resetting the flags lets surfaceChanged bind again if the surface is not valid
                // yet when bindMediaController runs.
                DATA_IS_BIND = false;
                DATA_IS_LOAD = true;
                bindMediaController();
            }
        }
        DisplayAdapter.aquireWakeLock(this);
    }

    /**
     * Receives player events through the controller's listener list and mirrors them in
     * VideoControllerView, the loading overlay and the thumbnail mask.
     */
    class MPCListener extends MPCEvtListenerBase {
        boolean isDelayComplete;

        /**
         * Called after prepareAsync completes. It starts playback, shows the controls and restores
         * a positive v_stop_pos both in the player and on the progress bar.
         */
        @Override
        public void onPrepared() {
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().startVideo();

                mVideoControllerView.show();

                if (v_stop_pos > 0) {
                    meMfsDetailMediaController.mVideoPlayer.seekTo(v_stop_pos);
                    mVideoControllerView.mVideoControllerProgress.setProgress((int) v_stop_pos);
                }
            }
        }

        @Override
        public void onStart() {

            // The loading overlay shown by loadMediaInterner is hidden once playback actually
            // starts.
            mMfsVideoSurfaceWrapper.hideLoading();

            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());
                mVideoControllerView.start();
            }
        }

        @Override
        public void onPause() {
            mVideoControllerView.stop();
        }

        @Override
        public void onVolumeChanged(float newV1, float newV2) {

        }

        /**
         * Resets the progress bar, the time label and the player position to 0, and leaves the
         * controls visible and stopped. Playback restarts at once only when the repeat switch is
         * checked.
         */
        @Override
        public void onPlayComplete() {
            isDelayComplete = false;
            mVideoControllerView.mVideoControllerProgress.setProgress(0);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(
                    DateUtil.msToFormatString(0));
            mVideoControllerView.show();
            mVideoControllerView.stop();
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().seekVideoTo(0);
            }
            Log.e("mediaplayer", "onPlayComplete");
            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()) {
                if (getMfsDetailMediaController() != null) {
                    getMfsDetailMediaController().startVideo();
                }
            }
        }

        @Override
        public void onPositionUpdate(long position, long duration) {
            // The bar's maximum is the duration, so progress values use the player's position
            // units. OnSeekBarChangeListener relies on this when it passes progress straight to
            // seekTo.
            mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) position);

            mVideoControllerView.mVideoControllerTimeCurrent.setText(
                    DateUtil.msToFormatString((int) position));
            mVideoControllerView.mVideoControllerDuration.setText(
                    DateUtil.msToFormatString((int) duration));

            // The thumbnail mask covers the surface until the first position update arrives.
            mMfsVideoMask.setVisibility(View.GONE);
        }

        @Override
        public void onBuffering(int percentage) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

    }

    /**
     * Holds at most one MediaPlayerCompat. It keeps the listeners and the surface holder so they
     * can be applied to a player created later in loadMediaInterner.
     */
    public class MEMfsDetailMediaController {
        String videoUrl = "";

        /**
         * This flag is only ever set to true, so each controller accepts a single load.
         * bindMediaController creates a fresh controller for every new load.
         */
        boolean mIsPreparing;

        public MediaPlayerCompat mVideoPlayer;
        private SurfaceHolder mSurfaceHolder;

        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<>();


        public MEMfsDetailMediaController() {
        }

        /**
         * 加载视频
         *
         * @param dataSource
         */
        public void loadMedia(String dataSource) {
            loadMediaInterner(dataSource);
        }

        /**
         * Builds a new Vitamio player, attaches every stored listener, uses the music audio stream
         * and the application context, applies any stored holder, and prepares asynchronously. The
         * result reaches MPCListener.onPrepared. Exceptions are printed and not rethrown.
         */
        private synchronized void loadMediaInterner(String dataSource) {
            if (!mIsPreparing) {
                try {
                    mIsPreparing = true;
                    mMfsVideoSurfaceWrapper.showLoading();
                    videoUrl = dataSource;
                    mVideoPlayer = new VitamioMediaPlayerImpl();
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                    mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mVideoPlayer.setDataSource(MEApplication.get(), videoUrl);
                    if (mSurfaceHolder != null) {
                        mVideoPlayer.setDisplay(mSurfaceHolder);
                    }
                    mVideoPlayer.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        /**
         * 释放资源
         */
        public synchronized void releaseVideo() {
            LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "releaseVideo");
            if (mVideoPlayer != null) {
                LogUtil.eWhenDebug("VitamioMediaPlayerImpl", "mVideoPlayer !=null");
                mVideoPlayer.release();
                mVideoPlayer = null;
            }
        }

        /**
         * Only the "media" type is stored; "audio" is accepted and ignored. When a player already
         * exists, every stored listener is passed to it again, not just the new one.
         */
        public void addListener(MediaPlayerCompat.EventListener listener, String type) {
            if (type.equals("audio")) {
            } else if (type.equals("media")) {
                mEventListeners.add(listener);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener eventListener : mEventListeners) {
                        mVideoPlayer.addListener(eventListener);
                    }
                }
            }
        }

        public void removeListener(MediaPlayerCompat.EventListener listener, String type) {
            if (type.equals("audio")) {
            } else if (type.equals("media")) {
                mEventListeners.remove(listener);
                if (mVideoPlayer != null) {
                    mVideoPlayer.removeListener(listener);
                }
            }
        }

        public synchronized MediaPlayerCompat getDetailMediaPlay() {
            return mVideoPlayer;
        }

        /**
         * These wrappers do nothing, or return false or 0, when there is no player, and they
         * swallow player exceptions. Callers therefore never need a null check on the player.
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

        /**
         * Calls made before preparation finishes are ignored. MPCListener.onPrepared performs the
         * start once the player is ready.
         */
        public void startVideo() {
            try {
                if (mVideoPlayer != null && mVideoPlayer.isPrepared()) {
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
            if (mVideoPlayer == null) {
                return false;
            } else {
                return mVideoPlayer.isPrepared();
            }
        }

        /**
         * With a live player the holder is applied directly and not stored. Without one it is kept
         * for the next loadMediaInterner.
         */
        public void setDisplay(SurfaceHolder holder) {
            try {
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

    /**
     * Seeks only for user drags. Programmatic setProgress calls from onPositionUpdate arrive with
     * fromUser false, so they do not feed back into seekTo.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
            if (fromUser && meMfsDetailMediaController != null && meMfsDetailMediaController.mVideoPlayer != null
                    && mVideoControllerView != null && mVideoControllerView.mVideoControllerProgress != null) {
                meMfsDetailMediaController.mVideoPlayer.seekTo(progress);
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
     * Result of createFavs. It always clears favourite_locker and sets the icon and is_fav from
     * the outcome.
     */
    private class OnAddSectionToFav extends SubscriberBase<HashMap> {
        @Override
        public void doOnCompleted() {
            favourite_locker = false;
        }

        @Override
        public void doOnError(Throwable e) {
            favourite_locker = false;
            if (LearningPrepareActivity.this != null) {
                // A user-friendly error with code 40307 leaves the section marked as favourite.
                // Any other error reverts it to not favourite and goes to ExceptionUtil.
                if ((e instanceof MEException.MEUserFriendlyException) && ((MEException.MEUserFriendlyException) e).getErrorCode() == 40307) {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    sectionDetail.rel_status.is_fav = true;
                } else {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    sectionDetail.rel_status.is_fav = false;
                    ExceptionUtil.handleException(LearningPrepareActivity.this, e);
                }
            }
        }

        @Override
        public void doOnNext(HashMap ret) {
            if (LearningPrepareActivity.this != null) {
                // A non-null result confirms the optimistic change. A null one reverts it.
                if (ret != null) {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    sectionDetail.rel_status.is_fav = true;
                } else {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    sectionDetail.rel_status.is_fav = false;
                }
            }
        }
    }

    /**
     * Result of removeFavs and the mirror image of OnAddSectionToFav. Any error restores the
     * favourite state, and a null result keeps it favourited.
     */
    private class OnRemoveSectionFromFav extends SubscriberBase<HashMap> {
        @Override
        public void doOnCompleted() {
            favourite_locker = false;
        }

        @Override
        public void doOnError(Throwable e) {
            favourite_locker = false;
            if (LearningPrepareActivity.this != null) {
                mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                sectionDetail.rel_status.is_fav = true;
                ExceptionUtil.handleException(LearningPrepareActivity.this, e);
            }
        }

        @Override
        public void doOnNext(HashMap ret) {
            if (LearningPrepareActivity.this != null) {
                if (ret != null) {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_normal);
                    sectionDetail.rel_status.is_fav = false;
                } else {
                    mFavDubbingShow.setImageResource(R.drawable.btn_section_collect_selected);
                    sectionDetail.rel_status.is_fav = true;
                }
            }
        }
    }

    /**
     * 热门 配音秀 列表
     */
    class DubbingShowHotListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return microBlogDetails.size();
        }

        @Override
        public Object getItem(int position) {
            return microBlogDetails.get(position);
        }

        @Override
        public long getItemId(int position) {
            return microBlogDetails.get(position).msg_id;
        }

        /**
         * Reuses convertView only when it is an AudioShowCard. Rank labels are 1-based, so
         * position 0 shows as hot number 1. A tap opens DubbingShowActivity with that row's
         * msg_id.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null || !(convertView instanceof AudioShowCard)) {
                convertView = new AudioShowCard(LearningPrepareActivity.this, 0);
            }
            final int hotNum = position + 1;
            ((AudioShowCard) convertView).setOnCardOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent =new Intent(v.getContext(), DubbingShowActivity.class);
                    intent.putExtra("msg_id", microBlogDetails.get(position).msg_id);
                    LearningPrepareActivity.this.startActivity(intent);
                }
            });
            ((AudioShowCard) convertView).setData(microBlogDetails.get(position));
            ((AudioShowCard) convertView).setHotNum(hotNum);
            ((AudioShowCard) convertView).time.setVisibility(View.VISIBLE);
            return convertView;
        }
    }

    DubbingShowHotListAdapter dubbingShowHotListAdapter = new DubbingShowHotListAdapter();
    /**
     * Page size for the hot list request.
     */
    private int count = 10;
    /**
     * Offset of the next page. It grows by count after every completed request, even when a page
     * returns fewer items.
     */
    private int cursor = 0;
    /**
     * True while a page request is in flight.
     */
    private boolean FETCH_LOCKER = false;
    /**
     * Set once the server's total count has been reached. After that, no more requests are made.
     */
    private boolean ALL_LOCKER = false;

    /**
     * Requests count items from cursor. For example, with a server total of 25, the pages at
     * cursors 0, 10 and 20 bring the list to 25 items and the third page sets ALL_LOCKER. An error
     * keeps cursor unchanged, so the next scroll to the end retries the same page.
     */
    private void fetchDubbingShowHotData() {
        if (!FETCH_LOCKER && !ALL_LOCKER) {
            FETCH_LOCKER = true;
            MicroBlogApi.getSectionHots(count, cursor, SECTION_ID)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<MicroBlogList>() {
                        @Override
                        public void onCompleted() {
                            dubbingShowHotListAdapter.notifyDataSetChanged();
                            cursor += count;
                            FETCH_LOCKER = false;
                        }

                        @Override
                        public void onError(Throwable e) {
                            FETCH_LOCKER = false;
                        }

                        @Override
                        public void onNext(MicroBlogList microBlogList) {
                            microBlogDetails.addAll(microBlogList.list);
                            // An empty page shows the footer but does not set ALL_LOCKER, so a
                            // later scroll still sends another request.
                            if (microBlogList.list.size() == 0) {
                                footerImage.setVisibility(View.VISIBLE);
                            } else {
                                if (microBlogList.count <= microBlogDetails.size()) {
                                    footerImage.setVisibility(View.VISIBLE);
                                    ALL_LOCKER = true;
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The user id is narrowed to int for the API call. The result goes to OnReceiveUserData.
     */
    private void fetchProfileData(long userId) {
        Api.User().getOpenUserInfo((int) userId)
                .subscribe(new OnReceiveUserData(this));
    }

    /**
     * Static, so it holds no implicit reference to the activity and reaches it only through
     * getHost(). Success writes "<name> 上传" into mMaterialFrom, and an error hides that view.
     */
    private static class OnReceiveUserData extends SubscriberWithWeakHost<UserInfo, LearningPrepareActivity> {
        public OnReceiveUserData(LearningPrepareActivity host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().mMaterialFrom.setVisibility(View.GONE);
        }

        @Override
        public void doOnNext(UserInfo userInfo) {
            getHost().mMaterialFrom.setText(userInfo.getName() + " 上传");
        }
    }

}

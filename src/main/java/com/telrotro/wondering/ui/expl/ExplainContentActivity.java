/*
 * Shows one explanation post. The post's content goes into a header above a paged list of its
 * comments, and a bottom bar switches between a toolbar and a text, voice or emoji comment input.
 * onCreate starts two requests at once: one for the post detail, which fills the header through
 * initMicroBlogDetailView, and one for the first page of comments. The shared `detail` object, set
 * when the detail arrives, gates and feeds the favourite, praise, report, share and menu actions.
 * One MEItemMediaPlayer serves every video card. Each video stop adds an entry to
 * mCollectionDatas, which is sent on pause or when entering full screen. Rotation resizes the
 * player to a 16:9 frame.
 */
package com.telrotro.wondering.ui.expl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;
import com.github.lzyzsd.circleprogress.DonutProgress;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.MEBaseAdapter;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.api.Api;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.FeedBack;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.ExplanationShowAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.CollectorApi;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.expl.card.GifCard;
import com.telrotro.wondering.ui.expl.card.InnerSectionCard;
import com.telrotro.wondering.ui.expl.card.InnerStoryCard;
import com.telrotro.wondering.ui.expl.card.ProgramNoDataView;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.microblog.ExplShowListActivity;
import com.telrotro.wondering.ui.microblog.ExplainWrapperActivity;
import com.telrotro.wondering.ui.photoAlbum.MPhotoPagerActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.NewShareFragment;
import com.telrotro.wondering.ui.share.ReplyFragment;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.MidetiaTextFormatUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ShareContentRouter;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioController;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.AudioRecordMicView;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.MEItemMediaPlayer;
import com.telrotro.wondering.widget.MessageInputer;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.rockerhieu.emojicon.EmojiconsFragment;
import com.rockerhieu.emojicon.emoji.Emojicon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoEx;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the input, emoji grid and item player listener interfaces itself, so MessageInputer,
 * the emoji fragment and the shared player call straight back into this activity instead of
 * through separate listener objects.
 */
public class ExplainContentActivity extends ActionBarBaseActivity implements MessageInputer.EventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener, MEItemMediaPlayer.EventListener {
    /**
     * Pull-to-refresh is turned off in onCreate, so this list grows only through the
     * last-item-visible callback. Row 0 is the inflated explanation header, not a comment.
     */
    @InjectView(R.id.commentList)
    PullToRefreshListViewExtend mCommentList;
    @InjectView(R.id.backButtonWrapper)
    LinearLayout mBackButtonWrapper;
    @InjectView(R.id.more_action)
    ImageButton mMoreAction;
    @InjectView(R.id.more_action_wrapper)
    FrameLayout mMoreActionWrapper;
    @InjectView(R.id.bottomToolbarWrapper)
    LinearLayout mBottomToolbarWrapper;
    @InjectView(R.id.report)
    FrameLayout mReport;
    @InjectView(R.id.buttonFavStatus)
    TextView mButtonFavStatus;
    @InjectView(R.id.fav)
    FrameLayout mFav;
    /**
     * Translucent layer shown while the input bar is open. Tapping it goes through click() to
     * displayToolBar, which closes the input and saves any typed draft.
     */
    @InjectView(R.id.comment_mask)
    LinearLayout mCommentMask;
    @InjectView(R.id.mic)
    AudioRecordMicView mMic;
    @InjectView(R.id.count_down)
    TextView mCountDown;
    @InjectView(R.id.comment_message_input_bar)
    FrameLayout mCommentMessageInputBar;
    /**
     * Child 0 is the toolbar and child 1 holds the MessageInputer view added in initBottomView.
     * Every switch sets its in and out animations first, so the direction of the slide depends on
     * which method switched it.
     */
    @InjectView(R.id.comment_bar_wrapper)
    ViewSwitcher mCommentBarWrapper;
    @InjectView(R.id.comment)
    FrameLayout mComment;
    @InjectView(R.id.share)
    FrameLayout mShare;
    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;
    @InjectView(R.id.headerWrapper)
    RelativeLayout mHeaderWrapper;
    @InjectView(R.id.comm_title)
    TextView mCommTitle;
    @InjectView(R.id.explain_title)
    TextView mExplainTitle;
    @InjectView(R.id.headerSplitLine)
    ImageView mHeaderSplitLine;
    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;
    @InjectView(R.id.thumbnails)
    SimpleDraweeView mThumbnails;
    @InjectView(R.id.name)
    TextView mName;
    @InjectView(R.id.edit)
    FrameLayout mEdit;
    @InjectView(R.id.user_sign)
    ImageView sign;
    @InjectView(R.id.userContentWrapper)
    RelativeLayout mUserContentWrapper;
    @InjectView(R.id.explainTopWrapper)
    RelativeLayout mExplainTopWrapper;
    @InjectView(R.id.close_video_player)
    ImageButton mCloseVideoPlayer;
    @InjectView(R.id.close_video_wrapper)
    FrameLayout mCloseVideoWrapper;
    @InjectView(R.id.video_player_wrapper)
    FrameLayout mVideoPlayerWrapper;
    @InjectView(R.id.mfs_mp_component)
    RelativeLayout mMfsMpComponent;
    @InjectView(R.id.emojicons)
    FrameLayout mEmojicons;
    /**
     * Made visible only when the detail request fails with error code 41601. Every other failure
     * just shows a toast.
     */
    @InjectView(R.id.no_content_holder)
    RelativeLayout noContentHolder;
    @InjectView(R.id.no_content_image)
    ImageView noContentImage;
    /**
     * Review badge over the post. It is shown while the explanation is under review or rejected,
     * and hidden once it has passed.
     */
    @InjectView(R.id.expl_state)
    ImageView mExplState;

    /**
     * Extra key for the post id read as a long in onCreate. The same key is read again as an int
     * when the launch intent also carries a "type" extra.
     */
    public static final String MESSAGE_ID = "msg_id";
    public static final String SECTION_ID = "section_id";
    /**
     * When the launcher passes "list" under this key, the menu's other-explanations entry closes
     * this screen instead of opening a new list on top of it.
     */
    public static final String REFERER = "referer";
    @InjectView(R.id.praise_img)
    ImageView mPraiseImg;
    @InjectView(R.id.praise_text)
    TextView mPraiseText;
    @InjectView(R.id.praise_wrapper)
    LinearLayout mPraiseWrapper;
    @InjectView(R.id.belittle_img)
    ImageView mBelittleImg;
    @InjectView(R.id.belittle_text)
    TextView mBelittleText;
    @InjectView(R.id.belittle_wrapper)
    LinearLayout mBelittleWrapper;
    @InjectView(R.id.publish_time)
    TextView mPublishTime;
    /**
     * Praise and belittle buttons. initMicroBlogDetailView shows them only for a passed
     * explanation.
     */
    @InjectView(R.id.evaluationButtonWrapper)
    LinearLayout mEvaluationButtonWrapper;

    /**
     * Inflated in onCreate and added as the list header. initMicroBlogDetailView looks up the
     * title, counters and content wrapper inside it by id on every detail load.
     */
    private LinearLayout mExplainHeader;
    private ExplainCommentsAdapter mAdapter;
    /**
     * Offset sent with the next append request. fetchMicroBlogComment advances it as pages arrive,
     * so paging relies on it being current when the last row becomes visible.
     */
    private int mCursor = 0;
    private CustomAudioPlayer audioPlayer;
    /**
     * The comment AudioItem view playing right now, with playPosition holding its adapter row.
     * When that row's view is recycled, setAudioItem uses both to move the playing state onto
     * whichever view shows the row next.
     */
    private AudioItem playAudioItem;
    private int playPosition = -1; // 播放的item 索引
    /**
     * The content audio controller whose thumb was tapped most recently. The next tap on a
     * different controller stops this one.
     */
    private AudioController mLastAudio;
    /**
     * Set by each section card's onPlayAfter. stopVideo logs and stops it, loop and onResume click
     * its play button again, and switchFullScreen reads its type, so it stays pointing at the last
     * played card even after stopping.
     */
    private InnerSectionCard mLastSectionCard;
    private MessageInputer mMsgInputer;
    private long mMsgId = 0;
    private long mSectionId = 0;
    /**
     * Non-zero only between choosing Reply on a comment row and the end of the next send.
     * sendComment then posts with target type 2 against this comment id instead of type 1 against
     * the post, and both result paths reset it to 0.
     */
    private long mTargetId = 0;
    /**
     * Only written back from the saved instance state under "savePosition".
     */
    private long mStopPos = 0;
    //是否已经收藏
    private boolean mIsFav = false;
    /**
     * Null until the detail request delivers. Share, favourite, report, praise and the menu all
     * read it, so those actions expect the detail load to have finished.
     */
    private MicroBlogDetail detail;
    private boolean mIsDisplayCommentInputbar = false;
    /**
     * Starts false and becomes true only when the loaded explanation's check status is neither in
     * progress nor failed. Until then click() replaces the comment, mask, share and favourite
     * actions with an explanatory dialog.
     */
    private boolean mIsExplCheckPassed = false;

    /**
     * True while the role selection panel from startLearningSection is showing. The back key uses
     * it to dismiss that panel before anything else in the activity.
     */
    private boolean mIsRoleSelectPanelPoped = false;
    private RoleSelectPanel mSelectRolesPopupWin;
    private ImageButton mLastClickedVideoBtn;
    /**
     * Stops the last-item callback from firing a second page request while one is in flight. It is
     * cleared in doOnCompleted or doOnError, not when the page arrives.
     */
    private boolean mIsLoadingMore = false;
    /**
     * While true, the back key closes the video panel rather than leaving the screen.
     */
    private boolean mIsShowVideoPanel = false;
    private MoreActionMenuPopupWin mMenuPopupWin;
    TipsPopupWin mTipPopupWin;
    private ReplyFragment replyFragment = new ReplyFragment();
    private NewShareFragment shareFragment = new NewShareFragment();
    /**
     * Full-size image URLs in the order the picture cards were added. The whole list is handed to
     * the photo pager with the tapped card's tag as the start index.
     */
    ArrayList<String> photos = new ArrayList<String>();
    /**
     * Picture cards whose original file ends in ".gif". The scroll listener installed in
     * initMicroBlogDetailView starts and stops them as they enter and leave the visible band.
     */
    private List<GifCard> mGIFViewList = new ArrayList<GifCard>();

    private RelativeLayout mLastVideoComp;

    /**
     * Single player instance passed to every InnerSectionCard. Each card's onPlayBefore releases
     * its controller's video, so only one clip plays at a time.
     */
    private MEItemMediaPlayer player;
    private int mUserId;
    /**
     * Analytics entries built by CollectorApi.makeData. stopVideo and switchFullScreen append to
     * it, and onPause and full-screen entry pass it to CollectorApi.sendData.
     */
    private List<String> mCollectionDatas = new ArrayList<String>();
    /**
     * Format string for the voice recording countdown, read once in onCreate and filled in
     * onSetCountDownNum.
     */
    String count_down;
    private String draftText = "";
    /**
     * Kept in a field because a list holds only one scroll listener. The listener installed later
     * for GIF playback calls this one first, so the title swap keeps working.
     */
    private AbsListView.OnScrollListener mHeaderScrollListener;

    /**
     * The order matters: views are injected before any use, and the header is added before
     * setAdapter, as ListView requires on older Android releases. Both network requests start
     * before the input and player objects exist, and their callbacks run later on the main thread.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_content,true);

        ButterKnife.inject(this);
        getSupportActionBar().hide();
        AppEvent.addEventOnceTime("scan_explainshow_person_time");
        mUserId = Personalization.get().getUserAuthInfo().getId();
        Bundle bundle = getIntent().getExtras();
        // getExtras() is dereferenced without a check, so the activity must be started with at
        // least one extra.
        if (bundle.containsKey(MESSAGE_ID))
            mMsgId = bundle.getLong(MESSAGE_ID);

        // Launches that also carry "type" store msg_id as an int, so it is read with getInt and
        // replaces the value read above.
        if (bundle.containsKey("type") && bundle.containsKey("msg_id"))
            mMsgId = bundle.getInt("msg_id");

        if (bundle.containsKey(SECTION_ID)) {
            mSectionId = bundle.getLong(SECTION_ID);
        }
        if (bundle.containsKey(REFERER)) {
            referer = bundle.getString(REFERER);
        }

        // The adapter is created before either request returns, so the first comment page has
        // somewhere to go even if it arrives before the detail.
        mAdapter = new ExplainCommentsAdapter(this);
        mExplainHeader = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.explain_header, null);
        mCommentList.getRefreshableView().addHeaderView(mExplainHeader);
        mCommentList.setAdapter(mAdapter);
        // fetchMidetiaShowMoreInfo does nothing unless mMsgId is positive. The comment request
        // below runs either way and asks for 20 comments from offset 0, replacing the list.
        fetchMidetiaShowMoreInfo();
        fetchMicroBlogComment(20,0,false);

        // One audio player is shared by the content audio controllers and every comment AudioItem,
        // so starting one sound goes through the same player the others use.
        audioPlayer = new CustomAudioPlayer(this);
        mMsgInputer = new MessageInputer(this);
        mMsgInputer.setEventListener(this);
        initBottomView();

        // The emoji grid lives in the R.id.emojicons container. It stays hidden until
        // onShowEmojiPanel and is hidden again whenever the toolbar returns or the input type
        // changes.
        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);

        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emoji_fragment, "emojicon").commit();


        mCommentList.setMode(PullToRefreshBase.Mode.DISABLED);
        mHeaderScrollListener = new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Threshold of 40dp converted to pixels. On a density-2 screen it is 80px, so the
                // top bar shows the explanation title once the header's top has scrolled above -80
                // and switches back to the plain title below that.
                int distance = DisplayAdapter.dip2px(ExplainContentActivity.this, 40.0f);
                if (mExplainHeader.getTop() < -distance) {
                    mCommTitle.setVisibility(View.GONE);
                    mExplainTitle.setVisibility(View.VISIBLE);
                    mHeaderSplitLine.setVisibility(View.VISIBLE);
                } else {
                    mCommTitle.setVisibility(View.VISIBLE);
                    mExplainTitle.setVisibility(View.GONE);
                    mHeaderSplitLine.setVisibility(View.GONE);
                }
            }
        };
        mCommentList.setOnScrollListener(mHeaderScrollListener);

        // Each time the last row shows and no page is loading, it asks for 20 more comments
        // starting at mCursor and appends them.
        mCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    fetchMicroBlogComment(20, mCursor, true);
                }
            }
        });

        // Unregistering first keeps this instance from being registered twice on either share bus.
        // onDestroy unregisters both again.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);
        // Made visible so full-screen requests reach switchFullScreen, which logs them.
        // playComplete and loop also come back here through the event listener.
        player = new MEItemMediaPlayer(this);
        player.getVideoControllerView().mVideoControllerFullscreenSwitch.setVisibility(View.VISIBLE);
        player.setEventListener(this);
        count_down = getResources().getString(R.string.count_down);
    }

    @OnClick(R.id.close_video_player)
    public void closeVideoPlayer(){
        closeVideo();
    }

    /**
     * Builds a fresh popup on every tap and drops it below the tapped button. The menu's two
     * entries are wired in MoreActionMenuPopupWin.
     */
    @OnClick(R.id.more_action)
    public void showMoreAction(View v) {
        mMenuPopupWin = new MoreActionMenuPopupWin(this);
        mMenuPopupWin.showAsDropDown(v, 0, 0);
    }

    @OnClick(R.id.backButtonWrapper)
    public void back() {
        finish();
    }

    /**
     * All four buttons are blocked by the same review gate, including the mask, so until the
     * explanation has passed the user sees only the dialog.
     */
    @OnClick({R.id.comment, R.id.comment_mask, R.id.share, R.id.fav})
    public void click(View v) {
        if (!mIsExplCheckPassed) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.check_no_pass)).
                    setNegativeButton(getResources().getString(R.string.explain_known), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
            return;
        }
        switch (v.getId()) {
            case R.id.comment:
                displayMessageInputBar();
                break;
            case R.id.comment_mask:
                displayToolBar();
                break;
            // The share thumbnail comes from the first picture, clip or section in the content,
            // and url may be null. Both cut callbacks switch to the UI thread before opening the
            // share panel, and on failure sharing still goes ahead with no bitmap.
            case R.id.share:
                final String url =getFirstImg();
                ImageUtil.cutImage(this, url, new ImageUtil.CutListener() {

                    @Override
                    public void complete(final Bitmap bitmap) {

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                share(bitmap,url);
                            }
                        });
                    }

                    @Override
                    public void OnEror(Exception e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                share(null,url);
                            }
                        });
                    }
                });
                break;
            case R.id.fav:
                AppEvent.onEvent("collecexp_explainshow");
                favorite(v);
                break;
        }
    }
    /**
     * Share details are filled only when detail has an explanation attachment and a named author;
     * otherwise only content_type 2 is set. The link is the configured share base followed by
     * msg_id and the app version. For msg_id 15 it ends with "msg_id=15&v=android_" plus
     * versionName.
     */
    private void share(Bitmap bitmap, String url) {
        CommonShareParamsEx commonShareParams = new CommonShareParamsEx();

        if(detail!=null&&detail.attachment!=null&&detail.attachment.expl!=null&&detail.user_info!=null
                &&detail.user_info.getName()!=null) {
            String share_url = AppConfig.getShareShowUrl() + "msg_id=" + detail.msg_id + "&v=android_" + MEApplication.getPackageInfo().versionName;
            commonShareParams.msg_id=detail.msg_id;
            commonShareParams.video_name=detail.attachment.expl.movie_name;
            commonShareParams.user_name=detail.user_info.getName();
            commonShareParams.setTitle(detail.content);
            commonShareParams.setDescription(getFirstContent());
            commonShareParams.setThumb(bitmap);
            commonShareParams.setThumb_url(url);
            commonShareParams.setShare_url(share_url);
        }
        commonShareParams.content_type=2;
        // toggleFragment opens or closes the share panel inside the root frame. The complete and
        // cancel callbacks hide the loading dialog, and onKeyDown closes the panel through
        // hideSharePanel while is_show is true.
        shareFragment.toggleFragment(getSupportFragmentManager(), this, mActivityMainRoot, R.id.activity_main_root,commonShareParams, new ShareContentRouter.OnShareListener() {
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
        });
    }

    /**
     * The report popup is built on the first tap and reused afterwards. Tapping its content opens
     * a confirm dialog, and only its OK button calls reportCall.
     */
    @OnClick(R.id.report)
    public void report() {
        if (mTipPopupWin == null) {
            mTipPopupWin = new TipsPopupWin(ExplainContentActivity.this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ExplainDialog explainDialog = ExplainDialog.getInstance(ExplainContentActivity.this, false);
                    explainDialog.setTileAndDes(getString(R.string.confirm_report_dub), "").setListener(new ExplainDialog.DoAction() {
                        @Override
                        public void doOk() {
                            reportCall();
                        }

                        @Override
                        public void doNo() {
                        }
                    });
                }
            });
        }
        mTipPopupWin.showAsDropDown(mReport);
        mTipPopupWin.update();
    }

    /**
     * Reports the post's author and message id. It requires detail and detail.user_info, which
     * initMicroBlogDetailView ensures by hiding the report button when the author is missing. The
     * popup closes when the call completes, or at once when there is no network.
     */
    private void reportCall() {
        if (NetworkUtil.isNetConnecting()) {
            ReportApi.report(detail.user_info.getId(), ReportApi.REPORT_MSG_TYPE, detail.msg_id, null, null).
                    observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new SubscriberBase<HashMap>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            mTipPopupWin.dismiss();
                        }

                        @Override
                        public void doOnNext(HashMap item) {
                            super.doOnNext(item);
                            // Success means the returned map has "ok" under "result"; a null map
                            // or any other value shows the failure toast.
                            if (item != null && "ok".equals(item.get("result"))) {
                                ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                            }
                        }
                    });
        } else {
            mTipPopupWin.dismiss();
            NoWebConfig.noWebToast();
        }
    }


    /**
     * Finds the first text item with a non-empty value and cuts it to 50 characters plus "...", so
     * an 80-character text becomes 53 characters. It returns null when there are no text items,
     * and the last empty value when every text item is empty.
     */
    private String getFirstContent() {
        String content=null;
        if (detail.attachment!=null&&detail.attachment.expl != null && detail.attachment.expl.content != null) {
            List<ExplanationShowAttach.ContentInfo> list = detail.attachment.expl.content;
            for (ExplanationShowAttach.ContentInfo contentInfo : list) {//此处的list来源于解说内容
                if (ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(contentInfo.type)) {
                    content = contentInfo.value.content;
                    if(TextUtils.isEmpty(content)){
                        continue;
                    }
                    else if (content.length() > 50){
                        content=content.substring(0,50)+"...";
                    }
                    break;
                }
            }
        }
        return content;
    }

    /**
     * Scans the content in order for a thumbnail. A picture item always ends the scan with its
     * thumbnail file. A clip or section ends it only when its info object is present; otherwise
     * scanning goes on to the next item. The result is null when nothing matches.
     */
    private String getFirstImg() {
        String url=null;
        if (detail.attachment!=null&&detail.attachment.expl != null && detail.attachment.expl.content != null) {
            List<ExplanationShowAttach.ContentInfo> list = detail.attachment.expl.content;
            for (ExplanationShowAttach.ContentInfo contentInfo : list) {//此处的list来源于解说内容
                if (ExplanationShowAttach.ContentInfo.PICTYPE.equals(contentInfo.type)) {
                    url = contentInfo.value.thumbnail.file;
                    break;
                }
                else if(ExplanationShowAttach.ContentInfo.MOVECLIPTYPE.equals(contentInfo.type)){
                    if(contentInfo.value!=null&&contentInfo.value.movie_clip_info!=null){
                        url = contentInfo.value.movie_clip_info.getThumbnail_128x80();
                        break;
                    }
                }
                else if(ExplanationShowAttach.ContentInfo.SECTIONTYPE.equals(contentInfo.type)){
                    if(contentInfo.value!=null&&contentInfo.value.section_info!=null){
                        url = contentInfo.value.section_info.getThumbnail_160x160();
                        break;
                    }
                }
            }
        }
        return  url;
    }

    /**
     * Both share buses deliver completion events here, and either kind adds the share score.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        ShareContentRouter.shareAddScore(this);
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        ShareContentRouter.shareAddScore(this);
    }

    /**
     * count and cursor go straight to the request. mIsAppend decides whether the reply is added to
     * the list or replaces it: the first load passes 20, 0 and false, paging passes 20, mCursor
     * and true, and a sent comment reloads with 200, 0 and false.
     */
    private void fetchMicroBlogComment(final int count, int cursor, final boolean mIsAppend) {
        MicroBlogApi.getMicroBlogComments(mMsgId, count, cursor).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SubscriberBase<List<CommentListItem>>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        super.doOnError(e);
                        mIsLoadingMore = false;
                    }

                    @Override
                    public void doOnNext(List<CommentListItem> item) {
                        // A replacing reply clears the list first, so an empty or null reply
                        // leaves the list empty.
                        if (!mIsAppend) {
                            mAdapter.clear();
                        }
                        if (item != null && item.size() > 0) {
                            mAdapter.addAll(item);
                        }
                        // An append moves the cursor on by 20 for every page received. A replace
                        // sets it to the count requested. Neither depends on how many items came back.
                        mCursor = mIsAppend ? mCursor + 20 : count;
                    }
                }
        )
        ;
    }

    /**
     * Branches on the locally cached mIsFav, not on a fresh server state. Removing disables the
     * button until the request completes, needs a loaded detail and rolls back to favourited on
     * error. Adding rolls back to not favourited on error and reads detail.msg_id directly.
     */
    private void favorite(final View v) {
        if (mIsFav) {
            if (detail != null) {
                v.setClickable(false);
                CommonApi.removeMsgFav(detail.msg_id).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new SubscriberBase<HashMap>() {
                            @Override
                            public void doOnCompleted() {
                                super.doOnCompleted();
                                v.setClickable(true);
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                if (e instanceof ResponseResultException) {
                                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.fav_cancel_failed), Toast.LENGTH_SHORT);
                                }
                                v.setClickable(true);
                                resetFavButtonBackground(true);
                            }

                            @Override
                            public void doOnNext(HashMap item) {
                                // The icon and flag change only when the map reports "ok"; any
                                // other reply leaves the previous state showing.
                                if (item.containsKey("result") && item.get("result").equals("ok")) {
                                    ToastUtils.show(getResources().getString(R.string.fav_cancel_success), Toast.LENGTH_SHORT);
                                    resetFavButtonBackground(false);
                                }
                            }
                        });
            }
        } else {
            CommonApi.createMsgFav(detail.msg_id, MicroBlogDetail.EXPL_SHOW).
                    observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                    v.setClickable(true);
                }

                @Override
                public void doOnError(Throwable e) {
                    if (e instanceof ResponseResultException) {
                        ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                    } else {
                        ExceptionUtil.handleException(ExplainContentActivity.this, e);
                    }
                    v.setClickable(true);
                    resetFavButtonBackground(false);
                }

                @Override
                public void doOnNext(HashMap item) {
                    if (item.containsKey("result") && item.get("result").equals("ok")) {
                        ToastUtils.show(getResources().getString(R.string.fav_success), Toast.LENGTH_SHORT);
                        resetFavButtonBackground(true);
                    }
                }
            });
        }

    }

    /**
     * The one place where the favourite icon and mIsFav are changed together, so the next tap
     * takes the right branch in favorite. The bounds must be set because setCompoundDrawables
     * draws drawables at their existing bounds.
     */
    private void resetFavButtonBackground(boolean mIsFav) {
        Drawable favDrawable = getResources().getDrawable(mIsFav ? R.drawable.btn_cardteaching_tablebar_collect_selected : R.drawable.btn_cardteaching_tablebar_collect_normal);
        favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
        mButtonFavStatus.setCompoundDrawables(null, favDrawable, null, null);
        this.mIsFav = mIsFav;
    }

    /**
     * Returning true from the touch listener consumes every touch that reaches the switcher
     * itself. The inputer's back button switches to the toolbar with a downward slide but, unlike
     * displayToolBar, leaves the mask, emoji panel, draft and input flag as they are.
     */
    private void initBottomView() {
        mCommentBarWrapper.setHorizontalScrollBarEnabled(false);
        mCommentBarWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        mMsgInputer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCommentBarWrapper.setInAnimation(ExplainContentActivity.this, R.anim.slide_in_down);
                mCommentBarWrapper.setOutAnimation(ExplainContentActivity.this, R.anim.slide_out_down);
                mMsgInputer.hideSoftInput();
                mCommentBarWrapper.setDisplayedChild(0);
            }
        });
        // The inputer view fills the input bar frame and is centred in it, so the switcher's child
        // 1 is exactly the inputer.
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mMsgInputer.getViewRoot().setLayoutParams(layout);
        mCommentMessageInputBar.addView(mMsgInputer.getViewRoot());
    }

    /**
     * Returns to the toolbar. It is reached from the mask, the back key, losing text focus and
     * both send paths. Clearing the hint also clears any reply prefix. Setting
     * mIsDisplayCommentInputbar to false stops onKeyDown from intercepting the back key.
     */
    private void displayToolBar() {
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_down);
        mCommentBarWrapper.setDisplayedChild(0);
        // Unsent text is kept in draftText, and displayMessageInputBar puts it back. An empty
        // field leaves the last saved draft untouched.
        if (!mMsgInputer.getEditText().getText().toString().equals(""))
            draftText = mMsgInputer.getEditText().getText().toString();
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().setHint("");
        mMsgInputer.hideSoftInput();
        mIsDisplayCommentInputbar = false;
    }

    /**
     * Focus is requested before the keyboard is shown, and the saved draft is put back last, so
     * reopening the bar continues the unsent text. The reply handler calls this first and then
     * sets its reference user.
     */
    private void displayMessageInputBar() {
        mCommentMask.setVisibility(View.VISIBLE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_up);
        mCommentBarWrapper.setDisplayedChild(1);
        mIsDisplayCommentInputbar = true;
        mMsgInputer.getEditText().requestFocus();
        mMsgInputer.showSoftInput();
        mMsgInputer.getEditText().setText(draftText);
    }

    /**
     * Skipped when no positive message id was supplied, which leaves detail null and the header
     * empty. The loading dialog shown here is hidden on completion or error.
     */
    private void fetchMidetiaShowMoreInfo() {
        if (mMsgId > 0) {
            showLoadingDialog();
            MicroBlogApi.getMicroBlogDetail(mMsgId, true).observeOn(AndroidSchedulers.mainThread()).
                    subscribe(new SubscriberBase<MicroBlogDetail>() {
                        @Override
                        public void doOnCompleted() {
                            super.doOnCompleted();
                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            if (e instanceof ResponseResultException) {
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                                if (e instanceof ResponseResultExceptionEx) {
                                    switch (((ResponseResultExceptionEx) e).errorCode) {
                                        // Only this server code reveals the no-content
                                        // placeholder. Every other failure shows a toast.
                                        case 41601:
                                            noContentHolder.setVisibility(View.VISIBLE);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            } else {
                                ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed), Toast.LENGTH_SHORT);
                            }

                            hideLoadingDialog();
                        }

                        @Override
                        public void doOnNext(MicroBlogDetail item) {
                            detail = item;
                            initMicroBlogDetailView();
                        }
                    });
        }
    }

    /**
     * Can run more than once: the content wrapper is emptied before items are added again.
     * Long-pressing the title copies its plain text to the clipboard, and returning false leaves
     * the long press unconsumed.
     */
    private void initMicroBlogDetailView() {
        if (detail != null) {
            TextView mMicroBlogTitle = (TextView) mExplainHeader.findViewById(R.id.microBlogTitle);
            mMicroBlogTitle.setText(Html.fromHtml(detail.content));
            mMicroBlogTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("primsg_content", ((TextView)v).getText().toString()));
                    ToastUtils.show(getString(R.string.primsg_copyed_sysclipboard), Toast.LENGTH_SHORT);
                    return false;
                }
            });

            mExplainTitle.setText(detail.content);

            // The favourite icon and mIsFav start from rel_status. is_fav equal to 1 counts as
            // favourited; a missing rel_status counts as not favourited.
            if (detail.rel_status != null && detail.rel_status.is_fav == 1) {
                Drawable favDrawable = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_selected);
                favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, favDrawable, null, null);
                mIsFav = true;
            } else {
                Drawable favDrawable = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_normal);
                favDrawable.setBounds(0, 0, favDrawable.getMinimumWidth(), favDrawable.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, favDrawable, null, null);
                mIsFav = false;
            }
            final TextView mCommentCount = (TextView) mExplainHeader.findViewById(R.id.comment_count);
            TextView mViewCount = (TextView) mExplainHeader.findViewById(R.id.view_count);
            TextView mFavCount = (TextView) mExplainHeader.findViewById(R.id.fav_count);
            final TextView mExplainFrom = (TextView) mExplainHeader.findViewById(R.id.explainContentFrom);
            final TextView mExplainContentEn = (TextView) mExplainHeader.findViewById(R.id.explainContentEn);
            final TextView mExplainContentCn = (TextView) mExplainHeader.findViewById(R.id.explainContentCn);
            ImageView sectionThumbnail = (ImageView) mExplainHeader.findViewById(R.id.section_thumbnail);

            // Counters are converted to strings by concatenation so that setText(CharSequence) is
            // used rather than the resource-id overload.
            mCommentCount.setText("" + detail.comment_num);
            mViewCount.setText("" + detail.view_num);
            mFavCount.setText("" + detail.fav_num);
            // Only the explanation attachment type fills the content, author, time and praise
            // parts. The report button visibility below is set for every type.
            if (detail.attachment_type == MicroBlogDetail.EXPL_SHOW) {
                if (detail.attachment != null && detail.attachment.expl != null) {
                    final ExplanationShowAttach expl = detail.attachment.expl;
                    if (!TextUtils.isEmpty(expl.movie_name))
                        mExplainFrom.setText(String.format(getString(R.string.expl_section_from), expl.movie_name));
                    // The check status sets both the badge and mIsExplCheckPassed. In progress or
                    // failed shows the matching badge and hides the praise buttons; any other
                    // value counts as passed.
                    if (expl.check_status == ExplanationShowAttach.CHECK_PROGRESS) {
                        mExplState.setVisibility(View.VISIBLE);
                        mEvaluationButtonWrapper.setVisibility(View.GONE);
                        mExplState.setImageResource(R.drawable.pic_explanationlist_reviewing);
                        mIsExplCheckPassed = false;
                    } else if (expl.check_status == ExplanationShowAttach.CHECK_FAILED) {
                        mExplState.setVisibility(View.VISIBLE);
                        mEvaluationButtonWrapper.setVisibility(View.GONE);
                        mExplState.setImageResource(R.drawable.pic_explanationlist_failure);
                        mIsExplCheckPassed = false;
                    } else {
                        mExplState.setVisibility(View.GONE);
                        mEvaluationButtonWrapper.setVisibility(View.VISIBLE);
                        mIsExplCheckPassed = true;
                    }

                    if (expl.dialog_info != null) {
                        mExplainContentEn.setVisibility(View.VISIBLE);
                        mExplainContentCn.setVisibility(View.VISIBLE);
                        ExplanationShowAttach.DialogInfo dialog = expl.dialog_info;
                        mExplainContentEn.setText(dialog.content_en);
                        mExplainContentCn.setText(dialog.content_cn);
                    } else {
                        mExplainContentEn.setVisibility(View.GONE);
                        mExplainContentCn.setVisibility(View.GONE);
                    }

                    if (expl.content != null) {
                        final LinearLayout mExplainContentWrapper = (LinearLayout) mExplainHeader.findViewById(R.id.explainContentWrapper);
                        mExplainContentWrapper.removeAllViews();
                        // Replaces the scroll listener set in onCreate and calls the saved one
                        // first so the title swap continues. While the wrapper is shown, a GIF
                        // plays only when its screen top is below the wrapper's top and its bottom
                        // is above the screen height. A card at y 300 with height 200 on a 1920px
                        // screen plays when the wrapper's top is under 300.
                        mCommentList.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                mHeaderScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                                if (mExplainContentWrapper.isShown()) {
                                    for (int i = 0; i < mGIFViewList.size(); i++) {
                                        int[]  location = new int[2] ;
                                        GifCard picView = mGIFViewList.get(i)  ;
                                        picView.getLocationOnScreen(location);
                                        int top = location[1];
                                        int bottom = top + picView.getHeight();
                                        if (top > mExplainContentWrapper.getTop() && bottom < DisplayAdapter.getHeightPixels()) {
                                            if (!picView.isPlay) {
                                                picView.startGif();
                                            }
                                        }else {
                                            if (picView.isPlay) {
                                                picView.stopGif();
                                            }
                                        }
                                    }
                                }
                            }
                        });
                        // Counts picture items only. Each count becomes that card's tag, and the
                        // photo pager receives it as the index of the image to open.
                        int i = 0;
                        for (ExplanationShowAttach.ContentInfo info : expl.content) {
                            // Types are compared as literal strings. A section, clip, dub or story
                            // item without its info object gets a placeholder view, and any
                            // unlisted type adds nothing.
                            if (info.type.equals("text")) {
                                addTextView(mExplainContentWrapper, info);
                            } else if (info.type.equals("audio")) {
                                addAudioView(mExplainContentWrapper, info);
                            } else if (info.type.equals("pic")) {
                                addPicView(mExplainContentWrapper, i, info);
                                i++;
                            } else if (info.type.equals("section")) {
                                Section section = info.value.section_info;
                                if (section != null) {
                                    addSectionView(mExplainContentWrapper, info);
                                } else {
                                    addNoDataView(mExplainContentWrapper, info.type);
                                }
                            } else if (info.type.equals("movie_clip")) {
                                MovieClip movieClip = info.value.movie_clip_info;
                                if (movieClip != null) {
                                    addMovieClipView(mExplainContentWrapper, info);
                                } else {
                                    addNoDataView(mExplainContentWrapper, info.type);
                                }
                            } else if (info.type.equals("dub")) {
                                if (info.value.msg_info != null) {
                                    addDubView(mExplainContentWrapper, info);
                                } else {
                                    addNoDataView(mExplainContentWrapper, info.type);
                                }
                            } else if (info.type.equals("expl")) {
                                if (info.value.msg_info != null) {
                                    addStoryView(mExplainContentWrapper, info);
                                } else {
                                    addNoDataView(mExplainContentWrapper, info.type);
                                }
                            }
                        }
                    }
                }
                // The avatar is read from the "80x80" key of the photo object. The edit button
                // appears only when the author's id matches the signed-in user, and it passes the
                // message id to ExplainEditActivity.
                if (detail.user_info != null) {
                    final UserInfo mUserInfo = detail.user_info;
                    String name = mUserInfo.getName();
                    String photo = mUserInfo.photo.get("80x80").getAsString();
                    PicassoEx.with(getApplicationContext()).load(photo).placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder).into(mThumbnails);
                    mThumbnails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.setClass(ExplainContentActivity.this, UserProfileActivity.class);
                            intent.putExtra("user_id", mUserInfo.getId());
                            startActivity(intent);
                        }
                    });
                    mName.setText(name);
                    if (mUserInfo.getId() == Personalization.get().getUserAuthInfo().getId()) {
                        mEdit.setVisibility(View.VISIBLE);
                        mEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (detail != null) {
                                    AppEvent.onEvent("click_modify_explainshow");
                                    Intent intent = new Intent();
                                    intent.setClass(ExplainContentActivity.this, ExplainEditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong("msg_id", detail.msg_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        mEdit.setVisibility(View.GONE);
                    }
                    if (sign != null) {
                        // approve_info's "v_info" element is parsed with the API's Gson into
                        // VInfo. Only v_type 1 shows the badge.
                        VInfo v_info = Api.apiGson().fromJson(detail.user_info.approve_info.get("v_info"), VInfo.class);
                        if (v_info != null && v_info.v_type == 1) {
                            sign.setVisibility(View.VISIBLE);
                        } else {
                            sign.setVisibility(View.GONE);
                        }
                    }
                }
                mPublishTime.setText(detail.intv);

                mPraiseText.setText("" + detail.praise);
                mBelittleText.setText("" + detail.belittle);
                // Always starts from the unselected praise look and then selects it only when
                // is_praised is 1. The belittle state changes only its counter text.
                if (detail.rel_status != null) {
                    mPraiseWrapper.setSelected(false);
                    mPraiseImg.setImageResource(R.drawable.pic_program_detail_praise_gray);
                    mPraiseText.setSelected(false);
                    if (detail.rel_status.is_praised == 1) {
                        mPraiseWrapper.setSelected(true);
                        mPraiseImg.setImageResource(R.drawable.pic_program_detail_praise_white);
                        mPraiseText.setSelected(true);
                    }
                }
            }

            // The report button is hidden for a missing author or for the user's own post.
            if(detail.user_info == null || detail.user_info.getId() == Personalization.get().getAuthInfo().getId()) {
                mReport.setVisibility(View.GONE);
            }else {
                mReport.setVisibility(View.VISIBLE);
            }
        }
    }

    /**********
     * 添加版书
     */
    private void addStoryView(LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        InnerStoryCard storyCard = new InnerStoryCard(this);
        storyCard.setData(info.value.msg_info, new InnerStoryCard.Event() {
            @Override
            public void onClick() {
                AppEvent.onEvent("explainshow_detail_explainshow");
            }
        });
        mExplainContentWrapper.addView(storyCard);
    }

    /**********
     * 添加视频
     */
    private void addDubView(LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        final InnerSectionCard sectionCard = new InnerSectionCard(this, player);
        sectionCard.setData(info.value.msg_info, new InnerSectionCard.Event() {
            @Override
            public void onPlayBefore() {//播放前
                stopVideo();
                if (player.getMfsDetailMediaController() != null) {
                    player.getMfsDetailMediaController().releaseVideo();
                }
                AppEvent.onEvent("play_video_detail_explainshow");
            }

            public void onPlayAfter() {
                mLastSectionCard = sectionCard;
            }
        }, new InnerSectionCard.Go2DetailEvent() {
            @Override
            public void onGo2Detail() {
                AppEvent.onEvent("go_view_video_detail_explainshow");
            }
        });
        mExplainContentWrapper.addView(sectionCard);
    }

    /**
     * Same play hooks as addDubView, fed with movie clip info and with no go-to-detail callback.
     */
    private void addMovieClipView(LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        final InnerSectionCard sectionCard = new InnerSectionCard(this, player);
        sectionCard.setData(info.value.movie_clip_info, new InnerSectionCard.Event() {
            @Override
            public void onPlayBefore() {//播放前
                stopVideo();
                if (player.getMfsDetailMediaController() != null) {
                    player.getMfsDetailMediaController().releaseVideo();
                }
                AppEvent.onEvent("play_video_detail_explainshow");
            }

            public void onPlayAfter() {
                mLastSectionCard = sectionCard;
            }
        });
        mExplainContentWrapper.addView(sectionCard);
    }

    /*******
     * 添加无内容VIew
     */
    private void addNoDataView(LinearLayout mExplainContentWrapper, String type) {
        ProgramNoDataView view = new ProgramNoDataView(this);
        mExplainContentWrapper.addView(view);
    }

    /********
     * 添加视频
     */
    private void addSectionView(final LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        final InnerSectionCard sectionCard = new InnerSectionCard(this, player);
        sectionCard.setData(info.value.section_info, new InnerSectionCard.Event() {
            @Override
            public void onPlayBefore() {//播放前
                stopVideo();
                if (player.getMfsDetailMediaController() != null) {
                    player.getMfsDetailMediaController().releaseVideo();
                }
                AppEvent.onEvent("play_video_detail_explainshow");
            }

            public void onPlayAfter() {
                mLastSectionCard = sectionCard;
            }
        }, new InnerSectionCard.Go2PlayEvent() {
            @Override
            public void onGo2Play() {
                AppEvent.onEvent("go_act_video_detail_explainshow");
            }
        });
        mExplainContentWrapper.addView(sectionCard);
    }

    /********
     * 添加图片
     */
    private void addPicView(final LinearLayout mExplainContentWrapper, int picIndex, final ExplanationShowAttach.ContentInfo info) {
        final GifCard card = new GifCard(this);
        card.setData(info);
        mExplainContentWrapper.addView(card);
        ExplanationShowAttach.ImageDetail origin = info.value.origin;
        if (origin != null && !TextUtils.isEmpty(origin.file)) {
            if(origin.file.toLowerCase().endsWith(".gif")){
                mGIFViewList.add(card);
            }
            photos.add(origin.file);
            card.setTag(picIndex);
            card.setPhotoPageListener(new GifCard.PhotoPageListener() {
                @Override
                public void showPhotoPage() {
                    Intent intent = new Intent(ExplainContentActivity.this, MPhotoPagerActivity.class);
                    intent.putExtra("current_item", (int) card.getTag());
                    intent.putExtra("photos", photos);
                    intent.putExtra("report_type", 2);
                    intent.putExtra("msgid", detail.msg_id);
                    startActivity(intent);
                }
            });
        }
    }

    /********
     * 添加语音
     */
    private void addAudioView(LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        final AudioController mAudioType = (AudioController) LayoutInflater.from(this).inflate(R.layout.explain_type_audio, null);
        mExplainContentWrapper.addView(mAudioType);
        mAudioType.setMediaPath(info.value.file);
        mAudioType.setWholeTimeText(formatLongToTimeStr((long) info.value.time_length));
        mAudioType.setAudioPlayer(audioPlayer);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DisplayAdapter.dip2px(this, 10f), 0, DisplayAdapter.dip2px(this, 10f));
        mAudioType.setLayoutParams(lp);
        mAudioType.setVideoControlListener(new AudioController.VideoControlListener() {
            @Override
            public void onThumbClick(AudioController view) {
                if (mLastAudio != null && mLastAudio != mAudioType) {
                    mLastAudio.stopPlay();
                    mAudioType.startPlay();
                }
                mLastAudio = mAudioType;
                AppEvent.onEvent("play_record_detail_explainshow");
            }
        });
    }

    /*******
     * 添加文本
     */
    private void addTextView(LinearLayout mExplainContentWrapper, ExplanationShowAttach.ContentInfo info) {
        final TextView mTextType = (TextView) LayoutInflater.from(this).inflate(R.layout.explain_type_text, null);
        mTextType.setTextIsSelectable(true);
        mTextType.setText(info.value.content);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, DisplayAdapter.dip2px(this, 2f), 0, DisplayAdapter.dip2px(this, 2f));
        mTextType.setLayoutParams(lp);
        mExplainContentWrapper.addView(mTextType);
    }

    /**
     * When both the player and a played card exist, it logs either "video_progress" or, for a card
     * on repeat, "single_loop". The entry holds user id, Unix seconds, card type, section id and
     * play position. The card is then stopped but kept as mLastSectionCard, so onResume can start
     * it again.
     */
    public void stopVideo() {
        String action_type = "video_progress";
        if (player != null && mLastSectionCard != null) {
            if (mLastSectionCard.isRepeat()) {
                action_type = "single_loop";
            }

            String entry = CollectorApi.makeData(action_type, mUserId + "", (System.currentTimeMillis() / 1000) + "",
                    mLastSectionCard.type, player.getSectionId() + "", player.getPlayProgress() + "");
            if (!TextUtils.isEmpty(entry)) {
                mCollectionDatas.add(entry);
            }
        }
        if (mLastSectionCard != null) {
            mLastSectionCard.stopVideo();

        }
    }

    /**
     * Converts milliseconds to zero-padded mm:ss. 125000 gives 125 seconds, that is 2 minutes and
     * 5 seconds, shown as "02:05". Minutes have no upper limit, so 6,000,000 shows "100:00".
     */
    private String formatLongToTimeStr(Long ms) {
        int minute = 0;
        int second = ms.intValue() / 1000;//秒
        if (second >= 60) {
            minute = second / 60;         //取整
            second = second % 60;         //取余
        }
        return (minute < 10 ? "0" + minute : minute) + ":" + (second < 10 ? "0" + second : second);
    }

    /**
     * Opens the role picker for multi-role sections, otherwise starts learning the section.
     */
    private void startLearningSection(final View v) {
        // Uses the section id from the launch extras, not the one inside detail. The loading
        // dialog is hidden on completion or error, and a null section does nothing more.
        showLoadingDialog();
        CourseApi.getSectionDetail(mSectionId, false).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SubscriberBase<SectionDetail>() {
                    @Override
                    public void doOnCompleted() {
                        hideLoadingDialog();
                    }

                    @Override
                    public void doOnNext(SectionDetail section) {
                        if (section != null) {
                            if (section.multi_role) {
                                mSelectRolesPopupWin = new RoleSelectPanel(ExplainContentActivity.this, section.course_id, section.id, section.role_list,
                                        new RoleSelectPanel.OnSelectListener() {
                                            @Override
                                            public void onSelected() {

                                            }
                                        });
                                mSelectRolesPopupWin.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                                mSelectRolesPopupWin.update();
                                mIsRoleSelectPanelPoped = true;
                            } else {
                                Intent intent = new Intent(ExplainContentActivity.this, LearningActivity.class);
                                intent.putExtra("section_id", mSectionId);
                                startActivity(intent);
                            }
                        }
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        hideLoadingDialog();
                        ExceptionUtil.handleException(ExplainContentActivity.this, e);
                    }
                });
    }

    /***************************************************************************
     * Begin MessageInputer implements
     ***************/
    @Override
    public void onTextMessageSend(String content) {
        // Empty input only shows a toast. Otherwise the send button stays disabled with the
        // sending label until sendComment's completion or error restores it. Any hint is put in
        // front of the text, and this happens before displayToolBar clears the hint.
        if (content == null || content.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
        } else {
            mMsgInputer.getSendButton().setEnabled(false);
            mMsgInputer.getSendButton().setText(getString(R.string.expl_comment_sending));
            sendPlainTxtComment(((mMsgInputer.getEditText().getHint() != null) ? mMsgInputer.getEditText().getHint() + content : content));
            mMsgInputer.getEditText().setText("");
            draftText = "";
            mMsgInputer.getEditText().clearFocus();
            mMsgInputer.hideSoftInput();
            displayToolBar();
            mCommentMask.setVisibility(View.GONE);
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }
    }

    @Override
    public void onVoiceRecordStart() {
    }

    /**
     * A text comment is sent with an empty audio name, zero length and no pinning.
     */
    private void sendPlainTxtComment(final String content) {
        AppEvent.onEvent("voicecom_explainshow");
        sendComment("", 0, content, false);
    }

    /**
     * The file is sent first, and sendAudioComment reads the field's hint or text before the field
     * is cleared below.
     */
    @Override
    public void onVoiceRecordEnd(MP3Recorder voiceFile) {
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        final File audio = voiceFile.getFile();
        sendAudioComment(audio);
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().clearFocus();
        mMsgInputer.hideSoftInput();
        displayToolBar();
    }

    /**
     * The comment text is the hint when there is one, otherwise whatever is typed. The recording
     * is uploaded as mp3. Its length comes from a media player prepared by MediaPlayerPool, 0 if
     * none, and that player is released before the comment is posted. A null upload result shows
     * the failure toast and posts nothing.
     */
    private void sendAudioComment(final File audio) {

        AppEvent.onEvent("literalcom_explainshow");
        String content = "";
        if (mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())) {
            content += mMsgInputer.getEditText().getHint();
        }

        if(TextUtils.isEmpty(content)){
            content = mMsgInputer.getEditText().getText().toString();
        }
        final String mReplyContent = content;
        Uploader uploader = new Uploader() {
            @Override
            protected void onPostExecute(final UploadResult uploadResult) {
                if (uploadResult != null) {
                    MediaPlayerPool.getPreparedMedia(audio.getAbsolutePath()).subscribe(new SubscriberBase<MediaPlayerCompat>() {
                        @Override
                        public void doOnNext(MediaPlayerCompat mp) {
                            long duration = (mp == null) ? 0 : mp.getDuration();
                            MediaPlayerPool.release(audio.getAbsolutePath());
                            sendComment(uploadResult.getFilename(), duration, mReplyContent, false);
                        }
                    });
                } else {
                    Toast.makeText(ExplainContentActivity.this, getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(uploadResult);
            }
        };
        uploader.upload(audio, IUpload.FileType.mp3, false);

    }

    /**
     * With mTargetId 42 it calls createComment(42, 2, ...); with 0 it calls createComment(mMsgId,
     * 1, ...). On completion the list is reloaded with up to 200 comments from offset 0 and
     * replaced, so the new comment shows up. Both completion and error restore the send button and
     * clear the reply target.
     */
    private void sendComment(String audio, long mTimeLength, String content, boolean mIsSetTop) {
        MicroBlogApi.
                createComment(mTargetId > 0 ? mTargetId : mMsgId,
                        mTargetId > 0 ? 2 : 1,
                        audio,
                        mTimeLength,
                        content,
                        mIsSetTop).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        fetchMicroBlogComment(200, 0, false);
                        mMsgInputer.getSendButton().setEnabled(true);
                        mMsgInputer.getSendButton().setText(getString(R.string.send));
                        mMsgInputer.setRefUser("");
                        mTargetId = 0;
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        mMsgInputer.getSendButton().setEnabled(true);
                        mMsgInputer.getSendButton().setText(getString(R.string.send));
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getString(R.string.comment_failed), Toast.LENGTH_SHORT);
                        }
                        mMsgInputer.setRefUser("");
                        mTargetId = 0;
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        Toast.makeText(ExplainContentActivity.this, R.string.mofunshow_cmt_success, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Text mode installs a focus listener: losing focus while still in text mode hides the
     * keyboard and returns to the toolbar. Other modes remove that listener, so the focus lost
     * when switching to voice does not close the bar, and they also hide the keyboard and the
     * emoji grid.
     */
    @Override
    public void onSwitchInputType(MessageInputer.MessageType inputType) {
        if (inputType == MessageInputer.MessageType.Text) {
            mMsgInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        mMsgInputer.showSoftInput();
                    } else {
                        if (mMsgInputer.getMessageType() == MessageInputer.MessageType.Text) {
                            mMsgInputer.hideSoftInput();
                            displayToolBar();
                        }
                    }
                }
            });
        } else {
            mMsgInputer.getEditText().setOnFocusChangeListener(null);
            mMsgInputer.hideSoftInput();
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }
    }

    /**
     * Visibility of the emoji grid follows the inputer's requests; a tap in the text field also
     * hides it.
     */
    @Override
    public void onShowEmojiPanel() {
        findViewById(R.id.emojicons).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideEmojiPanel() {
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    @Override
    public void onEditTextClick() {
        findViewById(R.id.emojicons).setVisibility(View.GONE);
    }

    /**
     * The mic level meter and the countdown overlay follow the inputer's recording events.
     */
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

    /**
     * The number is passed as a string to the count_down format and the result goes through
     * Html.fromHtml, so the resource may contain markup. A num of 5 fills the placeholder with
     * "5".
     */
    @Override
    public void onSetCountDownNum(int num) {
        mCountDown.setText(Html.fromHtml(String.format(count_down, num + "")));
    }

    /**********************************
     * End MessageInputer implements
     **************/

    /**
     * Begin emojicon implements
     *
     */
    @Override
    public void onEmojiconBackspaceClicked() {
        // Both emoji callbacks edit the inputer's own text field through the fragment's static
        // helpers.
        EmojiconsFragment.backspace(mMsgInputer.getEditText());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mMsgInputer.getEditText(), emojicon);
    }
    /**
     * End emojicon implements
     *
     */

    /**
     * Begin MEItemMediaPlayer Event
     *
     */
    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {
    }

    /**
     * Entering full screen logs a "full_screen" entry with the last card's type and the player's
     * section id, and sends every collected entry at once. It relies on mLastSectionCard having
     * been set by a card's onPlayAfter.
     */
    @Override
    public void switchFullScreen(boolean isEnter) {
        if(isEnter){
            String entry = CollectorApi.makeData("full_screen", mUserId + "", (System.currentTimeMillis() / 1000) + "",
                    mLastSectionCard.type, player.getSectionId() + "", "");
            if (!TextUtils.isEmpty(entry)) {
                mCollectionDatas.add(entry);
                CollectorApi.sendData(mCollectionDatas);
            }
        }
    }

    /**
     * A finished clip is logged and stopped through the same path as a manual stop.
     */
    @Override
    public void playComplete() {
        stopVideo();
    }

    /**
     * Replays by clicking the last card's play button, which runs its onPlayBefore and onPlayAfter
     * hooks again.
     */
    @Override
    public void loop() {
        if (mLastSectionCard != null) {
            mLastSectionCard.getPlayButton().performClick();
        }
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }

    /**
     * End MEItemMediaPlayer Event
     *
     */

    interface PhotoPageListener {
        void showPhotoPage();
    }

    /**
     * Outside touches are enabled and a background drawable is set so that taps outside the popup
     * dismiss it. The whole inflated view carries the click listener from report().
     */
    static class TipsPopupWin extends PopupWindow {
        private View mTipView;

        @SuppressWarnings("deprecation")
        public TipsPopupWin(final Context context, View.OnClickListener listener) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mTipView = inflater.inflate(R.layout.explain_report, null);
            mTipView.setOnClickListener(listener);
            this.setOutsideTouchable(true);
            this.setContentView(mTipView);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());
        }
    }

    /**
     * Sends feedback about a comment. A user-friendly exception shows its error info; any other
     * failure shows the raw exception message.
     */
    private void report(FeedBack feed_back) {
        com.telrotro.wondering.server.Api.Sys().sendFeedBack(feed_back).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                if (e instanceof MEException.MEUserFriendlyException) {
                    MEException.MEUserFriendlyException exception = (MEException.MEUserFriendlyException) e;
                    Toast.makeText(ExplainContentActivity.this, exception.getErrorInfo(), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ExplainContentActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                super.doOnNext(item);
                Toast.makeText(ExplainContentActivity.this, getString(R.string.expl_report_success), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Asks for confirmation first. The row is removed from the adapter only when the delete
     * request completes; cancelling or the negative button just dismisses the dialog.
     */
    private void removeComment(final int id,final CommentListItem item) {
        AlertDialog alert_dialog = new AlertDialog.Builder(this)
                .setTitle(R.string.delete_alert_comment)
                .setPositiveButton(R.string.exit_alert_yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        com.telrotro.wondering.server.Api.Mfs().removeComment(id).subscribe(new SubscriberBase<Boolean>() {

                            @Override
                            public void doOnCompleted() {
                                mAdapter.remove(item);
                            }

                            @Override
                            public void doOnNext(Boolean isRemove) {

                            }
                        });
                    }
                })
                .setNegativeButton(R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                })
                .create();
        alert_dialog.show();
    }

    /**
     * Acts as a toggle. Not praised sends a praise; already praised sends a belittle. It reads
     * detail.rel_status, which exists only after a detail load that included it.
     */
    @OnClick(R.id.praise_wrapper)
    public void praise() {
        if (detail.rel_status.is_praised == 0) {
            praiseCall();
        } else {
            belittleCall();
        }
    }

    /**
     * Counts are updated from the text on screen instead of being fetched again. With 7 praises
     * and 3 belittles shown and a previous belittle, success shows 8 and 2. The flags are set to
     * praised and not belittled.
     */
    private void praiseCall() {
        AppEvent.onEvent("like_explainshow");
        MicroBlogApi.eplPraise(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                if (e instanceof ResponseResultException) {
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                int mPraiseCount = Integer.parseInt(mPraiseText.getText().toString());
                mPraiseWrapper.setSelected(true);
                mPraiseText.setText((mPraiseCount + 1) + "");
                mPraiseImg.setImageResource(R.drawable.pic_program_detail_praise_white);
                mPraiseText.setSelected(true);
                if (detail.rel_status.is_belittled == 1) {
                    int mBettleCount = Integer.parseInt(mBelittleText.getText().toString());
                    mBelittleText.setText((mBettleCount - 1) + "");
                }
                detail.rel_status.is_belittled = 0;
                detail.rel_status.is_praised = 1;
                ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
            }
        });
    }

    @OnClick(R.id.belittle_wrapper)
    public void belittle() {
        belittleCall();
    }

    /**
     * With 8 praises and 2 belittles shown and a previous praise, success shows 3 belittles and 7
     * praises, and the praise button returns to its unselected grey look.
     */
    private void belittleCall() {
        AppEvent.onEvent("dislike_explainshow");
        MicroBlogApi.eplBelittle(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
            }

            @Override
            public void doOnError(Throwable e) {
                if (e instanceof ResponseResultException) {
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void doOnNext(HashMap item) {
                int mBelittleCount = Integer.parseInt(mBelittleText.getText().toString());
                mPraiseWrapper.setSelected(false);
                mBelittleText.setText((mBelittleCount + 1) + "");
                mPraiseImg.setImageResource(R.drawable.pic_program_detail_praise_gray);
                mPraiseText.setSelected(false);
                if (detail.rel_status.is_praised == 1) {
                    int mPraiseCount = Integer.parseInt(mPraiseText.getText().toString());
                    mPraiseText.setText((mPraiseCount - 1) + "");
                }
                detail.rel_status.is_belittled = 1;
                detail.rel_status.is_praised = 0;
                ToastUtils.show(getString(R.string.expl_praise_success), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * An inner class, so its handlers can read detail, referer and mSectionId. Outside taps
     * dismiss it as in TipsPopupWin, and each entry dismisses the menu before acting.
     */
    public class MoreActionMenuPopupWin extends PopupWindow {
        private View mMenuView;

        @SuppressWarnings("deprecation")
        public MoreActionMenuPopupWin(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.expl_menu, null);
            this.setOutsideTouchable(true);
            this.setContentView(mMenuView);
            this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            this.setBackgroundDrawable(new BitmapDrawable());
            TextView mShowOtherExpl = (TextView) mMenuView.findViewById(R.id.show_other_expl);
            TextView mGotoPlay = (TextView) mMenuView.findViewById(R.id.goto_play);
            mShowOtherExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreActionMenuPopupWin.this.dismiss();
                    // With a dialog id, the wrapper for that dialog opens. Otherwise the list
                    // opens, or this screen just closes when it was launched from the list. The
                    // list takes the launch section id while attachment.expl is missing.
                    if (detail != null && detail.attachment != null && detail.attachment.expl != null
                            && detail.attachment.expl.dialog_id > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong(SECTION_ID, detail.attachment.expl.section_id);
                        bundle.putLong("dialog_id", detail.attachment.expl.dialog_id);
                        intent.putExtras(bundle);
                        intent.setClass(ExplainContentActivity.this, ExplainWrapperActivity.class);
                        startActivity(intent);
                    } else {
                        if(!TextUtils.isEmpty(referer)&&referer.equals("list")){
                            finish();
                        }else{
                            Intent intent = new Intent();
                            intent.setClass(ExplainContentActivity.this, ExplShowListActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("section_id", detail != null && detail.attachment != null && detail.attachment.expl != null
                                    ? detail.attachment.expl.section_id : (int) mSectionId);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    }
                }
            });
            mGotoPlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MoreActionMenuPopupWin.this.dismiss();
                    // The menu is dismissed, so the activity's root anchors the role panel.
                    startLearningSection(mActivityMainRoot);
                }
            });
        }
    }

    /**
     * Rows are CommentListItem objects. The stable id is the comment's own id, which removeComment
     * also uses for deletion.
     */
    public class ExplainCommentsAdapter extends MEBaseAdapter<CommentListItem> {

        public ExplainCommentsAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return ((CommentListItem) getItem(position)).getId();
        }

        /**
         * Reuses rows through a ViewHolder stored in the tag. Every bound view is set on every
         * call, visible or gone, so a recycled row never keeps the previous comment's audio, text
         * or badge.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(ExplainContentActivity.this).inflate(R.layout.explain_comment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final CommentListItem item = ((CommentListItem) getItem(position));
            vh.mCommentUserPhoto.setImageURI(Uri.parse(item.photo.get("80x80").getAsString()));
            vh.mCommentUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    context.startActivity(intent);
                }
            });
            vh.mCommentUserName.setText(item.getUser_name());
            vh.mCommentPubTime.setText(item.getIntv());
            String audio = item.getAudio();

            // A missing audio value or the literal string "false" means the comment has no audio.
            if (!TextUtils.isEmpty(audio) && !audio.equals("false")) {
                setAudioItem(vh.mExplainAudioContent, item, position);
            } else {
                vh.mExplainAudioContent.setVisibility(View.GONE);
            }
            String content = item.getContent();
            if (!TextUtils.isEmpty(content)) {
                vh.mCommentContent.setVisibility(View.VISIBLE);
                vh.mCommentContent.setText(MidetiaTextFormatUtil.formatComment(content + " "));
            } else {
                vh.mCommentContent.setVisibility(View.GONE);
            }
            // The row opens the reply fragment in self or other mode depending on who wrote the
            // comment. mIsMine tells it whether the signed-in user wrote the post. Reply opens the
            // input with the saved draft, then sets the target id, text mode and the quoted user
            // name.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int type;
                    if (item.getUser_id() == Personalization.get().getUserAuthInfo().getId()) {
                        type = ReplyFragment.REPLY_TYPE_SELF;
                    } else {
                        type = ReplyFragment.REPLY_TYPE_OTHER;
                    }

                    boolean mIsMine = false;
                    if (detail != null && Personalization.get().getUserAuthInfo() != null && detail.user_id == Personalization.get().getUserAuthInfo().getId()) {
                        mIsMine = true;
                    }
                    replyFragment.toggleFragment(getSupportFragmentManager(), ExplainContentActivity.this, mActivityMainRoot, R.id.activity_main_root, new ReplyFragment.OnReplyListener() {

                        @Override
                        public void onReply() {
                            displayMessageInputBar();
                            mTargetId = item.getId();
                            mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
                            mMsgInputer.setRefUser(item.getUser_name());
                        }

                        @Override
                        public void onDelete() {
                            removeComment(item.getId(),item);
                        }

                        @Override
                        public void onFeedBack() {
                            // Feedback records the comment's author, id, content and audio and the
                            // reporting user, with the comment report type.
                            FeedBack feed_back = new FeedBack();
                            feed_back.setReported_user_id(item.getUser_id());
                            feed_back.setTarget_id(item.getId());
                            feed_back.setTarget_type(ReportApi.REPORT_COMMENT_TYPE);
                            feed_back.setUser_id(Personalization.get().getUserAuthInfo().getId());
                            feed_back.setContent(item.getContent());
                            feed_back.setAudio(item.getAudio());
                            report(feed_back);
                        }

                        @Override
                        public void onCancel() {
                        }
                    }, type, mIsMine);

                }
            });
            if (vh.comment_sign != null) {
                VInfo vInfo = Api.apiGson().fromJson(item.approve_info.get("v_info"), VInfo.class);
                if (vInfo != null && vInfo.v_type == 1) {
                    vh.comment_sign.setVisibility(View.VISIBLE);
                } else {
                    vh.comment_sign.setVisibility(View.GONE);
                }
            }
            return convertView;
        }

        /**
         * A recycled AudioItem's tag holds the position it showed before. playState STOP is the
         * state in which a click starts playback.
         */
        private void setAudioItem(final AudioItem audioItem, final CommentListItem contentInfoAudio, final int position) {
            if (playAudioItem != null) {
                if (audioItem.getTag() != null && position != ((Integer) audioItem.getTag()) && playAudioItem.playState != AudioItem.STOP) {  // 状态处理
                    audioItem.stopState();
                }
                if (playAudioItem.playState != AudioItem.STOP && position == playPosition) { // 如果是当前状态
                    playAudioItem.setStatePlayAudioItem(audioItem);
                    playAudioItem.startStatePlayAudio();
                }
            }

            audioItem.setVisibility(View.VISIBLE);
            audioItem.setAudioTime(contentInfoAudio.getTime_length());
            audioItem.setMediaPath(contentInfoAudio.getAudio());
            audioItem.setAudioPlayer(audioPlayer);
            audioItem.setTag(position);
            audioItem.setBackGround(R.drawable.audio_item_selector_blue);
            audioItem.setAudioClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (playAudioItem != null) {
                        playAudioItem.stopState(); // 停止音频的播放
                    }
                    if (audioItem.playState == AudioItem.STOP) { // 开始播放
                        audioItem.startPlay();
                        playAudioItem = audioItem;
                        playPosition = position;
                    } else if (audioItem.playState == AudioItem.PLAY) { // 停止播放
                        if (playAudioItem != null) {
                            playAudioItem.stopPlay();
                        } else {
                            audioItem.stopPlay();
                        }
                    }
                }
            });
        }

        /**
         * Field names map to row view ids through ButterKnife, injected once when a row is first
         * inflated.
         */
        public class ViewHolder {
            @InjectView(R.id.comment_user_photo)
            SimpleDraweeView mCommentUserPhoto;

            @InjectView(R.id.comment_sign)
            ImageView comment_sign;
            @InjectView(R.id.commentUserName)
            TextView mCommentUserName;
            @InjectView(R.id.commentPubTime)
            TextView mCommentPubTime;
            @InjectView(R.id.explainAudioContent)
            AudioItem mExplainAudioContent;
            @InjectView(R.id.commentContent)
            EmojiconTextView mCommentContent;
            @InjectView(R.id.commentContentWrapper)
            LinearLayout mCommentContentWrapper;

            ViewHolder(View view) {
                ButterKnife.inject(this, view);
            }
        }
    }

    /**
     * Wraps a DonutProgress in a Drawable that draws nothing itself and reports drawable levels as
     * percentages. Level 4550 becomes 45 through integer division, and any level of 10000 or more
     * hides the donut.
     */
    private class CustomProgressBar extends Drawable {
        private DonutProgress donutProgress;

        public CustomProgressBar(DonutProgress donutProgress) {
            this.donutProgress = donutProgress;
            this.donutProgress.setMax(100);
            this.donutProgress.setVisibility(View.VISIBLE);

        }

        @Override
        public void draw(Canvas canvas) {

        }

        @Override
        public void setAlpha(int i) {

        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {

        }

        @Override
        public int getOpacity() {
            return 0;
        }

        @Override
        protected boolean onLevelChange(int level) {
            donutProgress.setProgress(level / 100);

            if (level >= 10000) {
                donutProgress.setVisibility(View.GONE);
            }

            return true;
        }
    }

    /**
     * Stops audio, logs and stops the last video, releases the controller's video and leaves both
     * share buses before the base class is torn down.
     */
    @Override
    protected void onDestroy() {
        if (audioPlayer != null)
            audioPlayer.stop();
        stopVideo();
        if (player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        super.onDestroy();
    }

    /**
     * Saves a loaded bitmap into a "Wondering" folder on external storage under a millisecond
     * timestamp name. A URL ending in png is saved as PNG; one ending in gif is JPEG data with a
     * .gif name; anything else is JPEG. The file is then added to MediaStore and a media scan is
     * requested.
     */
    private class BitmapTarget implements Target {
        private String mImageOriUrl;

        public BitmapTarget(String imageOriUrl) {
            this.mImageOriUrl = imageOriUrl;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            File appDir = new File(Environment.getExternalStorageDirectory(), "Wondering");
            if (!appDir.exists()) {
                appDir.mkdir();
            }

            try {
                String postfix = "jpg";
                Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                if (mImageOriUrl.endsWith("png")) {
                    format = Bitmap.CompressFormat.PNG;
                    postfix = "png";
                } else if (mImageOriUrl.endsWith("gif")) {
                    format = Bitmap.CompressFormat.JPEG;
                    postfix = "gif";
                }
                String fileName = System.currentTimeMillis() + "." + postfix;
                File file = new File(appDir, fileName);
                FileOutputStream fos = new FileOutputStream(file);
                // Quality 100 is the top value; PNG compression ignores it.
                bitmap.compress(format, 100, fos);
                fos.flush();
                fos.close();
                MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), fileName, null);
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                ToastUtils.show(String.format(getResources().getString(R.string.save_img_success), appDir.getAbsolutePath()), Toast.LENGTH_SHORT);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
            } catch (IOException e) {
                e.printStackTrace();
                ToastUtils.show(getResources().getString(R.string.save_img_failed), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onBitmapFailed(Drawable drawable) {

        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }
    /**
     * Also called from onKeyDown while the share panel reports is_show.
     */
    public void hideSharePanel() {
        shareFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }

    /**
     * Set from the REFERER extra; null when the launcher did not pass one.
     */
    private String referer;

    /**
     * Forces portrait when the screen is locked to landscape, releases the controller's video and
     * hides its wrapper, then detaches the player view from the component.
     */
    private void closeVideo() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        if (player != null && player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
            mVideoPlayerWrapper.setVisibility(View.GONE);
        }
        if (player != null)
            mMfsMpComponent.removeView(player.getViewRoot());


    }

    /**
     * Landscape goes full screen and fits a 16:9 frame. On 1280x800 a frame of 1280x720 is taller
     * than wide enough, 800*16/9=1422>1280, so it gets a 40px top margin. On 1920x1080 the else
     * branch gives 1920x1080. Portrait restores the header and toolbar with height width*9/16, so
     * 1080 wide gives 607.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mMfsMpComponent.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams relativeParams;
            if (realScreenHeight * 16 / 9 > realScreenWidth) {
                relativeParams = new RelativeLayout.LayoutParams(realScreenWidth, realScreenWidth * 9 / 16);
                relativeParams.topMargin = (int) ((realScreenHeight - realScreenWidth * 9 / 16) * 0.5);
            } else {
                relativeParams = new RelativeLayout.LayoutParams(realScreenHeight * 16 / 9, realScreenHeight);
            }
            player.getViewRoot().setLayoutParams(relativeParams);
            player.getViewRoot().requestLayout();
            player.getMfsVideoTextureView().setLayoutParams(relativeParams);
            player.getMfsVideoTextureView().requestLayout();

            mHeaderWrapper.setVisibility(View.GONE);
            mBottomToolbarWrapper.setVisibility(View.GONE);
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int realScreenWitdh = getResources().getDisplayMetrics().widthPixels;
            int MEDIA_SHOW_HEIGHT = realScreenWitdh * 9 / 16;
            mMfsMpComponent.getLayoutParams().height = MEDIA_SHOW_HEIGHT;
            mMfsMpComponent.getLayoutParams().width = realScreenWitdh;
            mMfsMpComponent.requestLayout();
            player.getViewRoot().getLayoutParams().width = getResources().getDisplayMetrics().widthPixels;
            player.getViewRoot().getLayoutParams().height = MEDIA_SHOW_HEIGHT;

            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(getResources().getDisplayMetrics().widthPixels, MEDIA_SHOW_HEIGHT);
            relativeParams.topMargin = 0;
            player.getViewRoot().setLayoutParams(relativeParams);
            player.getViewRoot().requestLayout();
            player.getMfsVideoTextureView().setLayoutParams(relativeParams);
            player.getMfsVideoTextureView().requestLayout();

            mHeaderWrapper.setVisibility(View.VISIBLE);
            mBottomToolbarWrapper.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Back closes one layer per press: input bar, share panel, role panel, video panel. It returns
     * false after closing one so the activity stays; only when none is open, or for other keys,
     * does the default handling run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsDisplayCommentInputbar) {
                displayToolBar();
                return false;
            }
            if (shareFragment.is_show) {
                hideSharePanel();
                return false;
            }
            if (mIsRoleSelectPanelPoped) {
                // mIsRoleSelectPanelPoped is only set when startLearningSection has shown the
                // panel, so mSelectRolesPopupWin is non-null here.
                mSelectRolesPopupWin.dismiss();
                mIsRoleSelectPanelPoped = false;
                return false;
            }
            if (mIsShowVideoPanel) {
                mIsShowVideoPanel = false;
                closeVideo();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pausing stops all sound and video, so the stop is logged, the wake lock is released and the
     * collected analytics are sent.
     */
    @Override
    protected void onPause() {
        super.onPause();
        hideLoadingDialog();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        stopVideo();
        if (player.getMfsDetailMediaController() != null) {
            player.getMfsDetailMediaController().releaseVideo();
        }
        DisplayAdapter.releaseWakeLock(this);

        CollectorApi.sendData(mCollectionDatas);
    }

    /**
     * The wake lock keeps the screen on while visible. After 500ms the last played video card is
     * started again by clicking its play button; with no such card nothing happens.
     */
    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);

        mCommentList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLastSectionCard != null)
                    mLastSectionCard.getPlayButton().performClick();
            }
        },500);
    }

    /**
     * Only mStopPos is saved; the rest of the screen reloads from the network in onCreate.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            outState.putLong("savePosition", mStopPos);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            mStopPos = (int) savedInstanceState.getLong("savePosition");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Request code 1 with result data sets the player's repeat switch from the "isloop" extra,
     * defaulting to false.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            if (player != null)
                player.getVideoControllerView().mVideoControllerRepeatSwitch.setChecked(data.getBooleanExtra("isloop", false));
        }
    }
}

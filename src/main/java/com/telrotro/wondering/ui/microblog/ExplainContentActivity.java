/*
 * Shows one microblog explanation post with its comment list. onCreate reads the message and
 * section ids from the intent extras, then requests three things: the post detail, the first page
 * of comments and the section detail. The detail callback fills a list header with the post's
 * text, audio, picture and video items, and uses the review status to decide whether commenting,
 * sharing and favouriting are allowed. Comments load 20 at a time as the end of the list comes
 * into view, and sending a comment reloads the list from offset 0. One MEItemMediaPlayer serves
 * both the header's full-width player and the inline video cards; each play action first releases
 * whatever that player was showing.
 */
package com.telrotro.wondering.ui.microblog;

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
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.AspectRatioImageView;
import com.midetia.widget.MEBaseAdapter;
import com.midetia.widget.PullToRefreshListViewExtend;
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
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SubTitle;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.section.RoleSelectPanel;
import com.telrotro.wondering.ui.share.CommonShareParamsEx;
import com.telrotro.wondering.ui.share.ReplyFragment;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ImageUtil;
import com.telrotro.wondering.util.MidetiaTextFormatUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioController;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.FilmVideoControllerView;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

/**
 * The activity is itself the listener for the message input bar, the emoji grid and the shared
 * media player. The interface methods further down are the callbacks those widgets call as the
 * user types, records, picks emoji or finishes a video.
 */
public class ExplainContentActivity extends ActionBarBaseActivity implements MessageInputer.EventListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconGridFragment.OnEmojiconBackspaceClickedListener,MEItemMediaPlayer.EventListener{

    /**
     * Intent extra key for the post id. onCreate reads it, and the edit button passes it on to the
     * edit screen.
     */
    public final static String MESSAGE_ID = "msg_id";
    public final static String SECTION_ID = "section_id";
    /**
     * When this extra equals "list", the "other explanations" menu item finishes this screen
     * instead of opening a new list screen.
     */
    public final static String REFERER = "referer";


    @InjectView(R.id.activity_main_root)
    FrameLayout mActivityMainRoot;

    @InjectView(R.id.backButtonWrapper)
    LinearLayout mBackButtonWrapper;


    @InjectView(R.id.more_action)
    ImageButton mMoreAction;

    @InjectView(R.id.more_action_wrapper)
    FrameLayout mMoreActionWrapper;

    @InjectView(R.id.commentList)
    PullToRefreshListViewExtend mCommentList;


    @InjectView(R.id.comment_mask)
    LinearLayout mCommentMask;

    @InjectView(R.id.headerWrapper)
    RelativeLayout mHeaderWrapper;

    @InjectView(R.id.bottomToolbarWrapper)
    LinearLayout mBottomToolbarWrapper;

    @InjectView(R.id.close_video_player)
    ImageButton mCloseVideoPlayer;

    @InjectView(R.id.close_video_wrapper)
    FrameLayout mCloseVideoWrapper;

    @InjectView(R.id.video_player_wrapper)
    FrameLayout mVideoPlayerWrapper;



    @InjectView(R.id.thumbnails)
    SimpleDraweeView mThumbnails;

    @InjectView(R.id.name)
    TextView mName;

    @InjectView(R.id.edit)
    FrameLayout mEdit;

    @InjectView(R.id.publish_time)
    TextView mPublishTime;

    @InjectView(R.id.headerSplitLine)
    ImageView mHeaderSplitLine;



    @InjectView(R.id.title_wrapper)
    RelativeLayout mTitleWrapper;



    /** 创建者的点赞与踩 **/

    @InjectView(R.id.praise_wrapper)
    LinearLayout mPraiseWrapper;

    @InjectView(R.id.praise_img)
    ImageView mPraiseImg;

    @InjectView(R.id.praise_text)
    TextView mPraiseText;



    @InjectView(R.id.belittle_wrapper)
    LinearLayout mBelittleWrapper;

    @InjectView(R.id.belittle_img)
    ImageView mBelittleImg;

    @InjectView(R.id.belittle_text)
    TextView mBelittleText;


    @InjectView(R.id.userContentWrapper)
    RelativeLayout mUserContentWrapper;



    @InjectView(R.id.comm_title)
    TextView mCommTitle;

    @InjectView(R.id.explain_title)
    TextView mExplainTitle;

    /***
     * 共同的Adater
     ***/
    private ExplainCommentsAdapter mAdapter;

    /**
     * Inflated in onCreate and added as the list header before the adapter is set. All post
     * content views are looked up inside it. Its top offset drives the title swap in onScroll.
     */
    private LinearLayout mExplainHeader ;

    @InjectView(R.id.comment)
    FrameLayout mComment;

    @InjectView(R.id.share)
    FrameLayout mShare;

    @InjectView(R.id.fav)
    FrameLayout mFav;


    @InjectView(R.id.buttonFavStatus)
    TextView mButtonFavStatus;


    @InjectView(R.id.evaluationButtonWrapper)
    LinearLayout mEvaluationButtonWrapper;

    @InjectView(R.id.expl_state)
    ImageView mExplState;


    /**
     * Offset of the next comment page, set just past each page received.
     */
    private int mCursor = 0;
    /**
     * The header audio controller that was tapped most recently. onThumbClick uses it to stop that
     * controller when a different one is tapped.
     */
    private AudioController mLastAudio;
    /**
     * Stays null until the detail request succeeds. Share, favourite, praise, belittle, the reply
     * dialog and the more-actions menu all read it.
     */
    private MicroBlogDetail detail;

    /*以下代码是关于评论item中的audio的点击*/
    private CustomAudioPlayer audioPlayer;
    /**
     * The comment audio view last started from the list. With playPosition (-1 until any comment
     * audio has played), it lets setAudioItem hand the playing state to whichever recycled row now
     * shows that position.
     */
    private AudioItem playAudioItem;
    private AudioController playAudioController;
    private int playPosition = -1;

    private long mMsgId = 0;
    /**
     * Taken from the extras. It is used for fetchSectionInfo, for the play-course menu item, and
     * as the fallback section id when opening the explanation list.
     */
    private long mSectionId = 0;
    private long mTargetId = 0; // if add comment or reply ,this is must be init
    /**
     * Written to the saved-state bundle under "savePosition" and read back on restore. onResume
     * seeks the player to it before restarting.
     */
    private long mStopPos = 0;  // media play stop position

    private boolean mIsFav = false; // is favor this expl
    /**
     * True while the text or voice input bar is shown instead of the toolbar. The back key closes
     * the input bar first when this is set.
     */
    private boolean mIsDisplayCommentInputbar = false;
    /**
     * False until the detail shows a passing review status. While false, click() shows a notice
     * dialog instead of opening comment, share or favourite.
     */
    private boolean mIsExplCheckPassed = false;

    /**
     * Set only when the role picker popup is shown. It tells onKeyDown to dismiss that popup on
     * back.
     */
    private boolean mIsRoleSelectPanelPoped = false;
    /**
     * Guards paging so the last-item callback, which can fire repeatedly, sends only one page
     * request at a time.
     */
    private boolean mIsLoadingMore = false;
    /**
     * Set when the header thumbnail starts the full-width player. The back key then closes the
     * player before leaving the screen.
     */
    private boolean mIsShowVideoPanel = false;

    /**
     * Recreated on each tap of the more-actions button.
     */
    private MoreActionMenuPopupWin mMenuPopupWin;
    private RoleSelectPanel mSelectRolesPopupWin;
    /**
     * Both fragments are created once and toggled in and out of the root layout.
     * shareFragment.is_show is checked by the back key.
     */
    private ReplyFragment replyFragment = new ReplyFragment();
    private ShareFragment shareFragment = new ShareFragment();

    private MessageInputer mMsgInputer;

    @InjectView(R.id.comment_bar_wrapper)
    ViewSwitcher mCommentBarWrapper;

    @InjectView(R.id.emojicons)
    FrameLayout mEmojicons;

    @InjectView(R.id.comment_message_input_bar)
    FrameLayout mCommentMessageInputBar;

    @InjectView(R.id.explainTopWrapper)
    RelativeLayout mExplainTopWrapper;

    @InjectView(R.id.mfs_mp_component)
    RelativeLayout mMfsMpComponent;

    private String referer;


    /**
     * The single player instance, built in onCreate. playOn attaches its view to either the header
     * component or one inline card.
     */
    private MEItemMediaPlayer player;

    /**video view**/
    private RelativeLayout mLastVideoComp;
    /**
     * mLastVideoComp and mLastClickedVideoBtn belong to the inline card played last: stopVideo
     * detaches the player from that card, and loop() replays it by clicking that button.
     * gImageMask and gVideoBtn are the same card's cover image and play button, shown again when
     * playback stops or completes.
     */
    private ImageButton mLastClickedVideoBtn;
    private ImageView gImageMask;
    private ImageButton gVideoBtn;
    /**
     * Filled asynchronously by fetchSectionInfo. The header thumbnail click does nothing beyond
     * closing video until it is set.
     */
    private SectionDetail mSectionDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.explain_content, true);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        AppEvent.addEventOnceTime("scan_explainshow_person_time");
        Bundle bundle = getIntent().getExtras();
        // The id normally arrives as a long.
        if (bundle.containsKey(MESSAGE_ID)) {
            mMsgId = bundle.getLong(MESSAGE_ID);
        }
        // When the extras also carry a "type" key, the id is read again with getInt, replacing the
        // long value read above.
        if (bundle.containsKey("type") && bundle.containsKey(MESSAGE_ID)) {
            mMsgId = bundle.getInt(MESSAGE_ID);
        }
        if (bundle.containsKey(SECTION_ID)) {
            mSectionId = bundle.getLong(SECTION_ID);
        }
        if (bundle.containsKey(REFERER)) {
            referer = bundle.getString(REFERER);
        }

        // The header is added before setAdapter because ListView on Android versions before 4.4
        // refuses addHeaderView once an adapter is set.
        mAdapter = new ExplainCommentsAdapter(this);
        mExplainHeader = (LinearLayout) LayoutInflater.from(ExplainContentActivity.this).inflate(R.layout.explain_header, null);
        mCommentList.getRefreshableView().addHeaderView(mExplainHeader);
        mCommentList.setAdapter(mAdapter);
        // The detail request and the first comment page run in parallel. Their callbacks fill the
        // header and the adapter independently, in whichever order they return.
        fetchMidetiaShowMoreInfo();
        // First page: limit 20 at offset 0. On success mCursor becomes 20, so the next scroll to
        // the end asks for offset 20 and then sets mCursor to 40.
        fetchMicroBlogComment(20, mCursor, false);

        audioPlayer = new CustomAudioPlayer(this);

        /** 初始化输入框 **/
        mMsgInputer = new MessageInputer(this);
        mMsgInputer.setEventListener(this);
        initBottomView();

        /** 初始化表情 **/
        EmojiconsFragment emoji_fragment = EmojiconsFragment.newInstance(false);
        getSupportFragmentManager().beginTransaction().replace(R.id.emojicons, emoji_fragment, "emojicon").commit();
        // Pull-to-refresh is switched off. New pages come only from the last-item-visible listener
        // below.
        mCommentList.setMode(PullToRefreshBase.Mode.DISABLED);
        mCommentList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Once the header has scrolled more than 40dp above the top of the list, the bar
                // swaps its generic title for the post's own title and shows a split line.
                // Scrolling back reverses this. The check runs on every scroll callback.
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
        });
        mCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The flag is cleared in fetchMicroBlogComment's completion and error callbacks. A
                // repeated callback while a page is in flight is therefore ignored.
                if (!mIsLoadingMore) {
                    mIsLoadingMore = true;
                    // 获取下一页数据
                    fetchMicroBlogComment(20, mCursor, true);
                }
            }
        });

        // Unregistering first keeps the activity registered at most once on each share-complete
        // bus. Events from either bus arrive in the onEventMainThread methods, which add share
        // score. onDestroy unregisters both.
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWBShare().register(this);

        WXEntryActivity.getEventBusWXShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().register(this);

        // This activity receives playComplete and loop from the player. loop replays the last
        // inline card.
        player = new MEItemMediaPlayer(this);
        player.setEventListener(this);

        // The section detail is only needed for the header thumbnail's full-width playback and
        // subtitles.
        fetchSectionInfo(mSectionId);

    }


    @OnClick({R.id.close_video_player})
    public void closeVideoPlayer(){
        // Also forces portrait if the screen is landscape; see closeVideo.
        closeVideo();
    }



    @OnClick({R.id.more_action})
    public void showMoreAction(View v){
        // A new popup is built for each tap and anchored directly under the tapped button.
        mMenuPopupWin = new MoreActionMenuPopupWin(this);
        mMenuPopupWin.showAsDropDown(v, 0, 0);
    }

    @OnClick(R.id.backButtonWrapper)
    public void back(){
        finish();
    }

    @OnClick({R.id.comment, R.id.share, R.id.fav,R.id.comment_mask})
    public void click(View v) {
       // Until the detail arrives, or while the post is under review or rejected, every one of
       // these taps only shows the notice dialog.
       if(!mIsExplCheckPassed){
           AlertDialog.Builder builder = new AlertDialog.Builder(this);
           builder.setMessage(getResources().getString(R.string.check_no_pass)).setNegativeButton(getResources().getString(R.string.explain_known), new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                   dialog.dismiss();
               }
           }).create().show();
       }else {
           switch (v.getId()) {
               case R.id.comment:
                   displayMessageInputBar();
                   break;
               // A tap on the dimmed mask over the content closes the input bar and brings the
               // toolbar back.
               case R.id.comment_mask:
                   displayToolBar();
                   break;
               case R.id.share:
                   CommonShareParamsEx commonShareParams = new CommonShareParamsEx();
                   // Share fields are filled only when detail, its explanation attachment and the
                   // author name are all present. Otherwise the panel opens with content_type set
                   // and nothing else.
                   if(detail != null && detail.attachment != null
                           && detail.attachment.expl != null && detail.user_info != null
                           && detail.user_info.getName() != null){
                       // The link is the configured share base plus
                       // "msg_id=<id>&v=android_<versionName>". For example, post 42 with version
                       // 3.1 appends "msg_id=42&v=android_3.1".
                       String shareUrl = AppConfig.getShareShowUrl() + "msg_id="+detail.msg_id+"&v=android_"+ MEApplication.getPackageInfo().versionName;
                       commonShareParams.video_name = detail.attachment.expl.movie_name;
                       commonShareParams.user_name = detail.user_info.getName();
                       commonShareParams.setTitle(detail.content);
                       commonShareParams.setDescription(getFirstContent());
                       commonShareParams.setThumb_url(getFirstImg());
                       commonShareParams.setShare_url(shareUrl);
                   }
                   commonShareParams.content_type = 2;
                   // toggleFragment either shows or removes the share panel inside the root
                   // layout, depending on its current state.
                   shareFragment.toggleFragment(this.getSupportFragmentManager(), ExplainContentActivity.this, mActivityMainRoot, R.id.activity_main_root, commonShareParams, new ShareFragment.OnShareListener() {
                       @Override
                       public void onShareStart() {

                       }

                       @Override
                       public void onShareComplete() {
                           // Completion through this listener adds share score. Shares that finish
                           // through the WeChat or Weibo entry activity add score through the
                           // onEventMainThread handlers instead.
                           hideLoadingDialog();
                           // 调用服务加积分
                           shareAddScore();
                       }

                       @Override
                       public void onShareCancel() {
                           hideLoadingDialog();
                       }
                   });
                   break;
               case R.id.fav:
                   AppEvent.onEvent("collecexp_explainshow");
                   favorite(v);
                   break;
           }
       }
    }

    /**
     * Walks the explanation items in order and returns the first non-empty text, cut to 50
     * characters plus "...". An 80-character text becomes its first 50 characters followed by
     * "..." (53 in all). If no text item has content, the value from the last text item read is
     * returned, which may be empty or null.
     */
    private String getFirstContent(){
        String content = null;
        // The callers reach this only after checking that detail is non-null.
        if(detail.attachment !=null && detail.attachment.expl != null && detail.attachment.expl.content != null){
            List<ExplanationShowAttach.ContentInfo> list = detail.attachment.expl.content;
            for(ExplanationShowAttach.ContentInfo contentInfo : list){
                if(ExplanationShowAttach.ContentInfo.TEXTTYPE.equals(contentInfo.type)){
                    content = contentInfo.value.content;
                    if(!TextUtils.isEmpty(content)){
                        if(content.length()>50){
                            content = content.substring(0,50)+"...";
                        }
                        break;
                    }
                }
            }
        }
        return content;
    }

    /**
     * Returns the first thumbnail found in item order. A picture item stops the search even if its
     * large-file URL is null. Movie clip and section items stop it only when their info object is
     * present; otherwise the loop moves on to later items.
     */
    private String getFirstImg(){
        String url = null;
        if(detail.attachment !=null && detail.attachment.expl != null && detail.attachment.expl.content != null){
            List<ExplanationShowAttach.ContentInfo> list = detail.attachment.expl.content;
            for(ExplanationShowAttach.ContentInfo contentInfo : list){
                if(ExplanationShowAttach.ContentInfo.PICTYPE.equals(contentInfo.type)){
                    url = contentInfo.value.file_l;
                    break;
                } else if (ExplanationShowAttach.ContentInfo.MOVECLIPTYPE.equals(contentInfo.type)) {
                    if(contentInfo.value != null && contentInfo.value.movie_clip_info != null){
                        // Movie clips supply their 128x80 thumbnail, while sections below supply
                        // their 160x160 one.
                        url = contentInfo.value.movie_clip_info.getThumbnail_128x80();
                        break;
                    }
                } else if (ExplanationShowAttach.ContentInfo.SECTIONTYPE.equals(contentInfo.type)) {
                    if(contentInfo.value != null && contentInfo.value.section_info != null){
                        url = contentInfo.value.section_info.getThumbnail_160x160();
                        break;
                    }
                }
            }
        }
        return url;
    }

    /**
     * Share-complete event from the WeChat entry activity. Registered in onCreate, delivered on
     * the main thread.
     */
    public void onEventMainThread(WXEntryActivity.WXShareComplete event) {
        shareAddScore();
    }

    public void onEventMainThread(WXEntryActivity.WBShareComplete event) {
        shareAddScore();
    }

    /**
     * Posts the score request to the main-thread scheduler, so the share and event callbacks can
     * call it from any point in their flow.
     */
    private void shareAddScore() {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                // The first argument packs two grants into one string: "<viewer
                // id>,SCORE_EXPL_SHARE,<author id>,SCORE_MFS_GET_SHARE". The viewer id and action
                // name are then passed again on their own.
                Api.SNS().addScore(Personalization.get().getUserAuthInfo().getId() + ",SCORE_EXPL_SHARE,"
                                + detail.user_info.getId() + ",SCORE_MFS_GET_SHARE"
                        , Personalization.get().getUserAuthInfo().getId(), "SCORE_EXPL_SHARE")
                        .subscribe(new SubscriberBase<Integer>() {
                            @Override
                            public void doOnNext(Integer item) {
                                if (ExplainContentActivity.this != null) {
                                    // The returned integer is formatted into the score message
                                    // string and shown as a toast.
                                    Toast.makeText(ExplainContentActivity.this, String.format(ExplainContentActivity.this.getString(R.string.create_moli_value), (Integer) item), Toast.LENGTH_SHORT).show();
                                }
                            }

                            @Override
                            public void doOnError(Throwable e) {
                                ExceptionUtil.handleException(ExplainContentActivity.this, e);
                            }
                        });
            }
        });
    }


    /**
     * Loads one page of comments for mMsgId. With mIsAppend false the list is cleared and
     * replaced; otherwise the items are added at the end. mCursor is set to cursor plus limit on
     * every page received, however many items came back, including an empty page.
     * mIsLoadingMore is cleared on both completion and error, so the next scroll to the end can
     * request again.
     */
    private void fetchMicroBlogComment(final int limit, final int cursor, final boolean mIsAppend) {
        // Results are observed on the main thread because doOnNext changes the adapter. For
        // example, after a comment is sent the reload asks for 200 items at offset 0, which sets
        // mCursor to 200, so the next scroll page starts at 200.
        MicroBlogApi.getMicroBlogComments(mMsgId, limit, cursor).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<List<CommentListItem>>() {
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
                // In replace mode the list is cleared even when the page comes back empty, so a
                // reload that returns nothing leaves an empty list.
                if (!mIsAppend) {
                    mAdapter.clear();
                }
                if (item != null && item.size() > 0) {
                    mAdapter.addAll(item);
                }
                // 上拉加载时、、
                mCursor = cursor + limit;
            }
        });
    }

    private void favorite(final View v) {
        // The icon and mIsFav flip to the new state before the server replies, and the error
        // callbacks below leave them flipped.
        if (mIsFav) {
            // 取消收藏
            if (detail != null) {
                // Removal disables the button until the request completes or fails. Completion and
                // error both re-enable it.
                v.setClickable(false);
                resetFavButtonBackground(false);
                CommonApi.removeMsgFav(detail.msg_id).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                        v.setClickable(true);
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getResources().getString(R.string.fav_cancel_failed),Toast.LENGTH_SHORT);
                        }
                        v.setClickable(true);
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        // The success toast appears only when the response map holds "result"
                        // equal to "ok". Any other response is silent.
                        if (item.containsKey("result") && item.get("result").equals("ok") == true) {
                            ToastUtils.show(getResources().getString(R.string.fav_cancel_success),Toast.LENGTH_SHORT);
                        }
                    }
                });
            }
        } else {
            // 添加收藏
            resetFavButtonBackground(true);
            // Adding a favourite reads detail.msg_id without the null check used in the removal
            // branch above.
            CommonApi.createMsgFav(detail.msg_id, 4).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                    v.setClickable(true);
                }

                @Override
                public void doOnError(Throwable e) {
                    if (e instanceof ResponseResultException) {
                        ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                    } else {
                        ExceptionUtil.handleException(ExplainContentActivity.this, e);
                    }
                    v.setClickable(true);
                }

                @Override
                public void doOnNext(HashMap item) {
                    if (item.containsKey("result") && item.get("result").equals("ok") == true) {
                        ToastUtils.show(getResources().getString(R.string.fav_success),Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    }

    /**
     * The parameter shadows the field of the same name. The last line copies it into the field, so
     * the icon and the flag always change together.
     */
    private void resetFavButtonBackground(boolean mIsFav) {
        // 收藏
        Drawable mBtnNormal = getResources().getDrawable(
                mIsFav ? R.drawable.btn_cardteaching_tablebar_collect_selected : R.drawable.btn_cardteaching_tablebar_collect_normal);
        // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
        mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
        mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
        this.mIsFav = mIsFav;
    }

    /**
     * Sets up the two-child ViewSwitcher: child 0 is the toolbar and child 1 is the input bar. It
     * adds the MessageInputer's root view to the input slot, filling it and centred.
     */
    private void initBottomView() {
        mCommentBarWrapper.setHorizontalScrollBarEnabled(false);
        // Returning true consumes any touch that reaches the switcher itself, so those touches do
        // not fall through to the list underneath.
        mCommentBarWrapper.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
        mMsgInputer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Down-slide animations are set before switching back to child 0, so the input bar
                // slides away downward.
                mCommentBarWrapper.setInAnimation(ExplainContentActivity.this, R.anim.slide_in_down);
                mCommentBarWrapper.setOutAnimation(ExplainContentActivity.this, R.anim.slide_out_down);
                mMsgInputer.hideSoftInput();
                mCommentBarWrapper.setDisplayedChild(0);
            }
        });
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layout.gravity = Gravity.CENTER;
        mMsgInputer.getViewRoot().setLayoutParams(layout);
        mCommentMessageInputBar.addView(mMsgInputer.getViewRoot());
    }

    /**
     * Hides the mask and the emoji panel, slides back to the toolbar and closes the keyboard.
     * Clearing the flag tells the back key that no input bar is open.
     */
    private void displayToolBar(){
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_down);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_down);
        mCommentBarWrapper.setDisplayedChild(0);
        mMsgInputer.hideSoftInput();
        mIsDisplayCommentInputbar = false;
    }

    /**
     * The mask is shown first so that a tap on the content behind the bar closes it via click().
     * The edit text then takes focus and the keyboard opens.
     */
    private void displayMessageInputBar(){
        mCommentMask.setVisibility(View.VISIBLE);
        mCommentBarWrapper.setInAnimation(this, R.anim.slide_in_up);
        mCommentBarWrapper.setOutAnimation(this, R.anim.slide_out_up);
        mCommentBarWrapper.setDisplayedChild(1);
        mIsDisplayCommentInputbar = true;
        mMsgInputer.getEditText().requestFocus();
        mMsgInputer.showSoftInput();
    }

    /**
     * Nothing is requested when no positive id arrived in the extras, and the loading dialog is
     * shown only when a request is made. Both the completion and error callbacks hide the dialog.
     */
    private void fetchMidetiaShowMoreInfo() {
        if (mMsgId > 0) {
            showLoadingDialog();
            MicroBlogApi.getMicroBlogDetail(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<MicroBlogDetail>() {
                @Override
                public void doOnCompleted() {
                    super.doOnCompleted();
                    hideLoadingDialog();
                }

                @Override
                public void doOnError(Throwable e) {
                    if (e instanceof ResponseResultException) {
                        ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.fetch_explain_moreinfo_failed),Toast.LENGTH_SHORT);
                    }
                    hideLoadingDialog();
                }

                @Override
                public void doOnNext(MicroBlogDetail item) {
                    // The field is set before the header is built, so the click handlers the build
                    // attaches can read it.
                    detail = item;
                    initMicroBlogDetailView();
                }
            });
        }
    }

    /**
     * Builds the whole list header from detail. It sets the favourite state, the counts, and, for
     * attachment type 4 only, the explanation body. It then sets the author row and the
     * praise/belittle state. Each call rebuilds the explanation item views from scratch.
     */
    private void initMicroBlogDetailView() {
        if (detail != null) {
            /** comment header **/
            TextView mMicroBlogTitle = (TextView) mExplainHeader.findViewById(R.id.microBlogTitle);
            // The header title is rendered as HTML, while the bar title below gets the raw content
            // string, markup included.
            mMicroBlogTitle.setText(Html.fromHtml(detail.content));
            mMicroBlogTitle.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setPrimaryClip(ClipData.newPlainText("primsg_content", ((TextView)v).getText().toString()));
                    ToastUtils.show(getString(R.string.primsg_copyed_sysclipboard), Toast.LENGTH_SHORT);
                    // Returning false leaves the long press unconsumed after the text is copied to
                    // the clipboard.
                    return false;
                }
            });
            mExplainTitle.setText(detail.content);

            // Sets the favourite icon and mIsFav from the server's relation status. A missing
            // rel_status counts as not favourited.
            if (detail.rel_status != null && detail.rel_status.is_fav == 1) {
                // 收藏
                Drawable mBtnNormal = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_selected);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
                mIsFav = true;
            } else {
                // 收藏
                Drawable mBtnNormal = getResources().getDrawable(R.drawable.btn_cardteaching_tablebar_collect_normal);
                // 调用setCompoundDrawables时，必须调用Drawable.setBounds()方法,否则图片不显示
                mBtnNormal.setBounds(0, 0, mBtnNormal.getMinimumWidth(), mBtnNormal.getMinimumHeight());
                mButtonFavStatus.setCompoundDrawables(null, mBtnNormal, null, null);
                mIsFav = false;
            }

            TextView mCommentCount = (TextView) mExplainHeader.findViewById(R.id.comment_count);
            TextView mViewCount = (TextView) mExplainHeader.findViewById(R.id.view_count);
            TextView mFavCount = (TextView) mExplainHeader.findViewById(R.id.fav_count);
            TextView mExplainFrom =(TextView) mExplainHeader.findViewById(R.id.explainContentFrom);
            TextView mExplainContentEn = (TextView) mExplainHeader.findViewById(R.id.explainContentEn);
            TextView mExplainContentCn = (TextView) mExplainHeader.findViewById(R.id.explainContentCn);
            ImageView mSectionThumbnail = (ImageView) mExplainHeader.findViewById(R.id.section_thumbnail);

            mCommentCount.setText("" + detail.comment_num);
            mViewCount.setText("" + detail.view_num);
            mFavCount.setText("" + detail.fav_num);

            // Only attachment type 4 builds the explanation body. For other types the header keeps
            // just the title and counts, followed by the author and praise rows below.
            if (detail.attachment_type == 4) {
                if(detail.attachment != null && detail.attachment.expl !=null){
                ExplanationShowAttach expl = detail.attachment.expl;
                if(!TextUtils.isEmpty(expl.movie_name)){
                    mExplainFrom.setText(String.format(getString(R.string.expl_section_from),expl.movie_name));
                }

                // Status 0 and status 2 each show their own state image, hide the praise/belittle
                // buttons and block the comment, share and favourite actions. Any other value
                // counts as passed.
                if(expl.check_status == 0){
                    mExplState.setVisibility(View.VISIBLE);
                    mEvaluationButtonWrapper.setVisibility(View.GONE);
                    mExplState.setImageResource(R.drawable.pic_explanationlist_reviewing);
                    mIsExplCheckPassed = false;
                }else if (expl.check_status == 2){
                    mExplState.setVisibility(View.VISIBLE);
                    mEvaluationButtonWrapper.setVisibility(View.GONE);
                    mExplState.setImageResource(R.drawable.pic_explanationlist_failure);
                    mIsExplCheckPassed = false;
                }else {
                    mExplState.setVisibility(View.GONE);
                    mEvaluationButtonWrapper.setVisibility(View.VISIBLE);
                    mIsExplCheckPassed = true;
                }

                if(expl.section_info!=null){
                    // The section thumbnail is 88dp wide at 16:9. If that width comes to 264 px,
                    // the height is 264*9/16 = 148 with integer division.
                    int width = DisplayAdapter.dip2px(this,88);
                    int height = width*9/16;
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
                mSectionThumbnail.setLayoutParams(lp);
                String thumbnail = expl.section_info.getThumbnail_330x186();
                PicassoEx.with(this).load(thumbnail).unfit().into(mSectionThumbnail);

                    // The full-width player slot is sized to 16:9 of the screen width. On a 1080
                    // px wide screen it is 1080*9/16 = 607 px tall. onConfigurationChanged resizes
                    // it on rotation.
                    int mVideoHeight = DisplayAdapter.getWidthPixels() * 9 / 16;
                    FrameLayout.LayoutParams mVideoParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mVideoHeight);
                    mMfsMpComponent.setLayoutParams(mVideoParam);

                    mSectionThumbnail.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Closing first releases any inline or full-width video the shared
                            // player was showing, before the player is attached to the header
                            // slot.
                            closeVideo();

                            if(mSectionDetail !=null){

                                List<SubTitle> subTitles = new ArrayList<SubTitle>();
                                // Copies each dialog line of the section into a SubTitle, field by
                                // field. The full-width player receives these subtitles, whereas
                                // the inline cards pass null.
                                for(DialogItem dialogItem :mSectionDetail.dialog_list ){
                                    SubTitle subTitle = new SubTitle();
                                    subTitle.content_fl = dialogItem.content_fl;
                                    subTitle.content_cn = dialogItem.content_cn;
                                    subTitle.time_begin = dialogItem.time_begin;
                                    subTitle.time_end = dialogItem.time_end;
                                    subTitle.dialog_id = dialogItem.dialog_id;
                                    subTitle.fea = dialogItem.fea_v2;
                                    subTitle.fea_content = dialogItem.fea_content;
                                    subTitle.fea_byte = dialogItem.fea_v2_byte;
                                    subTitle.expl_count = dialogItem.expl_count;
                                    subTitles.add(subTitle);
                                }

                                mVideoPlayerWrapper.setVisibility(View.VISIBLE);
                                player.playOn(mMfsMpComponent, mSectionDetail.video_mp4.file,expl.section_id,subTitles,ExplainContentActivity.this);
                                // Marks the full-width player as open, so the next back press
                                // closes it instead of leaving.
                                mIsShowVideoPanel = true;
                            }
                        }
                    });
                }

                // The English and Chinese dialog lines are shown only when the explanation is tied
                // to a dialog. Otherwise both lines are hidden.
                if(expl.dialog_info != null){
                    mExplainContentEn.setVisibility(View.VISIBLE);
                    mExplainContentCn.setVisibility(View.VISIBLE);
                    ExplanationShowAttach.DialogInfo dialog = expl.dialog_info;
                    mExplainContentEn.setText(dialog.content_en);
                    mExplainContentCn.setText(dialog.content_cn);
                }else {
                    mExplainContentEn.setVisibility(View.GONE);
                    mExplainContentCn.setVisibility(View.GONE);
                }

                if(expl.content != null){

                    LinearLayout mExplainContentWrapper = (LinearLayout) mExplainHeader.findViewById(R.id.explainContentWrapper);
                    // Clearing the wrapper keeps the items from being added a second time when the
                    // header is rebuilt.
                    mExplainContentWrapper.removeAllViews();
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                    // lp is one object shared by every item below. Once a text item sets its
                    // margins to 2dp top and bottom, the audio and picture items that follow use
                    // those margins too.
                    lp.setMargins(0, 0, 0, DisplayAdapter.dip2px(this, 8));
                    for(final ExplanationShowAttach.ContentInfo info :expl.content){
                        if(info.type.equals("text")){
                            TextView mTextType =(TextView) LayoutInflater.from(this).inflate(R.layout.explain_type_text, null);
                            mTextType.setTextIsSelectable(true);
                            // Newlines become <br/> before HTML parsing, because Html.fromHtml
                            // collapses plain line breaks.
                            mTextType.setText(Html.fromHtml(info.value.content.replace("\n", "<br/>")));
                            mExplainContentWrapper.addView(mTextType);
                            lp.setMargins(0, DisplayAdapter.dip2px(this, 2), 0, DisplayAdapter.dip2px(this, 2));
                            mTextType.setLayoutParams(lp);
                        }else if(info.type.equals("audio")) {
                            final AudioController mAudioType =(AudioController) LayoutInflater.from(this).inflate(R.layout.explain_type_audio, null);
                            mExplainContentWrapper.addView(mAudioType);
                            mAudioType.setMediaPath(info.value.file);
                            // formatLongToTimeStr treats the length as milliseconds. For example,
                            // 125000 is shown as "02:05".
                            mAudioType.setWholeTimeText(formatLongToTimeStr((long)info.value.time_length));
                            mAudioType.setAudioPlayer(audioPlayer);
                            mAudioType.setLayoutParams(lp);
                            mAudioType.setVideoControlListener(new AudioController.VideoControlListener() {
                                    @Override
                                    public void onThumbClick(AudioController view) {
                                        AppEvent.onEvent("click_record_explainshow");
                                        // A tap on a controller different from the last one tapped
                                        // stops the last one and starts this one. Every tap then
                                        // records this controller as the last one.
                                        if(mLastAudio != null && mLastAudio != mAudioType){
                                            mLastAudio.stopPlay();
                                            mAudioType.startPlay();
                                        }
                                        mLastAudio = mAudioType;
                                        }
                            });
                        }else if(info.type.equals("pic")){
                           // Inflating with the wrapper as parent (but not attaching) lets the
                           // layout's own parameters resolve before lp replaces them.
                           final AspectRatioImageView mImageView = (AspectRatioImageView)  LayoutInflater.from(this).inflate(R.layout.explain_type_pic, mExplainContentWrapper, false);
                            mExplainContentWrapper.addView(mImageView);
                            mImageView.setLayoutParams(lp);

                            ImageUtil.get().showCompressImage(this,info.value.file_m, mImageView);
                            mImageView.setOnLongClickListener(new View.OnLongClickListener() {
                                @Override
                                public boolean onLongClick(View v) {
                                    new AlertDialog.Builder(ExplainContentActivity.this)
                                            .setItems(R.array.save_expl_img, new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    // Whichever option is picked, the medium image is
                                                    // loaded again through Picasso into target, which
                                                    // writes it to the system gallery.
                                                    Picasso.with(ExplainContentActivity.this).load(info.value.file_m).into(target);
                                                }
                                            })
                                            .show();
                                    return false;
                                }
                            });
                        }else if(info.type.equals("section")){
                            // Each section item becomes a card with a cover image, a play button
                            // and a slot the shared player attaches to when the button is tapped.
                            final FilmVideoControllerView layout = (FilmVideoControllerView)getLayoutInflater().inflate(R.layout.explain_video_item, null);
                            final ImageButton mVideoBtn = (ImageButton) layout.findViewById(R.id.item_video_play_btn);
                            final ImageView mImageMask = (ImageView) layout.findViewById(R.id.item_mfs_video_mask);
                            final RelativeLayout mVideoComp = (RelativeLayout) layout.findViewById(R.id.mfs_mp_component);
                            TextView mFilmName = (TextView) layout.findViewById(R.id.film_name);
                            TextView mFilmFrom =(TextView) layout.findViewById(R.id.film_from);

                            // The card is the screen width minus 30dp, with a 16:9 video area and
                            // 40dp extra for the name rows. On a 1080 px screen, with 30dp at 90
                            // px, the width is 990 and the video height is 990*9/16 = 556.
                            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(this, 30);
                            int height = width*9/16;
                            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(width, height + DisplayAdapter.dip2px(this, 40));
                            cardLp.setMargins(0, 0, 0, DisplayAdapter.dip2px(this,8));
                            layout.setLayoutParams(cardLp);

                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
                            mVideoComp.setLayoutParams(rp);

                            mImageMask.setLayoutParams(rp);
                            mExplainContentWrapper.addView(layout);

                            final Section section = info.value.section_info;
                            if(section !=null){
                                // The cover is loaded only when the thumbnail map has the
                                // "690x368" key. Otherwise the mask keeps the layout's default
                                // image.
                                if(section.thumbnail.has("690x368")){
                                    PicassoEx.with(this).load(section.thumbnail.get("690x368").getAsString())
                                            .placeholder(R.drawable.pic_dubbingshow_214x120)
                                            .error(R.drawable.pic_dubbingshow_214x120)
                                            .into(mImageMask);
                                }
                                mVideoBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppEvent.onEvent("click_video_explainshow");

                                        // Releasing first frees the player from whatever card or
                                        // slot it last occupied and shows that card's cover again,
                                        // so only one inline video plays at a time.
                                        stopVideo();

                                        player.playOn(mVideoComp, section.video_mp4.file,section.id,null,null);

                                        // Remembered so that stopVideo and playComplete can bring
                                        // back this card's cover and button, and so loop() can
                                        // click this button again.
                                        gImageMask = mImageMask;
                                        gVideoBtn = mVideoBtn;
                                        mImageMask.setVisibility(View.GONE);
                                        mVideoBtn.setVisibility(View.GONE);

                                        mLastClickedVideoBtn = mVideoBtn;
                                        mLastVideoComp = mVideoComp;

                                    }
                                });
                                mFilmName.setText(section.name);
                                mFilmFrom.setText(String.format(getString(R.string.expl_section_from),section.film_info.name));
                            }
                        } else if(info.type.equals("movie_clip")) {
                            // Built the same way as a section card, but it plays the clip's
                            // subtitled mp4 and shows no film-from line.
                            final FilmVideoControllerView layout = (FilmVideoControllerView)getLayoutInflater().inflate(R.layout.explain_video_item, null);
                            final ImageButton mVideoBtn = (ImageButton) layout.findViewById(R.id.item_video_play_btn);
                            final ImageView mImageMask = (ImageView) layout.findViewById(R.id.item_mfs_video_mask);
                            final RelativeLayout mVideoComp = (RelativeLayout) layout.findViewById(R.id.mfs_mp_component);
                            TextView mFilmName = (TextView) layout.findViewById(R.id.film_name);
                            TextView mFilmFrom =(TextView) layout.findViewById(R.id.film_from);

                            int width = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(this, 30);
                            int height = width*9/16;
                            LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(width, height + DisplayAdapter.dip2px(this, 40));
                            cardLp.setMargins(0, 0, 0, DisplayAdapter.dip2px(this,8));
                            layout.setLayoutParams(cardLp);

                            RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, height);
                            mVideoComp.setLayoutParams(rp);

                            mImageMask.setLayoutParams(rp);
                            mExplainContentWrapper.addView(layout);

                            final MovieClip movieClip = info.value.movie_clip_info;
                            if(movieClip != null){
                                if(movieClip.thumbnail.has("690x368")){
                                    PicassoEx.with(this).load(movieClip.thumbnail.get("690x368").getAsString())
                                            .placeholder(R.drawable.pic_dubbingshow_214x120)
                                            .error(R.drawable.pic_dubbingshow_214x120)
                                            .into(mImageMask);
                                }
                                mVideoBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        AppEvent.onEvent("click_video_explainshow");

                                        stopVideo();
                                        player.playOn(mVideoComp, movieClip.video_subtitle_mp4.file, movieClip.movie_clip_id, null, null);

                                        gImageMask = mImageMask;
                                        gVideoBtn = mVideoBtn;
                                        mImageMask.setVisibility(View.GONE);
                                        mVideoBtn.setVisibility(View.GONE);

                                        mLastClickedVideoBtn = mVideoBtn;
                                        mLastVideoComp = mVideoComp;

                                    }
                                });
                                mFilmName.setText(movieClip.movie_name);
                            }
                        }
                    }
                }
                }
                // The avatar opens the author's profile. The edit button appears only when the
                // author is the signed-in user.
                if (detail.user_info != null) {
                    final UserInfo mUserInfo = detail.user_info;
                    String name = mUserInfo.getName();
                    // Reads the "80x80" entry of the author's photo map.
                    String photo = (String) mUserInfo.photo.get("80x80").getAsString();

                    PicassoEx.with(getApplicationContext()).load(photo).placeholder(R.drawable.pic_avatar_placeholder).error(R.drawable.pic_avatar_placeholder)
                            .into(mThumbnails);

                    mThumbnails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setClass(ExplainContentActivity.this, UserProfileActivity.class);
                            intent.putExtra("user_id", mUserInfo.getId());
                            startActivity(intent);
                        }
                    });

                    mName.setText(name);

                    // Only the post's own author sees the edit button. It opens the edit screen
                    // with this post's id.
                    if (mUserInfo.getId() == Personalization.get().getUserAuthInfo().getId()) {
                        mEdit.setVisibility(View.VISIBLE);
                        mEdit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (detail != null) {
                                    AppEvent.onEvent("click_modify_explainshow");
                                    Intent intent = new Intent();
                                    intent.setClass(ExplainContentActivity.this, ExplainEditActivity.class);
                                    Bundle bundle = new Bundle();
                                    bundle.putLong(MESSAGE_ID, detail.msg_id);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                }
                            }
                        });
                    } else {
                        mEdit.setVisibility(View.GONE);
                    }

                }
                mPublishTime.setText(detail.intv);
                mPraiseText.setText("" + detail.praise);
                mBelittleText.setText("" + detail.belittle);

                // Both icons are first reset to normal, then the praised or belittled state is
                // highlighted. If both flags are 1, the belittle colours win because they are set
                // last.
                if (detail.rel_status != null ) {
                    mPraiseImg.setImageResource(R.drawable.btn_praise_normal);
                    mBelittleImg.setImageResource(R.drawable.btn_step_normal);
                    mPraiseText.setTextColor(Color.parseColor("#ababab"));
                    mBelittleText.setTextColor(Color.parseColor("#ababab"));
                    if(detail.rel_status.is_praised == 1){
                        mPraiseImg.setImageResource(R.drawable.btn_praise_selected);
                        mPraiseText.setTextColor(Color.parseColor("#ffc600"));
                        mBelittleText.setTextColor(Color.parseColor("#ababab"));
                    }
                    if(detail.rel_status.is_belittled == 1){
                        mBelittleImg.setImageResource(R.drawable.btn_step_selected);
                        mPraiseText.setTextColor(Color.parseColor("#ababab"));
                        mBelittleText.setTextColor(Color.parseColor("#ffc600"));
                    }
                }
            }

        }
    }

    /**
     * Releases the player and shows the last inline card's cover and play button again. It then
     * detaches the player view from that card so another card or the header slot can take it.
     * onPause also calls it.
     */
    public void stopVideo(){
        if(player!=null&&player.getMfsDetailMediaController()!=null){
            player.getMfsDetailMediaController().releaseVideo();
            if(gImageMask != null && gVideoBtn != null){
                gImageMask.setVisibility(View.VISIBLE);
                gVideoBtn.setVisibility(View.VISIBLE);
            }
        }
        if(mLastVideoComp!=null && player!=null){
            mLastVideoComp.removeView(player.getViewRoot());
        }

    }

    /**
     * Converts milliseconds to "mm:ss" using whole seconds. For example, 59000 gives "00:59" and
     * 125000 gives "02:05". Minutes are not wrapped into hours, so 6000000 gives "100:00".
     */
    private String formatLongToTimeStr(Long l) {
        int minute = 0;
        int second = l.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60; //取整
            second = second % 60; //取余
        }
        String strTime = (minute < 10 ? ("0" + minute) : minute) + ":" + (second < 10 ? ("0" + second) : second);
        return strTime;
    }

    /**
     * Fetches the section again. A multi-role section opens the role picker popup at the bottom
     * and sets the flag the back key checks; any other section opens the learning screen directly.
     * A null result does nothing apart from hiding the dialog.
     */
    private void checkSectionExists(final View v) {
        showLoadingDialog();
        CourseApi.getSectionDetail(mSectionId, false).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<SectionDetail>() {
            @Override
            public void doOnCompleted() {
                hideLoadingDialog();
            }

            @Override
            public void doOnNext(SectionDetail section) {
                if (section != null) {
                    if (section.multi_role) {
                        mSelectRolesPopupWin = new RoleSelectPanel(ExplainContentActivity.this,
                                section.course_id,
                                section.id,
                                section.role_list,
                                new RoleSelectPanel.OnSelectListener() {
                                   @Override
                                   public void onSelected() {
                                   }
                                });

                        mSelectRolesPopupWin.showAtLocation(mActivityMainRoot, Gravity.BOTTOM, 0, 0);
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

    @Override
    public void onTextMessageSend(String content) {
        // Any hint text in the edit box is put in front of the message before it is sent. The send
        // button stays disabled and shows the sending label until sendComment's callbacks reset
        // it.
        if (content != null && !content.equals("")) {
            mMsgInputer.getSendButton().setEnabled(false);
            mMsgInputer.getSendButton().setText(getString(R.string.expl_comment_sending));
            sendPlainTxtComment(mMsgInputer.getEditText().getHint() != null ? (mMsgInputer.getEditText().getHint()+ content) : content);
            mMsgInputer.getEditText().setText("");
            mMsgInputer.getEditText().clearFocus();
            mMsgInputer.hideSoftInput();
            displayToolBar();
            mCommentMask.setVisibility(View.GONE);
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }else {
            Toast.makeText(ExplainContentActivity.this, getResources().getString(R.string.empty_comment), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendPlainTxtComment(String content) {
        AppEvent.onEvent("voicecom_explainshow");
        sendComment("",0,content,false);
    }

    /**
     * The text sent with the voice comment is the edit box hint if there is one, and otherwise
     * whatever was typed.
     */
    private void sendAudioComment(final File audio) {
        AppEvent.onEvent("literalcom_explainshow");
        String content = "";
        if(mMsgInputer.getEditText().getHint() != null && !TextUtils.isEmpty(mMsgInputer.getEditText().getHint())){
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
                    // A one-element array, so the duration can be assigned inside the anonymous
                    // subscriber.
                    final long[] mTimeLength = {0L};

                    MediaPlayerPool.getPreparedMedia(audio.getAbsolutePath())
                            .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                                @Override
                                public void doOnNext(MediaPlayerCompat mp) {
                                    // The recorded file is opened through the media pool only to
                                    // read its duration, in milliseconds, and is released right
                                    // after. The comment is sent only after a successful upload
                                    // and this duration read.
                                    mTimeLength[0] = mp == null ? 0L : mp.getDuration();
                                    MediaPlayerPool.release(audio.getAbsolutePath());
                                    sendComment(uploadResult.getFilename(), mTimeLength[0],mReplyContent,false);
                                }
                            });
                } else {
                    // A null upload result shows the failure toast and sends nothing.
                    Toast.makeText(ExplainContentActivity.this, getResources().getString(R.string.comment_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(uploadResult);
            }
        };
        uploader.upload(audio, IUpload.FileType.mp3, false);

    }

    /**
     * With a reply target set, the comment goes to that comment id with target type 2; otherwise
     * it goes to the post with target type 1. Both completion and error reset the send button,
     * clear the referenced user and set mTargetId back to 0, so the next comment goes to the post
     * unless a reply is chosen again.
     */
    private void sendComment(String audio,long mTimeLength,String content,boolean mIsSetTop){
        MicroBlogApi.createComment(mTargetId > 0 ? mTargetId : mMsgId, mTargetId > 0 ? 2 : 1, audio,
                mTimeLength, content, mIsSetTop).observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                // On success the first 200 comments are reloaded, replacing the list so the new
                // comment appears.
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
                    ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(getString(R.string.comment_failed),Toast.LENGTH_SHORT);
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

    @Override
    public void onVoiceRecordStart() {

    }

    /**
     * A finished recording hides the mask and emoji panel, starts the upload and send, clears the
     * edit box and returns to the toolbar.
     */
    @Override
    public void onVoiceRecordEnd(MP3Recorder voiceFile) {
        mCommentMask.setVisibility(View.GONE);
        findViewById(R.id.emojicons).setVisibility(View.GONE);
        sendAudioComment(voiceFile.getFile());
        mMsgInputer.getEditText().setText("");
        mMsgInputer.getEditText().clearFocus();
        mMsgInputer.hideSoftInput();
        displayToolBar();
    }

    @Override
    public void onSwitchInputType(MessageInputer.MessageType inputType) {
        // In text mode, focus opens the keyboard, and losing focus while still in text mode closes
        // it and returns to the toolbar. Switching to another mode removes that listener and hides
        // the keyboard and the emoji panel.
        if (inputType == MessageInputer.MessageType.Text) {
            mMsgInputer.getEditText().setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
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
            findViewById(R.id.emojicons).setVisibility(View.GONE);
        }

    }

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

    @Override
    public void onShowMicPanel() {

    }

    @Override
    public void onHideMicPanel() {

    }

    @Override
    public void onSetMicLevel(int level) {

    }

    @Override
    public void onShowCountDownPanel() {

    }

    @Override
    public void onHideCountDownPanel() {

    }

    @Override
    public void onSetCountDownNum(int num) {

    }

    /** 以下是关于表情事件 **/
    @Override
    public void onEmojiconBackspaceClicked() {
        // Emoji delete and insert act directly on the input bar's edit text.
        EmojiconsFragment.backspace(mMsgInputer.getEditText());
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(mMsgInputer.getEditText(), emojicon);
    }

    @Override
    public void OnSetMediaPlayer(MEItemMediaPlayer player) {

    }

    @Override
    public void switchFullScreen(boolean isEnter) {

    }

    /**
     * When a video ends, the cover and play button of the last inline card come back so it can be
     * started again.
     */
    @Override
    public void playComplete() {
        if (gImageMask != null && gVideoBtn != null) {
            gImageMask.setVisibility(View.VISIBLE);
            gVideoBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void loop() {
        // Clicking the stored button repeats the full start sequence: release, playOn, and hide
        // the cover again.
        if(mLastClickedVideoBtn != null){
            mLastClickedVideoBtn.performClick();
        }
    }

    @Override
    public void favIcon(boolean mIsShow) {

    }



    /***
     * 共同的适配器
     */
    public class ExplainCommentsAdapter extends MEBaseAdapter<CommentListItem> {

        public ExplainCommentsAdapter(Context context) {
            super(context);
        }

        @Override
        public long getItemId(int position) {
            return ((CommentListItem) getItem(position)).getId();
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent) {
            ViewHolder vh = null;
            // Rows are recycled through a ViewHolder stored in the view tag, so every field below
            // must be set or hidden on each bind.
            if (convertView == null) {
                convertView = LayoutInflater.from(ExplainContentActivity.this).inflate(R.layout.explain_comment_item, parent, false);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            final CommentListItem item = (CommentListItem) getItem(position);
            // The avatar URL is the "80x80" entry of the comment's photo map.
            vh.mCommentUserPhoto.setImageURI(Uri.parse(item.photo.get("80x80").getAsString()));
            vh.mCommentUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, UserProfileActivity.class);
                    intent.putExtra("user_id", item.getUser_id());
                    context.startActivity(intent);
                }
            });
            vh.mCommentUserName.setText(item.getUser_name());
            vh.mCommentPubTime.setText(item.getIntv());
            String audio = item.getAudio();
            // An empty audio value, or the literal string "false", means the comment has no audio
            // clip.
            if (TextUtils.isEmpty(audio) || audio.equals("false")) {
                ((AudioItem) vh.mExplainAudioContent).setVisibility(View.GONE);
            } else {
                setAudioItem((AudioItem) vh.mExplainAudioContent, item, position);
            }

            String content = item.getContent();
            if (TextUtils.isEmpty(content)) {
                vh.mCommentContent.setVisibility(View.GONE);
            } else {
                vh.mCommentContent.setVisibility(View.VISIBLE);
                // A space is appended to the text before it is formatted for display.
                vh.mCommentContent.setText(MidetiaTextFormatUtil.formatComment(content + " "));
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 1 is passed when the comment is the viewer's own and type 2 otherwise.
                    // mIsMine below says whether the viewer wrote the post itself. The fragment
                    // receives both values.
                    int type = 0;
                    if (item.getUser_id() == Personalization.get().getUserAuthInfo().getId()) {
                        type = 1;
                    } else {
                        type = 2;
                    }

                    boolean mIsMine = false;
                    if (detail != null && Personalization.get().getUserAuthInfo() != null
                            && detail.user_id == Personalization.get().getUserAuthInfo().getId()) {
                        mIsMine = true;
                    }

                    replyFragment.toggleFragment(ExplainContentActivity.this.getSupportFragmentManager(), ExplainContentActivity.this, mActivityMainRoot, R.id.activity_main_root, new ReplyFragment.OnReplyListener() {
                        @Override
                        public void onReply() {
                            displayMessageInputBar();
                            // Replying stores the comment id, so sendComment posts to that comment
                            // instead of to the post.
                            mTargetId = item.getId();
                            mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
                            mMsgInputer.setRefUser(item.getUser_name());
                        }

                        @Override
                        public void onDelete() {
                            removeComment(item.getId(), item);
                        }

                        @Override
                        public void onFeedBack() {

                            // A report carries the comment's author, id, text and audio, with
                            // target type 1 and the reporting user's id.
                            FeedBack feed_back = new FeedBack();
                            feed_back.setReported_user_id(item.getUser_id());
                            feed_back.setTarget_id(item.getId());
                            feed_back.setTarget_type(1);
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
            return convertView;

        }

        /**
         * Rebinds a recycled audio view. playState 2 starts playback on tap and 1 stops it. A view
         * now showing a different position is reset unless the tracked item is idle. The view at
         * playPosition takes over the playing state, so a playing comment survives scrolling.
         */
        private void setAudioItem(final AudioItem audioItem, CommentListItem contentInfoAudio, final int position) {
            if (playAudioItem != null) {
                if (audioItem.getTag() != null && position != (Integer) audioItem.getTag()
                        && playAudioItem.playState != 2) {
                    audioItem.stopState();
                }

                if (playAudioItem.playState != 2 && position == playPosition) {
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
                    // A tap first resets the state of the clip tracked last. playState 2 then
                    // starts this clip and makes it the tracked one; playState 1 stops the tracked
                    // clip, or this clip if none is tracked.
                    if (playAudioItem != null) {
                        playAudioItem.stopState();
                    }
                    if (audioItem.playState == 2) {
                        audioItem.startPlay();
                        playAudioItem = audioItem;
                        playPosition = position;
                    } else if (audioItem.playState == 1) {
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
         * Fields are bound by ButterKnife from the row view given to the constructor.
         */
        public class ViewHolder {

            @InjectView(R.id.comment_user_photo)
            SimpleDraweeView mCommentUserPhoto;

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


    /***
     * MoreActionMenuPopupWin 更多操作弹出菜单
     */
    public class MoreActionMenuPopupWin extends PopupWindow {

        private View mMenuView;

        /**
         * Inflates the two-item menu: other explanations for the same dialog or section, and going
         * to the course to play it.
         */
        public MoreActionMenuPopupWin(Activity context) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mMenuView = inflater.inflate(R.layout.expl_menu, null);
            this.setOutsideTouchable(true);
            this.setContentView(mMenuView);
            this.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
            this.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // PopupWindow needs a background drawable for touches outside it to dismiss it, which
            // setOutsideTouchable relies on.
            this.setBackgroundDrawable(new BitmapDrawable());
            TextView mShowOtherExpl = (TextView) mMenuView.findViewById(R.id.show_other_expl);
            TextView mGotoPlay = (TextView) mMenuView.findViewById(R.id.goto_play);
            mShowOtherExpl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MoreActionMenuPopupWin.this.dismiss();
                    // When the explanation is tied to a dialog, the wrapper screen opens with both
                    // the section and dialog ids.
                    if (detail != null && detail.attachment != null && detail.attachment.expl != null
                            && detail.attachment.expl.dialog_id > 0) {
                        Intent intent = new Intent();
                        Bundle bundle = new Bundle();
                        bundle.putLong("section_id", detail.attachment.expl.section_id);
                        bundle.putLong("dialog_id", detail.attachment.expl.dialog_id);
                        intent.putExtras(bundle);
                        intent.setClass(ExplainContentActivity.this, ExplainWrapperActivity.class);
                        startActivity(intent);
                    } else {
                        // When this screen was opened from the list, finishing returns to that
                        // list instead of stacking a new one.
                        if(!TextUtils.isEmpty(referer) && referer.equals("list")){
                            finish();
                        }else {
                            Intent intent = new Intent();
                            intent.setClass(ExplainContentActivity.this, ExplShowListActivity.class);
                            Bundle bundle = new Bundle();
                            // The section id comes from the explanation when there is one;
                            // otherwise mSectionId is used, narrowed to int.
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
                public void onClick(View view) {
                    MoreActionMenuPopupWin.this.dismiss();
                    checkSectionExists(view);
                }
            });
        }
    }


    /**
     * Kept in a field because Picasso holds targets only weakly, and a target that nothing else
     * references could be collected before the image arrives.
     */
    private Target target = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
         // insertImage returns the new image's URI string, or null on failure. An empty result is
         // reported as a failed save.
         String url = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, "midetia_explain", "");
            if(!TextUtils.isEmpty(url)){
                ToastUtils.show(getResources().getString(R.string.save_img_success), Toast.LENGTH_SHORT);
            }else {
                ToastUtils.show(getResources().getString(R.string.save_img_failed),Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            ToastUtils.show(getResources().getString(R.string.save_img_failed),Toast.LENGTH_SHORT);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {

        }
    };

    /**
     * Sends the comment report. A user-friendly exception shows its error info; any other error
     * shows its raw message.
     */
    private void report(final FeedBack feed_back) {
        Api.Sys().sendFeedBack(feed_back)
                .subscribe(new SubscriberBase<HashMap>() {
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
     * Asks for confirmation first. After the server call completes, the comment is removed from
     * the adapter locally, without reloading the list.
     */
    private void removeComment(final int id, final CommentListItem item) {
        AlertDialog alert_dialog = new AlertDialog.Builder(this).setTitle(
                R.string.delete_alert_comment).setPositiveButton(R.string.exit_alert_yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Api.Mfs().removeComment(id)
                                .subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {
                                        mAdapter.remove(item);
                                    }

                                    @Override
                                    public void doOnNext(Boolean isRemove) {

                                    }
                                });
                    }
                }).setNegativeButton(
                R.string.exit_alert_no, new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialogInterface, final int i) {
                        dialogInterface.dismiss();
                    }
                }).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        }).create();
        alert_dialog.show();
    }


    /**
     * Sends a praise. On success the displayed count goes up by one and the praise state is
     * highlighted.
     */
    @OnClick({R.id.praise_wrapper})
    public void praise(){
        AppEvent.onEvent("like_explainshow");
        MicroBlogApi.eplPraise(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getString(R.string.expl_praise_failed),Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        // The new count is parsed from the label rather than taken from detail. If
                        // the post was belittled, the belittle label goes down by one, so praise 5
                        // and belittle 3 become 6 and 2.
                        int mPraiseCount = Integer.parseInt(mPraiseText.getText().toString());
                        mPraiseText.setText(""+(mPraiseCount+1));
                        mPraiseImg.setImageResource(R.drawable.btn_praise_selected);
                        mBelittleImg.setImageResource(R.drawable.btn_step_normal);
                        mPraiseText.setTextColor(Color.parseColor("#ffc600"));
                        mBelittleText.setTextColor(Color.parseColor("#ababab"));
                        if(detail.rel_status.is_belittled == 1){
                            int mBettleCount =Integer.parseInt(mBelittleText.getText().toString());
                            mBelittleText.setText(""+(mBettleCount-1));

                        }
                        // rel_status is updated so that a later belittle knows to take this praise
                        // back off the count.
                        detail.rel_status.is_belittled = 0;
                        detail.rel_status.is_praised = 1;
                        ToastUtils.show(getString(R.string.expl_praise_success),Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Mirror of praise: the belittle label goes up by one, and the praise label goes down by one
     * if the post was praised before.
     */
    @OnClick({R.id.belittle_wrapper})
    public void belittle(){
        AppEvent.onEvent("dislike_explainshow");
        MicroBlogApi.eplBelittle(mMsgId).observeOn(AndroidSchedulers.mainThread()).subscribe(
                new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if (e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(),Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getString(R.string.expl_praise_failed),Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        int mBelittleCount = Integer.parseInt(mBelittleText.getText().toString());
                        mBelittleText.setText(""+(mBelittleCount+1));
                        mPraiseImg.setImageResource(R.drawable.btn_praise_normal);
                        mBelittleImg.setImageResource(R.drawable.btn_step_selected);
                        mPraiseText.setTextColor(Color.parseColor("#ababab"));
                        mBelittleText.setTextColor(Color.parseColor("#ffc600"));
                        if(detail.rel_status.is_praised == 1){
                            int mPraiseCount = Integer.parseInt(mPraiseText.getText().toString());
                            mPraiseText.setText(""+(mPraiseCount-1));
                        }
                        detail.rel_status.is_belittled  = 1;
                        detail.rel_status.is_praised = 0;
                        ToastUtils.show(getString(R.string.expl_praise_success),Toast.LENGTH_SHORT);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops any comment or header audio and leaves both share buses that onCreate joined.
        if(audioPlayer!=null){
            audioPlayer.stop();
        }
        WXEntryActivity.getEventBusWBShare().unregister(this);
        WXEntryActivity.getEventBusWXShare().unregister(this);
        super.onDestroy();
    }

    public void hideSharePanel() {
        // Removes the share panel from the root layout. onKeyDown calls it on back.
        shareFragment.removeFragment(getSupportFragmentManager(), mActivityMainRoot);
    }



    /**
     * Closes the full-width player. A landscape request is turned back to portrait, the player is
     * released, the wrapper is hidden and the player view leaves the header slot.
     */
    private void closeVideo() {
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if(player!=null&&player.getMfsDetailMediaController()!=null) {
            player.getMfsDetailMediaController().releaseVideo();
            mVideoPlayerWrapper.setVisibility(View.GONE);
        }
        if(player != null){
            mMfsMpComponent.removeView(player.getViewRoot());
        }
    }

    private void fetchSectionInfo(long mSectionId) {
        // This subscription has no main-thread observeOn. It only stores the result, which the
        // header thumbnail click reads later.
        CourseApi.getSectionDetail(mSectionId,false).subscribe(new Observer<SectionDetail>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(SectionDetail sectionDetail) {
                mSectionDetail = sectionDetail;
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape goes full screen, hides the header and toolbar, and fits the video at 16:9
        // within the screen. Portrait restores the 16:9 slot at screen width and shows the bars
        // again.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            int realScreenWidth = getResources().getDisplayMetrics().widthPixels;
            int realScreenHeight = getResources().getDisplayMetrics().heightPixels;

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(realScreenWidth, realScreenHeight);
            mMfsMpComponent.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams relativeParams;
            // If the screen is narrower than 16:9 of its height, the video spans the full width
            // and is centred vertically. For 1600x1080, 1080*16/9 = 1920 > 1600, so the video is
            // 1600x900 with a top margin of 90. For 1920x1080 the test fails and the video is
            // 1920x1080.
            if (realScreenHeight * 16 / 9 > realScreenWidth) {
                //屏幕宽度定比率设定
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
            // In portrait the slot is 16:9 of the width, e.g. 1080*9/16 = 607 px, with no top
            // margin.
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

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handledKeyDown = false;

        // back key closes open panels first
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back closes one open layer per press, in this order: input bar, share panel, role
            // picker, full-width player. Each branch returns without calling super, so that press
            // skips the default back handling.
            if (mIsDisplayCommentInputbar) {
                displayToolBar();
                return handledKeyDown;
            }

            if (shareFragment.is_show) {
                hideSharePanel();
                return handledKeyDown;
            }

            if (mIsRoleSelectPanelPoped) {
                mSelectRolesPopupWin.dismiss();
                mIsRoleSelectPanelPoped = false;
                return handledKeyDown;
            }

            if (mIsShowVideoPanel) {
                mIsShowVideoPanel = false;
                closeVideo();
                return handledKeyDown;
            }

        }

        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen hides the loading dialog, stops audio, stops the inline video and
        // releases the wake lock that onResume acquires.
        hideLoadingDialog();
        if(audioPlayer!=null){
            audioPlayer.stop();
        }
        stopVideo();
        DisplayAdapter.releaseWakeLock(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        DisplayAdapter.aquireWakeLock(this);
        // When the player still has a controller, playback resumes from mStopPos.
        if(player.getMfsDetailMediaController()!=null){
            player.getMfsDetailMediaController().seekVideoTo(mStopPos);
            player.getMfsDetailMediaController().startVideo();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
       super.onSaveInstanceState(outState);
        // The stop position is saved under "savePosition", the key onRestoreInstanceState reads.
        if (outState != null) {
            //保存当前播放时间，以便再次进入时继续播放
            outState.putLong("savePosition", mStopPos);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if(savedInstanceState != null){
            // The saved long is narrowed to int before being stored back into the long field.
            mStopPos = (int) savedInstanceState.getLong("savePosition");
        }
    }
}

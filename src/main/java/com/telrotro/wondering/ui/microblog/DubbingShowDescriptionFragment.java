/*
 * Shows a dubbing post's details above a paged comment list and lets the user praise or report the
 * post and comment on it, reply to comments, report them or delete them. onFragmentLayoutInit
 * injects views, inflates the header and takes the post from the hosting DubbingShowActivity.
 * onFragmentDataBind then fills the header through setHeadAllowDub, attaches the adapter and loads
 * the first page. fetchMicroBlogComment appends server pages to commentListItems, which
 * CommentListAdapter reads, and advances CURSOR by COUNT. Sending a comment resets the cursor and
 * list and reloads from the start. Voice comments share one CustomAudioPlayer, with playAudioItem
 * and playPosition tracking which row plays across view recycling.
 */
package com.telrotro.wondering.ui.microblog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.api.Api;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.FeedBack;
import com.telrotro.wondering.dto.UploadResult;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.teacher.VInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.media.MediaPlayerPool;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.Uploader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IUpload;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.expl.ExplainDialog;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.share.ReplyFragment;
import com.telrotro.wondering.util.MidetiaTextFormatUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.widget.AudioItem;
import com.telrotro.wondering.widget.CustomAudioPlayer;
import com.telrotro.wondering.widget.MessageInputer;
import com.rockerhieu.emojicon.EmojiconTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;

/**
 * Needs a DubbingShowActivity host, from which it reads the post and drives the toolbar, message
 * inputer, reply panel and media controller.
 */
public class DubbingShowDescriptionFragment extends BaseFragment {
    /**
     * Single adapter over commentListItems; every change to that list has to be followed by
     * notifyDataSetChanged for rows to update.
     */
    CommentListAdapter commentListAdapter = new CommentListAdapter();
    @InjectView(R.id.mfs_comment_list)
    PullToRefreshListViewExtend mMfsCommentList;

    /**
     * Header holder and view are built once in onFragmentLayoutInit and attached to the list in
     * onFragmentDataBind.
     */
    HeaderViewHolder headerViewHolder;
    View headerView;
    /**
     * Post shown by this screen, taken from the host activity; praiseCall and belittleCall change
     * its praise count and rel_status.is_praised in place.
     */
    private MicroBlogDetail microBlogDetail;
    DubbingShowActivity dubbingShowActivity;
    /**
     * Comment status meaning the comment is still being sent; getView shows a row's progress bar
     * only for this value.
     */
    public final static int COMMENT_WAIT_SEND = 0x00001000;
    public final static int COMMENT_HAS_SENDED = 0x00001001;

    /**
     * Static, so every instance shares it; praiseCall's completion and error callbacks set it back
     * to false.
     */
    public static boolean praise_locker = false;
    /**
     * Last AudioItem started by a tap, paired with playPosition; setAudioItem uses both to hand
     * the playing state to whichever recycled view now shows that row.
     */
    private AudioItem playAudioItem;
    private int msg_id = -1;
    /**
     * When true, tapping a row or pressing back switches the activity back to its toolbar instead
     * of opening the reply panel.
     */
    private boolean mIsDisplayCommentInputbar = false;
        /**
         * One player shared by every voice row; stopped in onDestroy.
         */
        private CustomAudioPlayer audioPlayer;

        /**
         * Reply target: 0 sends new comments to the post itself, and a positive value makes
         * sendComment reply to that comment. Reset to 0 after every send, whether it succeeds or
         * fails.
         */
        private long mTargetId;
        private UserInfo mApproveUserInfo;
        ReportPopupWindow reportPopupWindow;
    /**
     * Paging offset sent to the server; starts at 0 and grows by COUNT after each completed fetch,
     * so with COUNT 10 it runs 0, 10, 20.
     */
    private int CURSOR = 0;
    private int COUNT = 10;
    private int playPosition = -1;
    /**
     * Gate for the last-item listener; it is false while a fetch is in flight, so reaching the end
     * again cannot start a second request.
     */
    private boolean canLoadeMore = true;
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        setContentView(R.layout.dubbing_show_comment_list);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void onFragmentLayoutInit() {
        // Injection runs first because mMfsCommentList is null until it does, and the layout
        // animation below uses it.
        ButterKnife.inject(this, getFragmentViewRoot());
        // The cast fails if any other activity hosts this fragment; the post, message inputer and
        // reply panel all come from this activity.
        dubbingShowActivity = (DubbingShowActivity) getActivity();
        // Inflated without a parent so it can be added later as a list header.
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.dubbing_show_detail_header, null);
        headerViewHolder = new HeaderViewHolder(headerView);
        microBlogDetail = dubbingShowActivity.getMicroBlogDetail();
        mMfsCommentList.setLayoutAnimation(getListAnim());
        // Created once per fragment and handed to every voice row in setAudioItem.
        audioPlayer = new CustomAudioPlayer(getActivity());

        // Read here because setHeadAllowDub compares this user's id with the author's to decide
        // whether the report button shows.
        currentUserInfo = Personalization.get().getUserAuthInfo();
    }
    UserAuthInfo currentUserInfo;
    /**
     * Holds the detail header's views, bound by ButterKnife when constructed.
     */
    class HeaderViewHolder{
        @InjectView(R.id.main_user_photo)
        SimpleDraweeView mMainUserPhoto;
        @InjectView(R.id.main_user_name)
        TextView mMainUserName;
        @InjectView(R.id.main_role_name)
        TextView mMainRoleName;
        @InjectView(R.id.other_role_photo)
        SimpleDraweeView mOtherRolePhoto;
        @InjectView(R.id.jump_direction_name)
        TextView mJumpDirectionName;
        @InjectView(R.id.other_role_name)
        TextView mOtherRoleName;
        @InjectView(R.id.play_other_role_wrapper)
        LinearLayout mPlayOtherRoleWrapper;
        @InjectView(R.id.text_tag)
        View mTextTag;
        @InjectView(R.id.user_say_content)
        EmojiconTextView mUserSayContent;
        @InjectView(R.id.comment_count_text)
        TextView mCommentCountText;
        @InjectView(R.id.view_count_text)
        TextView mViewCountText;
        @InjectView(R.id.comments_wrapper)
        LinearLayout mCommentsWrapper;
        @InjectView(R.id.dubbing_show_publish_time)
        TextView mDubbingShowPublishTime;
        @InjectView(R.id.user_praise_image)
        ImageView mUserPraiseImage;
        @InjectView(R.id.dubbing_show_praised_count)
        TextView mDubbingShowPraisedCount;
        @InjectView(R.id.user_praise_wrapper)
        RelativeLayout mUserPraiseWrapper;
        @InjectView(R.id.multi_role_wrapper)
        LinearLayout mMultiRoleWrapper;
        @InjectView(R.id.main_role_name_wrapper)
        LinearLayout mMainRoleNameWrapper;
        @InjectView(R.id.date_temp_holder)
        TextView mDateTempHolder;

        /**
         * Second copy of the praise button; every praise update writes both sets, so they always
         * show the same count and look.
         */
        @InjectView(R.id.user_praise_image2)
        ImageView mUserPraiseImage2;
        @InjectView(R.id.dubbing_show_praised_count2)
        TextView mDubbingShowPraisedCount2;
        @InjectView(R.id.user_praise_wrapper2)
        RelativeLayout mUserPraiseWrapper2;

        @InjectView(R.id.report)
        FrameLayout mReport;

        @InjectView(R.id.main_user_sign)
        ImageView main_sign;
        @InjectView(R.id.other_user_sign)
        ImageView other_sign;

        HeaderViewHolder(View view){
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Fills the header from microBlogDetail and wires its click handlers. It dereferences
     * user_info, rel_status, attachment.dub and the role infos without null checks, so it relies
     * on onFragmentDataBind's check that the dub attachment exists and on currentUserInfo having
     * been read.
     */
    private void setHeadAllowDub(){
        headerViewHolder.mMultiRoleWrapper.setVisibility(View.VISIBLE);
        headerViewHolder.mMainUserName.setText(microBlogDetail.user_info.getName());
        headerViewHolder.mDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise));
        headerViewHolder.mDubbingShowPraisedCount2.setText(String.valueOf(microBlogDetail.praise));
        // Only the already-praised look is applied here; otherwise the layout's own appearance
        // stays.
        if(microBlogDetail.rel_status.is_praised == 1){
            headerViewHolder.mUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
            headerViewHolder.mUserPraiseImage.setBackgroundResource(R.drawable.pic_home_number_selected_praise);
            headerViewHolder.mDubbingShowPraisedCount.setTextColor(Color.parseColor("#ddffffff"));

            headerViewHolder.mUserPraiseWrapper2.setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
            headerViewHolder.mUserPraiseImage2.setBackgroundResource(R.drawable.pic_home_number_selected_praise);
            headerViewHolder.mDubbingShowPraisedCount2.setTextColor(Color.parseColor("#ddffffff"));
        }
        // Both praise buttons branch on is_praised, which flips only when the server replies, so a
        // tap praises an unpraised post and belittles a praised one.
        headerViewHolder.mUserPraiseWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(microBlogDetail.rel_status.is_praised == 0){
                    praiseCall();
                }else{
                    belittleCall();
                }
            }
        });
        headerViewHolder.mUserPraiseWrapper2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(microBlogDetail.rel_status.is_praised == 0){
                    praiseCall();
                }else{
                    belittleCall();
                }
            }
        });
        // The avatar is set only when the photo map has a 130x130 entry.
        if(microBlogDetail.user_info.photo.get("130x130") != null){
            headerViewHolder.mMainUserPhoto.setImageURI(Uri.parse(microBlogDetail.user_info.photo.get("130x130").getAsString()));
        }

        headerViewHolder.mMainUserPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                intent.putExtra("user_id",microBlogDetail.user_id);
                startActivity(intent);
            }
        });
        // An empty or missing caption hides the text view rather than leaving a blank line.
        if(microBlogDetail.content != null && !microBlogDetail.content.equals("")){
            headerViewHolder.mUserSayContent.setText(microBlogDetail.content);
        }else{
            headerViewHolder.mUserSayContent.setVisibility(View.GONE);
        }
        headerViewHolder.mDubbingShowPublishTime.setText(microBlogDetail.intv);
        headerViewHolder.mCommentCountText.setText(String.valueOf(microBlogDetail.comment_num));
        headerViewHolder.mViewCountText.setText(String.valueOf(microBlogDetail.view_num));
        // dub.status picks the second-role layout: 3 shows the partner user, linking to their
        // profile; -1 hides the second role and publish time and shows the time in
        // mDateTempHolder; any other value shows the other role's thumbnail under a fixed label.
        if(microBlogDetail.attachment.dub.status == 3){
            headerViewHolder.mJumpDirectionName.setText(microBlogDetail.attachment.dub.partner_user_info.getName());
            if(microBlogDetail.attachment.dub.partner_user_info.photo.get("130x130") != null)
                headerViewHolder.mOtherRolePhoto.setImageURI(Uri.
                        parse(microBlogDetail.attachment.dub.partner_user_info.photo.get("130x130").getAsString()));
            headerViewHolder.mOtherRolePhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(v.getContext(), UserProfileActivity.class);
                    intent.putExtra("user_id",microBlogDetail.attachment.dub.partner_user_info.getId());
                    startActivity(intent);
                }
            });
            headerViewHolder.mOtherRoleName.setText(microBlogDetail.attachment.dub.other_role_info.role_name);
            headerViewHolder.mMainRoleName.setText(microBlogDetail.attachment.dub.role_info.role_name);
        }else if(microBlogDetail.attachment.dub.status == -1){
            headerViewHolder.mPlayOtherRoleWrapper.setVisibility(View.GONE);
            headerViewHolder.mDubbingShowPublishTime.setVisibility(View.GONE);
            headerViewHolder.mMainRoleName.setText("");
            headerViewHolder.mDateTempHolder.setText(microBlogDetail.intv);
        }else {
            headerViewHolder.mJumpDirectionName.setText("影视原声");
            if (microBlogDetail.attachment.dub.other_role_info.getThumbnail_100x100() != null)
                headerViewHolder.mOtherRolePhoto.setImageURI(Uri.parse(microBlogDetail.attachment.dub.other_role_info.
                        getThumbnail_100x100()));
            headerViewHolder.mOtherRoleName.setText(microBlogDetail.attachment.dub.other_role_info.role_name);
            headerViewHolder.mMainRoleName.setText(microBlogDetail.attachment.dub.role_info.role_name);
        }

        // The report button is hidden when the signed-in user wrote the post.
        if (currentUserInfo.getId() == microBlogDetail.user_info.getId()){
            headerViewHolder.mReport.setVisibility(View.GONE);
        }
        else {
            headerViewHolder.mReport.setVisibility(View.VISIBLE);
        }


        headerViewHolder.mReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap; its report item dismisses it, asks for
                // confirmation, and only then sends the report.
                reportPopupWindow = new ReportPopupWindow(getActivity(), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportPopupWindow.dismiss();
                        // Confirmation dialog with an empty description; doNo takes no action.
                        ExplainDialog.getInstance(getActivity(), false).setTileAndDes(getString(R.string.confirm_report_dub), "").setListener(new ExplainDialog.DoAction() {
                            @Override
                            public void doOk() {

                                // With no network the report is not attempted, and a no-network
                                // toast is shown instead.
                                if (NetworkUtil.isNetConnecting()) {
                                    // Reports the post's author with the message report type and
                                    // the post's msg_id, leaving the last two arguments null.
                                    ReportApi.report(microBlogDetail.user_info.getId(), ReportApi.REPORT_MSG_TYPE, microBlogDetail.msg_id, null, null)
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new SubscriberBase<HashMap>() {
                                                @Override
                                                public void doOnCompleted() {
                                                    super.doOnCompleted();
                                                }

                                                @Override
                                                public void doOnNext(HashMap item) {
                                                    super.doOnNext(item);
                                                    // Success means only a result value of "ok"; any
                                                    // other reply, null included, shows the failure
                                                    // toast.
                                                    if (item != null && "ok".equals(item.get("result"))) {
                                                        ToastUtils.show(R.string.report_success, Toast.LENGTH_SHORT);
                                                    }
                                                    else {
                                                        ToastUtils.show(R.string.report_failed, Toast.LENGTH_SHORT);
                                                    }
                                                }
                                            });
                                }
                                else {
                                    NoWebConfig.noWebToast();
                                }
                            }

                            @Override
                            public void doNo() {
                            }
                        });
                    }
                });
                // Anchored to the activity's content root at the bottom centre.
                reportPopupWindow.showAtLocation((View) getActivity().findViewById(android.R.id.content), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });

        // The verification badge shows only when approve_info's v_info parses to a VInfo with
        // v_type 1; a parse that yields null hides it.
        if (headerViewHolder.main_sign != null) {
            VInfo v_info = Api.apiGson().fromJson(microBlogDetail.user_info.approve_info.get("v_info"), VInfo.class);
            if (v_info != null && v_info.v_type == 1) {
                headerViewHolder.main_sign.setVisibility(View.VISIBLE);
            }
            else {
                headerViewHolder.main_sign.setVisibility(View.GONE);
            }
        }
        // When there is no partner user, the partner badge is left untouched.
        if (headerViewHolder.other_sign != null && microBlogDetail.attachment.dub.partner_user_info != null) {
            VInfo v_info = Api.apiGson().fromJson(microBlogDetail.attachment.dub.partner_user_info.approve_info.get("v_info"), VInfo.class);
            if (v_info != null && v_info.v_type == 1) {
                headerViewHolder.other_sign.setVisibility(View.VISIBLE);
            }
            else {
                headerViewHolder.other_sign.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns before binding anything when the post or its dub attachment is missing, so in that
     * case the list gets neither header nor adapter.
     */
    @Override
    protected void onFragmentDataBind() {
        if(microBlogDetail == null || microBlogDetail.attachment.dub == null) return;

        setHeadAllowDub();

        mMfsCommentList.getRefreshableView().dispatchSetSelected(false);
        // The header is added before setAdapter, which older ListView versions require. false
        // makes it unselectable. List positions count the header, but adapter positions start at
        // the first comment.
        mMfsCommentList.getRefreshableView().addHeaderView(headerView, null, false);
        mMfsCommentList.setAdapter(commentListAdapter);
        // Row taps are handled by each row's own listener from getView, not by the list.
        mMfsCommentList.getRefreshableView().setOnItemClickListener(null);
        // Pull gestures are off, so more comments load only through the last-item listener below.
        mMfsCommentList.setMode(PullToRefreshBase.Mode.DISABLED);
        mMfsCommentList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                // Closing the gate before fetching means repeated end-of-list callbacks start only
                // one request; fetchMicroBlogComment reopens it on completion or error.
                if (canLoadeMore) {
                    canLoadeMore = false;
                    fetchMicroBlogComment(COUNT, CURSOR, false);
                }
            }
        });
        // The first page loads at once with the gate closed, so the listener cannot add a
        // duplicate request while it runs.
        canLoadeMore = false;
        fetchMicroBlogComment(COUNT, CURSOR, false);
    }

    /**
     * Loads one page of comments for the post and appends it to commentListItems. isDoComment
     * marks a reload after sending a comment; it then restores the toolbar and send button, and
     * toasts on success. For a fresh reload the caller first resets CURSOR and clears the list, as
     * sendComment and ObserverDynamicAcceptComment do.
     */
    private void fetchMicroBlogComment(int count, int cursor, final boolean isDoComment) {
        MicroBlogApi.getMicroBlogComments(microBlogDetail.msg_id, count, cursor)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<List<CommentListItem>>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                // Rows refresh only here, after every doOnNext page has been appended.
                commentListAdapter.notifyDataSetChanged();

                // Advances by COUNT, not by the number of items received; a first page of 7 items
                // still moves CURSOR from 0 to 10.
                CURSOR += COUNT;
                if(isDoComment){
                    dubbingShowActivity.displayToolBar();
                    // Makes the send button clickable again and restores its label.
                    dubbingShowActivity.mMsgInputer.getSendButton().setClickable(true);
                    dubbingShowActivity.mMsgInputer.getSendButton().setText("发送");
                    Toast.makeText(MEApplication.get(), R.string.mofunshow_cmt_success, Toast.LENGTH_SHORT).show();
                }
                canLoadeMore = true;
                if(microBlogDetail != null &&
                        microBlogDetail.attachment != null &&
                        microBlogDetail.attachment.dub != null &&
                        microBlogDetail.attachment.dub.user_id == Personalization.get().getAuthInfo().getId()){

                }
            }

            @Override
            public void doOnError(Throwable e) {
                super.doOnError(e);
                // Reopens the gate on failure too; CURSOR was not advanced, so the next scroll to
                // the end requests the same page again.
                canLoadeMore = true;
                if(isDoComment){
                    dubbingShowActivity.displayToolBar();
                    dubbingShowActivity.mMsgInputer.getSendButton().setClickable(true);
                    dubbingShowActivity.mMsgInputer.getSendButton().setText("发送");
                }
            }

            @Override
            public void doOnNext(List<CommentListItem> item) {
                // Each page is appended; clearing before a reload is the caller's job.
                commentListItems.addAll(item);
            }
        });
    }


    /**
     * Backing list for CommentListAdapter; fetchMicroBlogComment fills it, both reload paths clear
     * it, and removeComment removes from it.
     */
    List<CommentListItem> commentListItems = new ArrayList<CommentListItem>();

    /**
     * Adapter over commentListItems; its positions index the list directly and exclude the list
     * header.
     */
    class CommentListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return commentListItems.size();
        }

        @Override
        public Object getItem(int i) {
            return commentListItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Row ids come from getMsg_id, while the reply and delete paths use getId.
            return commentListItems.get(i).getMsg_id();
        }

        @Override
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled view is offered; a recycled row is rebound below.
            if(view == null){
                view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_list_item,null);
            }
            // A holder is built and injected on every call, recycled or not, and stored as the
            // row's tag.
            CommentViewHolder vh = new CommentViewHolder(view);
            view.setTag(vh);
            // dataItem and position are final so that the listeners below keep the values bound in
            // this call.
            final CommentListItem dataItem = commentListItems.get(position);
            // Same badge rule as the header: a v_info with v_type 1 shows the sign, anything else
            // hides it.
            if (vh.comment_sign != null) {
                VInfo v_info = Api.apiGson().fromJson(dataItem.approve_info.get("v_info"), VInfo.class);
                if (v_info != null && v_info.v_type == 1) {
                    vh.comment_sign.setVisibility(View.VISIBLE);
                }
                else {
                    vh.comment_sign.setVisibility(View.GONE);
                }
            }
            // The avatar URL comes from the 80x80 entry of the item's photo map.
            String imgUrl = GsonHelper.getAsString(dataItem.photo, "80x80");

            // Only the first comment shows the top corner decoration; recycled rows are reset
            // either way.
            if(position == 0)
                vh.mTopCorner.setVisibility(View.VISIBLE);
            else
                vh.mTopCorner.setVisibility(View.GONE);

            // A null audio, or the string "false", means no voice clip, and the audio row is
            // hidden.
            if(dataItem.getAudio() != null && !dataItem.getAudio().equals("false")){
                setAudioItem(vh.mVoiceCommentContent, dataItem, position);
            }else{
                vh.mVoiceCommentContent.setVisibility(View.GONE);
            }
            vh.mUserName.setText(dataItem.getUser_name());
            vh.mCommentTime.setText(dataItem.getIntv());
            // getContent is expected non-null here; an empty string hides the text view.
            if(!dataItem.getContent().equals("")){
                vh.mCommentContent.setVisibility(View.VISIBLE);
                vh.mCommentContent.setText(MidetiaTextFormatUtil.formatComment(dataItem.getContent() + " "));
            }else{
                vh.mCommentContent.setVisibility(View.GONE);
            }

            vh.mUserPhoto.setImageURI(Uri.parse(imgUrl));

            // Pauses the detail video, when the activity has a controller, before opening the
            // commenter's profile.
            vh.mUserPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(dubbingShowActivity.getMfsDetailMediaController() != null){
                        dubbingShowActivity.getMfsDetailMediaController().pauseVideo();
                    }
                    Intent intent = new Intent(view.getContext(), UserProfileActivity.class);
                    intent.putExtra("user_id",dataItem.getUser_id());
                    startActivity(intent);
                }
            });
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // While the input bar flag is set, a tap only switches back to the toolbar.
                    if(mIsDisplayCommentInputbar){
                        dubbingShowActivity.displayToolBar();
                    }else{

                        // The panel type depends on whether the viewer wrote this comment; the
                        // last argument says whether the viewer owns the post.
                        int type = 0;
                        if (dataItem.getUser_id() == Personalization.get().getUserAuthInfo().getId())
                            type = ReplyFragment.REPLY_TYPE_SELF;
                        else
                            type = ReplyFragment.REPLY_TYPE_OTHER;
                        dubbingShowActivity.showReplyPanel(new ReplyFragment.OnReplyListener() {
                            @Override
                            public void onReply() {
                                dubbingShowActivity.displayMessageInputBar();
                                // The next sendComment call goes to this comment as a reply.
                                mTargetId = dataItem.getId();
                                dubbingShowActivity.mMsgInputer.switchMessageType(MessageInputer.MessageType.Text);
                                dubbingShowActivity.mMsgInputer.setRefUser(dataItem.getUser_name());
                            }

                            @Override
                            public void onDelete() {
                                // Passes the bind-time position; removeComment deletes that index
                                // after the server confirms.
                                removeComment(dataItem.getId(), position);
                            }

                            @Override
                            public void onFeedBack() {
                                // Builds a report on this comment, naming its author, the comment
                                // id, the comment report type, the reporting user and the
                                // comment's text and audio.
                                FeedBack feed_back = new FeedBack();
                                feed_back.setReported_user_id(dataItem.getUser_id());
                                feed_back.setTarget_id(dataItem.getId());
                                feed_back.setTarget_type(ReportApi.REPORT_COMMENT_TYPE);
                                feed_back.setUser_id(Personalization.get().getUserAuthInfo().getId());
                                feed_back.setContent(dataItem.getContent());
                                feed_back.setAudio(dataItem.getAudio());
                                report(feed_back);
                            }

                            @Override
                            public void onCancel() {

                            }
                        }, type,microBlogDetail.user_id == Personalization.get().getUserAuthInfo().getId());
                    }
                }
            });

            // Rows still marked COMMENT_WAIT_SEND show a sending spinner; any other status hides
            // it.
            if(dataItem.getStatus() == COMMENT_WAIT_SEND){
                vh.mPbSending.setVisibility(View.VISIBLE);
            }else{
                vh.mPbSending.setVisibility(View.GONE);
            }

            return view;
        }




        /**
         * Holds one comment row's views, bound when constructed.
         */
        class CommentViewHolder{
            @InjectView(R.id.top_corner)
            View mTopCorner;
            @InjectView(R.id.user_photo)
            SimpleDraweeView mUserPhoto;
            @InjectView(R.id.user_name)
            TextView mUserName;
            @InjectView(R.id.comment_time)
            TextView mCommentTime;
            @InjectView(R.id.comment_content)
            EmojiconTextView mCommentContent;
            @InjectView(R.id.voice_comment_content)
            AudioItem mVoiceCommentContent;
            @InjectView(R.id.comment_content_wrapper)
            LinearLayout mCommentContentWrapper;
            @InjectView(R.id.pb_sending)
            ProgressBar mPbSending;
            @InjectView(R.id.view_wrapper)
            RelativeLayout mViewWrapper;
            @InjectView(R.id.centerWrapper)
            RelativeLayout mCenterWrapper;
            @InjectView(R.id.first_item_shadow)
            ImageView mFirstItemShadow;
            @InjectView(R.id.teacherCommentFlag)
            ImageView mTeacherCommentFlag;

            @InjectView(R.id.comment_user_sign)
            ImageView comment_sign;

            CommentViewHolder(View view){
                ButterKnife.inject(this, view);
            }

        }
    }

    /**
     * Binds a row's AudioItem to the shared player. Click handling: playState STOP starts playback
     * and PLAY stops it. Because rows are recycled, a view last bound to another position is reset
     * unless the playing item is in state STOP. The view now at playPosition takes over the playing
     * state.
     */
    private void setAudioItem(final AudioItem audioItem, CommentListItem dataItem, final int position) {
        // Recycling checks run only after something has been started.
        if(playAudioItem != null) {
            // The tag holds the position this view last showed; if that differs and something is
            // playing, the view is reset so it does not keep another row's play state.
            if(audioItem.getTag() != null && position != (Integer)audioItem.getTag()
                    && playAudioItem.playState != AudioItem.STOP)
                audioItem.stopState();
            // If this position is the playing one, the freshly bound view takes over the playing
            // state.
            if(playAudioItem.playState != AudioItem.STOP && position == playPosition){
                playAudioItem.setStatePlayAudioItem(audioItem);
                playAudioItem.startStatePlayAudio();
            }
        }

        audioItem.setVisibility(View.VISIBLE);
        audioItem.setAudioTime(dataItem.getTime_length());
        audioItem.setMediaPath(dataItem.getAudio());
        audioItem.setAudioPlayer(audioPlayer);
        // Records the adapter position on the view for the recycling check on its next bind.
        audioItem.setTag(position);
        audioItem.setAudioClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any previously started item is reset first, so at most one row shows as playing.
                if(playAudioItem != null){
                    playAudioItem.stopState();
                }
                // A stopped item starts and becomes the tracked playing item at this position.
                if(audioItem.playState == AudioItem.STOP){
                    audioItem.startPlay();
                    playAudioItem = audioItem;
                    playPosition = position;
                }else if(audioItem.playState == AudioItem.PLAY) {
                    // A playing item is stopped through playAudioItem when one is recorded, else
                    // directly.
                    if(playAudioItem != null)
                        playAudioItem.stopPlay();
                    else
                        audioItem.stopPlay();
                }
            }
        });
    }

    /**
     * Staggers the push-in animation over list children with a delay of half the animation's
     * duration, so with 300 ms each child starts 150 ms after the previous one.
     */
    private LayoutAnimationController getListAnim() {
        return new LayoutAnimationController(getPushInAnimation(), 0.5f);
    }

    /**
     * Fades from transparent to opaque while sliding in from half the view's own width to the
     * left, both over 300 ms; true makes the set share one interpolator.
     */
    private AnimationSet getPushInAnimation() {
        AnimationSet set = new AnimationSet(true);

        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(300);
        set.addAnimation(animation);

        animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, -0.5f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        animation.setDuration(300);
        set.addAnimation(animation);

        return set;
    }

    /**
     * Stops the shared voice player when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (audioPlayer != null){
            audioPlayer.stop();
        }
    }

    /**
     * Returns true when it handled back by switching the input bar to the toolbar; false leaves
     * back handling to the caller.
     */
    public boolean backPress(){
        boolean backRet = false;
        if(mIsDisplayCommentInputbar){
            dubbingShowActivity.displayToolBar();
            backRet = true;
        }
        return backRet;
    }

    /**
     * Sends a text comment with no audio and a length of 0, to the post or to mTargetId when a
     * reply target is set.
     */
    public void sendPlainTxtComment(String content){
        AppEvent.onEvent("literalcom_dubshow");
        CommentListItem dataItem = new CommentListItem();
        sendComment("", 0l, content, false);
    }
    /**
     * Uploads the recorded file as mp3, reads its duration from a prepared player, then sends a
     * voice comment; the replyTarget string is passed as the comment's content argument.
     */
    public void sendAudioComment(final File audio, final String replyTarget){
        AppEvent.onEvent("voicecom_dubshow");
        new Uploader(){
            @Override
            protected void onPostExecute(final UploadResult uploadResult) {
                if (uploadResult != null) {
                    MediaPlayerPool.getPreparedMedia(audio.getAbsolutePath())
                            .subscribe(new SubscriberBase<MediaPlayerCompat>() {
                                @Override
                                public void doOnNext(MediaPlayerCompat mp) {
                                    // A null player gives a duration of 0; the pooled player is
                                    // released as soon as the length is read.
                                    long duration = (mp == null) ? 0 : mp.getDuration();
                                    MediaPlayerPool.release(audio.getAbsolutePath());
                                    sendComment(uploadResult.getFilename(),duration, replyTarget, false);
                                }
                            });
                }else{
                    // A null upload result means the upload failed, so nothing is sent.
                    Toast.makeText(getActivity(), getResources().getString(R.string.submit_explain_failed), Toast.LENGTH_SHORT).show();
                }
                // Runs after either branch, so the uploader's own post-execute step always
                // happens.
                super.onPostExecute(uploadResult);
            }
        }.upload(audio, IUpload.FileType.mp3,false);
    }

    /**
     * Posts a comment. With mTargetId above 0 it targets that comment with type 2; otherwise it
     * targets the post's msg_id with type 1. After onReply on comment 57, for example, the call is
     * createComment(57, 2, ...). mIsSetTop is passed through unchanged.
     */
    private void sendComment(String audio,long mTimeLength, String content, boolean mIsSetTop){
        MicroBlogApi.createComment(mTargetId > 0?mTargetId:microBlogDetail.msg_id, mTargetId > 0?2:1,
                audio, mTimeLength, content, mIsSetTop)
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new SubscriberBase<HashMap>() {
            @Override
            public void doOnCompleted() {
                super.doOnCompleted();
                // On success the list is rebuilt from the first page so the new comment is loaded
                // from the server, and the reply marker and target are cleared for the next send.
                CURSOR = 0;
                commentListItems.clear();
                dubbingShowActivity.mMsgInputer.setRefUser("");
                mTargetId = 0;
                fetchMicroBlogComment(COUNT, CURSOR, true);


            }

            @Override
            public void doOnError(Throwable e) {
                // Server result errors show their own message; other failures show a generic
                // comment-failed text.
                if(e instanceof ResponseResultException) {
                    ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                } else {
                    ToastUtils.show(getString(R.string.comment_failed), Toast.LENGTH_SHORT);
                }
                // Restores the send button and clears the reply state, as the success path does
                // after reloading.
                dubbingShowActivity.mMsgInputer.getSendButton().setClickable(true);
                dubbingShowActivity.mMsgInputer.getSendButton().setText(getString(R.string.send));
                dubbingShowActivity.mMsgInputer.setRefUser("");
                mTargetId = 0;
            }

            @Override
            public void doOnNext(HashMap item) {}
        });
    }

    /**
     * Asks for confirmation, then deletes the comment by id on the server and, on completion,
     * removes index position locally; position is the one captured when the row was bound.
     */
    private void removeComment(final int id, final int position){
        AlertDialog alert_dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.delete_alert_comment)
                .setPositiveButton(R.string.exit_alert_yes,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                com.telrotro.wondering.server.Api.Mfs().removeComment(id).subscribe(new SubscriberBase<Boolean>() {
                                    @Override
                                    public void doOnCompleted() {
                                        commentListItems.remove(position);
                                        commentListAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void doOnNext(Boolean isRemove) {

                                    }
                                });

                            }
                        }).setNegativeButton(R.string.exit_alert_no,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        }
                )
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        dialogInterface.dismiss();
                    }
                }).create();
        alert_dialog.show();
    }

    /**
     * Sends the comment report; an error shows the throwable's message, and each emitted reply
     * shows the success toast.
     */
    private void report(FeedBack feed_back){
        com.telrotro.wondering.server.Api.Sys().sendFeedBack(feed_back).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }
                    @Override
                    public void doOnError(Throwable e) {
                        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        super.doOnNext(item);
                        Toast.makeText(getActivity(), getString(R.string.dub_comment_report_success),
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Re-checks is_praised before calling the server. On a reply it raises the count, applies the
     * praised look to both button sets and sets is_praised to 1 last; a count of 4 then shows 5 on
     * both counters.
     */
    private void praiseCall(){
        if(microBlogDetail.rel_status.is_praised == 0){
            MicroBlogApi.eplPraise(microBlogDetail.msg_id)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SubscriberBase<HashMap>() {
                        @Override
                        public void doOnCompleted() {
                            praise_locker = false;
                            super.doOnCompleted();
                        }

                        @Override
                        public void doOnError(Throwable e) {
                            if(e instanceof ResponseResultException) {
                                ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                            } else {
                                ToastUtils.show(getString(R.string.dubshow_epl_praise_failed), Toast.LENGTH_SHORT);
                            }
                            praise_locker = false;
                        }

                        @Override
                        public void doOnNext(HashMap item) {
                            microBlogDetail.praise++;
                            headerViewHolder.mUserPraiseWrapper.
                                    setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
                            headerViewHolder.mUserPraiseImage.setBackgroundResource(R.drawable.pic_home_number_selected_praise);
                            headerViewHolder.mDubbingShowPraisedCount.setTextColor(Color.parseColor("#ddffffff"));
                            headerViewHolder.mDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise));

                            headerViewHolder.mUserPraiseWrapper2.
                                    setBackgroundResource(R.drawable.btn_dubbing_show_already_praised_bg);
                            headerViewHolder.mUserPraiseImage2.setBackgroundResource(R.drawable.pic_home_number_selected_praise);
                            headerViewHolder.mDubbingShowPraisedCount2.setTextColor(Color.parseColor("#ddffffff"));
                            headerViewHolder.mDubbingShowPraisedCount2.setText(String.valueOf(microBlogDetail.praise));
                            microBlogDetail.rel_status.is_praised = 1;
                        }
                    });
        }
    }

    /**
     * Reverses a praise: on a reply it lowers the count, restores the normal look on both button
     * sets and sets is_praised to 0, so the next tap praises again. It does not re-check the flag
     * before calling the server.
     */
    private void belittleCall(){
        AppEvent.onEvent("dislike_explainshow");
        MicroBlogApi.eplBelittle(microBlogDetail.msg_id)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SubscriberBase<HashMap>() {
                    @Override
                    public void doOnCompleted() {
                        super.doOnCompleted();
                    }

                    @Override
                    public void doOnError(Throwable e) {
                        if(e instanceof ResponseResultException) {
                            ToastUtils.show(e.getMessage(), Toast.LENGTH_SHORT);
                        } else {
                            ToastUtils.show(getString(R.string.expl_praise_failed), Toast.LENGTH_SHORT);
                        }
                    }

                    @Override
                    public void doOnNext(HashMap item) {
                        microBlogDetail.praise--;
                        headerViewHolder.mUserPraiseWrapper.setBackgroundResource(R.drawable.btn_dubbing_show_praise_bg);
                        headerViewHolder.mUserPraiseImage.setBackgroundResource(R.drawable.pic_home_number_praise);
                        headerViewHolder.mDubbingShowPraisedCount.setTextColor(getResources().getColor(R.color.dubbing_show_praise_normal));
                        headerViewHolder.mDubbingShowPraisedCount.setText(String.valueOf(microBlogDetail.praise));

                        headerViewHolder.mUserPraiseWrapper2.setBackgroundResource(R.drawable.btn_dubbing_show_praise_bg);
                        headerViewHolder.mUserPraiseImage2.setBackgroundResource(R.drawable.pic_home_number_praise);
                        headerViewHolder.mDubbingShowPraisedCount2.setTextColor(getResources().getColor(R.color.dubbing_show_praise_normal));
                        headerViewHolder.mDubbingShowPraisedCount2.setText(String.valueOf(microBlogDetail.praise));
                        microBlogDetail.rel_status.is_praised = 0;
                    }
                });
    }

    /**
     * Subscriber tied to a fragment host through getHost. When the reply carries a comment_id, it
     * resets paging, clears the list and reloads from the first page with isDoComment true. The
     * toolbar, send button and success toast then follow as after sendComment.
     */
    public static class ObserverDynamicAcceptComment extends SubscriberWithWeakHost<HashMap, DubbingShowDescriptionFragment> {
        public ObserverDynamicAcceptComment(DubbingShowDescriptionFragment host) {
            super(host);
        }

        @Override
        public void doOnCompleted() {
            super.doOnCompleted();
        }

        @Override
        public void doOnError(Throwable e) {
            super.doOnError(e);
        }

        @Override
        public void doOnNext(HashMap hashMap) {
            if (hashMap != null && hashMap.get("comment_id") != null) {
                getHost().CURSOR = 0;
                getHost().commentListItems.clear();
                getHost().fetchMicroBlogComment(getHost().COUNT, getHost().CURSOR, true);
            }
        }
    }

    /**
     * Full-screen popup with a cancel item and a report item; the caller supplies the report
     * item's action.
     */
    private class ReportPopupWindow extends PopupWindow {
        private View view;
        private TextView cancel;
        private TextView report;

        /**
         * Inflates the report layout, wires cancel to dismiss, and attaches itemsOnClick to the
         * report item only.
         */
        public ReportPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
            super(context);
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.dubbing_show_report, null);
            cancel = (TextView) view.findViewById(R.id.report_canel);
            report = (TextView) view.findViewById(R.id.report_audio);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismiss();
                }
            });
            report.setOnClickListener(itemsOnClick);
            setContentView(view);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            // Focusable, so the popup takes key and touch input while shown; the drawable below is
            // the translucent backdrop behind the content.
            setFocusable(true);
            setBackgroundDrawable(new ColorDrawable(0x46000000));
            // Dismiss when the touch is released above the popup content
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int popTop = view.findViewById(R.id.pop_layout).getTop();
                    int y = (int) motionEvent.getY();
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        if (y < popTop) {
                            dismiss();
                        }
                    }
                    // Returning true consumes every touch on the root, ACTION_DOWN included, which
                    // is what lets the following ACTION_UP reach this listener.
                    return true;
                }
            });
        }
    }
}

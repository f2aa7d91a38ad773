/*
 * Binds the views of the explanation content screen to fields of ExplainContentActivity, wires
 * their clicks to its methods, and clears those fields again on reset. inject looks up each view
 * by id in source through the ButterKnife finder, casts it to the field's declared type and stores
 * it on target. For views that have a handler, it also installs a debouncing click listener that
 * calls back into target. reset undoes only the field assignments, so inject must run before the
 * activity touches any of these fields, and reset after it stops using them.
 */
package com.telrotro.wondering.ui.expl;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioRecordMicView;

public class ExplainContentActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids makes inject fail with
   * an exception whose message carries the quoted field description, instead of leaving a field
   * null. Each cast throws ClassCastException if an id is bound to a view of another widget type.
   * target is final so that the anonymous listeners below can call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.expl.ExplainContentActivity target, Object source) {
    View view;
    // The local view is reused for every lookup; it holds only the most recent result and is
    // overwritten by the next one.
    view = finder.findRequiredView(source, R.id.commentList, "field 'mCommentList'");
    target.mCommentList = (PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.headerSplitLine, "field 'mHeaderSplitLine'");
    target.mHeaderSplitLine = (ImageView) view;
    view = finder.findRequiredView(source, R.id.thumbnails, "field 'mThumbnails'");
    target.mThumbnails = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mName'");
    target.mName = (TextView) view;
    view = finder.findRequiredView(source, R.id.publish_time, "field 'mPublishTime'");
    target.mPublishTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.expl_state, "field 'mExplState'");
    target.mExplState = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_img, "field 'mPraiseImg'");
    target.mPraiseImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_text, "field 'mPraiseText'");
    target.mPraiseText = (TextView) view;
    // The praise wrapper is the view that carries the tap, and its handler praise() is called
    // without the clicked view.
    view = finder.findRequiredView(source, R.id.praise_wrapper, "field 'mPraiseWrapper' and method 'praise'");
    target.mPraiseWrapper = (LinearLayout) view;
    // DebouncingOnClickListener drops a click that arrives while an earlier one is still being
    // handled, so a fast double tap reaches praise() once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.praise();
        }
      });
    // Fields with no handler are cast straight from the lookup result; this stores the same view
    // that assigning through the local variable would.
    target.mBelittleImg = (ImageView) finder.findRequiredView(source, R.id.belittle_img, "field 'mBelittleImg'");
    view = finder.findRequiredView(source, R.id.belittle_text, "field 'mBelittleText'");
    target.mBelittleText = (TextView) view;
    view = finder.findRequiredView(source, R.id.belittle_wrapper, "field 'mBelittleWrapper' and method 'belittle'");
    target.mBelittleWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.belittle();
        }
      });
    target.mEvaluationButtonWrapper = (LinearLayout) finder.findRequiredView(source, R.id.evaluationButtonWrapper, "field 'mEvaluationButtonWrapper'");
    view = finder.findRequiredView(source, R.id.userContentWrapper, "field 'mUserContentWrapper'");
    target.mUserContentWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.explainTopWrapper, "field 'mExplainTopWrapper'");
    target.mExplainTopWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.backButtonWrapper, "field 'mBackButtonWrapper' and method 'back'");
    target.mBackButtonWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    target.mExplainTitle = (TextView) finder.findRequiredView(source, R.id.explain_title, "field 'mExplainTitle'");
    view = finder.findRequiredView(source, R.id.comm_title, "field 'mCommTitle'");
    target.mCommTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.more_action, "field 'mMoreAction'");
    target.mMoreAction = (ImageButton) view;
    // Only the wrapper gets a listener, and showMoreAction receives the clicked wrapper itself as
    // p0.
    view = finder.findRequiredView(source, R.id.more_action_wrapper, "field 'mMoreActionWrapper' and method 'showMoreAction'");
    target.mMoreActionWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.showMoreAction(p0);
        }
      });
    target.mTitleWrapper = (RelativeLayout) finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    view = finder.findRequiredView(source, R.id.headerWrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (RelativeLayout) view;
    // comment_mask, comment, share and fav all route to the single method click(p0), so that
    // method must tell the four apart by the view it is handed, for example by its id.
    view = finder.findRequiredView(source, R.id.comment_mask, "field 'mCommentMask' and method 'click'");
    target.mCommentMask = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment' and method 'click'");
    target.mComment = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.share, "field 'mShare' and method 'click'");
    target.mShare = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    target.mButtonFavStatus = (TextView) finder.findRequiredView(source, R.id.buttonFavStatus, "field 'mButtonFavStatus'");
    view = finder.findRequiredView(source, R.id.fav, "field 'mFav' and method 'click'");
    target.mFav = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // edit is bound as a field only; no click handler is attached to it here.
    target.mEdit = (FrameLayout) finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
    view = finder.findRequiredView(source, R.id.comment_message_input_bar, "field 'mCommentMessageInputBar'");
    target.mCommentMessageInputBar = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_wrapper, "field 'mCommentBarWrapper'");
    target.mCommentBarWrapper = (ViewSwitcher) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
    target.mEmojicons = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.bottomToolbarWrapper, "field 'mBottomToolbarWrapper'");
    target.mBottomToolbarWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
    target.mMfsMpComponent = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.close_video_player, "field 'mCloseVideoPlayer'");
    target.mCloseVideoPlayer = (ImageButton) view;
    // The listener that calls closeVideoPlayer() goes on the close wrapper, not on the
    // mCloseVideoPlayer button bound just above.
    view = finder.findRequiredView(source, R.id.close_video_wrapper, "field 'mCloseVideoWrapper' and method 'closeVideoPlayer'");
    target.mCloseVideoWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.closeVideoPlayer();
        }
      });
    target.mVideoPlayerWrapper = (FrameLayout) finder.findRequiredView(source, R.id.video_player_wrapper, "field 'mVideoPlayerWrapper'");
    view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
    target.mActivityMainRoot = (FrameLayout) view;
    // report() is called without the view, in the same way as praise, belittle, back and
    // closeVideoPlayer.
    view = finder.findRequiredView(source, R.id.report, "field 'mReport' and method 'report'");
    target.mReport = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.report();
        }
      });
    // The field is named sign while its id is user_sign; the description string names the field,
    // not the id.
    target.sign = (ImageView) finder.findRequiredView(source, R.id.user_sign, "field 'sign'");
    view = finder.findRequiredView(source, R.id.mic, "field 'mMic'");
    target.mMic = (AudioRecordMicView) view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'mCountDown'");
    target.mCountDown = (TextView) view;
    view = finder.findRequiredView(source, R.id.no_content_image, "field 'noContentImage'");
    target.noContentImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.no_content_holder, "field 'noContentHolder'");
    target.noContentHolder = (RelativeLayout) view;
  }

  /**
   * Sets every field that inject assigned back to null, in the same order, so the activity stops
   * holding references to these views. Listeners already set on the views are not removed, and the
   * views themselves are left untouched.
   */
  public static void reset(com.telrotro.wondering.ui.expl.ExplainContentActivity target) {
    target.mCommentList = null;
    target.mHeaderSplitLine = null;
    target.mThumbnails = null;
    target.mName = null;
    target.mPublishTime = null;
    target.mExplState = null;
    target.mPraiseImg = null;
    target.mPraiseText = null;
    target.mPraiseWrapper = null;
    target.mBelittleImg = null;
    target.mBelittleText = null;
    target.mBelittleWrapper = null;
    target.mEvaluationButtonWrapper = null;
    target.mUserContentWrapper = null;
    target.mExplainTopWrapper = null;
    target.mBackButtonWrapper = null;
    target.mExplainTitle = null;
    target.mCommTitle = null;
    target.mMoreAction = null;
    target.mMoreActionWrapper = null;
    target.mTitleWrapper = null;
    target.mHeaderWrapper = null;
    target.mCommentMask = null;
    target.mComment = null;
    target.mShare = null;
    target.mButtonFavStatus = null;
    target.mFav = null;
    target.mEdit = null;
    target.mCommentMessageInputBar = null;
    target.mCommentBarWrapper = null;
    target.mEmojicons = null;
    target.mBottomToolbarWrapper = null;
    target.mMfsMpComponent = null;
    target.mCloseVideoPlayer = null;
    target.mCloseVideoWrapper = null;
    target.mVideoPlayerWrapper = null;
    target.mActivityMainRoot = null;
    target.mReport = null;
    target.sign = null;
    target.mMic = null;
    target.mCountDown = null;
    target.noContentImage = null;
    target.noContentHolder = null;
  }
}

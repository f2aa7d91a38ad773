/*
 * Binds one comment row's views into CommentViewHolder: inject resolves each layout id in the
 * source, casts the view to the field's widget type and stores it, and reset nulls the same
 * thirteen fields. Every lookup is required, so a row layout that lacks any of these ids fails
 * inside inject with an error naming the field rather than leaving it null. A view of a different
 * class fails at its cast instead.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class DubbingShowDescriptionFragment$CommentListAdapter$CommentViewHolder$$ViewInjector {
  /**
   * source is whatever the finder searches; CommentViewHolder's constructor passes the row view.
   * Each description string names the field in the error raised when its id is missing.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment.CommentListAdapter.CommentViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.top_corner, "field 'mTopCorner'");
    // mTopCorner keeps the plain View type, so no cast is applied.
    target.mTopCorner = view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment_time, "field 'mCommentTime'");
    target.mCommentTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment_content, "field 'mCommentContent'");
    target.mCommentContent = (com.rockerhieu.emojicon.EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.voice_comment_content, "field 'mVoiceCommentContent'");
    target.mVoiceCommentContent = (com.telrotro.wondering.widget.AudioItem) view;
    view = finder.findRequiredView(source, R.id.comment_content_wrapper, "field 'mCommentContentWrapper'");
    target.mCommentContentWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pb_sending, "field 'mPbSending'");
    target.mPbSending = (android.widget.ProgressBar) view;
    view = finder.findRequiredView(source, R.id.view_wrapper, "field 'mViewWrapper'");
    target.mViewWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.centerWrapper, "field 'mCenterWrapper'");
    target.mCenterWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.first_item_shadow, "field 'mFirstItemShadow'");
    target.mFirstItemShadow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.teacherCommentFlag, "field 'mTeacherCommentFlag'");
    target.mTeacherCommentFlag = (android.widget.ImageView) view;
    // The holder field comment_sign is bound from the comment_user_sign id, so renaming either one
    // means updating this lookup and the field together.
    view = finder.findRequiredView(source, R.id.comment_user_sign, "field 'comment_sign'");
    target.comment_sign = (android.widget.ImageView) view;
  }

  /**
   * Drops every reference inject set, so the row's views are no longer held by this holder.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment.CommentListAdapter.CommentViewHolder target) {
    target.mTopCorner = null;
    target.mUserPhoto = null;
    target.mUserName = null;
    target.mCommentTime = null;
    target.mCommentContent = null;
    target.mVoiceCommentContent = null;
    target.mCommentContentWrapper = null;
    target.mPbSending = null;
    target.mViewWrapper = null;
    target.mCenterWrapper = null;
    target.mFirstItemShadow = null;
    target.mTeacherCommentFlag = null;
    target.comment_sign = null;
  }
}

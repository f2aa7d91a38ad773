/*
 * Binds the post detail header's views into HeaderViewHolder: inject looks up each id in the given
 * view, casts it to the field's widget type and assigns it, and reset nulls the same fields.
 * Lookups are required, so a header layout that lacks an id stops injection with an error naming
 * the field, and a view of the wrong class fails at its cast. The holder is filled once when the
 * header is inflated, and its fields are then read by the fragment's header setup and praise code.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class DubbingShowDescriptionFragment$HeaderViewHolder$$ViewInjector {
  /**
   * source is the header view that HeaderViewHolder's constructor passes in. Every lookup is
   * required, so the header layout must contain all twenty-five ids bound here.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment.HeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.main_user_photo, "field 'mMainUserPhoto'");
    target.mMainUserPhoto = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.main_user_name, "field 'mMainUserName'");
    target.mMainUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.main_role_name, "field 'mMainRoleName'");
    target.mMainRoleName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.other_role_photo, "field 'mOtherRolePhoto'");
    target.mOtherRolePhoto = (com.facebook.drawee.view.SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.jump_direction_name, "field 'mJumpDirectionName'");
    target.mJumpDirectionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.other_role_name, "field 'mOtherRoleName'");
    target.mOtherRoleName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.play_other_role_wrapper, "field 'mPlayOtherRoleWrapper'");
    target.mPlayOtherRoleWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.text_tag, "field 'mTextTag'");
    // mTextTag is kept as a plain View, so no cast is applied.
    target.mTextTag = view;
    view = finder.findRequiredView(source, R.id.user_say_content, "field 'mUserSayContent'");
    target.mUserSayContent = (com.rockerhieu.emojicon.EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.comment_count_text, "field 'mCommentCountText'");
    target.mCommentCountText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.view_count_text, "field 'mViewCountText'");
    target.mViewCountText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comments_wrapper, "field 'mCommentsWrapper'");
    target.mCommentsWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.dubbing_show_publish_time, "field 'mDubbingShowPublishTime'");
    target.mDubbingShowPublishTime = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_image, "field 'mUserPraiseImage'");
    target.mUserPraiseImage = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.dubbing_show_praised_count, "field 'mDubbingShowPraisedCount'");
    target.mDubbingShowPraisedCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_wrapper, "field 'mUserPraiseWrapper'");
    target.mUserPraiseWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.multi_role_wrapper, "field 'mMultiRoleWrapper'");
    target.mMultiRoleWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.main_role_name_wrapper, "field 'mMainRoleNameWrapper'");
    target.mMainRoleNameWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.date_temp_holder, "field 'mDateTempHolder'");
    target.mDateTempHolder = (android.widget.TextView) view;
    // The three ids ending in 2 bind the second praise button, whose background, icon and count
    // the fragment updates alongside the first on every praise change.
    view = finder.findRequiredView(source, R.id.user_praise_image2, "field 'mUserPraiseImage2'");
    target.mUserPraiseImage2 = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.dubbing_show_praised_count2, "field 'mDubbingShowPraisedCount2'");
    target.mDubbingShowPraisedCount2 = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_praise_wrapper2, "field 'mUserPraiseWrapper2'");
    target.mUserPraiseWrapper2 = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.report, "field 'mReport'");
    target.mReport = (android.widget.FrameLayout) view;
    // main_sign and other_sign are bound from the main_user_sign and other_user_sign ids; the
    // string names the field so that a missing-id error points at it.
    view = finder.findRequiredView(source, R.id.main_user_sign, "field 'main_sign'");
    target.main_sign = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.other_user_sign, "field 'other_sign'");
    target.other_sign = (android.widget.ImageView) view;
  }

  /**
   * Nulls all twenty-five fields set by inject, releasing the header's views from the holder.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment.HeaderViewHolder target) {
    target.mMainUserPhoto = null;
    target.mMainUserName = null;
    target.mMainRoleName = null;
    target.mOtherRolePhoto = null;
    target.mJumpDirectionName = null;
    target.mOtherRoleName = null;
    target.mPlayOtherRoleWrapper = null;
    target.mTextTag = null;
    target.mUserSayContent = null;
    target.mCommentCountText = null;
    target.mViewCountText = null;
    target.mCommentsWrapper = null;
    target.mDubbingShowPublishTime = null;
    target.mUserPraiseImage = null;
    target.mDubbingShowPraisedCount = null;
    target.mUserPraiseWrapper = null;
    target.mMultiRoleWrapper = null;
    target.mMainRoleNameWrapper = null;
    target.mDateTempHolder = null;
    target.mUserPraiseImage2 = null;
    target.mDubbingShowPraisedCount2 = null;
    target.mUserPraiseWrapper2 = null;
    target.mReport = null;
    target.main_sign = null;
    target.other_sign = null;
  }
}

/*
 * Fills the fourteen view fields of one hot-list row holder by looking up each id in the row view
 * and casting it to the field's declared type. reset clears the same fourteen fields to null. The
 * holder's constructor calls inject, and the adapter builds a new holder on every getView call, so
 * each lookup runs once for every row bound.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class DubbingShowListActivity$DubbingShowHotListAdapter$HotViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.DubbingShowListActivity.DubbingShowHotListAdapter.HotViewHolder target, Object source) {
    View view;
    // Every lookup here is required. A row layout missing any of these ids fails the whole inject
    // rather than leaving one field null.
    view = finder.findRequiredView(source, R.id.num, "field 'mNum'");
    target.mNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.show_name, "field 'mShowName'");
    target.mShowName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCount'");
    target.mPraiseCount = (android.widget.TextView) view;
    // The id named view is cast to ImageView, so a layout that uses a different widget type for it
    // fails with a ClassCastException at bind time.
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (android.widget.LinearLayout) view;
    // Both photo ids must be circle image views in the row layout, because the cast targets that
    // widget class and not a plain ImageView.
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.user_photo_other, "field 'mUserPhotoOther'");
    target.mUserPhotoOther = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.head, "field 'mHead'");
    target.mHead = (android.widget.RelativeLayout) view;
    // The field name differs from the id detail_time. Error descriptions use the field name, so a
    // failure report mentions mSquareDetailTime.
    view = finder.findRequiredView(source, R.id.detail_time, "field 'mSquareDetailTime'");
    target.mSquareDetailTime = (android.widget.TextView) view;
  }

  /**
   * Clears every reference that inject set, in the same order, so the holder no longer keeps the
   * row's views.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.DubbingShowListActivity.DubbingShowHotListAdapter.HotViewHolder target) {
    target.mNum = null;
    target.mUserName = null;
    target.mShowName = null;
    target.mPraise = null;
    target.mPraiseCount = null;
    target.mView = null;
    target.mViewCount = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mContent = null;
    target.mUserPhoto = null;
    target.mUserPhotoOther = null;
    target.mHead = null;
    target.mSquareDetailTime = null;
  }
}

/*
 * Binds the ten views of one user list row into a row holder and clears them again in reset. Most
 * lookups go through the shared view variable and are then cast, so an id that resolves to a
 * different widget type fails with a ClassCastException at bind time. mTextSplit and mFrameTop are
 * kept as plain View with no cast. findRequiredView fails, naming the given field description,
 * when an id is missing from the row. reset nulls every field so the holder no longer refers to
 * the row's views.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class UserFollowFragment$UserFollowAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserFollowFragment.UserFollowAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.works_title, "field 'mWorksTitle'");
    target.mWorksTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.works_count, "field 'mWorksCount'");
    target.mWorksCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.text_split, "field 'mTextSplit'");
    target.mTextSplit = view;
    target.mFansTitle = (TextView) finder.findRequiredView(source, R.id.fans_title, "field 'mFansTitle'");
    view = finder.findRequiredView(source, R.id.fans_count, "field 'mFansCount'");
    target.mFansCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.frame_top, "field 'mFrameTop'");
    target.mFrameTop = view;
    target.mFollowBtn = (TextView) finder.findRequiredView(source, R.id.follow_btn, "field 'mFollowBtn'");
    // The field named sign is bound to the user_sign id and reported as 'sign' if missing.
    view = finder.findRequiredView(source, R.id.user_sign, "field 'sign'");
    target.sign = (ImageView) view;
  }

  public static void reset(UserFollowFragment.UserFollowAdapter.ViewHolder target) {
    target.mUserName = null;
    target.mWorksTitle = null;
    target.mWorksCount = null;
    target.mTextSplit = null;
    target.mFansTitle = null;
    target.mFansCount = null;
    target.mUserPhoto = null;
    target.mFrameTop = null;
    target.mFollowBtn = null;
    target.sign = null;
  }
}

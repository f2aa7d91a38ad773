/*
 * Binds the four views of a blacklist row to the fields of BlackListAdapter.UserViewHolder by view
 * id, and clears them again. inject looks up each id under source through the finder as a required
 * view and casts it to the field's type. reset sets all four fields back to null.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class BlackListAdapter$UserViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BlackListAdapter.UserViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.frame_top, "field 'mFrameTop'");
    target.mFrameTop = view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (RelativeLayout) view;
  }

  public static void reset(BlackListAdapter.UserViewHolder target) {
    target.mUserName = null;
    target.mUserPhoto = null;
    target.mFrameTop = null;
    target.mContent = null;
  }
}

/*
 * Binds MFriendsGroupActivity's back wrapper, friend-list wrapper and 404 container by id with
 * ButterKnife's finder, and wires back-wrapper taps to back(). reset nulls the three fields.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MFriendsGroupActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MFriendsGroupActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper' and method 'back'");
    target.mBackBtnWrapper = (RelativeLayout) view;
    // The debouncing listener ignores taps that follow too closely, so back() and its finish() run
    // once per burst.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.dynamic_friend_wrapper, "field 'mDynamicFriendWrapper'");
    target.mDynamicFriendWrapper = (LinearLayout) view;
    // If the layout lacks this id, inject fails with the quoted field description.
    view = finder.findRequiredView(source, R.id.page_404, "field 'mPage404'");
    target.mPage404 = (LinearLayout) view;
  }

  public static void reset(MFriendsGroupActivity target) {
    target.mBackBtnWrapper = null;
    target.mDynamicFriendWrapper = null;
    target.mPage404 = null;
  }
}

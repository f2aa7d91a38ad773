/*
 * Binds FriendActivity's title and container views by id through ButterKnife's finder and sends
 * taps on the back wrapper to back(). reset clears the two bound fields again.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class FriendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final FriendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "method 'back'");
    // The debouncing listener collapses a quick burst of taps into a single back() call, so
    // finish() is not triggered again and again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        android.view.View p0
      ) {
        target.back();
      }
    });
  }

  public static void reset(FriendActivity target) {
    target.mTitle = null;
    target.mContainer = null;
  }
}

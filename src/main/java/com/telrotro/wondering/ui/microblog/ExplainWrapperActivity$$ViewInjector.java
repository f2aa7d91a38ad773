/*
 * Binds three views of ExplainWrapperActivity's layout to its fields by id and attaches click
 * handlers that call back() and addExplain, then clears those fields on reset. Each found view is
 * cast to its field's type. findRequiredView is given a description naming the field and method,
 * which it uses in its error when the id is absent.
 */
package com.telrotro.wondering.ui.microblog;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ExplainWrapperActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.ExplainWrapperActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_button_wrapper, "field 'mBackBtnWrapper' and method 'back'");
    target.mBackBtnWrapper = (LinearLayout) view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the next frame
    // after one it has handled, so a double tap calls back() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.explainViewPager, "field 'mExplainViewPager'");
    target.mExplainViewPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.btnExplain, "field 'mBtnExplain' and method 'addExplain'");
    target.mBtnExplain = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          // The clicked view is passed on, matching the addExplain(View) signature.
          target.addExplain(p0);
        }
      });
  }

  /**
   * Nulls the three view references so the activity holds no views afterwards; listeners already
   * set stay on the views.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.ExplainWrapperActivity target) {
    target.mBackBtnWrapper = null;
    target.mExplainViewPager = null;
    target.mBtnExplain = null;
  }
}

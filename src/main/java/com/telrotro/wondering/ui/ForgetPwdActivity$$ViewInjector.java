/*
 * Binds ForgetPwdActivity's views by id into its fields and routes clicks on the back wrapper to
 * target.click; reset clears those fields again. inject looks the ids up in source, so it must run
 * after the layout is set, which the activity does through ButterKnife.inject after
 * setContentView.
 */
package com.telrotro.wondering.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ForgetPwdActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ForgetPwdActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.header_wrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.back_wrapper, "field 'mBackWrapper' and method 'click'");
    target.mBackWrapper = (FrameLayout) view;
    // DebouncingOnClickListener filters repeated clicks that arrive in quick succession, so click
    // is not run for each one.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.user_email, "field 'mUserEmail'");
    target.mUserEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.confirm, "field 'mConfirm'");
    target.mConfirm = (Button) view;
    view = finder.findRequiredView(source, R.id.textView9, "field 'mTextView9'");
    target.mTextView9 = (TextView) view;
  }

  /**
   * Nulls every injected field so that the activity no longer holds the views.
   */
  public static void reset(ForgetPwdActivity target) {
    target.mHeaderWrapper = null;
    target.mBackWrapper = null;
    target.mUserEmail = null;
    target.mConfirm = null;
    target.mTextView9 = null;
  }
}

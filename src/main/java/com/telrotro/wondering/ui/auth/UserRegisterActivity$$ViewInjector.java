/*
 * Binds the register screen's views to fields on the activity and wires its click handlers, then
 * clears those fields again. inject looks up each required view in source through the finder,
 * casts it to the field's widget type and stores it on target. For seven of the views it also
 * installs a DebouncingOnClickListener that forwards the click to a no-argument method on target.
 * reset nulls the same fourteen fields, so it belongs after inject, once the views are no longer
 * needed.
 */
package com.telrotro.wondering.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class UserRegisterActivity$$ViewInjector {
  /**
   * Every lookup is required: the finder raises an error using the description string if an id is
   * missing from source, and each cast fails if the layout holds a different widget type, so a
   * mismatched layout fails at injection rather than later through a null field.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.auth.UserRegisterActivity target, Object source) {
    // The single view variable is reused for every lookup, so each listener has to be set right
    // after its own lookup and before the next one overwrites it.
    View view;
    view = finder.findRequiredView(source, R.id.header_wrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.back_wrapper, "field 'mBackWrapper' and method 'back'");
    target.mBackWrapper = (FrameLayout) view;
    // DebouncingOnClickListener drops clicks that arrive right after one it has just handled, so a
    // quick double tap on the back area reaches back() once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.login, "field 'mLogin' and method 'login'");
    target.mLogin = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.user_nick, "field 'mUserNick'");
    target.mUserNick = (EditText) view;
    view = finder.findRequiredView(source, R.id.user_email, "field 'mUserEmail'");
    target.mUserEmail = (EditText) view;
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = (EditText) view;
    // register() validates the form and starts a network request, and the debounce keeps a double
    // tap from starting two requests at once.
    view = finder.findRequiredView(source, R.id.btn_register, "field 'mBtnRegister' and method 'register'");
    target.mBtnRegister = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.register();
        }
      });
    view = finder.findRequiredView(source, R.id.radioButton, "field 'mRadioButton'");
    target.mRadioButton = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.agreement, "field 'mAgreement' and method 'agreement'");
    target.mAgreement = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.agreement();
        }
      });
    view = finder.findRequiredView(source, R.id.shortcut_login_explain, "field 'mShortcutLoginExplain'");
    target.mShortcutLoginExplain = (LinearLayout) view;
    // The three social icons each get their own listener; the description strings name the method
    // each one calls.
    view = finder.findRequiredView(source, R.id.login_oauth_qq, "field 'mLoginOauthQq' and method 'loginQQ'");
    target.mLoginOauthQq = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginQQ();
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_wechat, "field 'mLoginOauthWechat' and method 'loginWechat'");
    target.mLoginOauthWechat = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginWechat();
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_weibo, "field 'mLoginOauthWeibo' and method 'loginWeibo'");
    target.mLoginOauthWeibo = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.loginWeibo();
        }
      });
    view = finder.findRequiredView(source, R.id.shortcut_login, "field 'mShortcutLogin'");
    target.mShortcutLogin = (LinearLayout) view;
  }

  /**
   * Only the field references are dropped here; the click listeners set in inject stay attached to
   * the views themselves.
   */
  public static void reset(com.telrotro.wondering.ui.auth.UserRegisterActivity target) {
    target.mHeaderWrapper = null;
    target.mBackWrapper = null;
    target.mLogin = null;
    target.mUserNick = null;
    target.mUserEmail = null;
    target.mPassword = null;
    target.mBtnRegister = null;
    target.mRadioButton = null;
    target.mAgreement = null;
    target.mShortcutLoginExplain = null;
    target.mLoginOauthQq = null;
    target.mLoginOauthWechat = null;
    target.mLoginOauthWeibo = null;
    target.mShortcutLogin = null;
  }
}

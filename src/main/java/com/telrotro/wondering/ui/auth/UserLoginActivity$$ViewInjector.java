/*
 * Looks up each of the login screen's views by resource id, stores it in the matching field of the
 * activity, and attaches click handlers that call the activity's methods. inject fills twelve
 * fields, and seven of those views get a listener that forwards a click to back, login,
 * forgetPasswd, loginQQ, loginWechat, loginWeibo or register. reset sets the same twelve fields
 * back to null. inject needs the layout to be in place already, so that every lookup finds its
 * view.
 */
package com.telrotro.wondering.ui.auth;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class UserLoginActivity$$ViewInjector {
  /**
   * findRequiredView fails with an error when an id is missing, and the text passed with it names
   * the field and method involved. Each cast fails if the layout declares a different widget type.
   * The local view variable is reused for every lookup that also needs a listener.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.auth.UserLoginActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_wrapper, "field 'mBackWrapper' and method 'back'");
    target.mBackWrapper = (FrameLayout) view;
    // ButterKnife's debouncing listener ignores clicks that arrive while an earlier click is still
    // being handled. A quick double tap therefore calls the target method only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.back();
        }
      });
    // Views that need no click handler are cast straight into their field, without going through
    // the shared local.
    target.mUserEmail = (EditText) finder.findRequiredView(source, R.id.user_email, "field 'mUserEmail'");
    view = finder.findRequiredView(source, R.id.password, "field 'mPassword'");
    target.mPassword = (EditText) view;
    view = finder.findRequiredView(source, R.id.btn_login, "field 'mBtnLogin' and method 'login'");
    target.mBtnLogin = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.login();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_forget_passwd, "field 'mBtnForgetPasswd' and method 'forgetPasswd'");
    target.mBtnForgetPasswd = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.forgetPasswd();
        }
      });
    target.mShortcutLoginExplain = (LinearLayout) finder.findRequiredView(source, R.id.shortcut_login_explain, "field 'mShortcutLoginExplain'");
    view = finder.findRequiredView(source, R.id.login_oauth_qq, "field 'mLoginOauthQq' and method 'loginQQ'");
    target.mLoginOauthQq = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.loginQQ();
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_wechat, "field 'mLoginOauthWechat' and method 'loginWechat'");
    target.mLoginOauthWechat = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.loginWechat();
        }
      });
    view = finder.findRequiredView(source, R.id.login_oauth_weibo, "field 'mLoginOauthWeibo' and method 'loginWeibo'");
    target.mLoginOauthWeibo = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.loginWeibo();
        }
      });
    target.mShortcutLogin = (LinearLayout) finder.findRequiredView(source, R.id.shortcut_login, "field 'mShortcutLogin'");
    view = finder.findRequiredView(source, R.id.register, "field 'mRegister' and method 'register'");
    target.mRegister = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.register();
        }
      });
    target.mHeaderWrapper = (FrameLayout) finder.findRequiredView(source, R.id.header_wrapper, "field 'mHeaderWrapper'");
  }

  /**
   * Clears every field that inject filled, so the activity no longer holds references to these
   * views. The listeners set in inject stay on the views themselves.
   */
  public static void reset(com.telrotro.wondering.ui.auth.UserLoginActivity target) {
    target.mBackWrapper = null;
    target.mUserEmail = null;
    target.mPassword = null;
    target.mBtnLogin = null;
    target.mBtnForgetPasswd = null;
    target.mShortcutLoginExplain = null;
    target.mLoginOauthQq = null;
    target.mLoginOauthWechat = null;
    target.mLoginOauthWeibo = null;
    target.mShortcutLogin = null;
    target.mRegister = null;
    target.mHeaderWrapper = null;
  }
}

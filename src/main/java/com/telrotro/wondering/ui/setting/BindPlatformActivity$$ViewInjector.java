/*
 * Binds BindPlatformActivity's four bind rows by view id into its fields and sends clicks on
 * back_wrapper to back() through a debouncing listener; reset nulls those four fields again.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class BindPlatformActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BindPlatformActivity target, Object source) {
    View view;
    // findRequiredView fails if the id is absent from the source, and the quoted text names the
    // field or method in that error.
    view = finder.findRequiredView(source, R.id.setting_bind_user_weibo, "field 'mSettingBindUserWeibo'");
    target.mSettingBindUserWeibo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.setting_bind_user_qq, "field 'mSettingBindUserQq'");
    target.mSettingBindUserQq = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.setting_bind_user_wechat, "field 'mSettingBindUserWechat'");
    target.mSettingBindUserWechat = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.setting_bind_user_email, "field 'mSettingBindUserEmail'");
    target.mSettingBindUserEmail = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.back_wrapper, "method 'back'");
    // DebouncingOnClickListener drops rapid repeat taps, so a burst of taps runs back() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
        View p0
      ) {
        target.back();
      }
    });
  }

  /**
   * Only the fields are cleared; the click listener on back_wrapper stays on its view.
   */
  public static void reset(BindPlatformActivity target) {
    target.mSettingBindUserWeibo = null;
    target.mSettingBindUserQq = null;
    target.mSettingBindUserWechat = null;
    target.mSettingBindUserEmail = null;
  }
}

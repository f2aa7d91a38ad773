/*
 * Binds WelcomeAuthFragment's views by id from a source and routes clicks to the fragment's
 * handler methods; reset drops those references again. inject looks up each required view and
 * casts it to the field's type. For the five clickable views, inject also installs a
 * DebouncingOnClickListener that calls the matching fragment method. The introduction image and
 * the entrance text get no listener. reset sets all seven fields to null.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class WelcomeAuthFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final WelcomeAuthFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is missing from the source. The string names the field
    // and method for that error.
    view = finder.findRequiredView(source, R.id.guest_wrapper, "field 'mGuestWrapper' and method 'entranceGuest'");
    target.mGuestWrapper = (FrameLayout) view;
    // The debouncing listener swallows rapid repeat clicks, so a double tap starts only one guest
    // or login flow.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.entranceGuest();
        }
      });
    target.mIntroductionImage = (ImageView) finder.findRequiredView(source, R.id.introduction_image, "field 'mIntroductionImage'");
    // The same lookup, cast and listener steps repeat for the WeChat, QQ and Weibo buttons and the
    // entrance wrapper, each calling its own fragment method.
    view = finder.findRequiredView(source, R.id.wechat_login, "field 'mWechatLogin' and method 'wechatLogin'");
    target.mWechatLogin = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.wechatLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.qq_login, "field 'mQqLogin' and method 'qqLogin'");
    target.mQqLogin = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.qqLogin();
        }
      });
    view = finder.findRequiredView(source, R.id.weibo_login, "field 'mWeiboLogin' and method 'weiboLogin'");
    target.mWeiboLogin = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.weiboLogin();
        }
      });
    target.mEntrance = (TextView) finder.findRequiredView(source, R.id.entrance, "field 'mEntrance'");
    view = finder.findRequiredView(source, R.id.entrance_wrapper, "field 'mEntranceWrapper' and method 'entranceLogin'");
    target.mEntranceWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.entranceLogin();
        }
      });
  }

  /**
   * Only clears the fields; listeners already set on the views stay attached.
   */
  public static void reset(WelcomeAuthFragment target) {
    target.mGuestWrapper = null;
    target.mIntroductionImage = null;
    target.mWechatLogin = null;
    target.mQqLogin = null;
    target.mWeiboLogin = null;
    target.mEntrance = null;
    target.mEntranceWrapper = null;
  }
}

/*
 * Binds the four title-bar and root views of WebViewActivity's layout to its fields by id, and
 * clears them again.
 */
package com.telrotro.wondering.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WebViewActivity$$ViewInjector {
  /**
   * findRequiredView fails if an id is missing from the inflated layout. The quoted field name is
   * only used in that failure message, and each cast must match the view's real type.
   */
  public static void inject(ButterKnife.Finder finder, com.telrotro.wondering.ui.WebViewActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView'");
    target.mSettingReturnView = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.web_title, "field 'mWebTitle'");
    target.mWebTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.share_view, "field 'mShareView'");
    target.mShareView = (FrameLayout) view;
  }

  /**
   * Nulls every bound field so views are not held after teardown.
   */
  public static void reset(com.telrotro.wondering.ui.WebViewActivity target) {
    target.mRootView = null;
    target.mSettingReturnView = null;
    target.mWebTitle = null;
    target.mShareView = null;
  }
}

/*
 * Finds the help WebView by id and stores it in HelpActivity's field; reset clears it.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class HelpActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final HelpActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_help_webview, "field 'setting_help_webview'");
    target.setting_help_webview = (WebView) view;
  }

  public static void reset(HelpActivity target) {
    target.setting_help_webview = null;
  }
}

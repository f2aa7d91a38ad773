/*
 * Binds AboutActivity's single WebView field to the view with its id, and reset sets that field
 * back to null.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class AboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final AboutActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_about_webView, "field 'setting_about_webView'");
    target.setting_about_webView = (WebView) view;
  }

  public static void reset(AboutActivity target) {
    target.setting_about_webView = null;
  }
}

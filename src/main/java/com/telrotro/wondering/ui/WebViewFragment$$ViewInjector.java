/*
 * Binds the three view fields of WebViewFragment to views looked up by id in a given source, and
 * clears them again. Inject must run after the layout holding those ids exists, and reset nulls
 * the same three fields.
 */
package com.telrotro.wondering.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WebViewFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.WebViewFragment target, Object source) {
  	View view;
    
    	  // Each lookup is required, so a missing id fails at inject time rather than leaving a
    	  // field null; the string names the field in that failure.
    	  view = finder.findRequiredView(source, R.id.webView, "field 'webView'");
      target.webView = (WebView) view;
    
    	  view = finder.findRequiredView(source, R.id.empty_view_root, "field 'mEmptyView'");
      target.mEmptyView = view;
    
    	  view = finder.findRequiredView(source, R.id.empty_view_indicator, "field 'mEmptyViewIndicator'");
      target.mEmptyViewIndicator = (ImageView) view;
    
  }

  public static void reset(com.telrotro.wondering.ui.WebViewFragment target) {
    target.webView = null;
    target.mEmptyView = null;
    target.mEmptyViewIndicator = null;

  }
}

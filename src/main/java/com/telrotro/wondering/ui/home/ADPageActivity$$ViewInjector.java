/*
 * Binds the two views that ADPageActivity uses to its fields and clears them again; inject must
 * run after the layout is set, and reset nulls both references.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ADPageActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.ADPageActivity target, Object source) {
    View view;
    // findRequiredView fails rather than returning null when the id is absent, and the description
    // string names the field in that failure.
    view = finder.findRequiredView(source, R.id.ad_image, "field 'adImage'");
    target.adImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.click_skip_btn, "field 'clickSkipBtn'");
    target.clickSkipBtn = (TextView) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.ADPageActivity target) {
    target.adImage = null;
    target.clickSkipBtn = null;
  }
}

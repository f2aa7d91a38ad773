/*
 * Binds WelcomeIntroFragment's two image fields. inject finds each required view by id in source
 * and casts it to ImageView, so a missing id or another view type fails there. reset nulls both
 * fields so they no longer point at views.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WelcomeIntroFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.setting.WelcomeIntroFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.introduction_image, "field 'mIntroductionImage'");
    target.mIntroductionImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottom_nail, "field 'mBottomNail'");
    target.mBottomNail = (ImageView) view;
  }

  public static void reset(com.telrotro.wondering.ui.setting.WelcomeIntroFragment target) {
    target.mIntroductionImage = null;
    target.mBottomNail = null;
  }
}

/*
 * Binds SectionMoreActivity's title placeholder by id, failing at bind time if it is missing from
 * the layout, and clears it on reset.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionMoreActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SectionMoreActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
  }

  public static void reset(SectionMoreActivity target) {
    target.mTitlePlaceholder = null;
  }
}

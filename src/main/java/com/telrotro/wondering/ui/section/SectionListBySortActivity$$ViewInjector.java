/*
 * Binds the title placeholder frame found in the activity to SectionListBySortActivity's field and
 * clears it in reset. findRequiredView fails if the layout lacks that id.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionListBySortActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.SectionListBySortActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.section.SectionListBySortActivity target) {
    target.mTitlePlaceholder = null;
  }
}

/*
 * Binds SectionHotActivity's list field: inject looks up the required view with id
 * section_hot_list in the source and casts it to PullToRefreshListViewExtend, and reset sets the
 * field back to null.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class SectionHotActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.SectionHotActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mListView'");
    target.mListView = (PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.wondering.ui.course.SectionHotActivity target) {
    target.mListView = null;
  }
}

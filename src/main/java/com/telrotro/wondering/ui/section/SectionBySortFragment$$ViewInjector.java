/*
 * Binds the recycler view and the swipe layout found in the given source to
 * SectionBySortFragment's fields, and clears them again in reset. findRequiredView fails, naming
 * the field, if either id is missing, so the layout must contain both.
 */
package com.telrotro.wondering.ui.section;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionBySortFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.SectionBySortFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mCourseList'");
    target.mCourseList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulling the fields drops the fragment's references to views that are being torn down.
   */
  public static void reset(com.telrotro.wondering.ui.section.SectionBySortFragment target) {
    target.mCourseList = null;
    target.mSwipeLayout = null;
  }
}

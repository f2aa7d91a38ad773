/*
 * Binds SectionMoreFragment's RecyclerView and SwipeRefreshLayout by id; both are required, so a
 * layout lacking either fails at bind time.
 */
package com.telrotro.wondering.ui.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionMoreFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SectionMoreFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mCourseList'");
    target.mCourseList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Drops view references once the fragment's views are unbound.
   */
  public static void reset(SectionMoreFragment target) {
    target.mCourseList = null;
    target.mSwipeLayout = null;
  }
}

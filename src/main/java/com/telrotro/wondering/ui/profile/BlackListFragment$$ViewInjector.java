/*
 * Binds BlackListFragment's RecyclerView and SwipeRefreshLayout fields to the views with ids
 * recycler_view and swipeLayout under source, casting each one. reset nulls both fields again.
 */
package com.telrotro.wondering.ui.profile;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class BlackListFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final BlackListFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mCourseList'");
    target.mCourseList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(BlackListFragment target) {
    target.mCourseList = null;
    target.mSwipeLayout = null;
  }
}

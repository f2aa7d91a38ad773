/*
 * Binds CollectionFragment's RecyclerView and SwipeRefreshLayout from the fragment's root view by
 * resource id and nulls them in reset. The casts fail with ClassCastException if the layout uses
 * other widget classes at those ids.
 */
package com.telrotro.wondering.ui.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class CollectionFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CollectionFragment target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.recycler_view, "field 'mCourseList'");
    target.mCourseList = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
  }

  public static void reset(CollectionFragment target)
  {
    target.mCourseList = null;
    target.mSwipeLayout = null;
  }
}

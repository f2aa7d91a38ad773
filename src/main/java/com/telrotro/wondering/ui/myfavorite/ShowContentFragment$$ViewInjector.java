/*
 * Binds the six views of ShowContentFragment's layout to its fields by resource ID, and routes
 * clicks on the no-data image to the fragment's click method; reset clears those same fields
 * again.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ShowContentFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails if the ID is missing from source, and the quoted string names
   * the field in that failure. The casts must match the declared field types, or the assignment
   * throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.myfavorite.ShowContentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'mSquareHomeRecommend'");
    target.mSquareHomeRecommend = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    target.mNoData = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mContentView = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.no_data_image, "field 'mNoDataImage' and method 'click'");
    target.mNoDataImage = (ImageView) view;
    // The debouncing listener collapses rapid repeated taps into one call, so a burst of taps
    // triggers at most one reload through target.click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
  }

  /**
   * Nulls exactly the fields that inject assigned, so the fragment holds no views after its layout
   * is gone; the click listener stays on the view itself.
   */
  public static void reset(com.telrotro.wondering.ui.myfavorite.ShowContentFragment target) {
    target.mSquareHomeRecommend = null;
    target.mSwipeLayout = null;
    target.mLoadMoreIndicator = null;
    target.mNoData = null;
    target.mContentView = null;
    target.mNoDataImage = null;
  }
}

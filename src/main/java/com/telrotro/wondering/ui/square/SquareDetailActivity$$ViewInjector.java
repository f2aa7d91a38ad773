/*
 * Looks up the square detail screen's six views by id and stores them in the activity's fields.
 * Clicks on both the back bar and the back-to-top image go to the activity's OnClick, which tells
 * them apart by view id. reset sets every one of those fields back to null.
 */
package com.telrotro.wondering.ui.square;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SquareDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SquareDetailActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the layout has no view with this id,
    // so each listed view is mandatory.
    view = finder.findRequiredView(source, R.id.square_detail_back, "field 'square_detail_back' and method 'OnClick'");
    target.square_detail_back = (RelativeLayout) view;
    // Clicks pass through a debouncing listener, which drops rapid repeats before calling OnClick
    // with the clicked view.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.square_detail_listview, "field 'square_detail_listview'");
    target.square_detail_listview = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.square_detail_title, "field 'square_detail_title'");
    target.square_detail_title = (TextView) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    // This view is bound the same way as the back bar and shares the same OnClick, which switches
    // on the view id.
    view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
    target.square_top = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  /**
   * Nulling the fields lets the views be released while the activity instance remains.
   */
  public static void reset(SquareDetailActivity target) {
    target.square_detail_back = null;
    target.square_detail_listview = null;
    target.square_detail_title = null;
    target.mLoadMoreIndicator = null;
    target.swipeLayout = null;
    target.square_top = null;
  }
}

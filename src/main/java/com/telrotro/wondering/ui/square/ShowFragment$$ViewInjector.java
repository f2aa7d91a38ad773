/*
 * Looks up the fragment's four views by id in source and stores them in its fields, and sends
 * clicks on the back-to-top image to the fragment's OnClick; reset clears the same fields.
 */
package com.telrotro.wondering.ui.square;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ShowFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ShowFragment target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is absent, so every one of
    // these views must exist in the layout passed as source.
    view = finder.findRequiredView(source, R.id.square_detail_listview, "field 'square_detail_listview'");
    target.square_detail_listview = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
    target.square_top = (ImageView) view;
    // The debouncing listener drops rapid repeat clicks before handing the clicked view to
    // OnClick.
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
   * Clearing the fields stops the fragment from holding on to views after they are released.
   */
  public static void reset(ShowFragment target) {
    target.square_detail_listview = null;
    target.mLoadMoreIndicator = null;
    target.swipeLayout = null;
    target.square_top = null;
  }
}

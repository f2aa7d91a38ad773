/*
 * Binds the favorites fragment's views from a layout source into its fields by resource id, and
 * wires the no-data image to the fragment's click method. inject must run after the layout exists
 * and before any field is read. reset nulls the same eight fields, so the fragment no longer holds
 * views once they are released.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MaterialFavoriteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.myfavorite.MaterialFavoriteFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent from the source, and the quoted text names the
    // field and method in that failure message.
    view = finder.findRequiredView(source, R.id.no_data_image, "field 'mNoDataImage' and method 'click'");
    target.mNoDataImage = (ImageView) view;
    // Clicks pass through ButterKnife's debouncing listener, so a second tap that arrives in quick
    // succession is dropped before it reaches click.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
    target.mNoData = (FrameLayout) finder.findRequiredView(source, R.id.no_data, "field 'mNoData'");
    view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'mSquareHomeRecommend'");
    target.mSquareHomeRecommend = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.exit, "field 'mExit'");
    target.mExit = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading_progressBar, "field 'mLoadingProgressBar'");
    target.mLoadingProgressBar = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mContentView = (RelativeLayout) view;
  }

  /**
   * Clears exactly the fields inject set; the click listener stays on the view itself.
   */
  public static void reset(com.telrotro.wondering.ui.myfavorite.MaterialFavoriteFragment target) {
    target.mNoDataImage = null;
    target.mNoData = null;
    target.mSquareHomeRecommend = null;
    target.mSwipeLayout = null;
    target.mExit = null;
    target.mLoadingProgressBar = null;
    target.mLoadMoreIndicator = null;
    target.mContentView = null;
  }
}

/*
 * Binds the views of RecommandActivity from a source object into the activity's fields by resource
 * id, and routes clicks on two of those views to the activity's OnClick. inject must run after the
 * activity's layout exists so every lookup finds its view; reset later drops the four stored view
 * references.
 */
package com.telrotro.wondering.ui.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;

public class RecommandActivity$$ViewInjector {
  /**
   * Each findRequiredView lookup fails with the given description if the id is absent, so a
   * missing view stops injection at that point. Each result is cast to the declared field type, so
   * a view of another type in the layout fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final RecommandActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'square_home_recommend'");
    target.square_home_recommend = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (CustomSwipeToRefresh) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    // square_top is both stored in a field and given a click handler, while the back view below
    // only gets a handler.
    view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
    target.square_top = (ImageView) view;
    // Clicks pass through DebouncingOnClickListener to the activity's single OnClick, which
    // branches on the view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.square_detail_back, "method 'OnClick'");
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
   * Only nulls the four fields; the click listeners stay attached to their views.
   */
  public static void reset(RecommandActivity target) {
    target.square_home_recommend = null;
    target.swipeLayout = null;
    target.mLoadMoreIndicator = null;
    target.square_top = null;
  }
}

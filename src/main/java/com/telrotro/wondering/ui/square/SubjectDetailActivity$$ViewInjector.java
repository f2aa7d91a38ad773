/*
 * Binds the views of a SubjectDetailActivity layout to its fields and routes clicks to it. inject
 * looks up each required view by id through the given finder, casts it to the type of the matching
 * field and stores it there. The top button and the back button both get click listeners that call
 * target.OnClick. reset nulls the same six fields so the activity stops referring to the views.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SubjectDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.square.SubjectDetailActivity target, Object source) {
    View view;
    // The text passed with each id names the field or method in the failure reported when the view
    // is absent. A view whose type does not match its field fails the cast with
    // ClassCastException.
    view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'square_home_recommend'");
    target.square_home_recommend = (android.support.v7.widget.RecyclerView) view;
    view = finder.findRequiredView(source, R.id.square_detail_title, "field 'square_detail_title'");
    target.square_detail_title = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (com.telrotro.wondering.widget.CustomSwipeToRefresh) view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
    target.square_top = (android.widget.ImageView) view;
    // DebouncingOnClickListener hands clicks to doClick while dropping rapid repeats. Both buttons
    // share OnClick, which tells them apart by view id.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
    // The back button gets only a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.square_detail_back, "method 'OnClick'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(com.telrotro.wondering.ui.square.SubjectDetailActivity target) {
    target.square_home_recommend = null;
    target.square_detail_title = null;
    target.swipeLayout = null;
    target.image = null;
    target.mLoadMoreIndicator = null;
    target.square_top = null;
  }
}

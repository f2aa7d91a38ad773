/*
 * Binds DirectorRecommandActivity's views from its layout into the activity's package-private
 * fields. It also wires two of those views to the activity's click handler. inject looks up each
 * id through the Finder, casts the view to the field's declared widget type and stores it.
 * findRequiredView fails with the given description if an id is missing, so the layout must
 * contain all six. reset nulls the same six fields.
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

public class DirectorRecommandActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DirectorRecommandActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_detail_back, "field 'square_detail_back' and method 'OnClick'");
    target.square_detail_back = (RelativeLayout) view;
    // The back view and the scroll-to-top image both forward to the single OnClick method, which
    // tells them apart by view id. The debouncing listener drops clicks that arrive in quick
    // succession.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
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
    view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
    target.square_top = (ImageView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(View p0) {
          target.OnClick(p0);
        }
      });
  }

  public static void reset(DirectorRecommandActivity target) {
    target.square_detail_back = null;
    target.square_detail_listview = null;
    target.square_detail_title = null;
    target.mLoadMoreIndicator = null;
    target.swipeLayout = null;
    target.square_top = null;
  }
}

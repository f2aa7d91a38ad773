/*
 * Binds eight views of HomeFragment's layout to its fields by id, and routes clicks on the search
 * wrapper, the downloads wrapper and the top button to the fragment's OnClick. inject must run on
 * the inflated layout before the fragment touches those fields. reset only nulls the fields and
 * leaves the click listeners on the views.
 */
package com.telrotro.wondering.ui.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, so a layout that lacks one of these ids fails here
   * with the quoted field description instead of leaving that field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.square.HomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_recommend_home_fragment, "field 'square_home_recommend'");
    target.square_home_recommend = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
    target.swipeLayout = (CustomSwipeToRefresh) view;
    view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
    target.mLoadMoreIndicator = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_search_wrapper, "field 'btn_search_wrapper' and method 'OnClick'");
    target.btn_search_wrapper = (RelativeLayout) view;
    // The debouncing listener passes the clicked view to OnClick, which tells the three click
    // targets apart by view id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_downloads_wrapper, "field 'btn_downloads_wrapper' and method 'OnClick'");
    target.btn_downloads_wrapper = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.OnClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'customLoadingLayout'");
    target.customLoadingLayout = (CustomLoadingLayout) view;
    view = finder.findRequiredView(source, R.id.banner_place, "field 'banner_place'");
    target.banner_place = (LinearLayout) view;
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
   * Drops the view references only; it does not touch the listeners or the views themselves.
   */
  public static void reset(com.telrotro.wondering.ui.square.HomeFragment target) {
    target.square_home_recommend = null;
    target.swipeLayout = null;
    target.mLoadMoreIndicator = null;
    target.btn_search_wrapper = null;
    target.btn_downloads_wrapper = null;
    target.customLoadingLayout = null;
    target.banner_place = null;
    target.square_top = null;
  }
}

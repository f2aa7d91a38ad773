/*
 * Wires the list screen's views to ExplShowListActivity: inject looks up each id as a required
 * view in source, casts it into the matching field, and puts debounced click listeners on the back
 * wrapper and the explain button that call back() and explain(); reset nulls the four stored
 * fields.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class ExplShowListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExplShowListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper' and method 'back'");
    target.mBackBtnWrapper = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (PullToRefreshListViewExtend) view;
    // The explain view is looked up only to attach its click handler, so it has no field and reset
    // has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.explain, "method 'explain'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.explain();
        }
      });
  }

  /**
   * Only the fields are cleared; the click listeners set by inject stay on their views.
   */
  public static void reset(ExplShowListActivity target) {
    target.mBackBtnWrapper = null;
    target.mTitle = null;
    target.mTitleWrapper = null;
    target.mSectionHotList = null;
  }
}

/*
 * Binds the activity's four required views by id from the given source and casts each one to its
 * field type. It also routes clicks on the back wrapper to back() through a debouncing listener.
 * reset sets the same four fields back to null.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class DubbingShowListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.DubbingShowListActivity target, Object source) {
    View view;
    // A missing id makes the lookup fail with an error built from this description, which names
    // both the field and the bound method.
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper' and method 'back'");
    target.mBackBtnWrapper = (android.widget.RelativeLayout) view;
    // The debouncing listener ignores repeated clicks while one is being handled, so a quick
    // double tap calls back() once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (com.midetia.widget.PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.wondering.ui.microblog.DubbingShowListActivity target) {
    target.mBackBtnWrapper = null;
    target.mTitle = null;
    target.mTitleWrapper = null;
    target.mSectionHotList = null;
  }
}

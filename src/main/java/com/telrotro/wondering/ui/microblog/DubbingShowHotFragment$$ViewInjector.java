/*
 * Binds DubbingShowHotFragment's list from the section_hot_list id to mSectionHotList as a
 * PullToRefreshListViewExtend, throwing if that id is absent; reset nulls the field.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class DubbingShowHotFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DubbingShowHotFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target.mSectionHotList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(DubbingShowHotFragment target) {
    target.mSectionHotList = null;
  }
}

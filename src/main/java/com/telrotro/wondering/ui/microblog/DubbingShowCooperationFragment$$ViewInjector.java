/*
 * Binds DubbingShowCooperationFragment's list from the cooperation_list id to mCooperationList,
 * cast to PullToRefreshListViewExtend; reset sets the field back to null.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class DubbingShowCooperationFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DubbingShowCooperationFragment target, Object source) {
    View view;
    // Throws if the source has no view with this id.
    view = finder.findRequiredView(source, R.id.cooperation_list, "field 'mCooperationList'");
    target.mCooperationList = (PullToRefreshListViewExtend) view;
  }

  public static void reset(DubbingShowCooperationFragment target) {
    target.mCooperationList = null;
  }
}

/*
 * Binds the list view with id works to WorksView.mWorks; the finder requires that view to exist.
 * reset clears that single field back to null.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WorksView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.WorksView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.works, "field 'mWorks'");
    target.mWorks = (com.midetia.widget.PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.wondering.ui.microblog.WorksView target) {
    target.mWorks = null;
  }
}

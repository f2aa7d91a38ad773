/*
 * Binds the activity's pull-to-refresh list by looking up the view with id section_hot_list in the
 * given source and casting it. reset clears that reference again.
 */
package com.telrotro.wondering.ui.sns;

import android.view.View;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class CooperationFriendActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.sns.CooperationFriendActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mListView'");
    target.mListView = (PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.wondering.ui.sns.CooperationFriendActivity target) {
    target.mListView = null;
  }
}

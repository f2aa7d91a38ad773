/*
 * Binds the fragment's pull-to-refresh user list and its empty-state container by id into the
 * fragment's fields, and reset clears both again; findRequiredView fails, naming the given field
 * description, when an id is absent from the source.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class UserFollowFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserFollowFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_list, "field 'mUserList'");
    target.mUserList = (PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.page_404, "field 'mPage404'");
    target.mPage404 = (LinearLayout) view;
  }

  public static void reset(UserFollowFragment target) {
    target.mUserList = null;
    target.mPage404 = null;
  }
}

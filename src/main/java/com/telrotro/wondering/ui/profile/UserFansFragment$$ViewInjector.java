/*
 * Binds the two views of a UserFansFragment from a source. inject looks up the user list and the
 * 404 container by id and fails if either is missing. reset clears both fields.
 */
package com.telrotro.wondering.ui.profile;

import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class UserFansFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserFansFragment target, Object source) {
    target.mUserList = ((PullToRefreshListViewExtend)finder.findRequiredView(source, R.id.user_list, "field 'mUserList'"));
    target.mPage404 = ((LinearLayout)finder.findRequiredView(source, R.id.page_404, "field 'mPage404'"));
  }
  public static void reset(UserFansFragment target) {
    target.mUserList = null;
    target.mPage404 = null;
  }
}

/*
 * Finds the required pull-to-refresh list in the given source by its resource ID and stores it in
 * the target's field. The reset method sets that field back to null.
 */
package com.telrotro.wondering.ui.personal.wrapper;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class PersonalWorkListView$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, PersonalWorkListView target, Object source)
  {
    target.mMofunshowList = ((PullToRefreshListViewExtend)finder.findRequiredView(source, R.id.mofunshow_list, "field 'mMofunshowList'"));
  }

  public static void reset(PersonalWorkListView target)
  {
    target.mMofunshowList = null;
  }
}

/*
 * Binds SearchHomeFragment's mSearchListView to the RecyclerView with id search_list_view found in
 * source, through ButterKnife's findRequiredView; reset clears the field again.
 */
package com.telrotro.wondering.ui.search;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchHomeFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.search.SearchHomeFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.search_list_view, "field 'mSearchListView'");
    target.mSearchListView = (RecyclerView) view;
  }

  public static void reset(com.telrotro.wondering.ui.search.SearchHomeFragment target) {
    target.mSearchListView = null;
  }
}

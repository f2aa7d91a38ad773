/*
 * Looks up the fragment's history ListView by R.id.lvSearchHistory into mListView, and reset sets
 * it back to null; the view must exist in source or findRequiredView fails.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchHistorysFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.search.SearchHistorysFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.lvSearchHistory, "field 'mListView'");
    target.mListView = (ListView) view;
  }

  public static void reset(com.telrotro.wondering.ui.search.SearchHistorysFragment target) {
    target.mListView = null;
  }
}

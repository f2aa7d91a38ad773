/*
 * Looks up the two views of a search history row, the name TextView and the delete ImageButton, by
 * id and stores them on a MyViewHolder, and reset nulls both. Lookups run in field order and stop
 * at the first id missing from source, since findRequiredView fails on an absent view.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchHistorysFragment$SearchHistoryAdapter$MyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.search.SearchHistorysFragment.SearchHistoryAdapter.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tvSearchHistoryName, "field 'tv_search_his_name'");
    target.tv_search_his_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.btnDelSearchResult, "field 'btn_del_search_ret'");
    target.btn_del_search_ret = (ImageButton) view;
  }

  public static void reset(com.telrotro.wondering.ui.search.SearchHistorysFragment.SearchHistoryAdapter.MyViewHolder target) {
    target.tv_search_his_name = null;
    target.btn_del_search_ret = null;
  }
}

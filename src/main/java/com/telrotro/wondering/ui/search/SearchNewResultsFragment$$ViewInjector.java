/*
 * Connects the swipe-refresh layout and the result list of the new-results layout to the fields of
 * a SearchNewResultsFragment, each looked up as a required view by id in source; reset sets both
 * fields back to null. No click handlers are bound here.
 */
package com.telrotro.wondering.ui.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchNewResultsFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SearchNewResultsFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.search_list_view, "field 'mSearchListView'");
        target.mSearchListView = (RecyclerView) view;

    }

    public static void reset(SearchNewResultsFragment target) {
        target.mSwipeLayout = null;
        target.mSearchListView = null;
    }
}

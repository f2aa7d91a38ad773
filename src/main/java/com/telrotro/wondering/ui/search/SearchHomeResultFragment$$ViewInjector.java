/*
 * Connects the views of the search home layout to the fields of a SearchHomeResultFragment and
 * sends taps on its three category tabs to the fragment's onClick. inject looks up each id in
 * source through the Finder, casts the view to the field's type and stores it. reset sets the same
 * six fields back to null so the fragment stops holding those views.
 */
package com.telrotro.wondering.ui.search;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SearchHomeResultFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SearchHomeResultFragment target, Object source) {
        View view;
        // The description string names the field, and the method where one is bound, for the error
        // that findRequiredView raises when the id is missing from the layout.
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (SwipeRefreshLayout) view;
        view = finder.findRequiredView(source, R.id.search_titile_explain, "field 'mSearchTitileExplain' and method 'onClick'");
        target.mSearchTitileExplain = (TextView) view;
        // The debouncing listener ignores further taps until the current one has been dispatched,
        // so a quick double tap on a tab runs onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.search_titile_section, "field 'mSearchTitileSection' and method 'onClick'");
        target.mSearchTitileSection = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.search_titile_user, "field 'mSearchTitileUser' and method 'onClick'");
        target.mSearchTitileUser = (TextView) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });

        view = finder.findRequiredView(source, R.id.search_list_view, "field 'mSearchListView'");
        target.mSearchListView = (RecyclerView) view;

        view = finder.findRequiredView(source, R.id.errThumbnails, "field 'mErrThumbnails'");
        target.mErrThumbnails = (ImageView) view;
    }

    public static void reset(SearchHomeResultFragment target) {
        target.mSwipeLayout = null;
        target.mSearchTitileExplain = null;
        target.mSearchTitileSection = null;
        target.mSearchTitileUser = null;
        target.mSearchListView = null;
        target.mErrThumbnails = null;
    }
}

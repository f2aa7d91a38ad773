/*
 * Binds the fragment's RecyclerView (recycler_view) and SwipeRefreshLayout (swipeLayout) from the
 * source into its fields, with the finder failing if either is missing. reset nulls both fields so
 * the fragment no longer refers to those views.
 */
package com.telrotro.wondering.ui.section;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class UploadFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.UploadFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recycler_view, "field 'mRecyclerView'");
        target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;

        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
        target.mSwipeLayout = (android.support.v4.widget.SwipeRefreshLayout) view;
    }

    public static void reset(com.telrotro.wondering.ui.section.UploadFragment target) {
        target.mRecyclerView = null;
        target.mSwipeLayout = null;
    }
}

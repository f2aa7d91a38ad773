/*
 * Binds SquareSubjectActivity's annotated view fields to views found in source and routes clicks
 * on the back view to its OnClick method; reset clears the same fields. Each findRequiredView call
 * fails with the quoted field description when its id is absent, so a layout missing any of these
 * ids stops injection at that point.
 */
package com.telrotro.wondering.ui.square;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SquareSubjectActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final SquareSubjectActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.square_detail_back, "field 'square_detail_back' and method 'OnClick'");
        target.square_detail_back = (RelativeLayout) view;
        // DebouncingOnClickListener collapses rapid repeated taps into a single OnClick call, so a
        // double tap cannot finish the activity twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.OnClick(p0);
                    }
        });
        view = finder.findRequiredView(source, R.id.square_detail_listview, "field 'square_detail_listview'");
        target.square_detail_listview = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.square_detail_title, "field 'square_detail_title'");
        target.square_detail_title = (TextView) view;
        view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
        target.mLoadMoreIndicator = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
        target.swipeLayout = (SwipeRefreshLayout) view;
    }

    /**
     * Nulls every field that inject set, so the activity no longer holds its views after reset.
     */
    public static void reset(SquareSubjectActivity target) {
        target.square_detail_back = null;
        target.square_detail_listview = null;
        target.square_detail_title = null;
        target.mLoadMoreIndicator = null;
        target.swipeLayout = null;
    }
}

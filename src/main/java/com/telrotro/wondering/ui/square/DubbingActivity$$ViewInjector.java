/*
 * Binds DubbingActivity's view fields to views looked up in a layout source, and routes clicks on
 * three views to the activity's OnClick handler. inject must run once the activity's content view
 * exists, because every lookup is required and fails when its id is absent. reset clears the six
 * bound fields again.
 */
package com.telrotro.wondering.ui.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.CustomSwipeToRefresh;

public class DubbingActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final DubbingActivity target, Object source) {
        View view;
        // findRequiredView fails instead of returning null when the id is missing, and the
        // description string names the binding in that failure message.
        view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'square_home_recommend'");
        target.square_home_recommend = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
        target.swipeLayout = (CustomSwipeToRefresh) view;
        view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
        target.mLoadMoreIndicator = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'customLoadingLayout'");
        target.customLoadingLayout = (CustomLoadingLayout) view;
        view = finder.findRequiredView(source, R.id.nail, "field 'mNail'");
        // Kept as a plain View with no cast, because the activity only uses it as the anchor of a
        // tip.
        target.mNail = view;
        view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
        target.square_top = (ImageView) view;
        // The debouncing listener ignores a second click that arrives straight after the first, so
        // one tap cannot run OnClick twice.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.OnClick(p0);
                    }
                });
        // The back and search views get no field, only a click binding.
        view = finder.findRequiredView(source, R.id.square_detail_back, "method 'OnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.OnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.search, "method 'OnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0) {
                        target.OnClick(p0);
                    }
                });
    }

    /**
     * Only the fields are cleared; the click listeners stay on the views.
     */
    public static void reset(DubbingActivity target) {
        target.square_home_recommend = null;
        target.swipeLayout = null;
        target.mLoadMoreIndicator = null;
        target.customLoadingLayout = null;
        target.mNail = null;
        target.square_top = null;
    }
}

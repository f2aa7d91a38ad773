/*
 * Binds the views of DubbingFragment's layout into its fields and wires its click handling. inject
 * looks up each required id in the source, casts the view to the field's type and stores it on the
 * target. Two of the views also get a debouncing listener that forwards taps to the target's
 * OnClick. reset clears the same fields so the fragment no longer holds those views.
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

public class DubbingFragment$$ViewInjector {
    /**
     * Each findRequiredView call fails with the quoted description if the id is absent, so a
     * layout that lacks any of these views stops injection instead of leaving a field null.
     */
    public static void inject(ButterKnife.Finder finder, final DubbingFragment target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'square_home_recommend'");
        target.square_home_recommend = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.swipeLayout, "field 'swipeLayout'");
        target.swipeLayout = (CustomSwipeToRefresh) view;
        view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
        target.mLoadMoreIndicator = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'customLoadingLayout'");
        target.customLoadingLayout = (CustomLoadingLayout) view;
        view = finder.findRequiredView(source, R.id.nail, "field 'mNail'");
        target.mNail = view;
        // square_top is both stored and made clickable; the listener captures target, so the tap
        // reaches OnClick on this same fragment.
        view = finder.findRequiredView(source, R.id.square_top, "field 'square_top' and method 'OnClick'");
        target.square_top = (ImageView) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0) {
                        target.OnClick(p0);
                    }
                });
        // search gets only a click listener and is not kept in a field, so reset has nothing to
        // clear for it.
        view = finder.findRequiredView(source, R.id.search, "method 'OnClick'");
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0) {
                        target.OnClick(p0);
                    }
                });
    }

    public static void reset(DubbingFragment target) {
        target.square_home_recommend = null;
        target.swipeLayout = null;
        target.mLoadMoreIndicator = null;
        target.customLoadingLayout = null;
        target.mNail = null;
        target.square_top = null;
    }
}

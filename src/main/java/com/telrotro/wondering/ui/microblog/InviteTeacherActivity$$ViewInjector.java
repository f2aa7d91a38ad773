/*
 * Binds an InviteTeacherActivity's four view fields by looking each id up in a source through a
 * ButterKnife finder, and routes clicks on the back view to the activity's OnClick. inject has to
 * run after the activity's layout is set so the ids can be found, and reset clears the same four
 * fields.
 */
package com.telrotro.wondering.ui.microblog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class InviteTeacherActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final InviteTeacherActivity target, Object source) {
        View view;
        // The quoted text names the field, and the method where there is one, for the error
        // ButterKnife raises when a required view is absent.
        view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
        target.mActivityMainRoot = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.invite_back, "field 'invite_back' and method 'OnClick'");
        target.invite_back = (RelativeLayout) view;
        // The debouncing listener keeps rapid repeated taps from reaching OnClick more than once
        // before the first tap is handled.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            View p0
                    ) {
                        target.OnClick(p0);
                    }
                });
        view = finder.findRequiredView(source, R.id.invite_recyclerview, "field 'invite_recyclerview'");
        target.invite_recyclerview = (RecyclerView) view;
        view = finder.findRequiredView(source, R.id.load_more_indicator, "field 'mLoadMoreIndicator'");
        target.mLoadMoreIndicator = (RelativeLayout) view;
    }

    public static void reset(InviteTeacherActivity target) {
        target.mActivityMainRoot = null;
        target.invite_back = null;
        target.invite_recyclerview = null;
        target.mLoadMoreIndicator = null;
    }
}

/*
 * Binds the activity's view fields to views found by id in source, and later lets go of them.
 * inject looks up each required view through the finder, casts it to the field's type, and stores
 * it on the target. It also sends clicks on the back view to target.onClick through a debouncing
 * listener. reset nulls the same seven fields so the activity no longer holds the views.
 */
package com.telrotro.wondering.ui.personal;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class CommentWorksActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final CommentWorksActivity target, Object source) {
        View view;
        // The description string names the field and method that need this view, so a missing view
        // can be reported against them.
        view = finder.findRequiredView(source, R.id.personal_local_back, "field 'mPersonalLocalBack' and method 'onClick'");
        target.mPersonalLocalBack = (RelativeLayout) view;
        // Repeated clicks arriving in quick succession are filtered before being forwarded as
        // onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.mEdit = (TextView) finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
        target.mEditbtn = (RelativeLayout) finder.findRequiredView(source, R.id.editbtn, "field 'mEditbtn'");
        target.mTop = (RelativeLayout) finder.findRequiredView(source, R.id.top, "field 'mTop'");
        // mLine is declared as a plain View, so no cast is needed.
        target.mLine = finder.findRequiredView(source, R.id.line, "field 'mLine'");
        target.mRecyclerview = (RecyclerView) finder.findRequiredView(source, R.id.recyclerview, "field 'mRecyclerview'");
        target.mSwipeLayout = (SwipeRefreshLayout) finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    }

    /**
     * Clears every field that inject assigned; the click listener set on the back view is left in
     * place.
     */
    public static void reset(CommentWorksActivity target) {
        target.mPersonalLocalBack = null;
        target.mEdit = null;
        target.mEditbtn = null;
        target.mTop = null;
        target.mLine = null;
        target.mRecyclerview = null;
        target.mSwipeLayout = null;
    }
}

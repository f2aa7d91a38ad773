/*
 * Binds the twelve views of a SectionCard's layout to its fields and releases them. inject looks
 * up each id in source in order through the Finder, casts it and assigns the field. reset nulls
 * the same twelve fields. SectionCard.init reaches inject through ButterKnife.inject after
 * inflating the card layout.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionCard$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.SectionCard target, Object source) {
        View view;
        // Every lookup is required: a missing id ends inject with an error naming the quoted
        // field, and a view of the wrong type fails at the cast.
        view = finder.findRequiredView(source, R.id.from, "field 'from'");
        target.from = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.timeLength, "field 'timeLength'");
        target.timeLength = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.jion_count, "field 'jion_count'");
        target.jion_count = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'moyinIndicator'");
        target.moyinIndicator = (android.widget.ImageButton) view;
        view = finder.findRequiredView(source, R.id.categoryRole, "field 'categoryRole'");
        target.categoryRole = (android.widget.ImageButton) view;
        view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
        target.rootView = (android.widget.RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.sectionPhoto, "field 'sectionPhoto'");
        target.sectionPhoto = (com.facebook.drawee.view.SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.bottom_line, "field 'bottom_line'");
        // bottom_line is declared as a plain View, so it is assigned without a cast.
        target.bottom_line = view;
        view = finder.findRequiredView(source, R.id.role_panel, "field 'mRolePanel'");
        target.mRolePanel = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.title_panel, "field 'mTitlePanel'");
        target.mTitlePanel = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = (android.widget.LinearLayout) view;
    }

    /**
     * Clears every bound reference so the card no longer holds its views.
     */
    public static void reset(com.telrotro.wondering.widget.SectionCard target) {
        target.from = null;
        target.timeLength = null;
        target.jion_count = null;
        target.moyinIndicator = null;
        target.categoryRole = null;
        target.rootView = null;
        target.title = null;
        target.sectionPhoto = null;
        target.bottom_line = null;
        target.mRolePanel = null;
        target.mTitlePanel = null;
        target.mContent = null;
    }
}

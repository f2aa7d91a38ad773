/*
 * Binds the five views of a SectionCardDel layout to its fields, and reset clears them. Each id is
 * required and cast to its field's type, so a missing id or mismatched view type stops inject with
 * an error naming the field.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionCardDel$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.SectionCardDel target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sectionPhoto, "field 'mSectionPhoto'");
        target.mSectionPhoto = (com.facebook.drawee.view.SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.title_panel, "field 'mTitlePanel'");
        target.mTitlePanel = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.del, "field 'mDel'");
        target.mDel = (android.widget.TextView) view;
        view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
        target.mContent = (android.widget.LinearLayout) view;
        view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
        target.mRootView = (android.widget.RelativeLayout) view;
    }

    /**
     * Nulls all five references that inject assigned.
     */
    public static void reset(com.telrotro.wondering.widget.SectionCardDel target) {
        target.mSectionPhoto = null;
        target.mTitlePanel = null;
        target.mDel = null;
        target.mContent = null;
        target.mRootView = null;
    }
}

/*
 * Binds one upload-list row into its ViewHolder. It looks up the checkbox checkSelected and the
 * SectionCard section_card in the given source and stores them, with the finder failing if either
 * is missing. reset nulls both fields so the holder no longer refers to its views.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.SectionCard;

public class UploadAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.UploadAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
        target.mCheckSelected = (android.widget.CheckBox) view;

        view = finder.findRequiredView(source, R.id.section_card, "field 'mSectionCard'");
        target.mSectionCard = (com.telrotro.wondering.widget.SectionCard) view;
    }

    public static void reset(com.telrotro.wondering.ui.section.UploadAdapter.ViewHolder target) {
        target.mCheckSelected = null;
        target.mSectionCard = null;
    }
}

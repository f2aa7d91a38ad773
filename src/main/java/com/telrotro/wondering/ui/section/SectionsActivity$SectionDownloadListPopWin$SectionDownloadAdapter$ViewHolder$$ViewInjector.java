/*
 * Binds the three fields of the download popup's row holder to views in one row layout: the title
 * text, the selection check box and the status text. reset sets them to null again. The holder's
 * constructor calls ButterKnife.inject(this, view), so every newly inflated row gets its own bound
 * holder.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SectionsActivity$SectionDownloadListPopWin$SectionDownloadAdapter$ViewHolder$$ViewInjector {
    /**
     * Each required lookup fails with the named field if the row layout lacks that id. Each view
     * is then cast to the field's type.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.SectionsActivity.SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.sectionTitle, "field 'mSectionTitle'");
        target.mSectionTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
        target.mCheckSelected = (CheckBox) view;
        view = finder.findRequiredView(source, R.id.downloadStatus, "field 'mDownloadStatus'");
        target.mDownloadStatus = (TextView) view;
    }

    public static void reset(com.telrotro.wondering.ui.section.SectionsActivity.SectionDownloadListPopWin.SectionDownloadAdapter.ViewHolder target) {
        target.mSectionTitle = null;
        target.mCheckSelected = null;
        target.mDownloadStatus = null;
    }
}

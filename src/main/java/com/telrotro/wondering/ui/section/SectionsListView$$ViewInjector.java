/*
 * Binds the list widget with id section_list from a SectionsListView's layout into its
 * mSectionListView field, with the finder failing when that view is absent; reset clears the field
 * again.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class SectionsListView$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.SectionsListView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.section_list, "field 'mSectionListView'");
        target.mSectionListView = (com.midetia.widget.PullToRefreshListViewExtend) view;
    }

    public static void reset(com.telrotro.wondering.ui.section.SectionsListView target) {
        target.mSectionListView = null;
    }
}

/*
 * Looks up the four child views of a SearchAdapter section row by id, casts each to its field's
 * type and stores it on the holder; reset nulls all four so the holder no longer references those
 * views.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.SectionCard;

public class SearchAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.search.SearchAdapter.ViewHolder target, Object source) {
    View view;
    // Each lookup uses findRequiredView, so a layout missing any of these ids fails here rather
    // than leaving a null field behind.
    view = finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
    target.mCheckSelected = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.section_card, "field 'mSectionCard'");
    target.mSectionCard = (SectionCard) view;
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mBtnMore'");
    target.mBtnMore = (LinearLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.search.SearchAdapter.ViewHolder target) {
    target.mCheckSelected = null;
    target.mSectionCard = null;
    target.mRootView = null;
    target.mBtnMore = null;
  }
}

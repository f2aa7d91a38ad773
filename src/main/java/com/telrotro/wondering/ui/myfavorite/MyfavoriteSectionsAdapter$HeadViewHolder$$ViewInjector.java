/*
 * Binds and clears the header view of MyfavoriteSectionsAdapter.HeadViewHolder. inject looks up
 * head_item in the source and casts it to a LinearLayout. reset sets that field back to null.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class MyfavoriteSectionsAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, MyfavoriteSectionsAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_item, "field 'mHeadItem'");
    target.mHeadItem = (android.widget.LinearLayout) view;
  }

  public static void reset(MyfavoriteSectionsAdapter.HeadViewHolder target) {
    target.mHeadItem = null;
  }
}

/*
 * Fills and clears the header layout's only field: inject looks up the required head_item view as
 * a LinearLayout, and reset nulls it again.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ExplainShowAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ExplainShowAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_item, "field 'mHeadItem'");
    target.mHeadItem = (LinearLayout) view;
  }

  public static void reset(ExplainShowAdapter.HeadViewHolder target) {
    target.mHeadItem = null;
  }
}

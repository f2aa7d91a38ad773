package com.telrotro.wondering.ui.myfavorite;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

/**
 * Quick view injection for DubShowAdapter.HeadViewHolder.
 * Use of this class is discouraged. Use ButterKnife.inject(Object) instead.
 */
public class DubShowAdapter$HeadViewHolder$$ViewInjector {
  /**
   * Binds the single head_item view and fails if the layout lacks it.
   */
  public static void inject(ButterKnife.Finder finder, final DubShowAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_item, "field 'mHeadItem'");
    target.mHeadItem = (LinearLayout) view;
  }

  /**
   * Undoes inject by nulling the one field.
   */
  public static void reset(DubShowAdapter.HeadViewHolder target) {
    target.mHeadItem = null;
  }
}

/*
 * Binds the one message row view of a list item holder, and reset clears that reference again.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class PriMsgsDetailsActivity$PrimsgDetailsAdapter$PrimsgViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PriMsgsDetailsActivity.PrimsgDetailsAdapter.PrimsgViewHolder target, Object source) {
    View view;
    // The view found for primsg_item is cast to PrimsgItem, so the layout must use that widget for
    // this id.
    view = finder.findRequiredView(source, R.id.primsg_item, "field 'mPrimsgItem'");
    target.mPrimsgItem = (PrimsgItem) view;
  }

  public static void reset(PriMsgsDetailsActivity.PrimsgDetailsAdapter.PrimsgViewHolder target) {
    target.mPrimsgItem = null;
  }
}

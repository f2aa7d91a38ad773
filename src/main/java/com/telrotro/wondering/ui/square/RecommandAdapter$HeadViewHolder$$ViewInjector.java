/*
 * Binds a HeadViewHolder to its inflated view: the horizontal list view is found by id and stored
 * in the holder's field, and clicks on the subject-activity view go to target.toDetail through a
 * debouncing listener.
 */
package com.telrotro.wondering.ui.square;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class RecommandAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.square.RecommandAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.square_home_subject_activity_listview, "field 'square_home_subject_activity_listview'");
    target.square_home_subject_activity_listview = (RecyclerView) view;
    // This view is looked up only to attach the listener and is never stored, so reset has nothing
    // to clear for it.
    view = finder.findRequiredView(source, R.id.square_home_subject_activity, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toDetail(p0);
        }
      });
  }

  /**
   * Only the stored field is nulled; the click listener set by inject stays on the view.
   */
  public static void reset(com.telrotro.wondering.ui.square.RecommandAdapter.HeadViewHolder target) {
    target.square_home_subject_activity_listview = null;
  }
}

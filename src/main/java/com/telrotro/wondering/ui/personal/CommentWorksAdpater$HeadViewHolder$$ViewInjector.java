/*
 * Looks up the single head_item view under the source as a required view, casts it to LinearLayout
 * and stores it in the head holder's mHeadItem, and reset clears that reference again.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class CommentWorksAdpater$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final CommentWorksAdpater.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.head_item, "field 'mHeadItem'");
    target.mHeadItem = (LinearLayout) view;
  }

  public static void reset(CommentWorksAdpater.HeadViewHolder target) {
    target.mHeadItem = null;
  }
}

/*
 * Binds the favorites activity's title and content containers, its edit action panel and its two
 * action buttons by resource id. Both buttons share one debounced listener path into onClick,
 * which tells them apart by view id. reset nulls the five fields that inject set.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SectionFavoritesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity target, Object source) {
    View view;
    // A missing id fails the binding, and the quoted text names the field in the failure message.
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.content_place_holder, "field 'mContentPlaceHolder'");
    target.mContentPlaceHolder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.action_select_btn, "field 'mActionSelectBtn' and method 'onClick'");
    target.mActionSelectBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    // Uses the same onClick target as the select button; the activity switches on the view id to
    // choose delete.
    view = finder.findRequiredView(source, R.id.action_delete_btn, "field 'mActionDeleteBtn' and method 'onClick'");
    target.mActionDeleteBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.edit_action_panel, "field 'mEditActionPanel'");
    target.mEditActionPanel = (LinearLayout) view;
  }

  /**
   * Leaves the click listeners on the views; only the field references are cleared.
   */
  public static void reset(com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity target) {
    target.mTitlePlaceholder = null;
    target.mContentPlaceHolder = null;
    target.mActionSelectBtn = null;
    target.mActionDeleteBtn = null;
    target.mEditActionPanel = null;
  }
}

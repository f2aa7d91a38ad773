/*
 * Binds UploadListActivity's view fields to the views with matching ids found in source. It also
 * sends clicks on the select and delete buttons to the activity's single onClick. reset sets every
 * bound field back to null. inject only works after the activity's layout is set, because
 * findRequiredView fails when an id is missing.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class UploadListActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UploadListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.content_place_holder, "field 'mContentPlaceHolder'");
    target.mContentPlaceHolder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.action_select_btn, "field 'mActionSelectBtn' and method 'onClick'");
    target.mActionSelectBtn = (TextView) view;
    // The debouncing listener ignores a second click that arrives before the first has been
    // handled, so a quick double tap runs onClick only once.
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    // This button shares the same onClick as the select button; onClick tells them apart by view
    // id.
    view = finder.findRequiredView(source, R.id.action_delete_btn, "field 'mActionDeleteBtn' and method 'onClick'");
    target.mActionDeleteBtn = (TextView) view;
    view.setOnClickListener(
        new DebouncingOnClickListener() {
          @Override public void doClick(
            View p0
          ) {
            target.onClick(p0);
          }
        });
    view = finder.findRequiredView(source, R.id.edit_action_panel, "field 'mEditActionPanel'");
    target.mEditActionPanel = (LinearLayout) view;
  }

  /**
   * Only the fields are cleared here; the click listeners stay attached to the views themselves.
   */
  public static void reset(UploadListActivity target) {
    target.mTitlePlaceholder = null;
    target.mContentPlaceHolder = null;
    target.mActionSelectBtn = null;
    target.mActionDeleteBtn = null;
    target.mEditActionPanel = null;
  }
}

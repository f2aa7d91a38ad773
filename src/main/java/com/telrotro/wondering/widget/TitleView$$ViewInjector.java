/*
 * Binds a TitleView's title bar views from source into its fields and wires the back and edit
 * buttons to its click handlers; reset clears the fields. Each view is looked up by id through the
 * finder and cast to its field's type.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class TitleView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.TitleView target, Object source) {
    View view;
    // Kept in a local because both the field and the click listener need it.
    view = finder.findRequiredView(source, R.id.btnBackHistory, "field 'mBtnBackHistory' and method 'back'");
    target.mBtnBackHistory = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back(p0);
        }
      });
    target.mTitleName = (android.widget.TextView) finder.findRequiredView(source, R.id.title_name, "field 'mTitleName'");
    view = finder.findRequiredView(source, R.id.edit, "field 'mEdit' and method 'edit'");
    target.mEdit = (android.widget.LinearLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.edit(p0);
        }
      });
    target.mTitlePlaceholder = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mEditText = (android.widget.TextView) finder.findRequiredView(source, R.id.edit_text, "field 'mEditText'");
  }

  /**
   * Only the fields are nulled; the click listeners set in inject stay on their views.
   */
  public static void reset(com.telrotro.wondering.widget.TitleView target) {
    target.mBtnBackHistory = null;
    target.mTitleName = null;
    target.mEdit = null;
    target.mTitlePlaceholder = null;
    target.mEditText = null;
  }
}

/*
 * Binds the edit screen's views to fields of ExplainEditActivity and connects two of them to its
 * handlers. inject looks up each view by id through the ButterKnife finder, casts it to the
 * field's widget type and stores it. The cancel and submit wrappers also get click listeners that
 * call cancel() and submit(). reset sets the same eleven fields back to null. inject has to run
 * before the activity reads any of these fields.
 */
package com.telrotro.wondering.ui.expl;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ExplainEditActivity$$ViewInjector {
  /**
   * findRequiredView throws when the id is not found in source; the description string names the
   * field (and method) in that error. Each cast assumes the layout uses that widget type for the
   * id.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.expl.ExplainEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancelExplain, "field 'mCancelExplain'");
    target.mCancelExplain = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelButtonWrapper' and method 'cancel'");
    target.mCancelButtonWrapper = (LinearLayout) view;
    // DebouncingOnClickListener ignores rapid repeat clicks, so a quick double tap does not run
    // cancel twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_btn_wrapper, "field 'mSubmitBtnWrapper' and method 'submit'");
    target.mSubmitBtnWrapper = (LinearLayout) view;
    // Debounced for the same reason: a double tap would otherwise open two submit confirmation
    // dialogs.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.submit();
        }
      });
    view = finder.findRequiredView(source, R.id.title_panel, "field 'mTitlePanel'");
    target.mTitlePanel = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.explainTitle, "field 'mExplainTitle'");
    target.mExplainTitle = (EditText) view;
    view = finder.findRequiredView(source, R.id.linearLayout, "field 'mLinearLayout'");
    target.mLinearLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.scrollViewRoot, "field 'mScrollViewRoot'");
    target.mScrollViewRoot = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.content_panel, "field 'mContentPanel'");
    target.mContentPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.action_panel_wrapper, "field 'mActionPanelWrapper'");
    target.mActionPanelWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.confirm_button, "field 'mConfirmButton'");
    target.mConfirmButton = (TextView) view;
    view = finder.findRequiredView(source, R.id.over_limit_title, "field 'mOverLimitTitle'");
    target.mOverLimitTitle = (TextView) view;
  }

  /**
   * Nulls every field that inject assigned, so the target keeps no references to its views.
   */
  public static void reset(com.telrotro.wondering.ui.expl.ExplainEditActivity target) {
    target.mCancelExplain = null;
    target.mCancelButtonWrapper = null;
    target.mSubmitBtnWrapper = null;
    target.mTitlePanel = null;
    target.mExplainTitle = null;
    target.mLinearLayout = null;
    target.mScrollViewRoot = null;
    target.mContentPanel = null;
    target.mActionPanelWrapper = null;
    target.mConfirmButton = null;
    target.mOverLimitTitle = null;
  }
}

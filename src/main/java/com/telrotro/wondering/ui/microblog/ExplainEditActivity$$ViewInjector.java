/*
 * Binds the editor screen's views to the activity's fields and makes the cancel and submit
 * wrappers call the activity's cancel and submit methods. inject looks up each view by id through
 * the Finder and casts it to the field's declared type. If a layout uses a different view class
 * for one of these ids, inject fails here with a ClassCastException. reset clears the same ten
 * fields, so call it only once the views are no longer used.
 */
package com.telrotro.wondering.ui.microblog;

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
   * Each lookup is required: if source has no view with the id, the Finder fails and names the
   * field (and method) from the description string, so no field is left null.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.ExplainEditActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancelExplain, "field 'mCancelExplain'");
    target.mCancelExplain = (TextView) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'mCancelButtonWrapper' and method 'cancel'");
    target.mCancelButtonWrapper = (LinearLayout) view;
    // The debouncing listener ignores a second click that comes before the first one has been
    // handled, so a double tap runs cancel only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
        ) {
          target.cancel();
        }
      });
    view = finder.findRequiredView(source, R.id.submit_btn_wrapper, "field 'mSubmitBtnWrapper' and method 'submit'");
    target.mSubmitBtnWrapper = (LinearLayout) view;
    // The same debouncing keeps a double tap from starting two submissions at once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          View p0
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
  }

  /**
   * Nulls exactly the fields that inject set; the click listeners stay attached to the views.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.ExplainEditActivity target) {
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
  }
}

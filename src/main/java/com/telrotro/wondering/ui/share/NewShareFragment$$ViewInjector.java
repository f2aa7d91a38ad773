/*
 * Binds NewShareFragment's grid, cancel button and cancel wrapper. inject finds each required view
 * by id in source and casts it to the field's type, so a missing id or a mismatched view type
 * fails at that lookup.
 */
package com.telrotro.wondering.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class NewShareFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.share.NewShareFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = (Button) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'cancelButtonWrapper'");
    target.cancelButtonWrapper = (LinearLayout) view;
  }

  /**
   * Nulls the same three fields. They stay null until inject runs again.
   */
  public static void reset(com.telrotro.wondering.ui.share.NewShareFragment target) {
    target.gridView = null;
    target.cancelButton = null;
    target.cancelButtonWrapper = null;
  }
}

/*
 * Binds the share panel's grid, cancel button and button wrapper to the fragment's fields by
 * looking each one up by id through the finder and casting it to its widget type; reset sets the
 * same three fields back to null.
 */
package com.telrotro.wondering.ui.share;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class NewWebShareFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.share.NewWebShareFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gridView, "field 'gridView'");
    target.gridView = (GridView) view;
    view = finder.findRequiredView(source, R.id.cancel_button, "field 'cancelButton'");
    target.cancelButton = (Button) view;
    view = finder.findRequiredView(source, R.id.cancel_button_wrapper, "field 'cancelButtonWrapper'");
    target.cancelButtonWrapper = (LinearLayout) view;
  }

  /**
   * Nulls the three fields so the fragment no longer refers to the views of a layout that is gone.
   */
  public static void reset(com.telrotro.wondering.ui.share.NewWebShareFragment target) {
    target.gridView = null;
    target.cancelButton = null;
    target.cancelButtonWrapper = null;
  }
}

/*
 * Binds the container LinearLayout of ProductFragment's layout to its mContainer field through the
 * Finder; reset clears that field to null.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ProductFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ProductFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.container, "field 'mContainer'");
    target.mContainer = (LinearLayout) view;
  }

  public static void reset(ProductFragment target) {
    target.mContainer = null;
  }
}

/*
 * Binds DebugOptionActivity's views: inject finds the return view, host spinner and host text
 * field by id in the source, stores them in the target's fields and routes return-view clicks to
 * the target's onClick; reset sets those same fields back to null.
 */
package com.telrotro.wondering.ui.debug;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class DebugOptionActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DebugOptionActivity target, Object source) {
    View view;
    // The description names the field and method in the error findRequiredView raises when the id
    // is absent from the source.
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView' and method 'onClick'");
    target.mSettingReturnView = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(
            p0
          );
        }
      });
    target.mHostSelect = (Spinner) finder.findRequiredView(source, R.id.host_select, "field 'mHostSelect'");
    view = finder.findRequiredView(source, R.id.host_text, "field 'hostText'");
    target.hostText = (EditText) view;
  }

  public static void reset(DebugOptionActivity target) {
    target.mSettingReturnView = null;
    target.mHostSelect = null;
    target.hostText = null;
  }
}

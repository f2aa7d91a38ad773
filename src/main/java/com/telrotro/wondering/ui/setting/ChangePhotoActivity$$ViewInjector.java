/*
 * Finds five listening-mode controls in the source by id, casts each to its widget type and stores
 * them on ChangePhotoActivity; reset clears all five.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ChangePhotoActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final ChangePhotoActivity target, Object source) {
    View view;
    // Each cast must match the layout's widget type or it throws ClassCastException;
    // findRequiredView fails earlier if an id is missing.
    view = finder.findRequiredView(source, R.id.setting_listening_mode_plus_repeat_count, "field 'plus_repeat_count'");
    target.plus_repeat_count = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_minus_repeat_count, "field 'minus_repeat_count'");
    target.minus_repeat_count = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_repeat_count, "field 'repeat_count'");
    target.repeat_count = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_big_cycle, "field 'big_cycle'");
    target.big_cycle = (Button) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_single_cycle, "field 'single_cycle'");
    target.single_cycle = (Button) view;
  }

  /**
   * Nulls the references so the activity no longer holds its views.
   */
  public static void reset(ChangePhotoActivity target) {
    target.plus_repeat_count = null;
    target.minus_repeat_count = null;
    target.repeat_count = null;
    target.big_cycle = null;
    target.single_cycle = null;
  }
}

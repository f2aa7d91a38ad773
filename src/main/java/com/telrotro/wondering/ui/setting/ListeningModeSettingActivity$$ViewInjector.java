/*
 * Copies five views from a source into the annotated fields of ListeningModeSettingActivity and
 * clears them again. inject looks each id up through the finder and casts it to the field's widget
 * type. reset sets the same five fields to null, so the activity no longer holds the views.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class ListeningModeSettingActivity$$ViewInjector {
  /**
   * The quoted text names the field, so a failed lookup can say which binding had no view. A view
   * of another widget type fails at the cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.setting.ListeningModeSettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_repeat_count, "field 'repeat_count'");
    target.repeat_count = (EditText) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_minus_repeat_count, "field 'minus_repeat_count'");
    target.minus_repeat_count = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_plus_repeat_count, "field 'plus_repeat_count'");
    target.plus_repeat_count = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_big_cycle, "field 'big_cycle'");
    target.big_cycle = (Button) view;
    view = finder.findRequiredView(source, R.id.setting_listening_mode_single_cycle, "field 'single_cycle'");
    target.single_cycle = (Button) view;
  }

  public static void reset(com.telrotro.wondering.ui.setting.ListeningModeSettingActivity target) {
    target.repeat_count = null;
    target.minus_repeat_count = null;
    target.plus_repeat_count = null;
    target.big_cycle = null;
    target.single_cycle = null;
  }
}

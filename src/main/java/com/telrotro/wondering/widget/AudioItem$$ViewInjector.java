/*
 * Binds AudioItem's four view fields to views found by id in a source and nulls them in reset.
 * findRequiredView fails with the quoted field text when an id is missing. A view of another type
 * fails at its cast.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class AudioItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.AudioItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading, "field 'loading'");
    target.loading = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.audio, "field 'audio'");
    target.audio = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.time, "field 'time'");
    target.time = (TextView) view;
    view = finder.findRequiredView(source, R.id.audio_icon, "field 'audio_icon'");
    target.audio_icon = (TextView) view;
  }

  /**
   * Clears exactly the fields that inject sets.
   */
  public static void reset(com.telrotro.wondering.widget.AudioItem target) {
    target.loading = null;
    target.audio = null;
    target.time = null;
    target.audio_icon = null;
  }
}

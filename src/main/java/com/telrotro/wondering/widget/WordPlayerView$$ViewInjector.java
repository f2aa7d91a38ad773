/*
 * Binds the audio container and its icon TextView from the word player layout to WordPlayerView's
 * fields, and nulls them again in reset; each lookup is required, so a missing id fails
 * inflation-time injection.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WordPlayerView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, WordPlayerView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audio, "field 'audio'");
    target.audio = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.audio_icon, "field 'audio_icon'");
    target.audio_icon = (TextView) view;
  }

  public static void reset(WordPlayerView target) {
    target.audio = null;
    target.audio_icon = null;
  }
}

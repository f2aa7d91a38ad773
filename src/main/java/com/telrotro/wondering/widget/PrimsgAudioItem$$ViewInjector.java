/*
 * Binds the six PrimsgAudioItem view fields to the views with matching ids, found through the
 * Butter Knife finder, and clears them again on reset. Each lookup goes through findRequiredView,
 * whose string names the field in the error raised when a view is missing. The result is then cast
 * to the field's type.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class PrimsgAudioItem$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PrimsgAudioItem target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.loading_left, "field 'mLoadingLeft'");
    target.mLoadingLeft = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.time_left, "field 'mTimeLeft'");
    target.mTimeLeft = (TextView) view;
    view = finder.findRequiredView(source, R.id.audio_icon, "field 'mAudioIcon'");
    target.mAudioIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.time_right, "field 'mTimeRight'");
    target.mTimeRight = (TextView) view;
    view = finder.findRequiredView(source, R.id.audio, "field 'mAudio'");
    target.mAudio = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading_right, "field 'mLoadingRight'");
    target.mLoadingRight = (ProgressBar) view;
  }

  /**
   * Sets the same six fields back to null so the item no longer holds the views.
   */
  public static void reset(PrimsgAudioItem target) {
    target.mLoadingLeft = null;
    target.mTimeLeft = null;
    target.mAudioIcon = null;
    target.mTimeRight = null;
    target.mAudio = null;
    target.mLoadingRight = null;
  }
}

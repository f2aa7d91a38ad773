/*
 * Binds the seven view fields of AudioController to views looked up by id in a source object, and
 * clears them again. inject fetches each id with findRequiredView, which fails with the quoted
 * field description when the id is absent. It then casts the result to the field's type. reset
 * nulls the same fields so the controller keeps no view references.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midetia.widget.SmoothlySeekBar;
import com.telrotro.wondering.R;

public class AudioController$$ViewInjector {
  /**
   * The lookups run in field declaration order. A view of an unexpected type fails at its cast
   * with a ClassCastException, not in the finder.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.AudioController target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.audio_seek_bar, "field 'mAudioSeekBar'");
    target.mAudioSeekBar = (SmoothlySeekBar) view;
    view = finder.findRequiredView(source, R.id.progress_time, "field 'mProgressTime'");
    target.mProgressTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.time_split, "field 'mTimeSplit'");
    target.mTimeSplit = (TextView) view;
    view = finder.findRequiredView(source, R.id.whole_time, "field 'mWholeTime'");
    target.mWholeTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'mLoadingWrapper'");
    target.mLoadingWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.play_btn_wrapper, "field 'mPlayBtnWrapper'");
    target.mPlayBtnWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.play_btn, "field 'mPlayBtn'");
    target.mPlayBtn = (ImageButton) view;
  }

  /**
   * Must clear exactly the fields that inject assigns, so adding a field needs the same change in
   * both methods.
   */
  public static void reset(com.telrotro.wondering.widget.AudioController target) {
    target.mAudioSeekBar = null;
    target.mProgressTime = null;
    target.mTimeSplit = null;
    target.mWholeTime = null;
    target.mLoadingWrapper = null;
    target.mPlayBtnWrapper = null;
    target.mPlayBtn = null;
  }
}

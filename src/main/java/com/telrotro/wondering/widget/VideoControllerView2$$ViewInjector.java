/*
 * Binds the fourteen views of the video controller layout to the matching public fields of
 * VideoControllerView2, and clears those fields again. inject looks up each id in the given source
 * through the ButterKnife finder and casts the result to the field's declared type. reset sets the
 * same fields back to null. VideoControllerView2.makeControllerView reaches inject through
 * ButterKnife.inject, passing the inflated controller root as the source.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.midetia.widget.DottedSeekBar;
import com.telrotro.wondering.R;

public class VideoControllerView2$$ViewInjector {
  /**
   * Each lookup is a required view, so the finder fails when an id is absent from the source, and
   * its message names the field from the string argument. The cast that follows each lookup throws
   * a ClassCastException if the layout uses a different widget type for that id. The lookups are
   * independent, so their order only decides which missing view is reported first.
   */
  public static void inject(ButterKnife.Finder finder, VideoControllerView2 target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_controller_play_controller, "field 'mVideoControllerPlayController'");
    target.mVideoControllerPlayController = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.video_controller_space_before_progress, "field 'mVideoControllerSpaceBeforeProgress'");
    target.mVideoControllerSpaceBeforeProgress = (Space) view;
    view = finder.findRequiredView(source, R.id.video_controller_progress, "field 'mVideoControllerProgress'");
    target.mVideoControllerProgress = (DottedSeekBar) view;
    view = finder.findRequiredView(source, R.id.video_controller_time_current, "field 'mVideoControllerTimeCurrent'");
    target.mVideoControllerTimeCurrent = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_controller_time_separate, "field 'mVideoControllerTimeSeparate'");
    target.mVideoControllerTimeSeparate = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_controller_duration, "field 'mVideoControllerDuration'");
    target.mVideoControllerDuration = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_controller_space_after_progress, "field 'mVideoControllerSpaceAfterProgress'");
    target.mVideoControllerSpaceAfterProgress = (Space) view;
    view = finder.findRequiredView(source, R.id.video_controller_item_space1, "field 'mVideoControllerItemSpace1'");
    target.mVideoControllerItemSpace1 = (Space) view;
    view = finder.findRequiredView(source, R.id.video_controller_item_space2, "field 'mVideoControllerItemSpace2'");
    target.mVideoControllerItemSpace2 = (Space) view;
    view = finder.findRequiredView(source, R.id.video_controller_items_container, "field 'mVideoControllerItemsContainer'");
    target.mVideoControllerItemsContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_root, "field 'mVideoControllerRoot'");
    target.mVideoControllerRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_repeat_switch, "field 'mVideoControllerRepeatSwitch'");
    target.mVideoControllerRepeatSwitch = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.video_controller_subtitle_switch, "field 'mVideoControllerSubtitleSwitch'");
    target.mVideoControllerSubtitleSwitch = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.video_controller_fullscreen_switch, "field 'mVideoControllerFullscreenSwitch'");
    target.mVideoControllerFullscreenSwitch = (CheckBox) view;
  }

  /**
   * Nulls the same fourteen fields that inject fills, dropping the references to the inflated
   * views. The controller's start and stop methods check the play button for null, so they do
   * nothing after this runs. Other methods such as enableSubtitleSwitch dereference their fields
   * directly and would throw.
   */
  public static void reset(VideoControllerView2 target) {
    target.mVideoControllerPlayController = null;
    target.mVideoControllerSpaceBeforeProgress = null;
    target.mVideoControllerProgress = null;
    target.mVideoControllerTimeCurrent = null;
    target.mVideoControllerTimeSeparate = null;
    target.mVideoControllerDuration = null;
    target.mVideoControllerSpaceAfterProgress = null;
    target.mVideoControllerItemSpace1 = null;
    target.mVideoControllerItemSpace2 = null;
    target.mVideoControllerItemsContainer = null;
    target.mVideoControllerRoot = null;
    target.mVideoControllerRepeatSwitch = null;
    target.mVideoControllerSubtitleSwitch = null;
    target.mVideoControllerFullscreenSwitch = null;
  }
}

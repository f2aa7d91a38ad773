/*
 * Binds each view field of a VideoControllerView to the view with the matching id found under a
 * source object, and later releases those bindings. inject looks up fourteen ids through the
 * finder and casts each result to the widget type of the field it fills; reset sets the same
 * fourteen fields back to null. VideoControllerView calls ButterKnife.inject with itself and its
 * inflated layout, and the layout must contain every one of these ids with a matching widget
 * class.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class VideoControllerView$$ViewInjector {
	/**
	 * findRequiredView fails when an id is absent under source, and the quoted field name in its
	 * last argument identifies which binding failed. Each cast throws ClassCastException if the
	 * layout puts a different widget class under that id. Every lookup is independent, so their
	 * order does not matter.
	 */
	public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.VideoControllerView target, Object source) {
		// One scratch reference is reused for every lookup; its value matters only until the next
		// assignment.
		View view;
		view = finder.findRequiredView(source, R.id.video_controller_play_controller, "field 'mVideoControllerPlayController'");
		target.mVideoControllerPlayController = (android.widget.ImageButton) view;
		view = finder.findRequiredView(source, R.id.video_controller_space_before_progress, "field 'mVideoControllerSpaceBeforeProgress'");
		target.mVideoControllerSpaceBeforeProgress = (android.widget.Space) view;
		view = finder.findRequiredView(source, R.id.video_controller_progress, "field 'mVideoControllerProgress'");
		// The layout element under this id must be a com.midetia SmoothlySeekBar or a subclass of
		// it, not a plain SeekBar.
		target.mVideoControllerProgress = (com.midetia.widget.SmoothlySeekBar) view;
		view = finder.findRequiredView(source, R.id.video_controller_time_current, "field 'mVideoControllerTimeCurrent'");
		target.mVideoControllerTimeCurrent = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.video_controller_time_separate, "field 'mVideoControllerTimeSeparate'");
		target.mVideoControllerTimeSeparate = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.video_controller_duration, "field 'mVideoControllerDuration'");
		target.mVideoControllerDuration = (android.widget.TextView) view;
		view = finder.findRequiredView(source, R.id.video_controller_space_after_progress, "field 'mVideoControllerSpaceAfterProgress'");
		target.mVideoControllerSpaceAfterProgress = (android.widget.Space) view;
		view = finder.findRequiredView(source, R.id.video_controller_item_space1, "field 'mVideoControllerItemSpace1'");
		target.mVideoControllerItemSpace1 = (android.widget.Space) view;
		view = finder.findRequiredView(source, R.id.video_controller_item_space2, "field 'mVideoControllerItemSpace2'");
		target.mVideoControllerItemSpace2 = (android.widget.Space) view;
		view = finder.findRequiredView(source, R.id.video_controller_items_container, "field 'mVideoControllerItemsContainer'");
		target.mVideoControllerItemsContainer = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.video_controller_root, "field 'mVideoControllerRoot'");
		target.mVideoControllerRoot = (android.widget.LinearLayout) view;
		view = finder.findRequiredView(source, R.id.video_controller_repeat_switch, "field 'mVideoControllerRepeatSwitch'");
		target.mVideoControllerRepeatSwitch = (android.widget.CheckBox) view;
		view = finder.findRequiredView(source, R.id.video_controller_subtitle_switch, "field 'mVideoControllerSubtitleSwitch'");
		target.mVideoControllerSubtitleSwitch = (android.widget.CheckBox) view;
		view = finder.findRequiredView(source, R.id.video_controller_fullscreen_switch, "field 'mVideoControllerFullscreenSwitch'");
		target.mVideoControllerFullscreenSwitch = (android.widget.CheckBox) view;
	}

	/**
	 * Clears exactly the fields inject set, so the target no longer holds the views. Methods that
	 * read them afterwards must handle null, as the size setters and start/stop in
	 * VideoControllerView do.
	 */
	public static void reset(com.telrotro.wondering.widget.VideoControllerView target) {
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

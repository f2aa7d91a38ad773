/*
 * Binds the toolbar's layout views to the target's fields and connects their clicks to toolbar
 * methods; reset later drops those references. inject looks up each id through the Finder in
 * source (the inflated root), casts the view to the field's widget type and, for most wrappers and
 * the four explain_add_* rows, installs a click listener that calls one toolbar method. reset
 * nulls the same seventeen fields that inject assigns. inject must finish before any toolbar code
 * reads these fields, because the toolbar constructor uses them right after inflating.
 */
package com.telrotro.wondering.ui.expl.toolbar;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ExplainEditorToolbar$$ViewInjector {
  /**
   * findRequiredView fails at once if an id is absent from source. The quoted text names the field
   * and method for that error, so a layout missing an id is reported here and does not leave a
   * null field behind.
   */
  public static void inject(ButterKnife.Finder finder, final ExplainEditorToolbar target, Object source) {
    // view is reused for every lookup. Each cast assumes the layout gives the id the matching
    // widget type; a mismatch throws ClassCastException during inject.
    View view;
    view = finder.findRequiredView(source, R.id.add_audio, "field 'mAddAudio'");
    target.mAddAudio = (ImageView) view;
    view = finder.findRequiredView(source, R.id.add_audio_wrapper, "field 'mAddAudioWrapper' and method 'addAudio'");
    target.mAddAudioWrapper = (FrameLayout) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a quick double tap on the wrapper
    // calls addAudio only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The clicked view p0 is ignored; the handler needs only the captured target.
        @Override public void doClick(
          View p0
        ) {
          target.addAudio();
        }
      });
    target.mAddMedia = (ImageView) finder.findRequiredView(source, R.id.add_media, "field 'mAddMedia'");
    view = finder.findRequiredView(source, R.id.add_media_wrapper, "field 'mAddMediaWrapper' and method 'addMediaPanel'");
    target.mAddMediaWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addMediaPanel();
        }
      });
    target.mAddPicCamera = (ImageView) finder.findRequiredView(source, R.id.add_pic_camera, "field 'mAddPicCamera'");
    // This wrapper only gets its field bound; no click handler is attached, unlike the audio and
    // media wrappers.
    view = finder.findRequiredView(source, R.id.add_pic_camera_wrapper, "field 'mAddPicCameraWrapper'");
    target.mAddPicCameraWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.left_word_notice, "field 'mLeftWordNotice'");
    target.mLeftWordNotice = (TextView) view;
    view = finder.findRequiredView(source, R.id.audio_selected_wrapper, "field 'mAudioSelectedWrapper' and method 'selectLocalAudio'");
    target.mAudioSelectedWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.selectLocalAudio();
        }
      });
    target.mAudioCancel = (TextView) finder.findRequiredView(source, R.id.audio_cancel, "field 'mAudioCancel'");
    view = finder.findRequiredView(source, R.id.audio_cancel_wrapper, "field 'mAudioCancelWrapper' and method 'audioCancel'");
    target.mAudioCancelWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.audioCancel();
        }
      });
    // mRecordPanel is the container that the toolbar later fills with the recorder's own view.
    target.mRecordPanel = (FrameLayout) finder.findRequiredView(source, R.id.record_panel, "field 'mRecordPanel'");
    // Each explain_add_* row forwards to a toolbar method that first hides the media panel and
    // then asks the helper to add that kind of item.
    view = finder.findRequiredView(source, R.id.explain_add_img, "field 'mExplainAddImg' and method 'addPicImage'");
    target.mExplainAddImg = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addPicImage();
        }
      });
    view = finder.findRequiredView(source, R.id.explain_add_myworks, "field 'mExplainAddMyworks' and method 'addMyWorks'");
    target.mExplainAddMyworks = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addMyWorks();
        }
      });
    view = finder.findRequiredView(source, R.id.explain_add_sections, "field 'mExplainAddSections' and method 'addSections'");
    target.mExplainAddSections = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addSections();
        }
      });
    view = finder.findRequiredView(source, R.id.explain_add_fav, "field 'mExplainAddFav' and method 'addFav'");
    target.mExplainAddFav = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.addFav();
        }
      });
    // The media panel and the action panel wrapper are bound without click handlers; the toolbar
    // constructor adds its own touch handling to the action panel.
    target.mMediaPanel = (LinearLayout) finder.findRequiredView(source, R.id.media_panel, "field 'mMediaPanel'");
    view = finder.findRequiredView(source, R.id.action_panel_wrapper, "field 'mActionPanelWrapper'");
    target.mActionPanelWrapper = (LinearLayout) view;
  }

  /**
   * Clears only the fields that inject set. The views and the listeners attached to them are left
   * as they are.
   */
  public static void reset(ExplainEditorToolbar target) {
    target.mAddAudio = null;
    target.mAddAudioWrapper = null;
    target.mAddMedia = null;
    target.mAddMediaWrapper = null;
    target.mAddPicCamera = null;
    target.mAddPicCameraWrapper = null;
    target.mLeftWordNotice = null;
    target.mAudioSelectedWrapper = null;
    target.mAudioCancel = null;
    target.mAudioCancelWrapper = null;
    target.mRecordPanel = null;
    target.mExplainAddImg = null;
    target.mExplainAddMyworks = null;
    target.mExplainAddSections = null;
    target.mExplainAddFav = null;
    target.mMediaPanel = null;
    target.mActionPanelWrapper = null;
  }
}

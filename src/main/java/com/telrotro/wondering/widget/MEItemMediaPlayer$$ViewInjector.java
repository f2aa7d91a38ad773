/*
 * Binds the views of the inflated media player layout to the matching fields of MEItemMediaPlayer
 * through ButterKnife, and clears them again. inject must run once the layout exists and before
 * any of these fields is read; reset undoes the binding.
 */
package com.telrotro.wondering.widget;

import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

@SuppressWarnings("all")
public class MEItemMediaPlayer$$ViewInjector {

  /**
   * Looks up each id under source through the finder and casts the result to the field's view
   * type. findRequiredView also receives a field description for its error message, so a layout
   * lacking any of these eight views fails here.
   */
  public static void inject(final ButterKnife.Finder finder, final MEItemMediaPlayer target, Object source) {
    target.mMfsVideoMask = (ImageView) finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoSurface = (SurfaceView) finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    target.mMfsVideoTextureView = (TextureView) finder.findRequiredView(source, R.id.mfs_video_textureview, "field 'mMfsVideoTextureView'");
    target.mVideoControllerView = (VideoControllerView) finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoSubtitleEn = (TextView) finder.findRequiredView(source, R.id.video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleCn = (TextView) finder.findRequiredView(source, R.id.video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mProgressBarLoading = (ProgressBar) finder.findRequiredView(source, R.id.progressBarLoading, "field 'mProgressBarLoading'");
    target.mMfsVideoSurfaceWrapper = (RelativeLayout) finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
  }

  /**
   * Sets all eight bound fields back to null, so the target no longer holds references to the
   * views.
   */
  public static void reset(MEItemMediaPlayer target) {
    target.mMfsVideoMask = null;
    target.mMfsVideoSurface = null;
    target.mMfsVideoTextureView = null;
    target.mVideoControllerView = null;
    target.mVideoSubtitleEn = null;
    target.mVideoSubtitleCn = null;
    target.mProgressBarLoading = null;
    target.mMfsVideoSurfaceWrapper = null;
  }
}

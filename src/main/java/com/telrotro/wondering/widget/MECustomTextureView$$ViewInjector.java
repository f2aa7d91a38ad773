/*
 * Binds the four child views of MECustomTextureView from a layout root by id, and sends clicks on
 * the play button to the widget's play method; reset clears those fields again.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MECustomTextureView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.MECustomTextureView target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_play_holder, "field 'mVideoPlayHolder'");
    target.mVideoPlayHolder = (TextureVideoView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.video_play, "field 'mVideoPlay' and method 'play'");
    target.mVideoPlay = (ImageButton) view;
    // The debouncing listener drops a click that comes right after another, so a quick double tap
    // starts playback once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.play();
        }
      });
  }

  /**
   * Sets all four bound fields to null, so the widget must not use them until inject runs again.
   */
  public static void reset(com.telrotro.wondering.widget.MECustomTextureView target) {
    target.mVideoPlayHolder = null;
    target.mMfsVideoMask = null;
    target.mVideoControllerView = null;
    target.mVideoPlay = null;
  }

}

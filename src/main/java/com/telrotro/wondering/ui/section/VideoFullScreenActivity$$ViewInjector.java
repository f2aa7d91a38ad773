/*
 * Binds the views of VideoFullScreenActivity's full-screen layout to its fields and clears them
 * again. inject looks up each required view by id through the ButterKnife Finder, casts it to the
 * field's type and assigns it. The return button also gets a click handler that calls
 * back2SectionList. reset nulls every field that inject sets, so the two methods mirror each other
 * and must change together when a view is added or removed.
 */
package com.telrotro.wondering.ui.section;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.VideoControllerView;

public class VideoFullScreenActivity$$ViewInjector {
  /**
   * source is the object the Finder searches, here the activity itself; target receives the views
   * and the click callback.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.section.VideoFullScreenActivity target, Object source) {
    View view;
    // findRequiredView raises an error carrying this description string when the id is not in the
    // inflated layout, so every id listed here must exist.
    view = finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    target.mMfsVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn' and method 'back2SectionList'");
    target.mFloatReturn = (LinearLayout) view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap on the
    // return bar finishes the activity through one call.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.back2SectionList();
        }
      });
    view = finder.findRequiredView(source, R.id.mfs_section_name, "field 'mMfsSectionName'");
    target.mMfsSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    // The view with this id must be a VideoControllerView, or the cast fails at injection time.
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mVideoSubtitleCn = (TextView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
  }

  public static void reset(com.telrotro.wondering.ui.section.VideoFullScreenActivity target) {
    // Only the fields are cleared; the click listener set on the return view in inject stays on
    // that view.
    target.mMfsVideoSurface = null;
    target.mMfsVideoMask = null;
    target.mFloatReturn = null;
    target.mMfsSectionName = null;
    target.mFloatTitleBar = null;
    target.mVideoControllerView = null;
    target.mMfsVideoSurfaceWrapper = null;
    target.mVideoSubtitleEn = null;
    target.mVideoSubtitleCn = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
  }
}

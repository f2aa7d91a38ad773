/*
 * Connects LearningPrepareActivity's view fields to the views in its layout. inject looks up each
 * view by resource id in source, casts it to the field's type and assigns it to target; it also
 * wires the goto_play click to the activity's mGotoPlay method. reset sets the same fields back to
 * null. inject has to run before the activity touches any of these fields, and reset makes them
 * null again.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class LearningPrepareActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, which fails at once if the id is absent, using the
   * quoted field description in its message. A view whose class does not match the field fails the
   * cast instead.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.LearningPrepareActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    target.mMfsVideoSurface = (android.view.SurfaceView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    target.mFloatReturn = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_section_name, "field 'mMfsSectionName'");
    target.mMfsSectionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.mfs_section_from, "field 'mMfsSectionFrom'");
    target.mMfsSectionFrom = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (com.telrotro.wondering.widget.VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
    target.mItemVideoPlayBtn = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (com.telrotro.wondering.widget.CustomLoadingLayout) view;
    view = finder.findRequiredView(source, R.id.section_title, "field 'mSectionTitle'");
    target.mSectionTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
    target.mMoyinIndicator = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
    target.mCategoryRole = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.material_from, "field 'mMaterialFrom'");
    target.mMaterialFrom = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.view_count, "field 'mViewCount'");
    target.mViewCount = (android.widget.TextView) view;
    // goto_play fills a field and also gets a click handler, which is why its description names
    // both the field and the method.
    view = finder.findRequiredView(source, R.id.goto_play, "field 'mGotoPlay' and method 'mGotoPlay'");
    target.mGotoPlay = (android.widget.TextView) view;
    // DebouncingOnClickListener drops rapid repeat clicks, so a double tap starts the play flow in
    // mGotoPlay only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(android.view.View p0) {
          target.mGotoPlay();
        }
      });
    view = finder.findRequiredView(source, R.id.section_hot_list, "field 'mSectionHotList'");
    target. mSectionHotList = (com.midetia.widget.PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
    target. mActivityMainRoot = (android.widget.FrameLayout) view;
  }

  /**
   * Clears every field set by inject, including mGotoPlay and mActivityMainRoot. The click
   * listener stays attached to the view itself.
   */
  public static void reset(com.telrotro.wondering.ui.course.LearningPrepareActivity target) {
    target.mMfsVideoSurface = null;
    target.mMfsVideoMask = null;
    target.mFloatReturn = null;
    target.mMfsSectionName = null;
    target.mMfsSectionFrom = null;
    target.mFavDubbingShow = null;
    target.mFavSectionWrapper = null;
    target.mFloatTitleBar = null;
    target.mVideoControllerView = null;
    target.mItemVideoPlayBtn = null;
    target.mMfsVideoSurfaceWrapper = null;
    target.mSectionTitle = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mTitleWrapper = null;
    target.mMaterialFrom = null;
    target.mViewCount = null;
    target.mGotoPlay = null;
    target.mSectionHotList = null;
    target. mActivityMainRoot = null;
  }
}

/*
 * Copies view references from the inflated layout into NoCardLearningActivity's fields, and clears
 * them again. inject looks up each view by its resource id through the ButterKnife finder and
 * casts it to the field's declared type. reset sets the same sixteen fields back to null. The
 * activity calls inject right after setContentView, so every id looked up here must exist in that
 * layout.
 */
package com.telrotro.wondering.ui.course;

import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.VideoControllerView;

public class NoCardLearningActivity$$ViewInjector {
  /**
   * findRequiredView takes the field name as its last argument, which labels the error raised when
   * an id is missing from source. A missing view therefore stops injection at that lookup. A
   * layout that puts a different view class at one of these ids makes the cast that follows throw
   * a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.NoCardLearningActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.video_surface, "field 'mVideoSurface'");
    target.mVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.course_a_sectin_name, "field 'mSectionName'");
    target.mSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.video_surface_wrapper, "field 'mVideoSurfaceWrapper'");
    target.mVideoSurfaceWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.video_mask, "field 'mVideoMask'");
    target.mVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.course_a_video_subtitle_cn, "field 'mVideoSubtitleCn'");
    target.mVideoSubtitleCn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_a_video_subtitle_en, "field 'mVideoSubtitleEn'");
    target.mVideoSubtitleEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_gradient_mask_container, "field 'mCourseGradientMaskContainer'");
    target.mCourseGradientMaskContainer = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    // mFloatReturn is declared as a plain View, so no cast is applied and any view class at
    // float_return is accepted.
    target.mFloatReturn = view;
    view = finder.findRequiredView(source, R.id.fav_section, "field 'mFavSection'");
    target.mFavSection = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.no_card_description, "field 'no_card_description'");
    target.no_card_description = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_share_btn, "field 'mSectionShareBtn'");
    target.mSectionShareBtn = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed'");
    target.mTvSpeed = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_a_root, "field 'mCourseARoot'");
    target.mCourseARoot = (FrameLayout) view;
  }

  /**
   * Nulls every field that inject assigned, in the same order, so target stops holding references
   * to those views.
   */
  public static void reset(com.telrotro.wondering.ui.course.NoCardLearningActivity target) {
    target.mVideoSurface = null;
    target.mSectionName = null;
    target.mVideoSurfaceWrapper = null;
    target.mVideoMask = null;
    target.mVideoSubtitleCn = null;
    target.mVideoSubtitleEn = null;
    target.mCourseGradientMaskContainer = null;
    target.mVideoControllerView = null;
    target.mFloatReturn = null;
    target.mFavSection = null;
    target.mFavSectionWrapper = null;
    target.mFloatTitleBar = null;
    target.no_card_description = null;
    target.mSectionShareBtn = null;
    target.mTvSpeed = null;
    target.mCourseARoot = null;
  }
}

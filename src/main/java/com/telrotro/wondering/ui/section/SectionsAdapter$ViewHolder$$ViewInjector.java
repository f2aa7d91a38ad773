/*
 * Binds the views of one inflated section row to the fields of SectionsAdapter.ViewHolder, and
 * clears those fields again. inject looks up each id in source through the ButterKnife Finder,
 * casts the result to the field's widget type and stores it. reset sets the same nineteen fields
 * to null. Both methods cover exactly the same fields, so a field added to ViewHolder has to be
 * added to both.
 */
package com.telrotro.wondering.ui.section;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

@SuppressWarnings("unchecked")
public class SectionsAdapter$ViewHolder$$ViewInjector {
  /**
   * ButterKnife.inject, called in the ViewHolder constructor, finds this class by its name and
   * calls this method with the row view as source. Each lookup is required: findRequiredView fails
   * with the quoted field description when the id is absent from source, so a layout missing any
   * id stops here instead of leaving a null field. A view whose widget type differs from the field
   * fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final SectionsAdapter.ViewHolder target, Object source) {
        // Scratch slot that is reused for every lookup before each cast.
        View view;
        // This wrapper is the container that SectionsAdapter hands to the player and later
        // detaches the player's root view from.
        view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsVideoSurfaceWrapper'");
        target.mMfsVideoSurfaceWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.txtSectionName, "field 'mTxtSectionName'");
        target.mTxtSectionName = (TextView) view;
        view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
        target.mMoyinIndicator = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
        target.mCategoryRole = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.contentWrapper, "field 'mContentWrapper'");
        target.mContentWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.txtSectionLvlName, "field 'mTxtSectionLvlName'");
        target.mTxtSectionLvlName = (TextView) view;
        view = finder.findRequiredView(source, R.id.difficulty_indicator, "field 'mDifficultyIndicator'");
        target.mDifficultyIndicator = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.attendanceCount, "field 'mAttendanceCount'");
        target.mAttendanceCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
        target.mWatchCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
        target.mBtnPlay = (Button) view;
        view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
        target.mMfsVideoMask = (ImageView) view;
        view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
        target.mVideoPlayBtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.show_more_btn_grp, "field 'mShowMoreBtnGrp'");
        target.mShowMoreBtnGrp = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.show_more_dub, "field 'mShowMoreDub'");
        target.mShowMoreDub = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.show_more_expl, "field 'mShowMoreExpl'");
        target.mShowMoreExpl = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
        target.mBottomPlaceHolder = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
        target.mShareSectionWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
        target.mFavSectionWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
        target.mFavDubbingShow = (ImageView) view;
  }

  /**
   * Drops every view reference that inject set, so the holder no longer keeps the row's views
   * reachable.
   */
  public static void reset(SectionsAdapter.ViewHolder target) {
        target.mMfsVideoSurfaceWrapper = null;
        target.mTxtSectionName = null;
        target.mMoyinIndicator = null;
        target.mCategoryRole = null;
        target.mContentWrapper = null;
        target.mTxtSectionLvlName = null;
        target.mDifficultyIndicator = null;
        target.mAttendanceCount = null;
        target.mWatchCount = null;
        target.mBtnPlay = null;
        target.mMfsVideoMask = null;
        target.mVideoPlayBtn = null;
        target.mShowMoreBtnGrp = null;
        target.mShowMoreDub = null;
        target.mShowMoreExpl = null;
        target.mBottomPlaceHolder = null;
        target.mShareSectionWrapper = null;
        target.mFavSectionWrapper = null;
        target.mFavDubbingShow = null;
  }
}

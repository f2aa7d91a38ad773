/*
 * Binds the nineteen views of one favorite-section row to the fields of
 * MyfavoriteSectionsAdapter.ViewHolder, and unbinds them again. inject looks up each id in source
 * through ButterKnife's Finder and casts the view to the field's widget type. reset nulls the same
 * fields in the same order. The holder's constructor calls ButterKnife.inject, and ButterKnife
 * routes that call to this injector.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class MyfavoriteSectionsAdapter$ViewHolder$$ViewInjector {
  /**
   * Each findRequiredView fails with an error naming the quoted field when source lacks the id. A
   * layout that defines the id with another widget class fails at the cast instead, so layout and
   * field types must match.
   */
  public static void inject(ButterKnife.Finder finder, MyfavoriteSectionsAdapter.ViewHolder target, Object source) {
    View view;
    // The shared player attaches its video view inside this wrapper when the row plays.
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.txtSectionName, "field 'mTxtSectionName'");
    target.mTxtSectionName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
    target.mMoyinIndicator = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
    target.mCategoryRole = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.contentWrapper, "field 'mContentWrapper'");
    target.mContentWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.txtSectionLvlName, "field 'mTxtSectionLvlName'");
    target.mTxtSectionLvlName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.difficulty_indicator, "field 'mDifficultyIndicator'");
    target.mDifficultyIndicator = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.attendanceCount, "field 'mAttendanceCount'");
    target.mAttendanceCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
    target.mBtnPlay = (android.widget.Button) view;
    view = finder.findRequiredView(source, R.id.mfs_comp_wrapper, "field 'mMfsCompWrapper'");
    target.mMfsCompWrapper = (android.widget.RelativeLayout) view;
    // The adapter shows or hides the mask and the play button together, which covers or reveals
    // the video area beneath them.
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
    target.mVideoPlayBtn = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.tvShowMoreSectionBtn, "field 'mTvShowMoreSectionBtn'");
    target.mTvShowMoreSectionBtn = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (android.widget.TextView) view;
    // The adapter's click handler on this view removes the favorite on the server and then from
    // the list.
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'mDeleteBtn'");
    target.mDeleteBtn = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.contentView, "field 'mContentView'");
    target.mContentView = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.share_section_wrapper, "field 'mShareSectionWrapper'");
    target.mShareSectionWrapper = (android.widget.LinearLayout) view;
  }

  /**
   * Drops every view reference, so the holder no longer keeps the row's views reachable; any field
   * read after this is null.
   */
  public static void reset(MyfavoriteSectionsAdapter.ViewHolder target) {
    target.mMfsVideoSurfaceWrapper = null;
    target.mTxtSectionName = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mContentWrapper = null;
    target.mTxtSectionLvlName = null;
    target.mDifficultyIndicator = null;
    target.mAttendanceCount = null;
    target.mBtnPlay = null;
    target.mMfsCompWrapper = null;
    target.mMfsVideoMask = null;
    target.mVideoPlayBtn = null;
    target.mTvShowMoreSectionBtn = null;
    target.mWatchCount = null;
    target.mDeleteBtn = null;
    target.mContentView = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
    target.mShareSectionWrapper = null;
  }
}

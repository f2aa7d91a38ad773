/*
 * Binds each view field of a LocalSectionsAdapter.LocalSectionViewHolder to the child view with
 * the matching layout id, and clears those fields again. inject looks each id up through the
 * ButterKnife Finder on the given source and casts the result to the field's widget type. reset
 * sets to null every field that inject assigned, so the holder stops referring to those views.
 * inject has to run before the holder's fields are read, and reset undoes it.
 */
package com.telrotro.wondering.ui.personal;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class LocalSectionsAdapter$LocalSectionViewHolder$$ViewInjector {
  /**
   * source is the item view passed in by the holder's constructor, so every id here must exist in
   * the inflated row layout; findRequiredView fails rather than returning null when one is absent.
   */
  public static void inject(ButterKnife.Finder finder, final LocalSectionsAdapter.LocalSectionViewHolder target, Object source) {
    View view;
    // The third argument only names the target field, so a failed lookup reports which field had
    // no view.
    view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsVideoSurfaceWrapper'");
    // Each cast must match the widget type in the layout, or a ClassCastException is thrown here.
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
    view = finder.findRequiredView(source, R.id.btnPlay, "field 'mBtnPlay'");
    target.mBtnPlay = (Button) view;
    view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mVideoPlayBtn'");
    target.mVideoPlayBtn = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.show_more, "field 'mShowMore'");
    target.mShowMore = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
    target.mBottomPlaceHolder = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (TextView) view;
    // The three download widgets are looked up for every row, including rows that never show the
    // download area, so the layout must always contain them.
    view = finder.findRequiredView(source, R.id.downloadcontroll, "field 'downloadcontroll'");
    target.downloadcontroll = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.downloadstate, "field 'downloadstate'");
    target.downloadstate = (ImageView) view;
    view = finder.findRequiredView(source, R.id.local_section_progress, "field 'local_section_progress'");
    target.local_section_progress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.root, "field 'root'");
    target.root = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.delete_btn, "field 'delete_btn'");
    target.delete_btn = (RelativeLayout) view;
  }

  /**
   * Clears the same 21 fields that inject assigns; a field added to one method must also be added
   * to the other.
   */
  public static void reset(LocalSectionsAdapter.LocalSectionViewHolder target) {
    target.mMfsVideoSurfaceWrapper = null;
    target.mTxtSectionName = null;
    target.mMoyinIndicator = null;
    target.mCategoryRole = null;
    target.mContentWrapper = null;
    target.mTxtSectionLvlName = null;
    target.mDifficultyIndicator = null;
    target.mAttendanceCount = null;
    target.mBtnPlay = null;
    target.mMfsVideoMask = null;
    target.mVideoPlayBtn = null;
    target.mShowMore = null;
    target.mBottomPlaceHolder = null;
    target.mWatchCount = null;
    target.downloadcontroll = null;
    target.downloadstate = null;
    target.local_section_progress = null;
    target.mFavSectionWrapper = null;
    target.mFavDubbingShow = null;
    target.root = null;
    target.delete_btn = null;
  }
}

/*
 * Fills DubbingShowActivity's view fields from a source in a fixed order. For each of the 38
 * fields it looks up a required view by id, casts it to the field's declared type and assigns it.
 * No listeners are attached; only references are stored. reset nulls the same 38 fields so the
 * activity stops holding those views. It touches nothing else and does not check target for null.
 */
package com.telrotro.wondering.ui.microblog;

import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioRecordMicView;
import com.telrotro.wondering.widget.CustomLoadingLayout;
import com.telrotro.wondering.widget.VideoControllerView;

public class DubbingShowActivity$$ViewInjector {
  /**
   * Each findRequiredView throws when its id is absent, so a layout lacking any of these ids stops
   * binding at that point, leaving earlier fields set and later ones still null.
   */
  public static void inject(ButterKnife.Finder finder, final DubbingShowActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface, "field 'mMfsVideoSurface'");
    // The casts are checked only at run time; if the layout declares a different widget class for
    // an id, a ClassCastException is thrown at that line.
    target.mMfsVideoSurface = (SurfaceView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_mask, "field 'mMfsVideoMask'");
    target.mMfsVideoMask = (ImageView) view;
    view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
    target.mFloatReturn = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_section_name, "field 'mMfsSectionName'");
    target.mMfsSectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
    target.mFloatTitleBar = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
    // VideoControllerView and CustomLoadingLayout are the app's own widget classes, so the layout
    // must use exactly those classes, or subclasses, for these two ids.
    target.mVideoControllerView = (VideoControllerView) view;
    view = finder.findRequiredView(source, R.id.mfs_video_surface_wrapper, "field 'mMfsVideoSurfaceWrapper'");
    target.mMfsVideoSurfaceWrapper = (CustomLoadingLayout) view;
    // Stored as the support library ViewPager, so vPager must inflate to
    // android.support.v4.view.ViewPager or a subclass.
    view = finder.findRequiredView(source, R.id.vPager, "field 'mVPager'");
    target.mVPager = (ViewPager) view;
    // Three groups follow with the same shape, each made of a text view, a content wrapper, a
    // cursor image and a click wrapper: first the cooperation ids, then the detail comment ids,
    // then the section hot ids.
    view = finder.findRequiredView(source, R.id.cooperation_text, "field 'mCooperationText'");
    target.mCooperationText = (TextView) view;
    view = finder.findRequiredView(source, R.id.cooperation_content_wrapper, "field 'mCooperationContentWrapper'");
    target.mCooperationContentWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cooperation_cursor, "field 'mCooperationCursor'");
    target.mCooperationCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_click_wrapper, "field 'mCooperationClickWrapper'");
    target.mCooperationClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detail_comment_text, "field 'mDetailCommentText'");
    target.mDetailCommentText = (TextView) view;
    view = finder.findRequiredView(source, R.id.detail_comment_content_wrapper, "field 'mDetailCommentContentWrapper'");
    target.mDetailCommentContentWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.detail_comment_cursor, "field 'mDetailCommentCursor'");
    target.mDetailCommentCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.detail_comment_click_wrapper, "field 'mDetailCommentClickWrapper'");
    target.mDetailCommentClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_text, "field 'mSectionHotText'");
    target.mSectionHotText = (TextView) view;
    view = finder.findRequiredView(source, R.id.section_hot_content_wrapper, "field 'mSectionHotContentWrapper'");
    target.mSectionHotContentWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.section_hot_cursor, "field 'mSectionHotCursor'");
    target.mSectionHotCursor = (ImageView) view;
    view = finder.findRequiredView(source, R.id.section_hot_click_wrapper, "field 'mSectionHotClickWrapper'");
    target.mSectionHotClickWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.activity_main_root, "field 'mActivityMainRoot'");
    target.mActivityMainRoot = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.fav_dubbing_show, "field 'mFavDubbingShow'");
    target.mFavDubbingShow = (ImageView) view;
    view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
    target.mFavSectionWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
    target.mItemVideoPlayBtn = (ImageButton) view;
    // send_comment, mfs_detail_share and invite_comment are bound as plain LinearLayout
    // containers, not as buttons.
    view = finder.findRequiredView(source, R.id.send_comment, "field 'mSendComment'");
    target.mSendComment = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs_detail_share_img, "field 'mMfsDetailShareImg'");
    target.mMfsDetailShareImg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.exit, "field 'mExit'");
    target.mExit = (TextView) view;
    view = finder.findRequiredView(source, R.id.mfs_detail_share, "field 'mMfsDetailShare'");
    target.mMfsDetailShare = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.invite_comment, "field 'mInviteComment'");
    target.mInviteComment = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mfs, "field 'mMfs'");
    target.mMfs = (LinearLayout) view;
    // Both comment bar parts are bound as FrameLayouts, next to the ViewSwitcher taken from
    // comment_bar_wrapper; that id must inflate to a ViewSwitcher, not to a plain layout.
    view = finder.findRequiredView(source, R.id.comment_bar_part1, "field 'mCommentBarPart1'");
    target.mCommentBarPart1 = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_part2, "field 'mCommentBarPart2'");
    target.mCommentBarPart2 = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.comment_bar_wrapper, "field 'mCommentBarWrapper'");
    target.mCommentBarWrapper = (ViewSwitcher) view;
    // mToRecordThis is the only Button bound; like every other field here it gets no click
    // listener from this class.
    view = finder.findRequiredView(source, R.id.to_record_this, "field 'mToRecordThis'");
    target.mToRecordThis = (Button) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
    target.mEmojicons = (FrameLayout) view;
    // The field name mBottomPlaceHolder differs in case from the id bottom_placeholder; the
    // description string quotes the field name for error messages.
    view = finder.findRequiredView(source, R.id.bottom_placeholder, "field 'mBottomPlaceHolder'");
    target.mBottomPlaceHolder = (LinearLayout) view;
    // AudioRecordMicView is the app's own widget, so the mic id must inflate to that class or a
    // subclass.
    view = finder.findRequiredView(source, R.id.mic, "field 'mMic'");
    target.mMic = (AudioRecordMicView) view;
    view = finder.findRequiredView(source, R.id.count_down, "field 'mCountDown'");
    target.mCountDown = (TextView) view;
  }

  /**
   * Each line only clears a reference, leaving the views themselves and their state unchanged.
   */
  public static void reset(DubbingShowActivity target) {
    target.mMfsVideoSurface = null;
    target.mMfsVideoMask = null;
    target.mFloatReturn = null;
    target.mMfsSectionName = null;
    target.mFloatTitleBar = null;
    target.mVideoControllerView = null;
    target.mMfsVideoSurfaceWrapper = null;
    target.mVPager = null;
    target.mCooperationText = null;
    target.mCooperationContentWrapper = null;
    target.mCooperationCursor = null;
    target.mCooperationClickWrapper = null;
    target.mDetailCommentText = null;
    target.mDetailCommentContentWrapper = null;
    target.mDetailCommentCursor = null;
    target.mDetailCommentClickWrapper = null;
    target.mSectionHotText = null;
    target.mSectionHotContentWrapper = null;
    target.mSectionHotCursor = null;
    target.mSectionHotClickWrapper = null;
    target.mActivityMainRoot = null;
    target.mFavDubbingShow = null;
    target.mFavSectionWrapper = null;
    target.mItemVideoPlayBtn = null;
    target.mSendComment = null;
    target.mMfsDetailShareImg = null;
    target.mExit = null;
    target.mMfsDetailShare = null;
    target.mInviteComment = null;
    target.mMfs = null;
    target.mCommentBarPart1 = null;
    target.mCommentBarPart2 = null;
    target.mCommentBarWrapper = null;
    target.mToRecordThis = null;
    target.mEmojicons = null;
    target.mBottomPlaceHolder = null;
    target.mMic = null;
    // Last field cleared; after reset every field listed here reads null until inject runs again.
    target.mCountDown = null;
  }
}

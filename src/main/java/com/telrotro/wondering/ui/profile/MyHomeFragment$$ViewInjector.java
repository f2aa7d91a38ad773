/*
 * Binds the views of the profile page's layout to MyHomeFragment's fields and wires their taps to
 * the fragment's handler methods. inject looks up each id under the given source, casts it to the
 * field's declared type, stores it on the target, and, for ids that carry a method, attaches a
 * debouncing click listener that calls that method. reset later nulls the same fields. inject must
 * run before the fragment reads any of these fields, and reset only after it no longer needs them.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class MyHomeFragment$$ViewInjector {
  /**
   * ButterKnife.inject finds this class by the fragment's class name and passes the layout root as
   * source. findRequiredView throws when an id is absent from the layout, and its quoted
   * description is the text used in that error. Each cast must match the widget type the layout
   * actually declares for that id, or the cast throws ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final MyHomeFragment target, Object source) {
    View view;
    // The name, subtitle and profile wrapper all route to gotoProfilePage, so a tap anywhere on
    // the name block opens the same page.
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName' and method 'gotoProfilePage'");
    target.mUserName = (TextView) view;
    // DebouncingOnClickListener drops a click that arrives before the main thread has run its next
    // posted task, so a fast double tap cannot start two screens.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The clicked view passed as p0 is ignored, because every handler on the fragment takes no
        // arguments.
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoProfilePage();
        }
      });
    view = finder.findRequiredView(source, R.id.sub_title, "field 'mSubTitle' and method 'gotoProfilePage'");
    target.mSubTitle = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoProfilePage();
        }
      });
    view = finder.findRequiredView(source, R.id.more_user_profile_wrapper, "field 'mMoreUserProfileWrapper' and method 'gotoProfilePage'");
    target.mMoreUserProfileWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.gotoProfilePage();
        }
      });
    // Split lines are stored as plain View with no cast, so any widget type under this id can be
    // bound.
    view = finder.findRequiredView(source, R.id.content_split_line, "field 'mContentSplitLine'");
    target.mContentSplitLine = view;
    view = finder.findRequiredView(source, R.id.works, "field 'mWorks'");
    target.mWorks = (TextView) view;
    view = finder.findRequiredView(source, R.id.works_wrapper, "field 'mWorksWrapper' and method 'goMyWorksPage'");
    target.mWorksWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goMyWorksPage();
        }
      });
    view = finder.findRequiredView(source, R.id.photos, "field 'mPhotos'");
    target.mPhotos = (TextView) view;
    view = finder.findRequiredView(source, R.id.photos_wrapper, "field 'mPhotosWrapper' and method 'goPhotoPage'");
    target.mPhotosWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goPhotoPage();
        }
      });
    view = finder.findRequiredView(source, R.id.follow, "field 'mFollow'");
    target.mFollow = (TextView) view;
    view = finder.findRequiredView(source, R.id.follow_wrapper, "field 'mFollowWrapper' and method 'goFollowWrapper'");
    target.mFollowWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goFollowWrapper();
        }
      });
    view = finder.findRequiredView(source, R.id.fans, "field 'mFans'");
    target.mFans = (TextView) view;
    view = finder.findRequiredView(source, R.id.fans_wrapper, "field 'mFansWrapper' and method 'goFansWrapper'");
    target.mFansWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goFansWrapper();
        }
      });
    // Views bound only as fields, like this one, get no listener and can be touched only through
    // the fragment's own code.
    view = finder.findRequiredView(source, R.id.count_wrapper, "field 'mCountWrapper'");
    target.mCountWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.content_split_line_bottom, "field 'mContentSplitLineBottom'");
    target.mContentSplitLineBottom = view;
    // The avatar image is bound to editUserThumbnail, which opens the profile page rather than a
    // photo picker.
    view = finder.findRequiredView(source, R.id.user_image, "field 'mUserImage' and method 'editUserThumbnail'");
    target.mUserImage = (SimpleDraweeView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.editUserThumbnail();
        }
      });
    view = finder.findRequiredView(source, R.id.header_wrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.downloaded_show, "field 'mDownloadedShow' and method 'goDownloaedShowPage'");
    target.mDownloadedShow = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goDownloaedShowPage();
        }
      });
    view = finder.findRequiredView(source, R.id.fav_show, "field 'mFavShow' and method 'goFavShowPage'");
    target.mFavShow = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goFavShowPage();
        }
      });
    view = finder.findRequiredView(source, R.id.dub_record, "field 'mDubRecord' and method 'goDubRecordPage'");
    target.mDubRecord = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goDubRecordPage();
        }
      });
    // show_junk is kept as a field but has no click method bound to it.
    view = finder.findRequiredView(source, R.id.show_junk, "field 'mShowJunk'");
    target.mShowJunk = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.setting, "field 'mSetting' and method 'goToSetting'");
    target.mSetting = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goToSetting();
        }
      });
    view = finder.findRequiredView(source, R.id.scrollView, "field 'mScrollView'");
    target.mScrollView = (ScrollView) view;
    view = finder.findRequiredView(source, R.id.msg_wrapper, "field 'mMsgWrapper' and method 'message'");
    target.mMsgWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.message();
        }
      });
    view = finder.findRequiredView(source, R.id.binding_wrapper, "field 'mBindingWrapper'");
    target.mBindingWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.personal_home_new_msg, "field 'mPersonalHomeNewMsg'");
    target.mPersonalHomeNewMsg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.personal_home_msg_count, "field 'mPersonalHomeMsgCount'");
    target.mPersonalHomeMsgCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.user_info_wrapper, "field 'mUserInfoWrapper'");
    target.mUserInfoWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.new_fans_count, "field 'mNewFansCount'");
    target.mNewFansCount = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_setting_new_msg, "field 'mHomeSettingNewMsg'");
    target.mHomeSettingNewMsg = (ImageView) view;
    view = finder.findRequiredView(source, R.id.last_user_thumbnail, "field 'mLastUserThumbnail'");
    target.mLastUserThumbnail = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.new_notice_wrapper, "field 'mNewNoticeWrapper'");
    target.mNewNoticeWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.level_value, "field 'mLevelValue'");
    target.mLevelValue = (TextView) view;
    view = finder.findRequiredView(source, R.id.qrcode, "field 'mQrcode' and method 'showQrCode'");
    target.mQrcode = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.showQrCode();
        }
      });
    // user_sign is the one field here without the m prefix; reset clears it under that same name.
    view = finder.findRequiredView(source, R.id.user_sign, "field 'user_sign'");
    target.user_sign = (ImageView) view;
    // mo_timelines, level_show and star_voice are bound only for clicks and have no field, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.mo_timelines, "method 'goTimelinesPage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goTimelinesPage();
        }
      });
    view = finder.findRequiredView(source, R.id.level_show, "method 'goLevelPage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goLevelPage();
        }
      });
    view = finder.findRequiredView(source, R.id.star_voice, "method 'goStarVoicePage'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.goStarVoicePage();
        }
      });
  }

  /**
   * reset nulls each of the 34 fields that inject assigns, in the same order. The click listeners
   * stay attached to the views and still hold the target; only the fragment's references to the
   * views are dropped.
   */
  public static void reset(MyHomeFragment target) {
    target.mUserName = null;
    target.mSubTitle = null;
    target.mMoreUserProfileWrapper = null;
    target.mContentSplitLine = null;
    target.mWorks = null;
    target.mWorksWrapper = null;
    target.mPhotos = null;
    target.mPhotosWrapper = null;
    target.mFollow = null;
    target.mFollowWrapper = null;
    target.mFans = null;
    target.mFansWrapper = null;
    target.mCountWrapper = null;
    target.mContentSplitLineBottom = null;
    target.mUserImage = null;
    target.mHeaderWrapper = null;
    target.mDownloadedShow = null;
    target.mFavShow = null;
    target.mDubRecord = null;
    target.mShowJunk = null;
    target.mSetting = null;
    target.mScrollView = null;
    target.mMsgWrapper = null;
    target.mBindingWrapper = null;
    target.mPersonalHomeNewMsg = null;
    target.mPersonalHomeMsgCount = null;
    target.mUserInfoWrapper = null;
    target.mNewFansCount = null;
    target.mHomeSettingNewMsg = null;
    target.mLastUserThumbnail = null;
    target.mNewNoticeWrapper = null;
    target.mLevelValue = null;
    target.mQrcode = null;
    target.user_sign = null;
  }
}

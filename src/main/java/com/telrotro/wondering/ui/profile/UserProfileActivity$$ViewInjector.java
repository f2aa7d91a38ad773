/*
 * Binds UserProfileActivity to its inflated layout. inject looks up each view by id through the
 * ButterKnife Finder, casts it to the field's declared type and stores it on the target. Seven of
 * those views also get a DebouncingOnClickListener that forwards to an activity method:
 * background, head image, edit, show profile, follow, private message and report. reset nulls
 * every field that inject assigned. inject must run after the activity's content view exists,
 * because every lookup is a required one.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

/**
 * Pairs each annotated field of UserProfileActivity with its layout id, so the activity never
 * calls findViewById for these views itself.
 */
public class UserProfileActivity$$ViewInjector {
  /**
   * Receives the finder, the activity whose fields are filled, and the source searched for views.
   * Fields are written directly, which is why the activity declares them package-visible rather
   * than private. Order only matters within a pair: a field is assigned before its click listener
   * is attached to the same view.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.profile.UserProfileActivity target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from the layout,
    // so a renamed or removed view shows up at inject time instead of as a null field later.
    view = finder.findRequiredView(source, R.id.profile_background, "field 'mProfileBackground' and method 'changeBackground'");
    target.mProfileBackground = (com.facebook.drawee.view.SimpleDraweeView) view;
    // The debouncing listener drops a click that arrives while an earlier one is still being
    // handled, so a quick double tap on the background opens the photo picker once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.changeBackground();
        }
      });
    // Views that have no click handler are cast and assigned in one statement, without keeping
    // them in the shared local.
    target.mProfileMotto = (android.widget.TextView) finder.findRequiredView(source, R.id.profile_motto, "field 'mProfileMotto'");
    view = finder.findRequiredView(source, R.id.profile_product_cursor, "field 'mProfileProductCursor'");
    // The four cursor views are stored as plain View, with no cast, because the activity only
    // toggles their visibility.
    target.mProfileProductCursor = view;
    target.mProfileProductWrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.profile_product_wrapper, "field 'mProfileProductWrapper'");
    view = finder.findRequiredView(source, R.id.profile_gallery_cursor, "field 'mProfileGalleryCursor'");
    target.mProfileGalleryCursor = view;
    target.mProfileGalleryWrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.profile_gallery_wrapper, "field 'mProfileGalleryWrapper'");
    view = finder.findRequiredView(source, R.id.profile_following_cursor, "field 'mProfileFollowingCursor'");
    target.mProfileFollowingCursor = view;
    target.mProfileFollowingWrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.profile_following_wrapper, "field 'mProfileFollowingWrapper'");
    view = finder.findRequiredView(source, R.id.profile_follower_cursor, "field 'mProfileFollowerCursor'");
    target.mProfileFollowerCursor = view;
    target.mProfileFollowerWrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.profile_follower_wrapper, "field 'mProfileFollowerWrapper'");
    view = finder.findRequiredView(source, R.id.profile_pager, "field 'mProfilePager'");
    target.mProfilePager = (android.support.v4.view.ViewPager) view;
    view = finder.findRequiredView(source, R.id.profile_pager_wrapper, "field 'mProfilePagerWrapper'");
    target.mProfilePagerWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'mUserName'");
    target.mUserName = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_sex, "field 'mProfileSex'");
    target.mProfileSex = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.level_text, "field 'mLevelText'");
    target.mLevelText = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.level_value, "field 'mLevelValue'");
    target.mLevelValue = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.level_icon, "field 'mLevelIcon'");
    target.mLevelIcon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.level_icon_wrapper, "field 'mLevelIconWrapper'");
    target.mLevelIconWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.level_name, "field 'mLevelName'");
    target.mLevelName = (android.widget.TextView) view;
    // The head image is both a field and a click target; tapping it calls showUserImage, which
    // returns early until profile data has loaded.
    view = finder.findRequiredView(source, R.id.profile_head_image, "field 'mProfileHeadImage' and method 'showUserImage'");
    target.mProfileHeadImage = (com.facebook.drawee.view.SimpleDraweeView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.showUserImage();
        }
      });
    target.mProfileHeadImageWrapper = (android.widget.RelativeLayout) finder.findRequiredView(source, R.id.profile_head_image_wrapper, "field 'mProfileHeadImageWrapper'");
    view = finder.findRequiredView(source, R.id.profile_info_wrapper, "field 'mProfileInfoWrapper'");
    target.mProfileInfoWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.profile_tabs_wrapper, "field 'mProfileTabsWrapper'");
    target.mProfileTabsWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.top_wrapper, "field 'mTopWrapper'");
    target.mTopWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_profile_return, "field 'mBtnProfileReturn'");
    target.mBtnProfileReturn = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.tab_wrapper, "field 'mTabWrapper'");
    target.mTabWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.btn_profile_return_hide, "field 'mBtnProfileReturnHide'");
    target.mBtnProfileReturnHide = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.btn_profile_more_hide, "field 'mBtnProfileMoreHide'");
    target.mBtnProfileMoreHide = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.title_bar_hide, "field 'mTitleBarHide'");
    target.mTitleBarHide = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.product_num, "field 'mProductNum'");
    target.mProductNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.gallery_num, "field 'mGalleryNum'");
    target.mGalleryNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.following_num, "field 'mFollowingNum'");
    target.mFollowingNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.follower_num, "field 'mFollowerNum'");
    target.mFollowerNum = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_name_hide, "field 'mUserNameHide'");
    target.mUserNameHide = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.profile_gallery_split, "field 'mProfileGallerySplit'");
    target.mProfileGallerySplit = view;
    view = finder.findRequiredView(source, R.id.edit_profile_wrapper, "field 'mEditProfileWrapper' and method 'editProfile'");
    target.mEditProfileWrapper = (android.widget.LinearLayout) view;
    // editProfile opens the edit screen for a result, so the profile reloads when the user comes
    // back from it.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.editProfile();
        }
      });
    view = finder.findRequiredView(source, R.id.profile_background_split, "field 'mProfileBackgroundSplit'");
    target.mProfileBackgroundSplit = view;
    view = finder.findRequiredView(source, R.id.show_profile_wrapper, "field 'mShowProfileWrapper' and method 'showProfile'");
    // mShowProfileWrapper is declared as plain View, so no cast is needed even though it carries a
    // click handler.
    target.mShowProfileWrapper = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.showProfile();
        }
      });
    // The field name profile_sign is used as it stands; the description string quotes it
    // unchanged.
    target.profile_sign = (android.widget.ImageView) finder.findRequiredView(source, R.id.profile_sign, "field 'profile_sign'");
    view = finder.findRequiredView(source, R.id.follow, "field 'mFollow' and method 'follow'");
    target.mFollow = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.follow();
        }
      });
    view = finder.findRequiredView(source, R.id.primsg, "field 'mPrimsg' and method 'primsg'");
    target.mPrimsg = (android.widget.RelativeLayout) view;
    // The private message handler needs loaded user info for the recipient name, and the activity
    // checks for that itself.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.primsg();
        }
      });
    target.mBottomBtnWrapper = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.bottom_btn_wrapper, "field 'mBottomBtnWrapper'");
    view = finder.findRequiredView(source, R.id.personal_home, "field 'mPersonalHome'");
    target.mPersonalHome = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.follow_title, "field 'mFollowTitle'");
    target.mFollowTitle = (android.widget.TextView) view;
    // report is the only forwarded handler that takes the clicked view as an argument, so this
    // listener passes v through.
    view = finder.findRequiredView(source, R.id.report, "field 'mReport' and method 'report'");
    target.mReport = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.report(v);
        }
      });
  }

  /**
   * Releases every view reference that inject set, in the same order, so the activity no longer
   * holds views from a discarded layout. Listeners attached to those views are left on them; only
   * the fields are cleared.
   */
  public static void reset(com.telrotro.wondering.ui.profile.UserProfileActivity target) {
    target.mProfileBackground = null;
    target.mProfileMotto = null;
    target.mProfileProductCursor = null;
    target.mProfileProductWrapper = null;
    target.mProfileGalleryCursor = null;
    target.mProfileGalleryWrapper = null;
    target.mProfileFollowingCursor = null;
    target.mProfileFollowingWrapper = null;
    target.mProfileFollowerCursor = null;
    target.mProfileFollowerWrapper = null;
    target.mProfilePager = null;
    target.mProfilePagerWrapper = null;
    target.mUserName = null;
    target.mProfileSex = null;
    target.mLevelText = null;
    target.mLevelValue = null;
    target.mLevelIcon = null;
    target.mLevelIconWrapper = null;
    target.mLevelName = null;
    target.mProfileHeadImage = null;
    target.mProfileHeadImageWrapper = null;
    target.mProfileInfoWrapper = null;
    target.mProfileTabsWrapper = null;
    target.mTopWrapper = null;
    target.mBtnProfileReturn = null;
    target.mTabWrapper = null;
    target.mBtnProfileReturnHide = null;
    target.mBtnProfileMoreHide = null;
    target.mTitleBarHide = null;
    target.mProductNum = null;
    target.mGalleryNum = null;
    target.mFollowingNum = null;
    target.mFollowerNum = null;
    target.mUserNameHide = null;
    target.mProfileGallerySplit = null;
    target.mEditProfileWrapper = null;
    target.mProfileBackgroundSplit = null;
    target.mShowProfileWrapper = null;
    target.profile_sign = null;
    target.mFollow = null;
    target.mPrimsg = null;
    target.mBottomBtnWrapper = null;
    target.mPersonalHome = null;
    target.mFollowTitle = null;
    target.mReport = null;
  }
}

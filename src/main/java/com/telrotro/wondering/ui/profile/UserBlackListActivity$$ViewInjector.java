/*
 * Binds the three FrameLayout placeholders of UserBlackListActivity's layout, for the title, the
 * content and the player, to their fields through the Finder; reset sets all three back to null.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class UserBlackListActivity$$ViewInjector {
  /**
   * Each id must exist in source, or findRequiredView reports the quoted field name.
   */
  public static void inject(ButterKnife.Finder finder, final UserBlackListActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_content, "field 'mCourseContent'");
    target.mCourseContent = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.play_place_holder, "field 'mPlayPlaceHolder'");
    target.mPlayPlaceHolder = (FrameLayout) view;
  }

  public static void reset(UserBlackListActivity target) {
    target.mTitlePlaceholder = null;
    target.mCourseContent = null;
    target.mPlayPlaceHolder = null;
  }
}

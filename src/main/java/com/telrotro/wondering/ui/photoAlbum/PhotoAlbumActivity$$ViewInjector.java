/*
 * Binds the two FrameLayout fields of PhotoAlbumActivity by looking up required views in source
 * and casting them, and clears both fields again in reset.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class PhotoAlbumActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.photoAlbum.PhotoAlbumActivity target, Object source) {
    View view;
    // findRequiredView fails when the id is absent and names the field in its message.
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_content, "field 'mCourseContent'");
    target.mCourseContent = (FrameLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.photoAlbum.PhotoAlbumActivity target) {
    target.mTitlePlaceholder = null;
    target.mCourseContent = null;
  }
}

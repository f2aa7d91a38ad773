/*
 * Binds CollectionActivity's title placeholder and content container from the activity's layout by
 * resource id, and reset nulls both fields again. A layout without either id makes inject throw
 * IllegalStateException naming that field.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class CollectionActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CollectionActivity target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.title_placeholder, "field 'mTitlePlaceholder'");
    target.mTitlePlaceholder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_content, "field 'mCourseContent'");
    target.mCourseContent = (FrameLayout) view;
  }

  public static void reset(CollectionActivity target)
  {
    target.mTitlePlaceholder = null;
    target.mCourseContent = null;
  }
}

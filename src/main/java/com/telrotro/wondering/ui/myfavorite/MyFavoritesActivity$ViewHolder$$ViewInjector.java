/*
 * Binds the four views of one indicator tab layout into a tab ViewHolder, and clears them in
 * reset. The constructor of that holder calls this binding once per inflated tab view.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class MyFavoritesActivity$ViewHolder$$ViewInjector
{
  /**
   * All four ids must be present in the tab layout, including the left and right bottom images
   * that the adapter never reads.
   */
  public static void inject ( ButterKnife.Finder finder, MyFavoritesActivity.ViewHolder target, Object source )
  {
    target.mCatName = (TextView) finder.findRequiredView(source, R.id.program_tab_name, "field 'mCatName'");
    target.mCourseLeftBottom = (ImageView) finder.findRequiredView(source, R.id.course_left_bottom, "field 'mCourseLeftBottom'");
    target.mCourseRightBottom = (ImageView) finder.findRequiredView(source, R.id.course_right_bottom, "field 'mCourseRightBottom'");
    target.mCourseTabBottom = (ImageView) finder.findRequiredView(source, R.id.course_tab_bottom, "field 'mCourseTabBottom'");
  }

  public static void reset ( MyFavoritesActivity.ViewHolder target )
  {
    target.mCatName = null;
    target.mCourseLeftBottom = null;
    target.mCourseRightBottom = null;
    target.mCourseTabBottom = null;
  }
}

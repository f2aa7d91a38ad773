/*
 * Binds the favorites screen's layout views into the activity's fields by resource id and clears
 * them again. The inject method casts each found view to its field's type and routes clicks on the
 * return view to the activity's onClick. The reset method nulls the same seven fields, so it only
 * makes sense after inject on the same target.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.shizhefei.view.indicator.ScrollIndicatorView;

public class MyFavoritesActivity$$ViewInjector
{
  /**
   * Each required lookup is expected to fail with the quoted description when the id is absent
   * from the layout, so inject only succeeds if the layout has all seven ids.
   */
  public static void inject ( ButterKnife.Finder finder, final MyFavoritesActivity target, Object source )
  {
    View view = finder.findRequiredView(source, R.id.myfavorities_return_view, "field 'mMyfavoritiesReturnView' and method 'onClick'");
    target.mMyfavoritiesReturnView = (FrameLayout) view;
    // The debouncing listener drops a click that arrives right after another one, so fast double
    // taps on the return view call finish only once.
    view.setOnClickListener(new DebouncingOnClickListener()
    {
      @Override
      public void doClick ( View p0 )
      {
        target.onClick(p0);
      }
    });
    target.mMyfavoritiesMainViewPager = (ViewPager) finder.findRequiredView(source, R.id.myfavorities_main_viewPager, "field 'mMyfavoritiesMainViewPager'");
    target.mMyfavoritiesMainIndicator = (ScrollIndicatorView) finder.findRequiredView(source, R.id.myfavorities_main_indicator, "field 'mMyfavoritiesMainIndicator'");
    target.mEdit = (TextView) finder.findRequiredView(source, R.id.edit, "field 'mEdit'");
    target.mEditbtn = (RelativeLayout) finder.findRequiredView(source, R.id.editbtn, "field 'mEditbtn'");
    target.mCourseRightBottom = (ImageView) finder.findRequiredView(source, R.id.course_right_bottom, "field 'mCourseRightBottom'");
    target.mSectionListPlaceHolder = (FrameLayout) finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
  }

  /**
   * Dropping these references lets the view hierarchy be released while the activity object lives
   * on.
   */
  public static void reset ( MyFavoritesActivity target )
  {
    target.mMyfavoritiesReturnView = null;
    target.mMyfavoritiesMainViewPager = null;
    target.mMyfavoritiesMainIndicator = null;
    target.mEdit = null;
    target.mEditbtn = null;
    target.mCourseRightBottom = null;
    target.mSectionListPlaceHolder = null;
  }
}

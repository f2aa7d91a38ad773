/*
 * Binds the four views of the separately inflated banner layout to a HomeFragment.BannerViews
 * holder: the auto-scrolling pager, two text labels and the circle page indicator. inject must run
 * on that banner layout before the holder is used, and reset nulls the same four fields.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AutoScrollViewPagerEx;
import com.viewpagerindicator.CirclePageIndicator;

// Generated code from Butter Knife. Do not modify!
public class HomeFragment$BannerViews$$ViewInjector {
  /**
   * A missing id makes findRequiredView fail with the quoted field name rather than leaving that
   * field null.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.square.HomeFragment.BannerViews target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_banner_viewpager, "field 'bannerViewPager'");
    target.bannerViewPager = (AutoScrollViewPagerEx) view;
    view = finder.findRequiredView(source, R.id.home_banner_course_name, "field 'banner_course_name'");
    target.banner_course_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_banner_course_sections_count, "field 'banner_course_sections_count'");
    target.banner_course_sections_count = (TextView) view;
    view = finder.findRequiredView(source, R.id.home_banner_vpindicator, "field 'home_banner_vpindicator'");
    target.home_banner_vpindicator = (CirclePageIndicator) view;
  }

  public static void reset(com.telrotro.wondering.ui.square.HomeFragment.BannerViews target) {
    target.bannerViewPager = null;
    target.banner_course_name = null;
    target.banner_course_sections_count = null;
    target.home_banner_vpindicator = null;
  }
}

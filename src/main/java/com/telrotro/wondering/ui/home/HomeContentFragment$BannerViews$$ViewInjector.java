/*
 * Binds the four banner-block fields from the views found in source and clears them in reset.
 * HomeContentFragment calls ButterKnife.inject with the separately inflated banner layout as
 * source, so these ids are looked up there rather than in the fragment's root.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$BannerViews$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment.BannerViews target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.home_banner_viewpager, "field 'bannerViewPager'");
    target.bannerViewPager = (com.telrotro.wondering.widget.AutoScrollViewPagerEx) view;
    view = finder.findRequiredView(source, R.id.home_banner_course_name, "field 'banner_course_name'");
    target.banner_course_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.home_banner_course_sections_count, "field 'banner_course_sections_count'");
    target.banner_course_sections_count = (android.widget.TextView) view;
    // The RecyclerView field is read from the horizontal_scroll_view id, so that id must hold a
    // RecyclerView or the cast throws.
    view = finder.findRequiredView(source, R.id.horizontal_scroll_view, "field 'mRecyclerView'");
    target.mRecyclerView = (android.support.v7.widget.RecyclerView) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment.BannerViews target) {
    target.bannerViewPager = null;
    target.banner_course_name = null;
    target.banner_course_sections_count = null;
    target.mRecyclerView = null;
  }
}

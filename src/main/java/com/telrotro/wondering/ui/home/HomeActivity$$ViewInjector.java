/*
 * Binds the views of a HomeActivity to its fields and clears them again. inject looks up each view
 * in source through the finder by resource id and casts it to the field's type. reset sets the
 * same thirteen fields back to null. Both methods must stay in step with the annotated fields of
 * HomeActivity.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabWidget;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class HomeActivity$$ViewInjector {
  /**
   * Each lookup uses findRequiredView, so a layout lacking any of these ids makes the call fail
   * rather than leave a field null; the string names the field for that failure. A view of the
   * wrong class fails at its cast.
   */
  public static void inject(ButterKnife.Finder finder, final HomeActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.realtabcontent, "field 'mRealtabcontent'");
    target.mRealtabcontent = (FrameLayout) view;
    view = finder.findRequiredView(source, android.R.id.tabcontent, "field 'mTabcontent'");
    target.mTabcontent = (FrameLayout) view;
    view = finder.findRequiredView(source, android.R.id.tabs, "field 'mTabs'");
    target.mTabs = (TabWidget) view;
    view = finder.findRequiredView(source, android.R.id.tabhost, "field 'mTabhost'");
    // The tabhost id must resolve to a StateLossFragmentTabHost in the layout, not a plain
    // TabHost, or this cast fails.
    target.mTabhost = (StateLossFragmentTabHost) view;
    view = finder.findRequiredView(source, R.id.home_tab_home_page, "field 'mHomeTabHomePage'");
    target.mHomeTabHomePage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_tab_play_page, "field 'mHomeTabPlayPage'");
    target.mHomeTabPlayPage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_tab_my_page, "field 'mHomeTabMyPage'");
    target.mHomeTabMyPage = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.my_page_wrapper, "field 'mMyPageWrapper'");
    target.mMyPageWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.real_bar, "field 'mRealBar'");
    target.mRealBar = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.home_tab_light, "field 'mHomeTabLight'");
    target.mHomeTabLight = (ImageView) view;
    view = finder.findRequiredView(source, R.id.status_bar_place, "field 'mStatusBarPlace'");
    target.mStatusBarPlace = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.bar_split, "field 'mBarSplit'");
    // mBarSplit is declared as a plain View, so it takes the view without a cast.
    target.mBarSplit = view;
    view = finder.findRequiredView(source, R.id.tab_new_message, "field 'mTabNewMsg'");
    target.mTabNewMsg = (ImageView) view;
  }

  /**
   * Drops every reference inject set, so the activity no longer holds its views after a reset.
   */
  public static void reset(HomeActivity target) {
    target.mRealtabcontent = null;
    target.mTabcontent = null;
    target.mTabs = null;
    target.mTabhost = null;
    target.mHomeTabHomePage = null;
    target.mHomeTabPlayPage = null;
    target.mHomeTabMyPage = null;
    target.mMyPageWrapper = null;
    target.mRealBar = null;
    target.mHomeTabLight = null;
    target.mStatusBarPlace = null;
    target.mBarSplit = null;
    target.mTabNewMsg = null;
  }
}

/*
 * Copies the fragment's six root-layout views onto its fields and clears them again. inject looks
 * each id up through the Finder in source, casts the view to the field's declared type and assigns
 * it; reset sets the same six fields back to null.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$$ViewInjector {
  /**
   * Each findRequiredView call fails instead of returning null when the id is missing, and its
   * string names the field in that failure. A view of another type at that id makes the cast
   * throw.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.root, "field 'home_root'");
    target.home_root = (android.widget.FrameLayout) view;
    view = finder.findRequiredView(source, R.id.home_main_course_list, "field 'mPTRScrollView'");
    target.mPTRScrollView = (com.midetia.widget.PullToRefreshScrollViewExtend) view;
    view = finder.findRequiredView(source, R.id.scrollViewRoot, "field 'scrollViewRoot'");
    target.scrollViewRoot = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.loading_wrapper, "field 'mLoadingWrapper'");
    target.mLoadingWrapper = (com.telrotro.wondering.widget.CustomLoadingLayout) view;
    view = finder.findRequiredView(source, R.id.btn_search_wrapper, "field 'mBtnSearchWrapper'");
    target.mBtnSearchWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.btn_downloads_wrapper, "field 'mBtnDownloadsWrapper'");
    target.mBtnDownloadsWrapper = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment target) {
    target.home_root = null;
    target.mPTRScrollView = null;
    target.scrollViewRoot = null;
    target.mLoadingWrapper = null;
    target.mBtnSearchWrapper = null;
    target.mBtnDownloadsWrapper = null;
  }
}

/*
 * Binds the views of FilmContentFragment's layout to its fields and wires the category-panel
 * click, then clears those fields again. inject looks up each id in source, casts the view to the
 * field's type and assigns it. reset nulls the same eleven fields, so any view added or removed
 * must be changed in both methods.
 */
package com.telrotro.wondering.ui.course;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.CategoryHeadView;

public class FilmContentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.FilmContentFragment target, Object source) {
    View view;
    // findRequiredView is used for every id, so each view must exist in source; the quoted text
    // names the field, and for show_category_panel also the method, in the failure message.
    view = finder.findRequiredView(source, R.id.search_list_view, "field 'mSearchListView'");
    target.mSearchListView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.show_category_panel, "field 'mShowCategoryPanel' and method 'onClick'");
    target.mShowCategoryPanel = (LinearLayout) view;
    // Clicks pass through DebouncingOnClickListener, which suppresses rapid repeated clicks, and
    // are then forwarded to the fragment's onClick.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View view) {
          target.onClick(view);
        }
      });
    view = finder.findRequiredView(source, R.id.category_title_a, "field 'mCategoryTitleA'");
    target.mCategoryTitleA = (TextView) view;
    view = finder.findRequiredView(source, R.id.category_title_b, "field 'mCategoryTitleB'");
    target.mCategoryTitleB = (TextView) view;
    view = finder.findRequiredView(source, R.id.category_title_c, "field 'mCategoryTitleC'");
    target.mCategoryTitleC = (TextView) view;
    view = finder.findRequiredView(source, R.id.category_title_d, "field 'mCategoryTitleD'");
    target.mCategoryTitleD = (TextView) view;
    view = finder.findRequiredView(source, R.id.category_title, "field 'mCategoryTitle'");
    target.mCategoryTitle = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.category_panel, "field 'mCategoryPanel'");
    // The cast requires category_panel to be a CategoryHeadView in the layout; any other type
    // fails here with a ClassCastException.
    target.mCategoryPanel = (CategoryHeadView) view;
    view = finder.findRequiredView(source, R.id.category_layout, "field 'mCategoryLayout'");
    target.mCategoryLayout = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sectionListPlaceHolder, "field 'mSectionListPlaceHolder'");
    target.mSectionListPlaceHolder = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
  }

  /**
   * Nulls every field that inject assigned, releasing the fragment's references to the views; the
   * click listener set on show_category_panel is not removed here.
   */
  public static void reset(com.telrotro.wondering.ui.course.FilmContentFragment target) {
    target.mSearchListView = null;
    target.mShowCategoryPanel = null;
    target.mCategoryTitleA = null;
    target.mCategoryTitleB = null;
    target.mCategoryTitleC = null;
    target.mCategoryTitleD = null;
    target.mCategoryTitle = null;
    target.mCategoryPanel = null;
    target.mCategoryLayout = null;
    target.mSectionListPlaceHolder = null;
    target.mSwipeLayout = null;
  }
}

/*
 * Binds the ten views of the favorites layout to FavoritesActivity's fields and routes their
 * clicks to its methods, and clears those fields again in reset. inject looks up each id through
 * the Finder against source, casts the view to the field's type, and gives clickable views a
 * DebouncingOnClickListener that forwards to the target. The target's layout must already be set
 * when inject runs, because every lookup is required. reset nulls exactly the fields that inject
 * assigned.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class FavoritesActivity$$ViewInjector {
  /**
   * The local view is reused for each lookup, so every listener is attached to the view found just
   * before it. The anonymous listeners capture the final target and call back into it on each
   * click.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.myfavorite.FavoritesActivity target, Object source) {
    View view;
    // The description string names the field and method bound to this id, and ButterKnife uses it
    // in the error it raises when the view is absent.
    view = finder.findRequiredView(source, R.id.fav_title_1, "field 'mFavTitle1' and method 'changeButtonState'");
    target.mFavTitle1 = (TextView) view;
    // The debouncing listener suppresses rapid repeated clicks before they reach the target
    // method.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.changeButtonState(p0);
        }
      });
    // Both tab titles call the same changeButtonState method, which tells them apart by the id of
    // the view passed in.
    view = finder.findRequiredView(source, R.id.fav_title_2, "field 'mFavTitle2' and method 'changeButtonState'");
    target.mFavTitle2 = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.changeButtonState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.close_btn_wrapper, "field 'mCloseBtnWrapper' and method 'back'");
    target.mCloseBtnWrapper = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    // Title wrapper, list, swipe layout and edit action panel get fields only, with no click
    // handling.
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.square_home_recommend, "field 'mRecyclerView'");
    target.mRecyclerView = (RecyclerView) view;
    view = finder.findRequiredView(source, R.id.swipeLayout, "field 'mSwipeLayout'");
    target.mSwipeLayout = (SwipeRefreshLayout) view;
    view = finder.findRequiredView(source, R.id.edit, "field 'mEdit' and method 'edit'");
    target.mEdit = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.edit();
        }
      });
    view = finder.findRequiredView(source, R.id.edit_action_panel, "field 'mEditActionPanel'");
    target.mEditActionPanel = (LinearLayout) view;
    // Both action buttons go to the single onClick(View) method, which switches on the view id.
    view = finder.findRequiredView(source, R.id.action_select_btn, "field 'mActionSelectBtn' and method 'onClick'");
    target.mActionSelectBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.action_delete_btn, "field 'mActionDeleteBtn' and method 'onClick'");
    target.mActionDeleteBtn = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override
        public void doClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  /**
   * Afterwards the activity no longer holds these view references; inject must run again before
   * the fields are used.
   */
  public static void reset(com.telrotro.wondering.ui.myfavorite.FavoritesActivity target) {
    target.mFavTitle1 = null;
    target.mFavTitle2 = null;
    target.mCloseBtnWrapper = null;
    target.mTitleWrapper = null;
    target.mRecyclerView = null;
    target.mSwipeLayout = null;
    target.mEdit = null;
    target.mEditActionPanel = null;
    target.mActionSelectBtn = null;
    target.mActionDeleteBtn = null;
  }
}

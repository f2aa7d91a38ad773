/*
 * Binds the fields of a `SearchButtonGroup` to views found under `source` and wires clicks to its
 * `changeState`. `inject` looks up nine views by id: three tab wrappers, three tab labels and
 * three underline images. It gives the six wrappers and labels a debouncing click listener, so a
 * tap on a tab's wrapper or on its label reaches the same handler. `reset` sets the nine fields
 * back to null. `inject` must have run before `changeState` or any method that reads these fields.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SearchButtonGroup$$ViewInjector {
  /**
   * `finder` decides how ids are resolved against `source`. Each required lookup passes a
   * description that names the field and method, and ButterKnife uses it in its error when the
   * view is absent.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.SearchButtonGroup target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.searchAllWrapper, "field 'search_all_wrapper' and method 'changeState'");
    target.search_all_wrapper = (RelativeLayout) view;
    // ButterKnife's `DebouncingOnClickListener` ignores further clicks until the current one has
    // been handled and re-enabled on the main thread, so a fast double tap calls `changeState`
    // once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          // The clicked view is passed through, and `changeState` chooses the tab from that view's
          // id.
          target.changeState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.searchCourseWrapper, "field 'search_course_wrapper' and method 'changeState'");
    target.search_course_wrapper = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.searchUserWrapper, "field 'search_user_wrapper' and method 'changeState'");
    target.search_user_wrapper = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearchAll, "field 'btn_search_all' and method 'changeState'");
    target.btn_search_all = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearchCourse, "field 'btn_search_course' and method 'changeState'");
    target.btn_search_course = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeState(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.btnSearchUser, "field 'btn_search_user' and method 'changeState'");
    target.btn_search_user = (TextView) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.changeState(p0);
        }
      });
    // The underline images are bound only; they get no click listener.
    view = finder.findRequiredView(source, R.id.bottomLineWrapperAll, "field 'bottom_line_all'");
    target.bottom_line_all = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottomLineWrapperCourse, "field 'bottom_line_course'");
    target.bottom_line_course = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bottomLineWrapperUser, "field 'bottom_line_user'");
    target.bottom_line_user = (ImageView) view;
  }

  /**
   * Only drops the field references; the click listeners set by `inject` stay on the views.
   */
  public static void reset(com.telrotro.wondering.widget.SearchButtonGroup target) {
    target.search_all_wrapper = null;
    target.search_course_wrapper = null;
    target.search_user_wrapper = null;
    target.btn_search_all = null;
    target.btn_search_course = null;
    target.btn_search_user = null;
    target.bottom_line_all = null;
    target.bottom_line_course = null;
    target.bottom_line_user = null;
  }
}

/*
 * Binds the settings screen's layout views to SettingActivity fields and sends their clicks back
 * to the activity. inject looks up each view by id through the ButterKnife finder and stores it in
 * the matching field, casting it when the field is narrower than View. For the clickable rows it
 * also attaches a debouncing listener that forwards to target.onClick, so all of those rows share
 * one switch keyed by view id. inject has to run after the layout exists, because every lookup is
 * required; reset undoes it at teardown.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SettingActivity$$ViewInjector {
  /**
   * For an activity target, source is the activity itself and the finder searches its view tree.
   * findRequiredView fails with an error that quotes the description string when an id is missing,
   * so renaming an id or a field means updating that string too. The one local view is reused for
   * every lookup, and the listeners capture only the final target, never view.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.setting.SettingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.app_version, "field 'app_version'");
    target.app_version = (TextView) view;
    // A row that is both a field and a click source gets its listener on the same view that was
    // just stored.
    view = finder.findRequiredView(source, R.id.setting_mark, "field 'mark' and method 'onClick'");
    target.mark = view;
    // DebouncingOnClickListener drops a click that arrives too soon after the previous one before
    // it calls doClick. This keeps a double tap from starting an activity or opening a dialog
    // twice. p0 is the clicked view, which onClick switches on by id.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_check_version, "field 'check_version' and method 'onClick'");
    target.check_version = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_feed_back, "field 'feed_back' and method 'onClick'");
    target.feed_back = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_about, "field 'about' and method 'onClick'");
    target.about = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_logout, "field 'logout' and method 'onClick'");
    target.logout = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_cache, "field 'clear_cache' and method 'onClick'");
    target.clear_cache = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_clear_records, "field 'clear_records' and method 'onClick'");
    target.clear_records = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This row is wired here even though onCreate hides it, so its click case can only run if
    // something makes it visible again.
    view = finder.findRequiredView(source, R.id.setting_use_exomediaplayer, "field 'setting_use_exomediaplayer' and method 'onClick'");
    target.setting_use_exomediaplayer = view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_use_exomediaplayer_text, "field 'setting_use_exomediaplayer_text'");
    target.setting_use_exomediaplayer_text = (TextView) view;
    // These casts tie the field types to the layout: a view of another class at one of these ids
    // fails here with a ClassCastException.
    view = finder.findRequiredView(source, R.id.setting_cache_size, "field 'mCacheSize'");
    target.mCacheSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_records_size, "field 'mRecordsSize'");
    target.mRecordsSize = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_display_chinese, "field 'display_chinese'");
    target.display_chinese = (CheckBox) view;
    // setting_pushmsg and pick_dir are bound only as fields. Their click listeners are set inline
    // in onCreate rather than routed through onClick.
    view = finder.findRequiredView(source, R.id.setting_pushmsg, "field 'setting_pushmsg'");
    target.setting_pushmsg = view;
    view = finder.findRequiredView(source, R.id.setting_pick_dir, "field 'pick_dir'");
    target.pick_dir = view;
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mSettingReturnView' and method 'onClick'");
    target.mSettingReturnView = (RelativeLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_terms, "field 'mSettingTerms' and method 'onClick'");
    target.mSettingTerms = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_normal_problem, "field 'mSettingNormalProblem' and method 'onClick'");
    target.mSettingNormalProblem = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.setting_debug_option, "field 'mSettingDebugOption' and method 'onClick'");
    target.mSettingDebugOption = (LinearLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onClick(p0);
        }
      });
    // This image is the badge that onCreate shows when the about_us setting is set.
    view = finder.findRequiredView(source, R.id.setting_new_msg, "field 'mSettingNewMsg'");
    target.mSettingNewMsg = (ImageView) view;
  }

  /**
   * Nulls every field that inject assigned, so the activity no longer holds the views. It does not
   * remove the click listeners that inject set on them.
   */
  public static void reset(com.telrotro.wondering.ui.setting.SettingActivity target) {
    target.app_version = null;
    target.mark = null;
    target.check_version = null;
    target.feed_back = null;
    target.about = null;
    target.logout = null;
    target.clear_cache = null;
    target.clear_records = null;
    target.setting_use_exomediaplayer = null;
    target.setting_use_exomediaplayer_text = null;
    target.mCacheSize = null;
    target.mRecordsSize = null;
    target.display_chinese = null;
    target.setting_pushmsg = null;
    target.pick_dir = null;
    target.mSettingReturnView = null;
    target.mSettingTerms = null;
    target.mSettingNormalProblem = null;
    target.mSettingDebugOption = null;
    target.mSettingNewMsg = null;
  }
}

/*
 * Binds twelve views of PushConfigActivity's layout into its fields and wires two click handlers.
 * inject finds each id through the finder and casts it, then hooks the return view to click and
 * the black-list view to black. reset nulls the twelve fields again. The black-list view only gets
 * a listener and is never kept in a field, so reset has nothing to clear for it.
 */
package com.telrotro.wondering.ui.setting;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class PushConfigActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.setting.PushConfigActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_new_course, "field 'mSettingNewCourse'");
    target.mSettingNewCourse = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_new_fans, "field 'mSettingNewFans'");
    target.mSettingNewFans = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_cmt, "field 'mSettingCmt'");
    target.mSettingCmt = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_dig, "field 'mSettingDig'");
    target.mSettingDig = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_dub_invite, "field 'mSettingDubInvite'");
    target.mSettingDubInvite = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_dub_primsg, "field 'mSettingDbuPrimsg'");
    target.mSettingDbuPrimsg = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.setting_primsg_receive_all, "field 'mSettingPrimsgReceiveAll'");
    target.mSettingPrimsgReceiveAll = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_primsg_receive_follow, "field 'mSettingPrimsgReceiveFollow'");
    target.mSettingPrimsgReceiveFollow = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_primsg_receive_follow_fans, "field 'mSettingPrimsgReceiveFollowFans'");
    target.mSettingPrimsgReceiveFollowFans = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_dubinvite_receive_myfans_and_follow, "field 'mSettingDubinviteReceiveMyfansAndFollow'");
    target.mSettingDubinviteReceiveMyfansAndFollow = (RadioButton) view;
    view = finder.findRequiredView(source, R.id.setting_dubinvite_receive_my_follow, "field 'mSettingDubinviteReceiveMyFollow'");
    target.mSettingDubinviteReceiveMyFollow = (RadioButton) view;
    // The return view is both stored and given a listener, as the description naming both the
    // field and the method shows.
    view = finder.findRequiredView(source, R.id.setting_return_view, "field 'mSettingReturnView' and method 'click'");
    target.mSettingReturnView = (FrameLayout) view;
    // The debouncing wrapper drops repeat clicks that arrive in quick succession, then passes the
    // clicked view on to the activity's handler.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.click(p0);
        }
      });
    // This view is looked up only to attach the black handler, so it must exist in the layout even
    // though no field holds it.
    view = finder.findRequiredView(source, R.id.black_list, "method 'black'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.black(p0);
        }
      });
  }

  /**
   * Only the fields are cleared here; the listeners set in inject stay attached to the views.
   */
  public static void reset(com.telrotro.wondering.ui.setting.PushConfigActivity target) {
    target.mSettingNewCourse = null;
    target.mSettingNewFans = null;
    target.mSettingCmt = null;
    target.mSettingDig = null;
    target.mSettingDubInvite = null;
    target.mSettingDbuPrimsg = null;
    target.mSettingPrimsgReceiveAll = null;
    target.mSettingPrimsgReceiveFollow = null;
    target.mSettingPrimsgReceiveFollowFans = null;
    target.mSettingDubinviteReceiveMyfansAndFollow = null;
    target.mSettingDubinviteReceiveMyFollow = null;
    target.mSettingReturnView = null;
  }
}

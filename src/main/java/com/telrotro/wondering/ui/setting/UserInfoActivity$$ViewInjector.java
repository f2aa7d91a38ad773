/*
 * Binds each view of the user-info screen to its matching field on UserInfoActivity and sends that
 * view's clicks and touches to the activity's handler methods. inject looks up every view by
 * resource id through the finder, casts it to the field's type and attaches the listeners; a
 * missing view makes the lookup fail and names the field or method in the description string.
 * reset later clears the same fields. inject must run after the activity's layout is set, because
 * every lookup searches the views under source.
 */
package com.telrotro.wondering.ui.setting;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class UserInfoActivity$$ViewInjector {
  /**
   * target is final so the anonymous listeners below can call back into the activity, and source
   * is the root the finder searches for each id.
   */
  public static void inject(ButterKnife.Finder finder, final UserInfoActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.setting_user_info_nick_name, "field 'mNickName'");
    target.mNickName = (EditText) view;
    view = finder.findRequiredView(source, R.id.gender_select, "field 'mGenderSelect'");
    target.mGenderSelect = (TextView) view;
    // This view gets a click listener and a touch listener. target.onTouch returns false, so the
    // touch is not consumed and the debounced click still reaches showSignature.
    view = finder.findRequiredView(source, R.id.setting_user_info_lines, "field 'lines', method 'showSignature', and method 'onTouch'");
    target.lines = (TextView) view;
    // Butterknife's debouncing listener ignores a click that arrives while an earlier click is
    // still pending, so one tap cannot start a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.showSignature(
        );
      }
    });
    view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View p0, MotionEvent p1) {
        return target.onTouch(
          p0, 
          p1
        );
      }
    });
    // The photo view and the change-photo button both call the same onClick(View), which opens the
    // photo-source popup.
    view = finder.findRequiredView(source, R.id.setting_user_info_photo, "field 'photo' and method 'onClick'");
    target.photo = (SimpleDraweeView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.setting_change_photo, "field 'mChangePhoto' and method 'onClick'");
    target.mChangePhoto = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(
          p0
        );
      }
    });
    view = finder.findRequiredView(source, R.id.setting_user_info_psw, "field 'psw'");
    target.psw = (EditText) view;
    view = finder.findRequiredView(source, R.id.birthday, "field 'mBirthday'");
    target.mBirthday = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_city, "field 'mSettingCity'");
    target.mSettingCity = (EditText) view;
    view = finder.findRequiredView(source, R.id.location_wrapper, "field 'mLocationWrapper' and method 'location'");
    target.mLocationWrapper = (FrameLayout) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.location(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.save, "field 'mSave' and method 'save'");
    target.mSave = (Button) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.save(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.location_split_line, "field 'mLocationSplitLine'");
    // The split line is kept as a plain View with no cast, so any view type in the layout fits
    // this field.
    target.mLocationSplitLine = view;
    view = finder.findRequiredView(source, R.id.introString, "field 'mIntroString'");
    target.mIntroString = (TextView) view;
    view = finder.findRequiredView(source, R.id.btn_show_emoji_panel, "field 'mBtnShowEmojiPanel' and method 'emoji'");
    target.mBtnShowEmojiPanel = (ImageButton) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.emoji(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.textView5, "field 'mTextView5'");
    target.mTextView5 = (TextView) view;
    view = finder.findRequiredView(source, R.id.setting_main_user_info, "field 'mSettingMainUserInfo'");
    target.mSettingMainUserInfo = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
    target.mEmojicons = (LinearLayout) view;
    // birthday_wrapper and backButtonWrapper only get click handlers and no field, which is why
    // reset has no line for them.
    view = finder.findRequiredView(source, R.id.birthday_wrapper, "method 'selectBirthday'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.selectBirthday(
        );
      }
    });
    view = finder.findRequiredView(source, R.id.backButtonWrapper, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back(
        );
      }
    });
  }

  /**
   * Sets to null each of the sixteen fields that inject assigned. Listeners already attached to
   * the views stay in place.
   */
  public static void reset(UserInfoActivity target) {
    target.mNickName = null;
    target.mGenderSelect = null;
    target.lines = null;
    target.photo = null;
    target.mChangePhoto = null;
    target.psw = null;
    target.mBirthday = null;
    target.mSettingCity = null;
    target.mLocationWrapper = null;
    target.mSave = null;
    target.mLocationSplitLine = null;
    target.mIntroString = null;
    target.mBtnShowEmojiPanel = null;
    target.mTextView5 = null;
    target.mSettingMainUserInfo = null;
    target.mEmojicons = null;
  }
}

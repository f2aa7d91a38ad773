/*
 * Binds the message-detail screen's views into the activity's fields by resource id, and wires the
 * back button's click to the activity's back(). inject fills the fields from the given source, and
 * reset clears them again.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioRecordMicView;
import com.telrotro.wondering.widget.PrimsgPullToAddHistory;

public class PriMsgsDetailsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final PriMsgsDetailsActivity target, Object source) {
    View view;
    // The description string names the field and method so that a missing view can be reported by
    // name; the view is then cast to the field's declared type.
    view = finder.findRequiredView(source, R.id.back_btn_wrapper, "field 'mBackBtnWrapper' and method 'back'");
    target.mBackBtnWrapper = (RelativeLayout) view;
    // The debouncing listener drops taps that arrive in quick succession, so back() runs once per
    // tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.back();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.primsg_details_list, "field 'mPrimsgDetailsList'");
    target.mPrimsgDetailsList = (PrimsgPullToAddHistory) view;
    view = finder.findRequiredView(source, R.id.message_input_wrapper, "field 'mMessageInputWrapper'");
    target.mMessageInputWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.mic, "field 'mMic'");
    target.mMic = (AudioRecordMicView) view;
    view = finder.findRequiredView(source, R.id.countdown_count_num, "field 'mCountdownCountNum'");
    target.mCountdownCountNum = (TextView) view;
    view = finder.findRequiredView(source, R.id.countdown_panel, "field 'mCountdownPanel'");
    target.mCountdownPanel = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cover_placeholder, "field 'mCoverPlaceholder'");
    target.mCoverPlaceholder = (View) view;
    view = finder.findRequiredView(source, R.id.primsg_details_wrapper, "field 'mPrimsgDetailsWrapper'");
    target.mPrimsgDetailsWrapper = (RelativeLayout) view;
  }

  /**
   * Nulls every field that inject set, so the activity no longer holds references to its views
   * after unbinding.
   */
  public static void reset(PriMsgsDetailsActivity target) {
    target.mBackBtnWrapper = null;
    target.mTitle = null;
    target.mTitleWrapper = null;
    target.mPrimsgDetailsList = null;
    target.mMessageInputWrapper = null;
    target.mMic = null;
    target.mCountdownCountNum = null;
    target.mCountdownPanel = null;
    target.mCoverPlaceholder = null;
    target.mPrimsgDetailsWrapper = null;
  }
}

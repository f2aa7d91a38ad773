/*
 * Binds the views of an inflated message editor layout to the editor's fields by id, and hooks the
 * cancel view so that a click calls the editor's cancel handler.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MfsMessageEditor$$ViewInjector {
  /**
   * Each lookup is required: ButterKnife's finder throws when source has no view with that id, and
   * the quoted text names the field or method in its error message. Each found view is cast to the
   * type declared on its field.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.course.MfsMessageEditor target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel' and method 'onCancel'");
    target.mCancel = (TextView) view;
    // The debouncing listener drops repeated clicks that arrive before it re-enables itself, so a
    // quick double tap calls onCancel once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.onCancel();
        }
      });
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.submit, "field 'mSubmit'");
    target.mSubmit = (TextView) view;
    view = finder.findRequiredView(source, R.id.headerWrapper, "field 'mHeaderWrapper'");
    target.mHeaderWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.splitLine, "field 'mSplitLine'");
    target.mSplitLine = view;
    view = finder.findRequiredView(source, R.id.mfs_msg_content, "field 'mMfsMsgContent'");
    target.mMfsMsgContent = (EditText) view;
    view = finder.findRequiredView(source, R.id.wrapper, "field 'mWrapper'");
    target.mWrapper = (RelativeLayout) view;
  }

  /**
   * Clears every bound field so that the editor stops holding its views once they are released.
   */
  public static void reset(com.telrotro.wondering.ui.course.MfsMessageEditor target) {
    target.mCancel = null;
    target.mTitle = null;
    target.mSubmit = null;
    target.mHeaderWrapper = null;
    target.mSplitLine = null;
    target.mMfsMsgContent = null;
    target.mWrapper = null;
  }
}

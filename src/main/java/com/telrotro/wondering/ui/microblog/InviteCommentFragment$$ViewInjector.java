/*
 * Binds five views of InviteCommentFragment's layout to fields by id and clears them on reset.
 * Each view is cast to its field's type, and findRequiredView names the field in its error when an
 * id is absent.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class InviteCommentFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.InviteCommentFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.partner, "field 'mPartner'");
    target.mPartner = (ImageView) view;
    view = finder.findRequiredView(source, R.id.teacher, "field 'mTeacher'");
    target.mTeacher = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cancel, "field 'mCancel'");
    target.mCancel = (Button) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.cooperation, "field 'cooperation'");
    target.cooperation = (LinearLayout) view;
  }

  /**
   * Nulls all five references; click listeners the fragment set stay on the views.
   */
  public static void reset(com.telrotro.wondering.ui.microblog.InviteCommentFragment target) {
    target.mPartner = null;
    target.mTeacher = null;
    target.mCancel = null;
    target.content = null;
    target.cooperation = null;
  }
}

/*
 * Binds the views of a TeacherMessageFragment layout to its fields, and clears them again. inject
 * looks up each id in the source through the finder and casts the view to the field's widget type.
 * findRequiredView fails for any id missing from the layout. reset sets the same nine fields back
 * to null, so the fragment no longer holds views that have been released.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class TeacherMessageFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.TeacherMessageFragment target, Object source) {
    View view;
    // The quoted text names the field and is used in the finder's error message when the id cannot
    // be found.
    view = finder.findRequiredView(source, R.id.teacher_photo, "field 'teacher_photo'");
    target.teacher_photo = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacher_name'");
    target.teacher_name = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'comment_count'");
    target.comment_count = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.degree, "field 'degree'");
    target.degree = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.degree_percent, "field 'degree_percent'");
    target.degree_percent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.introduce, "field 'introduce'");
    target.introduce = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.voice_to_teacher, "field 'voice_to_teacher'");
    target.voice_to_teacher = (android.widget.EditText) view;
    view = finder.findRequiredView(source, R.id.invite_commit, "field 'invite_commit'");
    target.invite_commit = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    // A ClassCastException arises here if the view with this id is not the widget type declared
    // for the field.
    target.content = (android.widget.RelativeLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.microblog.TeacherMessageFragment target) {
    target.teacher_photo = null;
    target.teacher_name = null;
    target.comment_count = null;
    target.degree = null;
    target.degree_percent = null;
    target.introduce = null;
    target.voice_to_teacher = null;
    target.invite_commit = null;
    target.content = null;
  }
}

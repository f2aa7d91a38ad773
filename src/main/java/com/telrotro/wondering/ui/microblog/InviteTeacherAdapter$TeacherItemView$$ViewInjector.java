/*
 * Fills the seven view fields of an InviteTeacherAdapter.TeacherItemView from an inflated teacher
 * row, and reset clears them. The holder's constructor calls inject with its row view as the
 * source, so every lookup searches only that row. If the layout lacks any of the ids,
 * findRequiredView throws while the holder is being built, not when the field is first used.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class InviteTeacherAdapter$TeacherItemView$$ViewInjector {
    /**
     * Each cast assumes the id in teacher_item has the matching widget type, and a mismatch throws
     * a ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final InviteTeacherAdapter.TeacherItemView target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.teacher_photo, "field 'teacher_photo'");
        target.teacher_photo = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.teacher_name, "field 'teacher_name'");
        target.teacher_name = (TextView) view;
        view = finder.findRequiredView(source, R.id.degree, "field 'degree'");
        target.degree = (TextView) view;
        view = finder.findRequiredView(source, R.id.agree_count, "field 'agree_count'");
        target.agree_count = (TextView) view;
        view = finder.findRequiredView(source, R.id.invite_content, "field 'invite_content'");
        target.invite_content = (TextView) view;
        view = finder.findRequiredView(source, R.id.content, "field 'content'");
        target.content = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.mark_unavalible, "field 'mark_unavalible'");
        target.mark_unavalible = (ImageView) view;
    }

    /**
     * Nulls exactly the fields that inject set.
     */
    public static void reset(InviteTeacherAdapter.TeacherItemView target) {
        target.teacher_photo = null;
        target.teacher_name = null;
        target.degree = null;
        target.agree_count = null;
        target.invite_content = null;
        target.content = null;
        target.mark_unavalible = null;
    }
}

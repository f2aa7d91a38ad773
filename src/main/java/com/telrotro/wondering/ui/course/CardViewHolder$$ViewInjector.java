/*
 * Fills a CardViewHolder's view fields from a view hierarchy and clears them again. inject looks
 * up each of fifteen resource ids through the ButterKnife finder and casts the result to the
 * field's declared widget type. reset sets the same fifteen fields back to null. Both methods must
 * stay in step with the @InjectView fields of CardViewHolder: a field added there but not here
 * stays null, and an id missing from the layout makes inject fail.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioPlayButton;

public class CardViewHolder$$ViewInjector
{
  /**
   * source is what the finder searches, here the card's item view. findRequiredView throws
   * IllegalStateException naming the field when an id is absent, so a layout lacking any of these
   * ids stops the holder from being built.
   */
  public static void inject(ButterKnife.Finder finder, final CardViewHolder target, Object source)
  {
    // One local is reused for every lookup, and each value is cast right after it is found, so a
    // widget of the wrong class fails with ClassCastException at that field.
    View view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_progress, "field 'mCourseDialogCardProgress'");
    target.mCourseDialogCardProgress = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_en, "field 'mCourseDialogCardEn'");
    target.mCourseDialogCardEn = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_zh, "field 'mCourseDialogCardZh'");
    target.mCourseDialogCardZh = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_play_record, "field 'mCourseDialogCardPlayRecord'");
    target.mCourseDialogCardPlayRecord = (AudioPlayButton) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_ori_time, "field 'mCourseDialogCardOriTime'");
    target.mCourseDialogCardOriTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_replay, "field 'mCourseDialogCardReplay'");
    target.mCourseDialogCardReplay = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_slow_play, "field 'mCourseDialogCardSlowPlay'");
    target.mCourseDialogCardSlowPlay = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.card_ops_playing_role, "field 'mCardOpsPlayingRole'");
    target.mCardOpsPlayingRole = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.origin_video, "field 'mOriginVideo'");
    target.mOriginVideo = (TextView) view;
    view = finder.findRequiredView(source, R.id.role_photo, "field 'mRolePhoto'");
    target.mRolePhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.card_ops_unplaying_role, "field 'mCardOpsUnplayingRole'");
    target.mCardOpsUnplayingRole = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.view_dialog_expr, "field 'mViewDialogExpr'");
    target.mViewDialogExpr = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.course_learn_dialog_card_root, "field 'mCourseLearnDialogCardRoot'");
    target.mCourseLearnDialogCardRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.course_dialog_card_score, "field 'mCourseDialogCardScore'");
    target.mCourseDialogCardScore = (ScoreView) view;
    view = finder.findRequiredView(source, R.id.tv_cur_expr, "field 'mTvCurExpr'");
    target.mTvCurExpr = (TextView) view;
  }

  /**
   * After reset every field is null, so any use of the holder's views before the next inject
   * throws NullPointerException.
   */
  public static void reset(CardViewHolder target)
  {
    target.mCourseDialogCardProgress = null;
    target.mCourseDialogCardEn = null;
    target.mCourseDialogCardZh = null;
    target.mCourseDialogCardPlayRecord = null;
    target.mCourseDialogCardOriTime = null;
    target.mCourseDialogCardReplay = null;
    target.mCourseDialogCardSlowPlay = null;
    target.mCardOpsPlayingRole = null;
    target.mOriginVideo = null;
    target.mRolePhoto = null;
    target.mCardOpsUnplayingRole = null;
    target.mViewDialogExpr = null;
    target.mCourseLearnDialogCardRoot = null;
    target.mCourseDialogCardScore = null;
    target.mTvCurExpr = null;
  }
}

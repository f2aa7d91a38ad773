/*
 * Holds the views of one dialog card in a RecyclerViewEx list, together with the card's text and
 * DialogItem. The constructor hands the item view to ButterKnife, which fills all fifteen
 * annotated view fields through CardViewHolder$$ViewInjector. The constructor leaves zhStr, enStr
 * and data null.
 */
package com.telrotro.wondering.ui.course;

import android.support.v7.widget.RecyclerViewEx;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.widget.AudioPlayButton;

public class CardViewHolder extends RecyclerViewEx.ViewHolder {
    private static final String TAG = "CardViewHolder";

    /**
     * Plain card state kept next to the views; nothing in this class reads or writes these three
     * fields.
     */
    String zhStr;
    String enStr;
    DialogItem data;
    @InjectView(R.id.course_learn_dialog_card_root)
    LinearLayout mCourseLearnDialogCardRoot;
    @InjectView(R.id.course_dialog_card_progress)
    TextView mCourseDialogCardProgress;
    @InjectView(R.id.course_dialog_card_en)
    TextView mCourseDialogCardEn;
    @InjectView(R.id.course_dialog_card_zh)
    TextView mCourseDialogCardZh;
    @InjectView(R.id.course_dialog_card_play_record)
    public AudioPlayButton mCourseDialogCardPlayRecord;
    @InjectView(R.id.course_dialog_card_ori_time)
    TextView mCourseDialogCardOriTime;
    @InjectView(R.id.course_dialog_card_replay)
    ImageButton mCourseDialogCardReplay;
    @InjectView(R.id.course_dialog_card_slow_play)
    ImageButton mCourseDialogCardSlowPlay;
    @InjectView(R.id.course_dialog_card_score)
    ScoreView mCourseDialogCardScore;
    @InjectView(R.id.card_ops_playing_role)
    LinearLayout mCardOpsPlayingRole;
    @InjectView(R.id.origin_video)
    TextView mOriginVideo;
    @InjectView(R.id.role_photo)
    SimpleDraweeView mRolePhoto;
    @InjectView(R.id.card_ops_unplaying_role)
    LinearLayout mCardOpsUnplayingRole;
    @InjectView(R.id.view_dialog_expr)
    FrameLayout mViewDialogExpr;
    @InjectView(R.id.tv_cur_expr)
    TextView mTvCurExpr;

    CardViewHolder(View itemView) {
        super(itemView);
        // Injection runs inside the constructor, so every annotated field is set before the holder
        // is returned; an item view missing any of the ids makes construction throw.
        ButterKnife.inject(this, itemView);
    }
}

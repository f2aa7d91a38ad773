/*
 * Binds the seven views of one comment row to the fields of its ViewHolder, and clears them again
 * on reset. Every lookup is required, so a row layout missing any of these ids makes inject throw
 * rather than leave a field null.
 */
package com.telrotro.wondering.ui.expl;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioItem;
import com.rockerhieu.emojicon.EmojiconTextView;

public class ExplainContentActivity$ExplainCommentsAdapter$ViewHolder$$ViewInjector {
  /**
   * source is the row view being held; each child is found within it and cast to its field's type,
   * so a wrong widget type fails at the cast. No click listeners are set here, unlike the
   * activity's injector.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.expl.ExplainContentActivity.ExplainCommentsAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.comment_user_photo, "field 'mCommentUserPhoto'");
    target.mCommentUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.commentUserName, "field 'mCommentUserName'");
    target.mCommentUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentPubTime, "field 'mCommentPubTime'");
    target.mCommentPubTime = (TextView) view;
    view = finder.findRequiredView(source, R.id.commentContent, "field 'mCommentContent'");
    target.mCommentContent = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.explainAudioContent, "field 'mExplainAudioContent'");
    target.mExplainAudioContent = (AudioItem) view;
    view = finder.findRequiredView(source, R.id.commentContentWrapper, "field 'mCommentContentWrapper'");
    target.mCommentContentWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.comment_sign, "field 'comment_sign'");
    target.comment_sign = (ImageView) view;
  }

  /**
   * Nulls exactly the seven fields that inject set, so a holder that outlives its row keeps no
   * references to that row's views.
   */
  public static void reset(com.telrotro.wondering.ui.expl.ExplainContentActivity.ExplainCommentsAdapter.ViewHolder target) {
    target.mCommentUserPhoto = null;
    target.mCommentUserName = null;
    target.mCommentPubTime = null;
    target.mCommentContent = null;
    target.mExplainAudioContent = null;
    target.mCommentContentWrapper = null;
    target.comment_sign = null;
  }
}

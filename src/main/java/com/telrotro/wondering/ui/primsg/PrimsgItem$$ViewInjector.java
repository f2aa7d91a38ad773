/*
 * Binds each view field of a PrimsgItem to the child view with the matching id, and later clears
 * those fields. ButterKnife.inject calls inject once the row layout has been inflated, so every
 * field is non-null before any other PrimsgItem code reads it. reset is the counterpart: it sets
 * the same 24 fields back to null so the row no longer holds references to its child views. Both
 * methods reach into package-private fields, which is why this class shares PrimsgItem's package.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.PrimsgAudioItem;
import com.rockerhieu.emojicon.EmojiconTextView;

public class PrimsgItem$$ViewInjector {
  /**
   * Looks up each required id under source and casts the result to the field's declared type. A
   * missing id makes findRequiredView fail, and the quoted field name identifies the culprit in
   * the error. A view of the wrong class fails at the cast. Either way, no partial set of bindings
   * is left for the row to run with.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.primsg.PrimsgItem target, Object source) {
    View view;
    // Order does not matter here: each lookup is independent and the shared local view is
    // overwritten before every assignment.
    view = finder.findRequiredView(source, R.id.primsg_reply_year, "field 'mPrimsgReplyYear'");
    target.mPrimsgReplyYear = (TextView) view;
    view = finder.findRequiredView(source, R.id.primsg_reply_date, "field 'mPrimsgReplyDate'");
    target.mPrimsgReplyDate = (TextView) view;
    view = finder.findRequiredView(source, R.id.sender_content, "field 'mSenderContent'");
    target.mSenderContent = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.new_sender_audio, "field 'mNewSenderAudio'");
    target.mNewSenderAudio = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sender_audio_item, "field 'mSenderAudioItem'");
    target.mSenderAudioItem = (PrimsgAudioItem) view;
    view = finder.findRequiredView(source, R.id.sender_audio_wrapper, "field 'mSenderAudioWrapper'");
    target.mSenderAudioWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sender_bubble_imageview, "field 'mSenderBubbleImageview'");
    target.mSenderBubbleImageview = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.sender_user_photo, "field 'mSenderUserPhoto'");
    target.mSenderUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.sender_msg_wrapper, "field 'mSenderMsgWrapper'");
    target.mSenderMsgWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recipient_user_photo, "field 'mRecipientUserPhoto'");
    target.mRecipientUserPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.recipient_content, "field 'mRecipientContent'");
    target.mRecipientContent = (EmojiconTextView) view;
    view = finder.findRequiredView(source, R.id.recipient_audio_item, "field 'mRecipientAudioItem'");
    target.mRecipientAudioItem = (PrimsgAudioItem) view;
    view = finder.findRequiredView(source, R.id.new_recipient_audio, "field 'mNewRecipientAudio'");
    target.mNewRecipientAudio = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recipient_audio_wrapper, "field 'mRecipientAudioWrapper'");
    target.mRecipientAudioWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.recipient_bubble_imageview, "field 'mRecipientBubbleImageview'");
    target.mRecipientBubbleImageview = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.recipient_msg_wrapper, "field 'mRecipientMsgWrapper'");
    target.mRecipientMsgWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.sender_progress, "field 'mSenderProgress'");
    target.mSenderProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.recipient_progress, "field 'mRecipientProgress'");
    target.mRecipientProgress = (ProgressBar) view;
    view = finder.findRequiredView(source, R.id.sender_failed_view, "field 'mSenderFailedView'");
    target.mSenderFailedView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recipient_failed_view, "field 'mRecipientFailedView'");
    target.mRecipientFailedView = (ImageView) view;
    view = finder.findRequiredView(source, R.id.sender_bubble_imageview_wrapper, "field 'mSenderBubbleImageviewWrapper'");
    target.mSenderBubbleImageviewWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.recipient_bubble_imageview_wrapper, "field 'mRecipientBubbleImageviewWrapper'");
    target.mRecipientBubbleImageviewWrapper = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.sender_image_cover, "field 'mSenderImageCover'");
    target.mSenderImageCover = (ImageView) view;
    view = finder.findRequiredView(source, R.id.recipient_image_cover, "field 'mRecipientImageCover'");
    target.mRecipientImageCover = (ImageView) view;
  }

  /**
   * Nulls exactly the fields inject set, no more, so the two lists must be kept identical when a
   * view is added or removed. After this runs, any PrimsgItem method that touches a view would hit
   * a null field.
   */
  public static void reset(com.telrotro.wondering.ui.primsg.PrimsgItem target) {
    target.mPrimsgReplyYear = null;
    target.mPrimsgReplyDate = null;
    target.mSenderContent = null;
    target.mNewSenderAudio = null;
    target.mSenderAudioItem = null;
    target.mSenderAudioWrapper = null;
    target.mSenderBubbleImageview = null;
    target.mSenderUserPhoto = null;
    target.mSenderMsgWrapper = null;
    target.mRecipientUserPhoto = null;
    target.mRecipientContent = null;
    target.mRecipientAudioItem = null;
    target.mNewRecipientAudio = null;
    target.mRecipientAudioWrapper = null;
    target.mRecipientBubbleImageview = null;
    target.mRecipientMsgWrapper = null;
    target.mSenderProgress = null;
    target.mRecipientProgress = null;
    target.mSenderFailedView = null;
    target.mRecipientFailedView = null;
    target.mSenderBubbleImageviewWrapper = null;
    target.mRecipientBubbleImageviewWrapper = null;
    target.mSenderImageCover = null;
    target.mRecipientImageCover = null;
  }
}

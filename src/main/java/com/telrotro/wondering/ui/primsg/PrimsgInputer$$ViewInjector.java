/*
 * Binds the views of the inflated inputer layout to the matching fields of a PrimsgInputer and
 * routes their click and touch events to its handler methods. inject must run before any of those
 * fields or handlers are used, because every handler reads the fields it sets. reset later clears
 * the same fields so the target stops referring to the views.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;
import com.rockerhieu.emojicon.EmojiconEditText;

public class PrimsgInputer$$ViewInjector {
  /**
   * Each view is looked up by id in source with findRequiredView, and the quoted text names the
   * field and methods in the error raised if the id is absent. Each view is then cast to the type
   * of the field it fills.
   */
  public static void inject(ButterKnife.Finder finder, final PrimsgInputer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.view_top_line, "field 'mViewTopLine'");
    target.mViewTopLine = view;
    view = finder.findRequiredView(source, R.id.input_type_change, "field 'mInputTypeChange' and method 'typeChange'");
    target.mInputTypeChange = (ImageButton) view;
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a quick double tap on the
    // mode switch toggles it once rather than twice.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.typeChange();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reply_voice, "field 'mBtnReplyVoice' and method 'replyVoice'");
    target.mBtnReplyVoice = (Button) view;
    // The touch listener returns whatever replyVoice returns, so that method decides whether the
    // button keeps receiving the later move and up events of the same press.
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(View p0, MotionEvent p1) {
          return target.replyVoice(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.reply_primsg_content, "field 'mReplyPrimsgContent', method 'clickEdittext', and method 'touchEdittext'");
    target.mReplyPrimsgContent = (EmojiconEditText) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.clickEdittext();
        }
      });
    // This view gets both a click and a touch listener. touchEdittext returns false, which leaves
    // the touch unconsumed, so the view's own handling and the click listener still run.
    view.setOnTouchListener(
      new View.OnTouchListener() {
        @Override public boolean onTouch(View p0, MotionEvent p1) {
          return target.touchEdittext(p0, p1);
        }
      });
    view = finder.findRequiredView(source, R.id.emoji_btn, "field 'mEmojiBtn' and method 'emojiButton'");
    target.mEmojiBtn = (ImageButton) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.emojiButton();
        }
      });
    view = finder.findRequiredView(source, R.id.reply, "field 'mReply' and method 'reply'");
    target.mReply = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.reply();
        }
      });
    view = finder.findRequiredView(source, R.id.input_wrapper, "field 'mInputWrapper'");
    target.mInputWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.reply_primsg_wrapper, "field 'mReplyPrimsgWrapper'");
    target.mReplyPrimsgWrapper = (RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.emojicons, "field 'mEmojicons'");
    target.mEmojicons = (FrameLayout) view;
    view = finder.findRequiredView(source, R.id.nail, "field 'mNail'");
    target.mNail = view;
    view = finder.findRequiredView(source, R.id.image_wrapper, "field 'mImageWrapper' and method 'selectImage'");
    target.mImageWrapper = (FrameLayout) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View p0) {
          target.selectImage();
        }
      });
  }

  /**
   * Nulls every field that inject assigned, one for one, so the target holds no reference to the
   * views afterwards.
   */
  public static void reset(PrimsgInputer target) {
    target.mViewTopLine = null;
    target.mInputTypeChange = null;
    target.mBtnReplyVoice = null;
    target.mReplyPrimsgContent = null;
    target.mEmojiBtn = null;
    target.mReply = null;
    target.mInputWrapper = null;
    target.mReplyPrimsgWrapper = null;
    target.mEmojicons = null;
    target.mNail = null;
    target.mImageWrapper = null;
  }
}

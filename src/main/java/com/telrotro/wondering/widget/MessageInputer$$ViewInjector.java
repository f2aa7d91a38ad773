/*
 * Binds the six view fields of a MessageInputer to views looked up by id in a source object, and
 * clears them again. inject asks the ButterKnife finder for each required id and casts the view it
 * returns to the field's widget type. reset sets the same six fields back to null.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class MessageInputer$$ViewInjector {
  /**
   * Each lookup passes a description naming the field, so a missing id can be reported against
   * that field. A view of another widget class fails at the cast with a ClassCastException.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.MessageInputer target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.message_input_panel_back, "field 'back'");
    target.back = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.message_input_panel_switch, "field 'switch_type'");
    target.switch_type = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.message_input_panel_text, "field 'comment_text'");
    target.comment_text = (EditText) view;
    view = finder.findRequiredView(source, R.id.message_input_panel_send, "field 'send'");
    target.send = (Button) view;
    view = finder.findRequiredView(source, R.id.message_input_panel_voice, "field 'voice'");
    target.voice = (Button) view;
    view = finder.findRequiredView(source, R.id.btn_show_emoji_panel, "field 'btn_show_emoji_panel'");
    target.btn_show_emoji_panel = (ImageButton) view;
  }

  /**
   * After this runs, the target holds no references to the inflated views.
   */
  public static void reset(com.telrotro.wondering.widget.MessageInputer target) {
    target.back = null;
    target.switch_type = null;
    target.comment_text = null;
    target.send = null;
    target.voice = null;
    target.btn_show_emoji_panel = null;
  }
}

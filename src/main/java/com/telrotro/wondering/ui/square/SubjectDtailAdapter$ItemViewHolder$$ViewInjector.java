/*
 * Binds the eleven child views of a message row holder for SubjectDtailAdapter. inject looks up
 * each view by id in source through the ButterKnife finder, casts it to the field's type and
 * stores it on the target. reset sets the same eleven fields back to null, so the holder stops
 * referencing those views. inject has to run before any field is read, because the adapter's bind
 * code uses these fields without null checks.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class SubjectDtailAdapter$ItemViewHolder$$ViewInjector {
  /**
   * Every lookup is required, so a layout that lacks any of these ids fails here instead of
   * leaving a field null. The quoted text names the field in that failure. A view whose class does
   * not match the field's type fails at the cast.
   */
  public static void inject(ButterKnife.Finder finder, final SubjectDtailAdapter.ItemViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.square_home_user_photo, "field 'square_home_user_photo'");
    target.square_home_user_photo = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.square_home_user_photo_patner, "field 'square_home_user_photo_patner'");
    target.square_home_user_photo_patner = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_female, "field 'cooperation_female'");
    target.cooperation_female = (ImageView) view;
    view = finder.findRequiredView(source, R.id.cooperation_male, "field 'cooperation_male'");
    target.cooperation_male = (ImageView) view;
    view = finder.findRequiredView(source, R.id.square_home_user_photo_other, "field 'square_home_user_photo_other'");
    target.square_home_user_photo_other = (CircleImageView) view;
    view = finder.findRequiredView(source, R.id.square_home_explain_name, "field 'square_home_explain_name'");
    target.square_home_explain_name = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_home_username, "field 'square_home_username'");
    target.square_home_username = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_home_content, "field 'square_home_content'");
    target.square_home_content = (TextView) view;
    view = finder.findRequiredView(source, R.id.square_home_username_other, "field 'square_home_username_other'");
    target.square_home_username_other = (TextView) view;
  }

  /**
   * Clears the fields in the same order inject set them. After this call the holder has to be
   * injected again before use.
   */
  public static void reset(SubjectDtailAdapter.ItemViewHolder target) {
    target.content = null;
    target.image = null;
    target.square_home_user_photo = null;
    target.square_home_user_photo_patner = null;
    target.cooperation_female = null;
    target.cooperation_male = null;
    target.square_home_user_photo_other = null;
    target.square_home_explain_name = null;
    target.square_home_username = null;
    target.square_home_content = null;
    target.square_home_username_other = null;
  }
}

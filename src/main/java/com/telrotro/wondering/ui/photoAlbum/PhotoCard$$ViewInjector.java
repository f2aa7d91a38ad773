/*
 * Binds PhotoCard's root layout, delete icon and image view by id from the source and casts each
 * into the card's fields; reset clears all three. The card calls inject right after inflating its
 * layout, so the fields are set before setData runs.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class PhotoCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.photoAlbum.PhotoCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.delete_icon, "field 'delete_icon'");
    target.delete_icon = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.photo, "field 'photo'");
    target.photo = (com.facebook.drawee.view.SimpleDraweeView) view;
  }

  public static void reset(com.telrotro.wondering.ui.photoAlbum.PhotoCard target) {
    target.rootView = null;
    target.delete_icon = null;
    target.photo = null;
  }
}

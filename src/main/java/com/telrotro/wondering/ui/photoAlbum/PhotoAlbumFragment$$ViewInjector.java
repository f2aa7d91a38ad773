/*
 * Binds PhotoAlbumFragment's two view fields: inject finds the list and the empty-state image by
 * id in the source and casts them into the fragment, and reset sets both fields back to null.
 */
package com.telrotro.wondering.ui.photoAlbum;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class PhotoAlbumFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.photoAlbum.PhotoAlbumFragment target, Object source) {
    View view;
    // findRequiredView fails when the id is absent, and the text names the field in that error.
    view = finder.findRequiredView(source, R.id.recyclerView, "field 'recyclerView'");
    target.recyclerView = (com.telrotro.wondering.widget.PageRecycleView) view;
    view = finder.findRequiredView(source, R.id.no_pic, "field 'no_pic'");
    target.no_pic = (android.widget.ImageView) view;
  }

  public static void reset(com.telrotro.wondering.ui.photoAlbum.PhotoAlbumFragment target) {
    target.recyclerView = null;
    target.no_pic = null;
  }
}

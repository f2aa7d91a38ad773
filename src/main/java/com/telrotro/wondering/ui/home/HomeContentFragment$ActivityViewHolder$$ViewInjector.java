/*
 * Binds the activity holder's one image field to the imageView id inside source, and reset sets it
 * back to null. A view of another type at that id makes the cast throw.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$ActivityViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment.ActivityViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (com.github.siyamed.shapeimageview.mask.PorterShapeImageView) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment.ActivityViewHolder target) {
    target.mImageView = null;
  }
}

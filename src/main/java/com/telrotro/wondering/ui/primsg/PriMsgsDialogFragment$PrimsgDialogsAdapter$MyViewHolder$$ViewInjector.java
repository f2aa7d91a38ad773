/*
 * Binds the five views of one conversation row (thumbnail, unread dot, user name, message preview
 * and time) onto a MyViewHolder, and clears them again. Each lookup goes through the Finder by id
 * and is cast to the holder field's type.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class PriMsgsDialogFragment$PrimsgDialogsAdapter$MyViewHolder$$ViewInjector {
  /**
   * The source is the inflated row view passed to the holder's constructor. Every id is required,
   * so a row layout lacking one of them fails here rather than with a null field later when the
   * row is bound.
   */
  public static void inject(ButterKnife.Finder finder, final PriMsgsDialogFragment.PrimsgDialogsAdapter.MyViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.imageViewUserThumbnails, "field 'tumbnails'");
    target.tumbnails = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.imageViewUnread, "field 'mImgUnread'");
    target.mImgUnread = (ImageView) view;
    view = finder.findRequiredView(source, R.id.textViewUserName, "field 'mUserName'");
    target.mUserName = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewPrimsgContent, "field 'mPrimsgContent'");
    target.mPrimsgContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.textViewTimestamp, "field 'timestamp'");
    target.timestamp = (TextView) view;
  }

  /**
   * Nulls every field so the holder no longer keeps references to the row's views.
   */
  public static void reset(PriMsgsDialogFragment.PrimsgDialogsAdapter.MyViewHolder target) {
    target.tumbnails = null;
    target.mImgUnread = null;
    target.mUserName = null;
    target.mPrimsgContent = null;
    target.timestamp = null;
  }
}

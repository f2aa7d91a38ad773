/*
 * Binds the image, name and root views of a CollectionAdapter.ViewHolder from its item view by
 * resource id, and reset nulls the same three fields. Each found view is cast to the field's type,
 * and a missing id makes inject throw IllegalStateException.
 */
package com.telrotro.wondering.ui.course;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class CollectionAdapter$ViewHolder$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, final CollectionAdapter.ViewHolder target, Object source)
  {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'mcollectionImage'");
    target.mcollectionImage = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.name, "field 'mcollectionName'");
    target.mcollectionName = (TextView) view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'mRootView'");
    target.mRootView = (LinearLayout) view;
  }

  public static void reset(CollectionAdapter.ViewHolder target)
  {
    target.mcollectionImage = null;
    target.mcollectionName = null;
    target.mRootView = null;
  }
}

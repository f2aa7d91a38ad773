/*
 * Binds the five views of the collection head layout into a SectionHeadView.CollectionViewHolder
 * and later clears them. inject looks up each id through ButterKnife's Finder and casts it to its
 * field's type, so the layout must hold these ids with matching view classes. reset sets every
 * field back to null so the holder drops its view references.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class SectionHeadView$CollectionViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SectionHeadView.CollectionViewHolder target, Object source) {
    View view;
    // The quoted field name is only used by findRequiredView to describe the missing view if the
    // id is absent.
    view = finder.findRequiredView(source, R.id.image, "field 'mImage'");
    target.mImage = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.des_text, "field 'mDesText'");
    target.mDesText = (TextView) view;
    view = finder.findRequiredView(source, R.id.des_panel, "field 'mDesPanel'");
    target.mDesPanel = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.show_more, "field 'mShowMore'");
    target.mShowMore = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.show_more_text, "field 'mShowMoreText'");
    target.mShowMoreText = (TextView) view;
  }

  public static void reset(SectionHeadView.CollectionViewHolder target) {
    target.mImage = null;
    target.mDesText = null;
    target.mDesPanel = null;
    target.mShowMore = null;
    target.mShowMoreText = null;
  }
}

/*
 * Binds the five child views of one recommendation row into a DirectorRecommendedViewHolder's
 * fields. inject finds each id inside the given source view, casts it to the field's type and
 * stores it, failing with the description string if the id is absent. reset sets the same five
 * fields back to null. The holder's constructor runs this binding once for each inflated row.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class DirectorRecommandAdapter$DirectorRecommendedViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, DirectorRecommandAdapter.DirectorRecommendedViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.card, "field 'card'");
    target.card = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.directorPhoto, "field 'directorPhoto'");
    target.directorPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.directorName, "field 'directorName'");
    target.directorName = (TextView) view;
    view = finder.findRequiredView(source, R.id.recommendContent, "field 'recommendContent'");
    target.recommendContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.director_sign, "field 'director_sign'");
    target.director_sign = (ImageView) view;
  }

  public static void reset(DirectorRecommandAdapter.DirectorRecommendedViewHolder target) {
    target.card = null;
    target.directorPhoto = null;
    target.directorName = null;
    target.recommendContent = null;
    target.director_sign = null;
  }
}

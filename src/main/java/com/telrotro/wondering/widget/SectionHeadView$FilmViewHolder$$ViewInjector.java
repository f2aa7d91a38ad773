/*
 * Binds the eight views of the film head layout into a SectionHeadView.FilmViewHolder and clears
 * them. inject resolves each id with findRequiredView, which fails if the id is missing, and then
 * casts the view to its field type. reset nulls every field in the same order.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class SectionHeadView$FilmViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SectionHeadView.FilmViewHolder target, Object source) {
    View view;
    // R.id.image is shared with the collection layout; only the field name differs.
    view = finder.findRequiredView(source, R.id.image, "field 'mCourseImage'");
    target.mCourseImage = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.type, "field 'mType'");
    target.mType = (TextView) view;
    view = finder.findRequiredView(source, R.id.director, "field 'mDirector'");
    target.mDirector = (TextView) view;
    view = finder.findRequiredView(source, R.id.actor, "field 'mActor'");
    target.mActor = (TextView) view;
    view = finder.findRequiredView(source, R.id.score_douban, "field 'mScoreDouban'");
    target.mScoreDouban = (TextView) view;
    view = finder.findRequiredView(source, R.id.score_imdb, "field 'mScoreImdb'");
    target.mScoreImdb = (TextView) view;
    view = finder.findRequiredView(source, R.id.des_panel, "field 'mDesPanel'");
    target.mDesPanel = (LinearLayout) view;
    // Here show_more must be a TextView, while the collection layout uses a LinearLayout for the
    // same id; a different view class would fail the cast.
    view = finder.findRequiredView(source, R.id.show_more, "field 'mShowMore'");
    target.mShowMore = (TextView) view;
  }

  public static void reset(SectionHeadView.FilmViewHolder target) {
    target.mCourseImage = null;
    target.mType = null;
    target.mDirector = null;
    target.mActor = null;
    target.mScoreDouban = null;
    target.mScoreImdb = null;
    target.mDesPanel = null;
    target.mShowMore = null;
  }
}

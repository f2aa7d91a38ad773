/*
 * Binds the seven view fields of a MovieClipCard to views looked up by id in a source object, and
 * clears them again. inject asks the ButterKnife finder for each required id and casts the result
 * to the field's type, so a wrong widget class fails at the cast. reset sets the same seven fields
 * back to null.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class MovieClipCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.MovieClipCard target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sectionPhoto, "field 'sectionPhoto'");
    target.sectionPhoto = (SimpleDraweeView) view;
    view = finder.findRequiredView(source, R.id.keysent, "field 'mKeysent'");
    target.mKeysent = (TextView) view;
    view = finder.findRequiredView(source, R.id.from, "field 'from'");
    target.from = (TextView) view;
    view = finder.findRequiredView(source, R.id.content, "field 'mContent'");
    target.mContent = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.timeLength, "field 'timeLength'");
    target.timeLength = (TextView) view;
    view = finder.findRequiredView(source, R.id.rootView, "field 'rootView'");
    target.rootView = (RelativeLayout) view;
    // below_line is stored as a plain View, so no cast is needed.
    view = finder.findRequiredView(source, R.id.below_line, "field 'mBelowLine'");
    target.mBelowLine = view;
  }

  public static void reset(com.telrotro.wondering.widget.MovieClipCard target) {
    target.sectionPhoto = null;
    target.mKeysent = null;
    target.from = null;
    target.mContent = null;
    target.timeLength = null;
    target.rootView = null;
    target.mBelowLine = null;
  }
}

/*
 * Binds the header row holder's two child views. inject finds the required image and content views
 * in source through the finder and stores them on the holder, casting content to TextView; reset
 * sets both fields back to null.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SubjectDtailAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SubjectDtailAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = view;
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = (TextView) view;
  }

  public static void reset(SubjectDtailAdapter.HeadViewHolder target) {
    target.image = null;
    target.content = null;
  }
}

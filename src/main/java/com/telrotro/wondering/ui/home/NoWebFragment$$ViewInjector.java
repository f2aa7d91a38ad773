/*
 * Binds NoWebFragment's root layout and retry picture from a source, and routes clicks on the
 * picture to the fragment's click method; reset drops both references.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class NoWebFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final NoWebFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent, quoting the given description in its error.
    view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
    target.mRoot = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.pic_noweb, "field 'mPicNoweb' and method 'click'");
    target.mPicNoweb = (ImageView) view;
    // The debouncing listener ignores rapid repeat clicks, so click is not run again for a quick
    // double tap.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.click(p0);
        }
      });
  }

  public static void reset(NoWebFragment target) {
    target.mRoot = null;
    target.mPicNoweb = null;
  }
}

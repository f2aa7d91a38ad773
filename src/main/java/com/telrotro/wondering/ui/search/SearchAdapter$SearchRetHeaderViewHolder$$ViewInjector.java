/*
 * Looks up the titleName TextView of a SearchAdapter header holder by R.id.titleName and stores it
 * on the holder, and reset clears that reference; findRequiredView fails when the id is absent
 * from source.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class SearchAdapter$SearchRetHeaderViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.search.SearchAdapter.SearchRetHeaderViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titleName, "field 'titleName'");
    target.titleName = (TextView) view;
  }

  public static void reset(com.telrotro.wondering.ui.search.SearchAdapter.SearchRetHeaderViewHolder target) {
    target.titleName = null;
  }
}

/*
 * Binds a section's title, icon, "more" area and grid from the inflated section view, and nulls
 * them in reset. Both section builders in the fragment use this holder, then add one child per
 * item to mGridView.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.more, "field 'mMore'");
    target.mMore = (android.widget.LinearLayout) view;
    // The gridView id must be a GridLayout, because the builders cast each child's layout params
    // to GridLayout.LayoutParams.
    view = finder.findRequiredView(source, R.id.gridView, "field 'mGridView'");
    target.mGridView = (android.widget.GridLayout) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment.ViewHolder target) {
    target.mTitle = null;
    target.mImageView = null;
    target.mMore = null;
    target.mGridView = null;
  }
}

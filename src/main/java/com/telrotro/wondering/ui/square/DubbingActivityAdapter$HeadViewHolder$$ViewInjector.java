/*
 * Connects the head view holder to its header layout. inject looks up each required view by id in
 * source through the finder, casts the banner placeholder and grid into the holder's two fields,
 * and gives four clickable views listeners that all call the same toDetail method. reset clears
 * only the two fields.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class DubbingActivityAdapter$HeadViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final DubbingActivityAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_banner_place, "field 'ad_banner_place'");
    target.ad_banner_place = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.grid, "field 'grid'");
    target.grid = (GridLayout) view;
    // All four ids share the one handler, so toDetail must tell them apart by the clicked view's
    // id.
    view = finder.findRequiredView(source, R.id.all_resource, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.resource_collect, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.upload, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.album_recommended_more, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.toDetail(p0);
        }
      });
  }

  /**
   * Only the field references are cleared here; the click listeners set in inject stay on their
   * views.
   */
  public static void reset(DubbingActivityAdapter.HeadViewHolder target) {
    target.ad_banner_place = null;
    target.grid = null;
  }
}

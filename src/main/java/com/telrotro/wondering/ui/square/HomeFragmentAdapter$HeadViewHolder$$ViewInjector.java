/*
 * Binds the views of HomeFragmentAdapter.HeadViewHolder from a header layout. inject looks up each
 * required id through the ButterKnife finder, casts the result into the holder's fields, and wires
 * the four list entries to the holder's toDetail handler; reset clears the same fields.
 * ButterKnife.inject in the holder's constructor leads here.
 */
package com.telrotro.wondering.ui.square;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class HomeFragmentAdapter$HeadViewHolder$$ViewInjector {
  /**
   * Each findRequiredView fails with an error quoting the given description when the id is absent
   * from source, so every listed id must exist in the header layout, and each cast requires the
   * declared widget type.
   */
  public static void inject(ButterKnife.Finder finder, final HomeFragmentAdapter.HeadViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.ad_banner_place, "field 'ad_banner_place'");
    target.ad_banner_place = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.voice_more, "field 'voice_more'");
    target.voice_more = (ImageView) view;
    view = finder.findRequiredView(source, R.id.banner_place_head, "field 'banner_place'");
    target.banner_place = view;
    view = finder.findRequiredView(source, R.id.voice, "field 'voice'");
    target.voice = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.voice_text, "field 'voice_text'");
    target.voice_text = (TextView) view;
    view = finder.findRequiredView(source, R.id.new_notice_recommend, "field 'mNewNoticeRecommend'");
    target.mNewNoticeRecommend = (ImageView) view;
    // The four list entries share one handler, and toDetail tells them apart by view id.
    // DebouncingOnClickListener suppresses rapid repeated clicks, so a double tap does not start
    // two activities.
    view = finder.findRequiredView(source, R.id.story_list, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.audio_list, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.cooperation_list, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toDetail(p0);
        }
      });
    view = finder.findRequiredView(source, R.id.recommend_list, "method 'toDetail'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View p0
        ) {
          target.toDetail(p0);
        }
      });
  }

  /**
   * Clears only the six fields; the click listeners set by inject stay attached to their views.
   */
  public static void reset(HomeFragmentAdapter.HeadViewHolder target) {
    target.ad_banner_place = null;
    target.voice_more = null;
    target.banner_place = null;
    target.voice = null;
    target.voice_text = null;
    target.mNewNoticeRecommend = null;
  }
}

/*
 * Binds SearchRetErrorFragment's three views by id and routes clicks on both the recommend wrapper
 * and the send button to sendRecommend. Each lookup is required, so a layout missing any of these
 * ids fails at bind time.
 */
package com.telrotro.wondering.ui.search;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class SearchRetErrorFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SearchRetErrorFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.errThumbnails, "field 'err_thumbnails'");
    target.err_thumbnails = (ImageView) view;
    view = finder.findRequiredView(source, R.id.btnRecommendWrapper, "field 'recommend_wrapper' and method 'sendRecommend'");
    target.recommend_wrapper = (LinearLayout) view;
    // DebouncingOnClickListener drops repeated clicks that arrive in quick succession, which
    // limits duplicate recommend requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.sendRecommend(p0);
      }
    });
    target.show_thanks_wrapper = (LinearLayout) finder.findRequiredView(source, R.id.showThanksWrapper, "field 'show_thanks_wrapper'");
    view = finder.findRequiredView(source, R.id.btnSendRecommend, "method 'sendRecommend'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(
          android.view.View p0
      ) {
        target.sendRecommend(p0);
      }
    });
  }

  /**
   * Clears the bound views so the fragment holds no view references after unbinding.
   */
  public static void reset(SearchRetErrorFragment target) {
    target.err_thumbnails = null;
    target.recommend_wrapper = null;
    target.show_thanks_wrapper = null;
  }
}

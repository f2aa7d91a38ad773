/*
 * Binds FavourableCommentActivity's view fields and click handlers once its layout is in place.
 * inject() looks up each id in source through ButterKnife's Finder; a required view that is
 * missing causes a failure there. It casts each view to its field's type, and for like, unlike,
 * close_wrapper and root_view it installs a debouncing click listener that calls the matching
 * activity method. reset() nulls the same eight fields.
 */
package com.telrotro.wondering.widget;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class FavourableCommentActivity$$ViewInjector {
  /**
   * source is the object searched for views, so the target's content view must be set before this
   * runs. Each field is assigned before its listener is attached.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.FavourableCommentActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.img, "field 'mImg'");
    target.mImg = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.like, "field 'mLike' and method 'like'");
    target.mLike = (android.widget.TextView) view;
    // ButterKnife's debouncing listener suppresses rapid repeated clicks, so a quick double tap
    // calls like() only once.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.like();
        }
      });
    view = finder.findRequiredView(source, R.id.unlike, "field 'mUnlike' and method 'unlike'");
    target.mUnlike = (android.widget.TextView) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.unlike();
        }
      });
    view = finder.findRequiredView(source, R.id.btn_wrapper, "field 'mBtnWrapper'");
    target.mBtnWrapper = (android.widget.LinearLayout) view;
    view = finder.findRequiredView(source, R.id.panel_wrapper, "field 'mPanelWrapper'");
    target.mPanelWrapper = (android.widget.RelativeLayout) view;
    view = finder.findRequiredView(source, R.id.close, "field 'mClose'");
    // mClose gets no handler here; only close_wrapper's handler calls close().
    target.mClose = (android.widget.ImageButton) view;
    view = finder.findRequiredView(source, R.id.close_wrapper, "field 'mCloseWrapper' and method 'close'");
    target.mCloseWrapper = (android.widget.FrameLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.close();
        }
      });
    // A tap that reaches the root view finishes the activity through closePanel().
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView' and method 'closePanel'");
    target.mRootView = (android.widget.RelativeLayout) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.closePanel();
        }
      });
  }

  /**
   * Clears only the field references; the click listeners stay on the views.
   */
  public static void reset(com.telrotro.wondering.widget.FavourableCommentActivity target) {
    target.mImg = null;
    target.mLike = null;
    target.mUnlike = null;
    target.mBtnWrapper = null;
    target.mPanelWrapper = null;
    target.mClose = null;
    target.mCloseWrapper = null;
    target.mRootView = null;
  }
}

/*
 * Looks up the fragment's list, image and write-button views by id in a given source, casts each
 * to its field's type and stores it; reset sets all three fields back to null.
 */
package com.telrotro.wondering.ui.primsg;

import android.view.View;
import android.widget.Button;

import butterknife.ButterKnife;

import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.R;

public class PriMsgsDialogFragment$$ViewInjector {
  /**
   * findRequiredView throws when an id is absent, naming the quoted field in its message, so a
   * layout missing any one of these ids stops the binding.
   */
  public static void inject(ButterKnife.Finder finder, PriMsgsDialogFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.primsgList, "field 'mPrimsgList'");
    target.mPrimsgList = (PullToRefreshListViewExtend) view;
    view = finder.findRequiredView(source, R.id.imageView, "field 'mImageView'");
    target.mImageView = view;
    view = finder.findRequiredView(source, R.id.btnWritePriMsg, "field 'mBtnWritePriMsg'");
    target.mBtnWritePriMsg = (Button) view;
  }

  public static void reset(PriMsgsDialogFragment target) {
    target.mPrimsgList = null;
    target.mImageView = null;
    target.mBtnWritePriMsg = null;
  }
}

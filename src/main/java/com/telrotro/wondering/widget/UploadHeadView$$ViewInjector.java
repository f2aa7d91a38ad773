/*
 * Looks up the no-data panel, hint icon and message text of an UploadHeadView's layout by id
 * through the finder and assigns each to its field with a cast to the field's type; no listeners
 * are bound. reset sets all three fields back to null.
 */
package com.telrotro.wondering.widget;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class UploadHeadView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.widget.UploadHeadView target, Object source) {
    target.mNoDataPanel = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.no_data_panel, "field 'mNoDataPanel'");
    target.mIconHint = (android.widget.ImageView) finder.findRequiredView(source, R.id.icon_hint, "field 'mIconHint'");
    target.mUploadMsg = (android.widget.TextView) finder.findRequiredView(source, R.id.upload_msg, "field 'mUploadMsg'");
  }

  public static void reset(com.telrotro.wondering.widget.UploadHeadView target) {
    target.mNoDataPanel = null;
    target.mIconHint = null;
    target.mUploadMsg = null;
  }
}

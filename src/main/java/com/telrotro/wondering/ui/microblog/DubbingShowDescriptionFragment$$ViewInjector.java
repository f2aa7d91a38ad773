/*
 * Binds the fragment's comment list: inject looks up the required list view in the source and
 * casts it to the pull-to-refresh list type, and reset nulls the field so the view can be
 * released.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class DubbingShowDescriptionFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.mfs_comment_list, "field 'mMfsCommentList'");
    target.mMfsCommentList = (com.midetia.widget.PullToRefreshListViewExtend) view;
  }

  public static void reset(com.telrotro.wondering.ui.microblog.DubbingShowDescriptionFragment target) {
    target.mMfsCommentList = null;
  }
}

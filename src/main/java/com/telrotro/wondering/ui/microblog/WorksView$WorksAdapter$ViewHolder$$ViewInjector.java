/*
 * Binds the two show cards of one work_item row to a WorksAdapter ViewHolder, and clears them
 * again. Both ids are required, so every row layout must hold a dubbing card and a story card. The
 * adapter then shows one card and hides the other.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class WorksView$WorksAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.microblog.WorksView.WorksAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.dub_show, "field 'mDubShow'");
    target.mDubShow = (com.telrotro.wondering.widget.AudioShowCard) view;
    view = finder.findRequiredView(source, R.id.story_show, "field 'mStoryShow'");
    target.mStoryShow = (com.telrotro.wondering.widget.StoryShowCard) view;
  }

  public static void reset(com.telrotro.wondering.ui.microblog.WorksView.WorksAdapter.ViewHolder target) {
    target.mDubShow = null;
    target.mStoryShow = null;
  }
}

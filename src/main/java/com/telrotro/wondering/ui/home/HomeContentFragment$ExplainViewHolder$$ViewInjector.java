/*
 * Fills the twelve view fields of one explanation list item from the item view passed as source,
 * and nulls them in reset. The fragment's buildExplanationCatGridView inflates each item and
 * constructs the holder, whose constructor triggers this injection. The fragment then writes the
 * item's title, preview text, counts, user name and photo into these fields, and shows or hides
 * the two icons.
 */
package com.telrotro.wondering.ui.home;

import android.view.View;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

// Generated code from Butter Knife. Do not modify!
public class HomeContentFragment$ExplainViewHolder$$ViewInjector {
  /**
   * Every id must exist in the inflated item layout with the listed type, because findRequiredView
   * fails on a missing id and a cast fails on a mismatched one. The praised_count and user_photo
   * ids also appear in the grid tile, but here they are resolved within this item's view only.
   */
  public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.home.HomeContentFragment.ExplainViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.explain_title, "field 'mExplainTitle'");
    target.mExplainTitle = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.explain_content, "field 'mExplainContent'");
    target.mExplainContent = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.username, "field 'mUsername'");
    target.mUsername = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.comment, "field 'mComment'");
    target.mComment = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.comment_count, "field 'mCommentCount'");
    target.mCommentCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.view, "field 'mView'");
    target.mView = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.watch_count, "field 'mWatchCount'");
    target.mWatchCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.praise, "field 'mPraise'");
    target.mPraise = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.praised_count, "field 'mPraisedCount'");
    target.mPraisedCount = (android.widget.TextView) view;
    view = finder.findRequiredView(source, R.id.user_photo, "field 'mUserPhoto'");
    target.mUserPhoto = (de.hdodenhof.circleimageview.CircleImageView) view;
    view = finder.findRequiredView(source, R.id.teach, "field 'teach'");
    target.teach = (android.widget.ImageView) view;
    view = finder.findRequiredView(source, R.id.voice, "field 'voice'");
    target.voice = (android.widget.ImageView) view;
  }

  public static void reset(com.telrotro.wondering.ui.home.HomeContentFragment.ExplainViewHolder target) {
    target.mExplainTitle = null;
    target.mExplainContent = null;
    target.mUsername = null;
    target.mComment = null;
    target.mCommentCount = null;
    target.mView = null;
    target.mWatchCount = null;
    target.mPraise = null;
    target.mPraisedCount = null;
    target.mUserPhoto = null;
    target.teach = null;
    target.voice = null;
  }
}

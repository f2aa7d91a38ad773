/*
 * Binds the card's child views to its fields and clears them again. inject looks up each id in
 * source through the finder and casts the view to the field's widget type; reset nulls the same
 * eight fields so the views can be released.
 */
package com.telrotro.wondering.ui.expl.card;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

public class InnerStoryCard$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final InnerStoryCard target, Object source) {
    View view;
    // The text argument names the field in the error the finder reports when a required id is
    // absent from source.
    view = finder.findRequiredView(source, R.id.story_title, "field 'mStoryTitle'");
    target.mStoryTitle = (TextView) view;
    view = finder.findRequiredView(source, R.id.story_content, "field 'mStoryContent'");
    target.mStoryContent = (TextView) view;
    view = finder.findRequiredView(source, R.id.audio_tag, "field 'mAudioTag'");
    target.mAudioTag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.pic_tag, "field 'mPicTag'");
    target.mPicTag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.video_tag, "field 'mVideoTag'");
    target.mVideoTag = (ImageView) view;
    view = finder.findRequiredView(source, R.id.tag_wrapper, "field 'mTagWrapper'");
    target.mTagWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.title_wrapper, "field 'mTitleWrapper'");
    target.mTitleWrapper = (RelativeLayout) view;
    // This replaces the mRootView that the card's init set to the inflated result with the child
    // whose id is root_view.
    view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
    target.mRootView = view;
  }

  public static void reset(InnerStoryCard target) {
    target.mStoryTitle = null;
    target.mStoryContent = null;
    target.mAudioTag = null;
    target.mPicTag = null;
    target.mVideoTag = null;
    target.mTagWrapper = null;
    target.mTitleWrapper = null;
    target.mRootView = null;
  }
}

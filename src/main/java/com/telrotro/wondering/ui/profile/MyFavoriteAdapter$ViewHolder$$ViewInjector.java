/*
 * Binds each view of a favourites row to its field on MyFavoriteAdapter.ViewHolder, and clears
 * those fields again. inject looks up each id in source through the Finder and casts the view to
 * the field's declared type. reset sets every field that inject filled back to null.
 */
package com.telrotro.wondering.ui.profile;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.SectionCard;
import com.telrotro.wondering.widget.StoryShowCard;

public class MyFavoriteAdapter$ViewHolder$$ViewInjector {
  /**
   * findRequiredView gets the quoted description, which names the field in the error raised when
   * one of the seven ids is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, final MyFavoriteAdapter.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
    target.mCheckSelected = (CheckBox) view;
    view = finder.findRequiredView(source, R.id.section_card, "field 'mSectionCard'");
    target.mSectionCard = (SectionCard) view;
    view = finder.findRequiredView(source, R.id.audio_card, "field 'mAudioCard'");
    target.mAudioCard = (AudioShowCard) view;
    view = finder.findRequiredView(source, R.id.story_card, "field 'mStoryCard'");
    target.mStoryCard = (StoryShowCard) view;
    view = finder.findRequiredView(source, R.id.btn_more, "field 'mBtnMore'");
    target.mBtnMore = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.work_deleted_wrapper, "field 'mWorkDeletedWrapper'");
    target.mWorkDeletedWrapper = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.cancel_fav, "field 'mCancelFav'");
    target.mCancelFav = (TextView) view;
  }

  /**
   * Nulls the same seven fields that inject sets, so the holder no longer references the row's
   * views.
   */
  public static void reset(MyFavoriteAdapter.ViewHolder target) {
    target.mCheckSelected = null;
    target.mSectionCard = null;
    target.mAudioCard = null;
    target.mStoryCard = null;
    target.mBtnMore = null;
    target.mWorkDeletedWrapper = null;
    target.mCancelFav = null;
  }
}

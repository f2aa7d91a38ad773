/*
 * Binds the view fields of the favorite-list row holder to their widgets by resource id, and
 * clears those fields again. inject looks up seven views in source through the ButterKnife finder
 * and casts each one to the type of its field. reset nulls the same seven fields, so it pairs with
 * an earlier inject once the row's views are no longer needed.
 */
package com.telrotro.wondering.ui.myfavorite;

import android.widget.CheckBox;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.SectionCard;
import com.telrotro.wondering.widget.SectionCardDel;
import com.telrotro.wondering.widget.StoryShowCard;

public class MaterialFavoriteAdapter$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MaterialFavoriteAdapter.ViewHolder target, Object source) {
    // findRequiredView fails instead of returning null when the id is not found in source; the
    // last argument names the field in that failure message.
    target.mCheckSelected = (CheckBox) finder.findRequiredView(source, R.id.checkSelected, "field 'mCheckSelected'");
    target.mSectionCard = (SectionCard) finder.findRequiredView(source, R.id.section_card, "field 'mSectionCard'");
    target.mAudioCard = (AudioShowCard) finder.findRequiredView(source, R.id.audio_card, "field 'mAudioCard'");
    target.mStoryCard = (StoryShowCard) finder.findRequiredView(source, R.id.story_card, "field 'mStoryCard'");
    target.mBtnMore = (LinearLayout) finder.findRequiredView(source, R.id.btn_more, "field 'mBtnMore'");
    target.mworkDeletedWrapper = (LinearLayout) finder.findRequiredView(source, R.id.work_deleted_wrapper, "field 'mworkDeletedWrapper'");
    target.mSectionCardDel = (SectionCardDel) finder.findRequiredView(source, R.id.section_del_card, "field 'mSectionCardDel'");
  }

  /**
   * Dropping these references lets the row's views be released while the holder object itself
   * still exists.
   */
  public static void reset(MaterialFavoriteAdapter.ViewHolder target) {
    target.mCheckSelected = null;
    target.mSectionCard = null;
    target.mAudioCard = null;
    target.mStoryCard = null;
    target.mBtnMore = null;
    target.mworkDeletedWrapper = null;
    target.mSectionCardDel = null;
  }
}

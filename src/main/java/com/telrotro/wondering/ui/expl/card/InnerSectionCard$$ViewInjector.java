/*
 * Binds each of the card's fifteen view fields to the view with the matching ID in the inflated
 * layout, and clears them again. inject must run before any card code touches these fields, and
 * the card runs it from init via ButterKnife.inject. reset nulls the same fields, so views are no
 * longer held by the card; any later card method that reads them would then fail with a
 * NullPointerException.
 */
package com.telrotro.wondering.ui.expl.card;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.telrotro.wondering.R;

public class InnerSectionCard$$ViewInjector {
    /**
     * Suppresses the lint check on resource ID types for the R.id values passed below.
     */
    @SuppressWarnings("ResourceType")
    public static void inject(ButterKnife.Finder finder, final InnerSectionCard target, Object source) {
        // A single local is reused for each lookup; it only carries the found view to the cast on
        // the next line.
        View view;
        // findRequiredView throws when the ID is absent, naming the field from this description;
        // fields assigned before the failing lookup stay set.
        view = finder.findRequiredView(source, R.id.audio_userPhoto, "field 'mAudioUserPhoto'");
        // The cast throws ClassCastException if the layout's element at this ID is not the
        // declared widget type.
        target.mAudioUserPhoto = (SimpleDraweeView) view;
        view = finder.findRequiredView(source, R.id.audio_username, "field 'mAudioUsername'");
        target.mAudioUsername = (TextView) view;
        view = finder.findRequiredView(source, R.id.audio_time, "field 'mAudioTime'");
        target.mAudioTime = (TextView) view;
        view = finder.findRequiredView(source, R.id.goto_detail, "field 'mGotoDetail'");
        target.mGotoDetail = (TextView) view;
        view = finder.findRequiredView(source, R.id.owner_wrapper, "field 'mOwnerWrapper'");
        target.mOwnerWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.mfs_mp_component, "field 'mMfsMpComponent'");
        target.mMfsMpComponent = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.item_mfs_video_mask, "field 'mItemMfsVideoMask'");
        target.mItemMfsVideoMask = (ImageView) view;
        view = finder.findRequiredView(source, R.id.item_video_play_btn, "field 'mItemVideoPlayBtn'");
        target.mItemVideoPlayBtn = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.video_player_wrapper, "field 'mVideoPlayerWrapper'");
        target.mVideoPlayerWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.film_name, "field 'mFilmName'");
        target.mFilmName = (TextView) view;
        view = finder.findRequiredView(source, R.id.film_from, "field 'mFilmFrom'");
        target.mFilmFrom = (TextView) view;
        view = finder.findRequiredView(source, R.id.goto_play, "field 'mGotoPlay'");
        target.mGotoPlay = (TextView) view;
        view = finder.findRequiredView(source, R.id.detail_wrapper, "field 'mDetailWrapper'");
        target.mDetailWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.moyinIndicator, "field 'mMoyinIndicator'");
        target.mMoyinIndicator = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.categoryRole, "field 'mCategoryRole'");
        target.mCategoryRole = (ImageButton) view;
    }

    /**
     * Undoes inject field by field, in the same order and for the same fifteen fields.
     */
    public static void reset(InnerSectionCard target) {
        target.mAudioUserPhoto = null;
        target.mAudioUsername = null;
        target.mAudioTime = null;
        target.mGotoDetail = null;
        target.mOwnerWrapper = null;
        target.mMfsMpComponent = null;
        target.mItemMfsVideoMask = null;
        target.mItemVideoPlayBtn = null;
        target.mVideoPlayerWrapper = null;
        target.mFilmName = null;
        target.mFilmFrom = null;
        target.mGotoPlay = null;
        target.mDetailWrapper = null;
        target.mMoyinIndicator = null;
        target.mCategoryRole = null;
    }
}

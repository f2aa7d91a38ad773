/*
 * Binds the activity's views to its fields and clears them again. inject looks up 22 views by
 * resource id in the given source through a ButterKnife Finder, casts each one to its field's
 * widget type and stores it on the target. reset later nulls the same 22 fields. inject needs a
 * source that already contains these ids; reset undoes it.
 */
package com.telrotro.wondering.ui.voice;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.telrotro.wondering.R;

/**
 * Holds no state. Both methods act only on the activity passed in and write its fields directly,
 * so those fields cannot be private.
 */
public class StarVoiceActivity$$ViewInjector {
    /**
     * One local view is reused for every lookup. Each lookup runs before its assignment, so if a
     * required id is missing the call stops there: fields above it are set and those below are
     * left unchanged. The cast fixes the widget type, so a view of another class under the right
     * id throws ClassCastException.
     */
    public static void inject(ButterKnife.Finder finder, final com.telrotro.wondering.ui.voice.StarVoiceActivity target, Object source) {
        View view;
        // The quoted text names the field in the error ButterKnife raises when the id is absent.
        // It plays no part in the lookup.
        view = finder.findRequiredView(source, R.id.animation_top, "field 'mAnimationTopLeft'");
        target.mAnimationTopLeft = (ImageView) view;
        view = finder.findRequiredView(source, R.id.animation_bottom, "field 'mAnimationTopRight'");
        target.mAnimationTopRight = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rocket_main, "field 'mRocketMain'");
        target.mRocketMain = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rocket_wrapper, "field 'mRocketWrapper'");
        target.mRocketWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.btn_control, "field 'mBtnControl'");
        target.mBtnControl = (Button) view;
        view = finder.findRequiredView(source, R.id.storyboard_wrapper, "field 'mStoryboardWrapper'");
        target.mStoryboardWrapper = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.rocket_fire, "field 'mRocketFire'");
        target.mRocketFire = (ImageView) view;
        view = finder.findRequiredView(source, R.id.voice_title, "field 'mVoiceTitle'");
        target.mVoiceTitle = (ImageView) view;
        view = finder.findRequiredView(source, R.id.voice_star_people, "field 'mVoiceStarPeople'");
        target.mVoiceStarPeople = (ImageView) view;
        view = finder.findRequiredView(source, R.id.rocket_smoke_frame, "field 'mRocketSmokeFrame'");
        target.mRocketSmokeFrame = (ImageView) view;
        view = finder.findRequiredView(source, R.id.star_search_text, "field 'mStarSearchText'");
        target.mStarSearchText = (TextView) view;
        view = finder.findRequiredView(source, R.id.recommend_clip_title, "field 'mRecommendClipTitle'");
        target.mRecommendClipTitle = (TextView) view;
        view = finder.findRequiredView(source, R.id.recommend_clip_content, "field 'mRecommendClipContent'");
        target.mRecommendClipContent = (TextView) view;
        view = finder.findRequiredView(source, R.id.recommend_clip_author, "field 'mRecommendClipAuthor'");
        target.mRecommendClipAuthor = (TextView) view;
        view = finder.findRequiredView(source, R.id.recommend_clip_author_split, "field 'mRecommendClipAuthorSplit'");
        target.mRecommendClipAuthorSplit = (TextView) view;
        // The change button is cast to TextView, so any TextView subclass under this id, Button
        // included, passes.
        view = finder.findRequiredView(source, R.id.recommend_clip_change_btn, "field 'mRecommendClipChangeBtn'");
        target.mRecommendClipChangeBtn = (TextView) view;
        view = finder.findRequiredView(source, R.id.star_scroll_view_holder, "field 'mStarScrollViewHolder'");
        target.mStarScrollViewHolder = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.tips, "field 'mTips'");
        target.mTips = (TextView) view;
        view = finder.findRequiredView(source, R.id.re_shoot, "field 'mReShoot'");
        target.mReShoot = (TextView) view;
        view = finder.findRequiredView(source, R.id.slide_up, "field 'mSlideUp'");
        target.mSlideUp = (ImageView) view;
        view = finder.findRequiredView(source, R.id.btn_return, "field 'mBtnReturn'");
        target.mBtnReturn = (ImageView) view;
        // mRootView is bound last, so it stays unset whenever an earlier lookup fails.
        view = finder.findRequiredView(source, R.id.root_view, "field 'mRootView'");
        target.mRootView = (LinearLayout) view;
    }

    /**
     * Sets all 22 fields that inject fills back to null, so the activity stops holding the views;
     * the views themselves are not changed. Reads return null until inject runs again.
     */
    public static void reset(com.telrotro.wondering.ui.voice.StarVoiceActivity target) {
        target.mAnimationTopLeft = null;
        target.mAnimationTopRight = null;
        target.mRocketMain = null;
        target.mRocketWrapper = null;
        target.mBtnControl = null;
        target.mStoryboardWrapper = null;
        target.mRocketFire = null;
        target.mVoiceTitle = null;
        target.mVoiceStarPeople = null;
        target.mRocketSmokeFrame = null;
        target.mStarSearchText = null;
        target.mRecommendClipTitle = null;
        target.mRecommendClipContent = null;
        target.mRecommendClipAuthor = null;
        target.mRecommendClipAuthorSplit = null;
        target.mRecommendClipChangeBtn = null;
        target.mStarScrollViewHolder = null;
        target.mTips = null;
        target.mReShoot = null;
        target.mSlideUp = null;
        target.mBtnReturn = null;
        target.mRootView = null;
    }
}

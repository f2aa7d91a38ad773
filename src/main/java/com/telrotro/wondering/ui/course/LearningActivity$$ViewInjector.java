/*
 * Binds LearningActivity's layout views to its fields and clears them again. inject resolves each
 * view id through the ButterKnife Finder against the given source, casts it to the field's type
 * and assigns it to the target. The text passed with each lookup names the field that lookup
 * fills. The btn_preview lookup also installs a click listener that forwards to previewDub. reset
 * nulls every field that inject assigns, so the two methods must list the same fields whenever the
 * activity's view fields change.
 */
package com.telrotro.wondering.ui.course;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.lsjwzh.widget.recyclerviewpager.RecyclerViewPager;
import com.telrotro.wondering.R;
import com.telrotro.wondering.widget.VideoControllerView2;

public class LearningActivity$$ViewInjector {
    /**
     * Each cast must match the class of the view with that id in the layout the activity has set.
     * mFloatReturn and mNail are typed as plain View, so any view class is accepted for them. The
     * target is declared final because the anonymous click listener below captures it.
     */
    public static void inject(ButterKnife.Finder finder, final LearningActivity target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.video_surface, "field 'mVideoSurface'");
        target.mVideoSurface = (SurfaceView) view;
        view = finder.findRequiredView(source, R.id.video_subtitle_cn, "field 'mVideoSubtitleCn'");
        target.mVideoSubtitleCn = (TextView) view;
        view = finder.findRequiredView(source, R.id.video_subtitle_en, "field 'mVideoSubtitleEn'");
        target.mVideoSubtitleEn = (TextView) view;
        view = finder.findRequiredView(source, R.id.tv_speed, "field 'mTvSpeed'");
        target.mTvSpeed = (TextView) view;
        view = finder.findRequiredView(source, R.id.video_controller_view, "field 'mVideoControllerView'");
        target.mVideoControllerView = (VideoControllerView2) view;
        view = finder.findRequiredView(source, R.id.fav_section_wrapper, "field 'mFavSectionWrapper'");
        target.mFavSectionWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.section_name, "field 'mSectionName'");
        target.mSectionName = (TextView) view;
        view = finder.findRequiredView(source, R.id.section_src, "field 'mSectionSrc'");
        target.mSectionSrc = (TextView) view;
        view = finder.findRequiredView(source, R.id.video_surface_wrapper, "field 'mVideoSurfaceWrapper'");
        target.mVideoSurfaceWrapper = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.video_mask, "field 'mVideoMask'");
        target.mVideoMask = (ImageView) view;
        view = finder.findRequiredView(source, R.id.dialog_cards, "field 'mDialogCardsView'");
        target.mDialogCardsView = (RecyclerViewPager) view;
        view = finder.findRequiredView(source, R.id.float_return, "field 'mFloatReturn'");
        target.mFloatReturn = view;
        view = finder.findRequiredView(source, R.id.fav_section, "field 'mFavSection'");
        target.mFavSection = (ImageView) view;
        view = finder.findRequiredView(source, R.id.download_section, "field 'mDownloadSection'");
        target.mDownloadSection = (ImageView) view;
        view = finder.findRequiredView(source, R.id.download_section_wrapper, "field 'mDownloadSectionWrapper'");
        target.mDownloadSectionWrapper = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.course_preview_dub_viewStub, "field 'mDubPreviewStub'");
        target.mDubPreviewStub = (ViewStub) view;
        // This single lookup serves both a field and a click method, so its description names
        // both. The same view is then reused for the listener.
        view = finder.findRequiredView(source, R.id.btn_preview, "field 'mBtnPreview' and method 'previewDub'");
        target.mBtnPreview = (LinearLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            android.view.View p0
                    ) {
                        target.previewDub();
                    }
                });
        view = finder.findRequiredView(source, R.id.btn_preview_uncomplete_count,
                "field 'mBtnPreviewUncompleteCount'");
        target.mBtnPreviewUncompleteCount = (TextView) view;
        view = finder.findRequiredView(source, R.id.btn_voice_record, "field 'mBtnVoiceRecord'");
        target.mBtnVoiceRecord = (ImageButton) view;
        view = finder.findRequiredView(source, R.id.nail, "field 'mNail'");
        target.mNail = view;
        view = finder.findRequiredView(source, R.id.controller_area, "field 'mControllerArea'");
        target.mControllerArea = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.float_title_bar, "field 'mFloatTitleBar'");
        target.mFloatTitleBar = (LinearLayout) view;
        view = finder.findRequiredView(source, R.id.root, "field 'mRoot'");
        target.mRoot = (RelativeLayout) view;
        view = finder.findRequiredView(source, R.id.main_root, "field 'mMainRoot'");
        target.mMainRoot = (FrameLayout) view;
    }

    /**
     * Sets each injected field back to null so the activity stops referencing its views. Any field
     * added to inject needs a matching line here.
     */
    public static void reset(LearningActivity target) {
        target.mVideoSurface = null;
        target.mVideoSubtitleCn = null;
        target.mVideoSubtitleEn = null;
        target.mTvSpeed = null;
        target.mVideoControllerView = null;
        target.mFavSectionWrapper = null;
        target.mSectionName = null;
        target.mSectionSrc = null;
        target.mVideoSurfaceWrapper = null;
        target.mVideoMask = null;
        target.mDialogCardsView = null;
        target.mFloatReturn = null;
        target.mFavSection = null;
        target.mDownloadSection = null;
        target.mDownloadSectionWrapper = null;
        target.mDubPreviewStub = null;
        target.mBtnPreview = null;
        target.mBtnPreviewUncompleteCount = null;
        target.mBtnVoiceRecord = null;
        target.mNail = null;
        target.mControllerArea = null;
        target.mFloatTitleBar = null;
        target.mRoot = null;
        target.mMainRoot = null;
    }
}

/*
 * Wires an ExplainEditorToolbar to its layout. inject looks up each required view in the source
 * and casts it to the type of the matching toolbar field. It also gives five wrapper FrameLayouts
 * click listeners that call the toolbar's addAudio, addPicImage, addPicCamera, addPicMixture and
 * audioCancel. reset nulls all twelve fields that inject assigned.
 */
package com.telrotro.wondering.ui.microblog;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class ExplainEditorToolbar$$ViewInjector {
    /**
     * The Finder decides where views are looked up; the toolbar passes its inflated root as
     * source. findRequiredView fails with the quoted field and method description when an id is
     * absent, so every id below must exist in the layout.
     */
    public static void inject(ButterKnife.Finder finder, final ExplainEditorToolbar target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.add_audio, "field 'mAddAudio'");
        target.mAddAudio = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_audio_wrapper, "field 'mAddAudioWrapper' and method 'addAudio'");
        target.mAddAudioWrapper = (FrameLayout) view;
        // Clicks are taken on the wrapper, not on the icon inside it. DebouncingOnClickListener
        // drops further clicks until the previous one has been handled, so a double tap cannot
        // launch two pickers.
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    // target is final so this anonymous listener can call back into the toolbar;
                    // the clicked view p0 is ignored.
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addAudio();
                    }
                });
        view = finder.findRequiredView(source, R.id.add_pic_image, "field 'mAddPicImage'");
        target.mAddPicImage = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_pic_img_wrapper, "field 'mAddPicImgWrapper' and method 'addPicImage'");
        target.mAddPicImgWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addPicImage();
                    }
                });
        view = finder.findRequiredView(source, R.id.add_pic_camera, "field 'mAddPicCamera'");
        target.mAddPicCamera = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_pic_camera_wrapper, "field 'mAddPicCameraWrapper' and method 'addPicCamera'");
        target.mAddPicCameraWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addPicCamera();
                    }
                });
        view = finder.findRequiredView(source, R.id.add_pic_mixture, "field 'mAddPicMixture'");
        target.mAddPicMixture = (ImageView) view;
        view = finder.findRequiredView(source, R.id.add_pic_mixture_wrapper, "field 'mAddPicMixtureWrapper' and method 'addPicMixture'");
        target.mAddPicMixtureWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.addPicMixture();
                    }
                });
        // The word notice, the cancel label and the record panel are bound without listeners; the
        // toolbar shows, hides and fills them itself.
        view = finder.findRequiredView(source, R.id.left_word_notice, "field 'mLeftWordNotice'");
        target.mLeftWordNotice = (TextView) view;
        view = finder.findRequiredView(source, R.id.audio_cancel, "field 'mAudioCancel'");
        target.mAudioCancel = (TextView) view;
        view = finder.findRequiredView(source, R.id.record_panel, "field 'mRecordPanel'");
        target.mRecordPanel = (FrameLayout) view;
        view = finder.findRequiredView(source, R.id.audio_cancel_wrapper, "field 'mAudioCancelWrapper' and method 'audioCancel'");
        target.mAudioCancelWrapper = (FrameLayout) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override public void doClick(
                            android.view.View p0
                    ) {
                        target.audioCancel();
                    }
                });
    }

    /**
     * Clears every view reference inject set. The click listeners stay on the views themselves,
     * since only the toolbar's fields are touched.
     */
    public static void reset(ExplainEditorToolbar target) {
        target.mAddAudio = null;
        target.mAddAudioWrapper = null;
        target.mAddPicImage = null;
        target.mAddPicImgWrapper = null;
        target.mAddPicCamera = null;
        target.mAddPicCameraWrapper = null;
        target.mAddPicMixture = null;
        target.mAddPicMixtureWrapper = null;
        target.mLeftWordNotice = null;
        target.mAudioCancel = null;
        target.mRecordPanel = null;
        target.mAudioCancelWrapper = null;
    }
}

/*
 * Reacts to video player events during dub preview, where PreviewStateController mutes the video
 * and plays a separate dub track alongside it. Like the learning listener it updates the
 * controller bar, title bar and play indicator, and it also draws subtitles from the host's dialog
 * list on each position update. On completion it asks the preview controller to seek back to 0,
 * which pauses both tracks and restarts them once both report seek completion, so the preview
 * repeats.
 */
package com.telrotro.wondering.ui.course.controller;

import android.os.Looper;
import android.view.View;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.utils.NestObjectWithWeakHost;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.util.DateUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class MPCListenerForPreview extends NestObjectWithWeakHost<LearningActivity> implements MediaPlayerCompat.EventListener {

    public MPCListenerForPreview(LearningActivity host) {
        super(host);
    }
    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {

    }

    @Override
    public void onStart() {
        // Same main-thread handoff as the learning listener: a call from another thread is
        // reposted to the main looper and returns without touching views.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    onStart();
                }
            });
            return;
        } else {
            getHost().mVideoSurface.setKeepScreenOn(true);
            getHost().mVideoControllerView.start();
            getHost().hideMaskImg();
            getHost().animHideTitleBar();
            getHost().hidePlayIndicator();
        }
    }

    @Override
    public void onPlayComplete() {
        // Only the preview controller has the two-track seekTo(int); the instanceof check skips
        // the rewind when another controller is current.
        if(getHost().mCurrentMediaController!=null&&getHost().mCurrentMediaController instanceof PreviewStateController){
            ((PreviewStateController) getHost().mCurrentMediaController).seekTo(0);
        }
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        if (getHost().mFavSectionWrapper != null)
            getHost().mFavSectionWrapper.setVisibility(View.VISIBLE);
        // Both subtitle lines are blanked so the last dialog text does not stay on screen after
        // the clip ends.
        getHost().mVideoSubtitleEn.setText("");
        getHost().mVideoSubtitleCn.setText("");
    }

    @Override
    public void onPause() {
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        getHost().mVideoSurface.setKeepScreenOn(false);
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPositionUpdate(long position, long duration) {
        // Progress and time labels are filled as in the learning listener, with millisecond values
        // narrowed to int.
        getHost().mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
        getHost().mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
        getHost().mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));

        if (preDialogItem != null) {
            if (position >= preDialogItem.time_end &&
                    position <= preDialogItem.time_begin) {
                return;
            }else {
                getHost().mVideoSubtitleEn.setText("");
                getHost().mVideoSubtitleCn.setText("");
            }
        }

        //滑动字幕设置
        DialogItem curDialog = getHost().findDialogByTime((int) position);
        // When findDialogByTime finds a dialog at this position, its content_fl fills
        // mVideoSubtitleEn, and content_cn fills mVideoSubtitleCn only if
        // GlobalSettings.isDisplayChinese is true; with no dialog at the position both views are
        // blanked.
        if (curDialog == null) {
            getHost().mVideoSubtitleEn.setText("");
            getHost().mVideoSubtitleCn.setText("");
        } else {
            getHost().mVideoSubtitleEn.setText(curDialog.content_fl);
            if (GlobalSettings.get().isDisplayChinese())
                getHost().mVideoSubtitleCn.setText(curDialog.content_cn);
        }
    }

    private DialogItem preDialogItem;

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {

    }

    @Override
    public void onBuffering(int percentage) {

    }

    @Override
    public void onError(Exception e) {
        // Errors go straight to the host, without the debug log line the learning listener writes.
        getHost().onError(e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}

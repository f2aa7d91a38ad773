/*
 * Reacts to video player events in the normal, slow and recording states, updating the host's
 * controller bar, title bar, play indicator and screen-on flag. NormalStateController.takeOver,
 * which those states all run, removes the previous listener and installs a fresh instance of this
 * one, so per-instance state such as the first-prepare flag starts over with each takeOver. Every
 * callback reaches the activity through getHost.
 */
package com.telrotro.wondering.ui.course.controller;

import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.utils.NestObjectWithWeakHost;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.LogUtil;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

class MPCListenerForLearning extends NestObjectWithWeakHost<LearningActivity> implements MediaPlayerCompat.EventListener{
    private static final String TAG ="MPCListenerForLearning" ;
    /**
     * True until this instance's first onPrepared, so the dialog card switch runs once per
     * installed listener and not on every later re-prepare.
     */
    boolean mIsFirstPrepare =true;
    public MPCListenerForLearning(LearningActivity host) {
        super(host);
    }

    @Override
    public void onPrepared() {
        // On every prepare the loading dialog closes, the progress bar is bound again and the
        // speed label is cleared, whether or not it is the first prepare.
        getHost().hideLoadingDialog();
        getHost().bindDataForProgressBar();
        getHost().mTvSpeed.setText("");
        if(mIsFirstPrepare) {
            getHost().onSwitchDialogCard();
            mIsFirstPrepare =false;
        }
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {

    }

    @Override
    public void onStart() {
        // views may only be touched on the main thread
        if(Looper.myLooper() != Looper.getMainLooper()){
            AndroidSchedulers.mainThread().createWorker().schedule (new Action0() {
                @Override
                public void call() {
                    onStart();
                }
            });
            return;
        }

        // Keeps the screen awake while playing; onPause and onPlayComplete clear it.
        getHost().mVideoSurface.setKeepScreenOn(true);
        getHost().mVideoControllerView.start();
        getHost().hideMaskImg();
        getHost().animHideTitleBar();
        getHost().hidePlayIndicator();
    }

    @Override
    public void onPlayComplete() {
        // Completion undoes what onStart did: the controller stops, the title bar and play
        // indicator come back and the screen may sleep again; the favourites wrapper is shown only
        // when the host has one.
        getHost().mVideoControllerView.stop();
        getHost().animShowTitleBar();
        getHost().showPlayIndicator();
        getHost().mVideoSurface.setKeepScreenOn(false);
        if (AppConfig.DEBUG)
            Log.e(TAG, "set mIsVideoComplete = true");
        if (getHost().mFavSectionWrapper != null)
            getHost().mFavSectionWrapper.setVisibility(View.VISIBLE);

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
        // Position and duration go to DateUtil.msToFormatString, so both are treated as
        // milliseconds and narrowed to int for the progress bar and the two time labels.
        LogUtil.eWhenDebug(TAG,"onPositionUpdate position:"+position);

        getHost().mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
        getHost().mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
        getHost().mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {

    }

    @Override
    public void onBuffering(int percentage) {

    }

    @Override
    public void onError(Exception e) {
        if (AppConfig.DEBUG)
            Log.e(TAG, "doOnError" + e.getMessage());
        // Apart from a debug-only log line, the error is handled entirely by the host's onError.
        getHost().onError(e);
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }
}

/*
 * Replays the user's recorded voice for the current dialog over the muted video, with the
 * background audio track playing in place of the original sound. It reuses the recording state's
 * setup and replaces the start callback with one that starts the background audio without any
 * headset check. start plays the recording on the current card, then the dialog range;
 * UserVoiceEvt locks the video controller while the recording plays and pauses the video and
 * background audio when it stops. startWithReplayOriginalVoice does the same, then switches to the
 * normal state to play the dialog again.
 */
package com.telrotro.wondering.ui.course.controller;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.ui.course.CardViewHolder;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.widget.AudioPlayButton;

public class RecordReplayStateController extends RecordingStateController{
    public RecordReplayStateController(LearningActivity host) {
        super(host);
    }
    @Override
    public void takeOver() {
        super.takeOver();
        // Replaces the headset-checked start callback set by RecordingStateController.takeOver, so
        // the background audio starts whenever the dialog range starts.
        durationPlaybackControl.setOnStartCallback(new Runnable() {
            @Override
            public void run() {
                getHost().mVideoLoader.getBgAudioMediaPlayer().start();
            }
        });
        getHost().mVideoLoader.getVideoPlayer().setVolume(0,0);
    }

    @Override
    public void handOver() {
        // This state's start callback is cleared before RecordingStateController.handOver destroys
        // the control, pauses the background audio and restores the video volume.
        durationPlaybackControl.setOnStartCallback(null);
        super.handOver();
        CardViewHolder cardViewHolder = getHost().getCurCardViewHolder();
        if (cardViewHolder != null) {
            // The user's recording on the current card is paused along with the state; the card
            // may be absent, hence the null check.
            cardViewHolder.mCourseDialogCardPlayRecord.pause();
        }
        getHost().mVideoLoader.getVideoPlayer().setVolume(1,1);
    }
    @Override
    public void pause(){
        super.pause();
        //暂停
        CardViewHolder cardViewHolder = getHost().getCurCardViewHolder();
        if (cardViewHolder != null) {
            cardViewHolder.mCourseDialogCardPlayRecord.pause();
        }
    }
    @Override
    public void start(){
        CardViewHolder cardViewHolder = getHost().getCurCardViewHolder();
        if (cardViewHolder != null) {
            // A fresh UserVoiceEvt is set before every play, so the listener left by
            // startWithReplayOriginalVoice is not reused here.
            cardViewHolder.mCourseDialogCardPlayRecord.setListener(new UserVoiceEvt());
            cardViewHolder.mCourseDialogCardPlayRecord.play();
            if (AppConfig.DEBUG)
                LogUtil.dWhenDebug(this," play user‘s voice");
        }
        // RecordingStateController.start then plays the current dialog from its beginning, so the
        // recording and the muted video run side by side.
        super.start();
        if (AppConfig.DEBUG)
                LogUtil.dWhenDebug(this," started");
    }
    public void startWithReplayOriginalVoice(){
        CardViewHolder cardViewHolder = getHost().getCurCardViewHolder();
        if (cardViewHolder != null) {
            // after the user's voice, switch back to normal state and replay the original dialog
            cardViewHolder.mCourseDialogCardPlayRecord.setListener(new UserVoiceEvt(){
                @Override
                public void onComplete() {
                    super.onComplete();
                    // The replay state is paused and the host is switched to
                    // mNormalStateController before that controller plays the current dialog from
                    // its begin time.
                    getHost().mCurrentMediaController.pause();
                    getHost().switchMediaController(getHost().mNormalStateController);
                    DialogItem currentDialog = getHost().getCurDialogItem();
                    if (currentDialog != null){
                        getHost().mNormalStateController.playDialog(currentDialog);
                    }
                }
            });
            cardViewHolder.mCourseDialogCardPlayRecord.play();
            if (AppConfig.DEBUG)
                LogUtil.dWhenDebug(this," play user‘s voice");
        }
        super.start();
        if (AppConfig.DEBUG)
                LogUtil.dWhenDebug(this," started");
    }
    /**
     * Listener for the card's recording playback; both ways the playback can stop re-enable the
     * video controller that onStart disabled.
     */
    class UserVoiceEvt implements AudioPlayButton.OnAudioPlayButtonAction{

        public UserVoiceEvt() {
        }

        private void restoreNormalState() {
            LogUtil.dWhenDebug(this,"restoreNormalState");
            getHost().mVideoControllerDisabled = false;
        }

        @Override
        public void onStart() {
            getHost().mVideoControllerDisabled = true;
        }

        @Override
        public void onPause() {
            // Pausing or finishing the user's voice also halts the background audio and the video,
            // so all three stop together.
            getHost().mVideoLoader.getBgAudioMediaPlayer().pause();
            getHost().mVideoLoader.getVideoPlayer().pause();
            restoreNormalState();
        }

        @Override
        public void onComplete() {
            getHost().mVideoLoader.getBgAudioMediaPlayer().pause();
            getHost().mVideoLoader.getVideoPlayer().pause();
            restoreNormalState();
        }
    }
    @Override
    public void release() {
        // After the parent releases the video and background players, the current card's recording
        // player is released and its shown duration reset to 0.
        super.release();
        CardViewHolder cardViewHolder = getHost().getCurCardViewHolder();
        if(cardViewHolder != null && cardViewHolder.mCourseDialogCardPlayRecord.getAudioPlayer()!=null) {
            cardViewHolder.mCourseDialogCardPlayRecord.getAudioPlayer().release();;
            cardViewHolder.mCourseDialogCardPlayRecord.setDuration(0);
        }
    }

}

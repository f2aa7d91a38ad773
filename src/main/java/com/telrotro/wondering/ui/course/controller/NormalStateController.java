/*
 * Drives the shared video player for normal playback of one dialog at a time, through an
 * MPDurationPlaybackControl that plays a begin-to-end time range. takeOver must run before the
 * other methods: it creates that control, resets the speed to 1 and swaps the host's player
 * listener for a new MPCListenerForLearning. The slow and recording states extend this class and
 * build on its takeOver.
 */
package com.telrotro.wondering.ui.course.controller;

import com.midetia.utils.NestObjectWithWeakHost;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.media.ILearningMediaController;
import com.telrotro.wondering.media.MPDurationPlaybackControl;
import com.telrotro.wondering.ui.course.LearningActivity;

public class NormalStateController extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController {

    /**
     * Replaced with a new instance on every takeOver; handOver destroys the current one.
     */
    MPDurationPlaybackControl durationPlaybackControl;
    public NormalStateController(LearningActivity host){
        super(host);
    }
    public void takeOver(){
        getHost().bindVideoClickEventForLearning();
        getHost().mVideoLoader.getVideoPlayer().setPlaybackSpeed(1f);
        // The listener left by the previous state is removed first, so it stops receiving events
        // from the shared player before the new one is added.
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        getHost().mpcListener=new MPCListenerForLearning(getHost());
        getHost().mVideoLoader.getVideoPlayer().addListener(getHost().mpcListener);
        durationPlaybackControl = new MPDurationPlaybackControl(getHost().mVideoLoader.getVideoPlayer());
    }
    public void handOver(){
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        durationPlaybackControl.destroy();
    }
    @Override
    public boolean isPlaying() {
        return getHost().mVideoLoader.getVideoPlayer().isPlaying();
    }
    public void start(){
        DialogItem currentDialog = getHost().getCurDialogItem();
        if (currentDialog != null){
            // Example: for a dialog spanning 2000 to 5000 ms with an end position already set,
            // playback at 3000 resumes in place; at 5000, at exactly 2000, or with no end position
            // set, playDialog restarts the dialog from 2000.
            long mediaPosition = getHost().mVideoLoader.getVideoPlayer().getCurrentPosition();
            // resume inside the current dialog, otherwise replay it from its start
            if (durationPlaybackControl.getEndPosition() > 0
                    &&   mediaPosition <  currentDialog.time_end
                    &&  mediaPosition >  currentDialog.time_begin){
                getHost().mVideoLoader.getVideoPlayer().start();
            }else {
                playDialog(currentDialog);
            }
        }
    }
    public void playDialog(DialogItem item){
        long startTime = item.time_begin;
        long endTime = item.time_end;
        // Clears the stored end position, then asks the control to play from the dialog's
        // time_begin to its time_end.
        durationPlaybackControl.setEndPosition(0);
        durationPlaybackControl.start(startTime, endTime, null , null);

    }
    public void pause(){
        getHost().mVideoLoader.getVideoPlayer().pause();
    }

    @Override
    public void release() {
        // Each player is released only if the loader still returns one, and the background audio
        // player is released along with the video.
        if (getHost().mVideoLoader.getVideoPlayer() != null) {
            getHost().mVideoLoader.getVideoPlayer().release();
        }
        if(getHost().mVideoLoader.getBgAudioMediaPlayer()!=null) {
            getHost().mVideoLoader.getBgAudioMediaPlayer().release();
        }
    }

    public void seekTo(long position, Runnable onStartCallback){
        durationPlaybackControl.seekTo(position, onStartCallback);
    }

}

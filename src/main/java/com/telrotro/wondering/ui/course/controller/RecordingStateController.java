/*
 * Sets up dialog playback for recording: the video stays muted while a background audio player
 * follows its seeks, starts and pauses through callbacks on the playback control. start always
 * replays the current dialog from its beginning instead of resuming inside it.
 */
package com.telrotro.wondering.ui.course.controller;

import android.content.Context;
import android.media.AudioManager;

import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.media.MPDurationPlaybackControl;
import com.telrotro.wondering.ui.course.LearningActivity;

public class RecordingStateController extends NormalStateController{
    public RecordingStateController(LearningActivity host){
        super(host);
    }

    @Override
    public void takeOver() {
        super.takeOver();

        durationPlaybackControl.setOnSeekCallback(new MPDurationPlaybackControl.OnSeekCallback() {
            @Override
            public void onSeek(long position) {
                // Keeps the background audio at the same position as the video after each seek.
                getHost().mVideoLoader.getBgAudioMediaPlayer().seekTo(position);
            }
        });
        durationPlaybackControl.setOnStartCallback(new Runnable() {
            @Override
            public void run() {
                // background audio only plays through a wired headset
                AudioManager audioManager = (AudioManager)getHost().getSystemService(Context.AUDIO_SERVICE);
                // If no wired headset is on, the video plays muted with no background audio.
                if (audioManager.isWiredHeadsetOn()) {
                    getHost().mVideoLoader.getBgAudioMediaPlayer().start();
                }
            }
        });
        durationPlaybackControl.setOnPauseCallback(new Runnable() {
            @Override
            public void run() {
                getHost().mVideoLoader.getBgAudioMediaPlayer().pause();
            }
        });
        getHost().mVideoLoader.getVideoPlayer().setVolume(0,0);
    }

    @Override
    public void handOver() {
        // Destroys the playback control, then stops the background audio and gives the video its
        // volume back.
        durationPlaybackControl.destroy();
        getHost().mVideoLoader.getBgAudioMediaPlayer().pause();
        getHost().mVideoLoader.getVideoPlayer().setVolume(1,1);
    }
    @Override
    public void start(){
        DialogItem currentDialog = getHost().getCurDialogItem();
        // With no current dialog, nothing plays.
        if (currentDialog != null)
            playDialog(currentDialog);
    }
}

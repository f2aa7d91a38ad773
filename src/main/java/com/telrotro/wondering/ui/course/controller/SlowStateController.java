/*
 * Normal dialog playback at 0.65 speed: the speed is set after the parent's takeOver, which resets
 * it to 1, and is set back to 1 on handOver.
 */
package com.telrotro.wondering.ui.course.controller;

import com.telrotro.wondering.ui.course.LearningActivity;

public class SlowStateController extends NormalStateController{
    public SlowStateController(LearningActivity host) {
        super(host);
    }
    @Override
    public void takeOver(){
        super.takeOver();
        getHost().mVideoLoader.getVideoPlayer().setPlaybackSpeed(0.65f);
    }
    @Override
    public void handOver(){
        super.handOver();
        getHost().mVideoLoader.getVideoPlayer().setPlaybackSpeed(1f);
    }

}

/*
 * Playback control contract: query play state, start, pause, release, plus takeOver and handOver.
 */
package com.telrotro.wondering.media;

public interface ILearningMediaController {
    boolean isPlaying();
    void start();
    void pause();
    void release();
    void takeOver();//接管
    void handOver();
}

/*
 * Gives every MediaPlayerCompat event an empty handler, so a listener subclass overrides only what
 * it uses. The class itself reacts to nothing, and being abstract it must be subclassed to be
 * used.
 */
package com.telrotro.wondering.media;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

/**
 * Empty implementation of every player event, so a listener overrides only the events it needs.
 */
public abstract class MPCEvtListenerBase implements MediaPlayerCompat.EventListener {
    @Override
    public void onPrepared() {
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPlayComplete() {
    }

    @Override
    public void onPause() {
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
    }

    @Override
    public void onVolumeChanged(float leftVolume, float rightVolume) {
    }

    @Override
    public void onBuffering(int percentage) {
    }

    /**
     * Left empty, so a subclass that does not override it drops player errors without any trace.
     */
    @Override
    public void onError(Exception e) {
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }
}

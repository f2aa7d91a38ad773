// Stand-in for lsjwzh's ExoPlayerCompat library (com.lsjwzh.media.exoplayercompat.MediaPlayerCompat). Only the members
// the app calls: one player interface over several engines, with event listeners. The app's own
// engine is media/vitamio/VitamioMediaPlayerImpl; sysMediaPlayerInstance() gives one over
// android.media.MediaPlayer (SysMediaPlayer).
package com.lsjwzh.media.exoplayercompat;

import android.content.Context;
import android.view.SurfaceHolder;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MediaPlayerCompat {

    /**
     * Positions and durations are in milliseconds.
     */
    public interface EventListener {
        void onPrepared();

        void onStart();

        void onPlayComplete();

        void onSeekComplete(long positionAfterSeek);

        void onPause();

        void onStop();

        void onReset();

        void onRelease();

        void onPositionUpdate(long position, long duration);

        void onVolumeChanged(float newV1, float newV2);

        void onBuffering(int loadedPercentage);

        void onError(Exception e);

        void onVideoSizeChanged(int width, int height);
    }

    /**
     * A copy-on-write list, so a listener may add or remove listeners while events are being
     * sent, and callers may remove listeners while iterating getListeners().
     */
    private final List<EventListener> mListeners = new CopyOnWriteArrayList<EventListener>();

    /**
     * A new player over android.media.MediaPlayer on each call.
     */
    public static MediaPlayerCompat sysMediaPlayerInstance() {
        return new SysMediaPlayer();
    }

    /**
     * Adding a listener that is already added has no effect.
     */
    public void addListener(EventListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        mListeners.remove(listener);
    }

    public List<EventListener> getListeners() {
        return mListeners;
    }

    public abstract void setAudioStreamType(int streamType);

    public abstract void setDataSource(Context context, String path);

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void seekTo(long position);

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void release();

    public abstract void setDisplay(SurfaceHolder surfaceHolder);

    public abstract boolean isPlaying();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setPlaybackSpeed(float speed);

    public abstract void setVolume(float leftVolume, float rightVolume);

    public abstract boolean isPrepared();

    public abstract boolean isReleased();
}

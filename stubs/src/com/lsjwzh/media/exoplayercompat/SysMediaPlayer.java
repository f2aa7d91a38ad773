// Stand-in for lsjwzh's ExoPlayerCompat library: the player behind MediaPlayerCompat.sysMediaPlayerInstance(),
// over android.media.MediaPlayer. Events go to the listeners on the thread that made the player
// (the main thread for the app's callers); positions are sent every MediaMonitor tick while playing.
// As in the app's own engine, calls on a released player do nothing.
package com.lsjwzh.media.exoplayercompat;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

class SysMediaPlayer extends MediaPlayerCompat {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private final MediaMonitor mMediaMonitor = new MediaMonitor();
    private boolean mIsPrepared;
    private boolean mIsReleased;
    private float mSpeed = 1.0f;

    SysMediaPlayer() {
        mMediaMonitor.task = new Runnable() {
            @Override
            public void run() {
                if (!mIsReleased && mIsPrepared && mMediaPlayer.isPlaying()) {
                    long position = mMediaPlayer.getCurrentPosition();
                    long duration = mMediaPlayer.getDuration();
                    for (EventListener listener : getListeners()) {
                        listener.onPositionUpdate(position, duration);
                    }
                }
            }
        };
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mIsPrepared = true;
                for (EventListener listener : getListeners()) {
                    listener.onPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mMediaMonitor.pause();
                for (EventListener listener : getListeners()) {
                    listener.onPlayComplete();
                }
            }
        });
        mMediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                long position = mp.getCurrentPosition();
                for (EventListener listener : getListeners()) {
                    listener.onSeekComplete(position);
                }
            }
        });
        mMediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                for (EventListener listener : getListeners()) {
                    listener.onBuffering(percent);
                }
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                for (EventListener listener : getListeners()) {
                    listener.onVideoSizeChanged(width, height);
                }
            }
        });
        // Handled here (true), so MediaPlayer does not also report a completion.
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                mMediaMonitor.pause();
                Exception e = new Exception("MediaPlayer error what=" + what + " extra=" + extra);
                for (EventListener listener : getListeners()) {
                    listener.onError(e);
                }
                return true;
            }
        });
    }

    @Override
    public void setAudioStreamType(int streamType) {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.setAudioStreamType(streamType);
    }

    /**
     * A path or URL MediaPlayer cannot open throws, with the IOException as its cause.
     */
    @Override
    public void setDataSource(Context context, String path) {
        if (mIsReleased) {
            return;
        }
        try {
            mMediaPlayer.setDataSource(path);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronous; onPrepared still reaches the listeners afterwards, as MediaPlayer sends it.
     */
    @Override
    public void prepare() {
        if (mIsReleased) {
            return;
        }
        try {
            mMediaPlayer.prepare();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        mIsPrepared = true;
    }

    @Override
    public void prepareAsync() {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void start() {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.start();
        if (mSpeed != 1.0f) {
            applySpeed();
        }
        mMediaMonitor.start();
        for (EventListener listener : getListeners()) {
            listener.onStart();
        }
    }

    @Override
    public void seekTo(long position) {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.seekTo((int) position);
    }

    @Override
    public void pause() {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.pause();
        mMediaMonitor.pause();
        for (EventListener listener : getListeners()) {
            listener.onPause();
        }
    }

    /**
     * A stopped player must be prepared again before it can start.
     */
    @Override
    public void stop() {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.stop();
        mMediaMonitor.pause();
        mIsPrepared = false;
        for (EventListener listener : getListeners()) {
            listener.onStop();
        }
    }

    @Override
    public void reset() {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.reset();
        mMediaMonitor.pause();
        mIsPrepared = false;
        for (EventListener listener : getListeners()) {
            listener.onReset();
        }
    }

    @Override
    public void release() {
        if (mIsReleased) {
            return;
        }
        mMediaMonitor.quit();
        mMediaPlayer.release();
        mIsReleased = true;
        mIsPrepared = false;
        for (EventListener listener : getListeners()) {
            listener.onRelease();
        }
    }

    @Override
    public void setDisplay(SurfaceHolder surfaceHolder) {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.setDisplay(surfaceHolder);
    }

    @Override
    public boolean isPlaying() {
        return !mIsReleased && mMediaPlayer.isPlaying();
    }

    @Override
    public long getCurrentPosition() {
        return mIsReleased ? 0 : mMediaPlayer.getCurrentPosition();
    }

    /**
     * 0 until prepared.
     */
    @Override
    public long getDuration() {
        return mIsReleased || !mIsPrepared ? 0 : mMediaPlayer.getDuration();
    }

    /**
     * Kept for the next start() while not playing, since MediaPlayer would start playing on a
     * speed change.
     */
    @Override
    public void setPlaybackSpeed(float speed) {
        if (mIsReleased) {
            return;
        }
        mSpeed = speed;
        if (mMediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mMediaPlayer.setPlaybackParams(mMediaPlayer.getPlaybackParams().setSpeed(mSpeed));
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        if (mIsReleased) {
            return;
        }
        mMediaPlayer.setVolume(leftVolume, rightVolume);
        for (EventListener listener : getListeners()) {
            listener.onVolumeChanged(leftVolume, rightVolume);
        }
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }
}

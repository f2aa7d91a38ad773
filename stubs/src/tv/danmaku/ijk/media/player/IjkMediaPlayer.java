// Stand-in for ijkplayer (tv.danmaku.ijk.media.player.IjkMediaPlayer), whose decoding is native (ffmpeg .so).
// Only the members the app calls. The playing is handed on to android.media.MediaPlayer; callbacks
// come back with this player as their IMediaPlayer.
package tv.danmaku.ijk.media.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Each call goes straight to one android.media.MediaPlayer, so MediaPlayer's state rules apply.
 * For example, prepareAsync needs a data source set first, and a released player cannot be used
 * again. The playback speed is the only state this class keeps for itself.
 */
public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer mMediaPlayer = new MediaPlayer();
    private float mSpeed = 1.0f;

    public void setDataSource(String path) throws IOException {
        mMediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mMediaPlayer.prepareAsync();
    }

    public void start() {
        mMediaPlayer.start();
        if (mSpeed != 1.0f) {
            applySpeed();
        }
    }

    public void pause() {
        mMediaPlayer.pause();
    }

    public void stop() {
        mMediaPlayer.stop();
    }

    public void reset() {
        mMediaPlayer.reset();
    }

    public void release() {
        mMediaPlayer.release();
    }

    public void seekTo(long msec) {
        mMediaPlayer.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    public void setDisplay(SurfaceHolder sh) {
        mMediaPlayer.setDisplay(sh);
    }

    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Kept for the next start() while not playing: MediaPlayer would start playing on a speed
     * change, ijkplayer does not.
     */
    public void setPlayBackSpeed(float speed) {
        mSpeed = speed;
        if (mMediaPlayer.isPlaying()) {
            applySpeed();
        }
    }

    private void applySpeed() {
        mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(mSpeed));
    }

    public void setOnPreparedListener(final OnPreparedListener listener) {
        mMediaPlayer.setOnPreparedListener(listener == null ? null : new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                listener.onPrepared(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnCompletionListener(final OnCompletionListener listener) {
        mMediaPlayer.setOnCompletionListener(listener == null ? null : new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnBufferingUpdateListener(final OnBufferingUpdateListener listener) {
        mMediaPlayer.setOnBufferingUpdateListener(listener == null ? null : new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                listener.onBufferingUpdate(IjkMediaPlayer.this, percent);
            }
        });
    }

    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        mMediaPlayer.setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                listener.onSeekComplete(IjkMediaPlayer.this);
            }
        });
    }

    public void setOnErrorListener(final OnErrorListener listener) {
        mMediaPlayer.setOnErrorListener(listener == null ? null : new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // The what and extra codes are MediaPlayer's own, passed on unchanged rather than
                // ijkplayer's native error codes.
                return listener.onError(IjkMediaPlayer.this, what, extra);
            }
        });
    }

    public void setOnInfoListener(final OnInfoListener listener) {
        mMediaPlayer.setOnInfoListener(listener == null ? null : new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Info codes are MediaPlayer's too; a buffering-end info arrives with
                // MediaPlayer's value.
                return listener.onInfo(IjkMediaPlayer.this, what, extra);
            }
        });
    }
}

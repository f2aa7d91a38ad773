/*
 * Each setDataSource builds a fresh MediaPlayer. The player and the rendering surface can be ready
 * in either order: a surface that already exists is attached at once, and otherwise
 * onSurfaceTextureAvailable attaches it later. A new source, stop, a failed source and detaching
 * from the window all free the player through release. The surface lives separately from the
 * player and is dropped when the texture is destroyed.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

/**
 * TextureView that plays one video through android.media.MediaPlayer. setDataSource starts
 * playback as soon as the source is prepared; the listener hears when it is prepared and when it
 * ends. The player renders into the texture once that is available.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {
    private static final String TAG = "TextureVideoView";

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private MediaPlayerListener mListener;

    public TextureVideoView(Context context) {
        super(context);
        setSurfaceTextureListener(this);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSurfaceTextureListener(this);
    }

    public void setListener(MediaPlayerListener listener) {
        mListener = listener;
    }

    /**
     * Drops any earlier source and plays this one. A source that cannot be opened is logged and
     * leaves the view without a player.
     */
    public void setDataSource(String path) {
        // Frees any earlier player first, so its callbacks cannot start playback or report an end
        // for the old source.
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // mSurface is only set while a texture exists, between onSurfaceTextureAvailable and
        // onSurfaceTextureDestroyed.
        if (mSurface != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (mListener != null) {
                    mListener.onVideoPrepared();
                }
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mListener != null) {
                    mListener.onVideoEnd();
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(path);
            // prepareAsync returns at once; onPrepared then starts playback and tells the
            // listener.
            mMediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.e(TAG, "cannot play " + path, e);
            // Leaves mMediaPlayer null, so a later pause or stop does nothing.
            release();
        }
    }

    public void pause() {
        // Only a playing player is paused; without a player, or while still preparing, the call is
        // ignored.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Stops playback and frees the player; a later setDataSource starts afresh.
     */
    public void stop() {
        release();
    }

    private void release() {
        if (mMediaPlayer != null) {
            // The player is reset before release so it stops whatever it is doing, and the field
            // is cleared so that release can be called any number of times.
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new Surface is wrapped each time a texture becomes available, and it is handed to any
        // player already made.
        mSurface = new Surface(surfaceTexture);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mMediaPlayer != null) {
            // The player is detached before the surface is released, so it does not render into a
            // released surface.
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // Frees the player when the view leaves the window, even if stop was never called.
        release();
        super.onDetachedFromWindow();
    }

    public interface MediaPlayerListener {
        void onVideoPrepared();

        void onVideoEnd();
    }
}

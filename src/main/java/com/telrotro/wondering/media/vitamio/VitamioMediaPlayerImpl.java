/*
 * Adapts one shared IjkMediaPlayer, held in a static field, to the MediaPlayerCompat interface,
 * and passes player events on to the registered EventListeners. setDataSource must run first: it
 * replaces any earlier shared player, wires every player callback and creates the MediaMonitor
 * whose task reports position. After that, a caller prepares, optionally sets the display before
 * preparation finishes, then starts, pauses, seeks or stops. Data-source setup, release and the
 * error callback's teardown all synchronize on one static lock shared by every instance. The
 * preparing flag is static, so all instances share it, while the prepared, complete and error
 * flags belong to each instance.
 */
package com.telrotro.wondering.media.vitamio;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lsjwzh.media.exoplayercompat.MediaMonitor;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.util.LogUtil;

import hugo.weaving.DebugLog;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VitamioMediaPlayerImpl extends MediaPlayerCompat {

    /**
     * Set only by release; together with mIsReleasing it makes most calls and player callbacks
     * return early.
     */
    private boolean mIsReleased;
    /**
     * True for the whole of release(), so calls and callbacks that arrive during teardown are
     * ignored.
     */
    private boolean mIsReleasing;
    /**
     * Static, so shared by every instance: set by prepare/prepareAsync and cleared in onPrepared;
     * release polls it briefly before freeing the player.
     */
    private static boolean sIsPreparing;
    private boolean mIsPrepared;
    /**
     * Kept even while no player exists, so onPrepared can apply the last requested volume.
     */
    private float mLeftVolume = 1;
    private float mRightVolume = 1;
    /**
     * Single player shared by all instances: replaced in setDataSource and set to null by release
     * or by the error callback.
     */
    public static IjkMediaPlayer sMediaPlayer;
    private float speed = 1.0F;

    public long getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(long positionOffset) {
        this.positionOffset = positionOffset;
    }

    /**
     * Added to the player's position in getCurrentPosition; for example, a player at 5000 ms with
     * offset 60000 reports 65000.
     */
    long positionOffset;


    public float getSpeed() {
        return speed;
    }

    @Override
    public long getCurrentPosition() {
        // Reports -1 once released or while releasing, and 0 while there is no player or a
        // preparation is pending.
        if (isReleased() || mIsReleasing) {
            return -1;
        }
        LogUtil.eWhenDebug(this, "getCurrentPosition");

        return sMediaPlayer == null ? 0 : sIsPreparing ? 0 : sMediaPlayer.getCurrentPosition() + positionOffset;
    }

    @Override
    public long getDuration() {
        if (isReleased() || mIsReleasing) {
            return -1;
        }
        LogUtil.eWhenDebug(this, "getDuration");
        // Duration stays 0 until onPrepared or a buffering-end info marks the player as prepared.
        return sMediaPlayer == null ? 0 : isPrepared() ? sMediaPlayer.getDuration() : 0;
    }

    @Override
    public boolean isPlaying() {
        if (isReleased() || mIsReleasing) {
            return false;
        }
        LogUtil.eWhenDebug(this, "isPlaying");
        boolean isPlaying = false;
        // Before preparation this reports false without asking the player; an exception from the
        // player is printed and also yields false.
        if (sMediaPlayer != null)
            if (!isPrepared())
                isPlaying = false;
            else
                try {
                    isPlaying = sMediaPlayer.isPlaying();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        return isPlaying;
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }

    @Override
    public boolean isReleased() {
        return mIsReleased;
    }


    @Override
    public void pause() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        LogUtil.eWhenDebug(this, "pause");
        if (sMediaPlayer != null) {
            sMediaPlayer.pause();
            // Pausing the monitor stops position updates; listeners are told onPause only when a
            // player exists.
            if (mMediaMonitor != null) {
                mMediaMonitor.pause();
            }
            for (EventListener callback : getListeners()) {
                callback.onPause();
            }
        }
    }

    @DebugLog
    @Override
    public void prepare() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        LogUtil.eWhenDebug(this, "prepare");
        // prepareAsync returns without waiting, so both flags are updated by onPrepared.
        sIsPreparing = true;
        sMediaPlayer.prepareAsync();
    }

    @DebugLog
    @Override
    public void prepareAsync() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        LogUtil.eWhenDebug(this, "prepareAsync");
        sIsPreparing = true;
        sMediaPlayer.prepareAsync();
    }


    @Override
    public void release() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        // Set before taking the lock, so a concurrent call or callback already sees the releasing
        // state while this thread waits for the lock.
        mIsReleasing = true;
        LogUtil.eWhenDebug(this, "before real release");
        synchronized (sMediaPlayerLocker) {
            LogUtil.eWhenDebug(this, "start real release");
            if (mMediaMonitor != null)
                mMediaMonitor.quit();
            if (sMediaPlayer != null) {
                // Player callbacks are detached first so none reaches the listeners during
                // teardown.
                sMediaPlayer.setOnErrorListener(null);
                sMediaPlayer.setOnBufferingUpdateListener(null);
                sMediaPlayer.setOnCompletionListener(null);
                sMediaPlayer.setOnPreparedListener(null);
                sMediaPlayer.setOnInfoListener(null);

                if (isPlaying()) {
                    LogUtil.eWhenDebug(this, "pause in release");
                    sMediaPlayer.pause();
                }
                // Bounded wait of at most 3 × 50 ms = 150 ms for a pending preparation; the
                // release then goes ahead whether or not it finished.
                int wait = 0;
                while (sIsPreparing && wait < 3) {
                    LogUtil.eWhenDebug(this, "wait prepared to release");
                    SystemClock.sleep(50);
                    wait++;
                }
                LogUtil.eWhenDebug(this, "real release");
                // Checked again because the error callback can release and null the shared player
                // before this lock is taken.
                if (sMediaPlayer != null) {
                    sMediaPlayer.release();
                    sMediaPlayer = null;
                }
                // Set only in the branch where a shared player was present when the lock was
                // taken.
                mIsReleased = true;
            }
        }
        // Cleared on every path once the lock is left, so the guards depend only on mIsReleased
        // again.
        mIsReleasing = false;
    }


    @Override
    public void reset() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        if (sMediaPlayer != null)
            sMediaPlayer.reset();
    }

    @Override
    public void seekTo(final long position) {
        if (isReleased() || mIsReleasing) {
            return;
        }
        if (sMediaPlayer != null) {
            // One-shot listener installed for each seek: it reports the requested position, not
            // the position the player reached, and then removes itself.
            sMediaPlayer.setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(IMediaPlayer mp) {
                    if (!isReleased() && !mIsReleasing) {
                        for (EventListener callback : getListeners()) {
                            callback.onSeekComplete(position);
                        }
                        sMediaPlayer.setOnSeekCompleteListener(null);
                    }
                }
            });
            sMediaPlayer.seekTo(position);
        }
    }

    @Override
    public void setAudioStreamType(int streamtype) {
    }

    private boolean mIsComplete;
    private boolean mIsInError;
    private static Object sMediaPlayerLocker = new Object();

    @Override
    public void setDataSource(final Context context, final String path) {
        // Holds the static lock so setup cannot interleave with release() or with the error
        // callback's teardown of the shared player.
        synchronized (sMediaPlayerLocker) {
            try {

                // Any earlier shared player is released, followed by a 100 ms pause, before a new
                // one is created.
                if (sMediaPlayer != null) {
                    LogUtil.eWhenDebug(this, "release in setDataSource");
                    sMediaPlayer.release();
                    SystemClock.sleep(100);
                }
                sMediaPlayer = new IjkMediaPlayer();
                // Both are reset so the new source starts unprepared and setDisplay will accept a
                // holder again.
                mIsPrepared = false;
                mSurfaceHolder = null;
                LogUtil.eWhenDebug(this, "before setDataSource");
                sMediaPlayer.setDataSource(path);
                LogUtil.eWhenDebug(this, "setDataSource");
                mMediaMonitor = new MediaMonitor();
                // Task for the monitor started in start(): at or past the end it only logs;
                // otherwise it reports position and duration while playing and not complete or in
                // error.
                mMediaMonitor.task = new Runnable() {
                    public void run() {
                        if (isReleased() || mIsReleasing) {
                            return;
                        }
                        if (sMediaPlayer != null && sMediaPlayer.getCurrentPosition() >= sMediaPlayer.getDuration()) {
                            LogUtil.eWhenDebug("mSavedPosition", "for mSavedPosition:" + sMediaPlayer.getCurrentPosition());
                        } else if (sMediaPlayer != null && sMediaPlayer.isPlaying() && !mIsComplete && !mIsInError) {
                            long position = sMediaPlayer.getCurrentPosition();
                            long duration = sMediaPlayer.getDuration();
                            for (EventListener callback : getListeners()) {
                                callback.onPositionUpdate(position, duration);
                            }
                        }
                    }
                };

                sMediaPlayer.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(IMediaPlayer mediaPlayer, int what, int extra) {
                        if (!isReleased() && !mIsReleasing) {
                            // Marks the error so the monitor task stops reporting; listeners get
                            // the error on the Android main thread through an RxAndroid worker.
                            mIsInError = true;
                            final VitamioException exception = new VitamioException(what, extra);

                            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                                @Override
                                public void call() {
                                    for (EventListener callback : getListeners()) {
                                        callback.onError(exception);
                                    }
                                }
                            });
                            // return false, this error can not be handled, force to finish
                            synchronized (sMediaPlayerLocker) {
                                // The error callback itself releases the shared player and sets it
                                // to null under the lock, so later calls find no player.
                                if (sMediaPlayer != null) {
                                    sMediaPlayer.setOnErrorListener(null);
                                    sMediaPlayer.release();
                                    sMediaPlayer = null;
                                }
                            }
                            return false;
                        } else {
                            // During or after release the error is reported as handled and nothing
                            // else is done.
                            return true;
                        }
                    }
                });






                sMediaPlayer.setOnBufferingUpdateListener(new IMediaPlayer.OnBufferingUpdateListener() {
                    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
                        // Buffering percentage is passed straight on to every listener.
                        if (!isReleased() && !mIsReleasing) {
                            for (EventListener callback : getListeners()) {
                                callback.onBuffering(percent);
                            }
                        }
                    }
                });



                sMediaPlayer.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    public void onCompletion(IMediaPlayer mp) {
                        if (!isReleased() && !mIsReleasing) {
                            // mIsComplete makes onPlayComplete fire only once until start() clears
                            // it again.
                            if (!mIsComplete) {
                                mIsComplete = true;
                                for (EventListener callback : getListeners()) {
                                    callback.onPlayComplete();
                                }
                            }
                        }
                    }
                });



                sMediaPlayer.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    public void onPrepared(IMediaPlayer mp) {
                        if (!isReleased() && !mIsReleasing) {
                            // Applies the volume stored by setVolume, which may have been called
                            // before the player existed.
                            mp.setVolume(mLeftVolume, mRightVolume);
                            sIsPreparing = false;
                            mIsPrepared = true;
                            for (EventListener callback : getListeners()) {
                                callback.onPrepared();
                            }
                        }
                    }
                });


                sMediaPlayer.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
                        if (!isReleased() && !mIsReleasing) {
                            switch (what) {
                                // A buffering-end info counts as readiness if onPrepared has not
                                // fired yet, then reports buffering as 100 percent; other info
                                // codes are ignored.
                                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                                    if (!isPrepared()) {
                                        mIsPrepared = true;
                                        for (EventListener callback : getListeners()) {
                                            callback.onPrepared();
                                        }
                                    }
                                    for (EventListener callback : getListeners()) {
                                        callback.onBuffering(100);
                                    }
                                    break;
                            }
                        }
                        // Returns false for every info code, whether or not it was acted on.
                        return false;
                    }
                });


            } catch (Exception e) {
                // Failures during setup go to listeners as onError with the raw exception, not a
                // VitamioException.
                e.printStackTrace();
                for (EventListener callback : getListeners()) {
                    callback.onError(e);
                }
            }
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        if (isReleased() || mIsReleasing) {
            return;
        }
        // A display is accepted only before preparation and with a live surface; the first holder
        // is kept until setDataSource clears mSurfaceHolder.
        if (isPrepared() || sh == null || sh.getSurface() == null)
            return;
        if (mSurfaceHolder == null) {
            mSurfaceHolder = sh;
            sh.setFormat(PixelFormat.RGBA_8888);
            sMediaPlayer.setDisplay(sh);
        }
    }

    /**
     * Unlike the SurfaceHolder overload, this one skips the released and prepared checks and only
     * needs a surface and a player.
     */
    public void setDisplay(Surface surface) {
        if (surface == null)
            return;
        if (sMediaPlayer != null) {
            sMediaPlayer.setSurface(surface);
        }
    }

    @Override
    public void setPlaybackSpeed(float speed) {
        // The speed is neither stored nor applied when there is no player or it is released or
        // releasing, so getSpeed keeps the old value.
        if (sMediaPlayer == null || isReleased() || mIsReleasing) {
            return;
        }
        this.speed = speed;
        sMediaPlayer.setPlayBackSpeed(speed);
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        // Stored before the guard so onPrepared can apply it to a player that does not exist yet.
        this.mLeftVolume = leftVolume;
        this.mRightVolume = rightVolume;
        if(sMediaPlayer == null || isReleased() || mIsReleasing) {
            return;
        }
        sMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public void start() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        if (sMediaPlayer != null) {
            sMediaPlayer.start();
            // Listeners get onStart and then a 100 percent buffering report straight after the
            // player starts.
            for (EventListener callback : getListeners()) {
                callback.onStart();
            }


            for (EventListener callback : getListeners()) {
                callback.onBuffering(100);
            }
        }
        // The monitor is started even without a player; clearing both flags lets completion fire
        // again and position updates resume.
        if (mMediaMonitor != null)
            mMediaMonitor.start();
        mIsComplete = false;
        mIsInError = false;
    }

    @Override
    public void stop() {
        if (isReleased() || mIsReleasing) {
            return;
        }
        if (sMediaPlayer != null) {
            sMediaPlayer.stop();
            for (EventListener callback : getListeners()) {
                callback.onStop();
            }
        }
        if (mMediaMonitor != null) {
            // Stopping ends the monitor's position updates, as release() does.
            mMediaMonitor.quit();
        }
    }

    /**
     * Created anew by each setDataSource call and driven by start, pause, stop and release.
     */
    MediaMonitor mMediaMonitor;
    /**
     * Remembers the holder so setDisplay applies only the first one per data source.
     */
    private SurfaceHolder mSurfaceHolder;
}

// Stand-in for lsjwzh's ExoPlayerCompat library (com.lsjwzh.media.exoplayercompat.MediaMonitor). Only the members the
// app calls: a ticker that runs task on the main thread every TICK_MS while started, so position
// listeners may touch views. pause() stops the ticking until the next start(); quit() stops it for good.
package com.lsjwzh.media.exoplayercompat;

import android.os.Handler;
import android.os.Looper;

public class MediaMonitor {
    static final long TICK_MS = 100;

    public Runnable task;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;
    private boolean mQuit;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (!mRunning) {
                return;
            }
            if (task != null) {
                task.run();
            }
            mHandler.postDelayed(this, TICK_MS);
        }
    };

    public synchronized void start() {
        if (mQuit || mRunning) {
            return;
        }
        mRunning = true;
        mHandler.post(mTick);
    }

    public synchronized void pause() {
        mRunning = false;
        mHandler.removeCallbacks(mTick);
    }

    public synchronized void quit() {
        mQuit = true;
        pause();
    }
}

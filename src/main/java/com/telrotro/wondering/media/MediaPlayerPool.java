/*
 * Caches prepared MediaPlayerCompat instances for local files, keyed first by an integer priority
 * and then by file path. getPreparedMedia returns an Observable that hands back a cached player or
 * creates one, prepares it asynchronously and adds it to the pool only once prepared; the
 * priority's pool is trimmed before each lookup. release, releaseAll and resetAll walk the
 * priorities to free or rewind players, and release leaves a player that is still playing in
 * place. The static map is shared by every caller: some methods synchronize on the class,
 * getPreparedMedia locks MEDIA_POOL_LOCKER, and trimSize and resetAll take no lock.
 */
package com.telrotro.wondering.media;

import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.umeng.analytics.MobclickAgent;

import hugo.weaving.DebugLog;

import java.io.File;
import java.util.WeakHashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class MediaPlayerPool {

    public static final String TAG = "com.memory.me.media.MediaPlayerPool";

    /**
     * trimSize cuts a priority's map back to this many entries once it holds more, so a map can
     * briefly hold one extra until the next call.
     */
    public static final int POOL_SIZE = 5;

    /**
     * Index is the priority; values are WeakHashMaps, whose String keys are held weakly, so an
     * entry can drop out once its path string is no longer strongly referenced elsewhere.
     */
    static SparseArray<WeakHashMap<String, MediaPlayerCompat>> MEDIA_POOL = new SparseArray<>();
    static Object MEDIA_POOL_LOCKER = new Object();

    public static Observable<MediaPlayerCompat> getPreparedMedia(final String filePath) {
        // Uses priority 1.
        return MediaPlayerPool.getPreparedMedia(filePath, 1);
    }

    public static Observable<MediaPlayerCompat> getPreparedMedia(final String filePath, final int prior) {
        // Nothing runs until subscription, and subscribeOn moves that work onto the Android main
        // thread, where the player listeners also complete the subscriber.
        return Observable.create(new Observable.OnSubscribe<MediaPlayerCompat>() {
            @Override
            public void call(final Subscriber<? super MediaPlayerCompat> subscriber) {
                // Trimming before lookup means a cached player for this very path may be released
                // here if its key falls among the surplus.
                trimSize(prior);

                // An empty path or a file that does not exist fails the Observable with
                // IllegalArgumentException instead of creating a player.
                if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                    if (MEDIA_POOL.get(prior) != null && MEDIA_POOL.get(prior).get(filePath) != null) {
                        // A cache hit emits the same shared instance without re-preparing or
                        // rewinding it.
                        subscriber.onNext(MEDIA_POOL.get(prior).get(filePath));
                        subscriber.onCompleted();
                    } else {
                        if (MEDIA_POOL.get(prior) == null) {
                            MEDIA_POOL.put(prior, new WeakHashMap<String, MediaPlayerCompat>());
                        }

                        try {
                            synchronized (MEDIA_POOL_LOCKER) {
                                // Looks the path up again under the lock before deciding to create
                                // a player.
                                MediaPlayerCompat mediaPlay = (MEDIA_POOL.get(prior).get(filePath) == null) ? null : MEDIA_POOL.get(prior).get(filePath);
                                if (mediaPlay == null) {
                                    mediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                                    final MediaPlayerCompat finalMediaPlay = mediaPlay;
                                    mediaPlay.addListener(new MediaPlayerCompat.EventListener() {
                                        @Override
                                        public void onPrepared() {
                                            // Only a successfully prepared player enters the pool,
                                            // so a failed preparation leaves no entry behind.
                                            MEDIA_POOL.get(prior).put(filePath, finalMediaPlay);
                                            subscriber.onNext(finalMediaPlay);
                                            subscriber.onCompleted();
                                        }

                                        @Override
                                        public void onStart() {

                                        }

                                        @Override
                                        public void onPlayComplete() {

                                        }

                                        @Override
                                        public void onSeekComplete(long positionAfterSeek) {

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
                                            // This listener stays attached, so releasing the
                                            // player elsewhere also drops its pool entry and a
                                            // later lookup creates a fresh one.
                                            MEDIA_POOL.get(prior).remove(filePath);
                                        }

                                        @Override
                                        public void onPositionUpdate(long position, long duration) {

                                        }

                                        @Override
                                        public void onVolumeChanged(float newV1, float newV2) {

                                        }

                                        @Override
                                        public void onBuffering(int loadedPercentage) {

                                        }

                                        @Override
                                        public void onError(Exception e) {
                                            try {
                                                // Release failures are swallowed so the subscriber
                                                // still receives the original preparation error.
                                                finalMediaPlay.release();
                                            } catch (Exception ignored) {
                                            }
                                            subscriber.onError(e);
                                            if (AppConfig.DEBUG)
                                                Log.d(TAG, "getPreparedMedia fail :" + e.toString());
                                            MobclickAgent.reportError(MEApplication.get(), e.toString());
                                        }

                                        @Override
                                        public void onVideoSizeChanged(int width, int height) {

                                        }
                                    });
                                    try {
                                        finalMediaPlay.setDataSource(MEApplication.get(), filePath);
                                        finalMediaPlay.prepareAsync();
                                    } catch (Exception e) {
                                        // A setup failure releases the half-built player, then
                                        // rethrows to the outer catch, which emits it through
                                        // onError.
                                        try {
                                            finalMediaPlay.release();
                                        } catch (Exception ignored) {
                                        }
                                        throw e;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    }
                } else {
                    // The message is the path followed by a localized not-found string.
                    subscriber.onError(new IllegalArgumentException(filePath + MEApplication.get().getResourceString(R.string.file_not_exist)));
                }
            }
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    public synchronized static boolean isFileLoaded(String filePath) {
        // Stays false; a match returns true directly from the loop, which checks each priority's
        // map for the path.
        boolean isLoaded = false;
        for (int i = 0; i < MEDIA_POOL.size(); i++) {

            if (MEDIA_POOL.valueAt(i) != null && MEDIA_POOL.valueAt(i).get(filePath) != null) {
                return true;
            }
        }
        return isLoaded;
    }

    /**
     * Creates the priority's map if absent and, when it holds more than POOL_SIZE entries,
     * releases the surplus: with 7 entries cutCOunt is 2 and the first two keys are released.
     * WeakHashMap iteration has no defined order, so which entries go is not tied to age, and
     * release searches all priorities, so it frees the first idle player for that path wherever it
     * sits.
     */
    public static void trimSize(int prior) {
        if (MEDIA_POOL.get(prior) == null) {
            MEDIA_POOL.put(prior, new WeakHashMap<String, MediaPlayerCompat>());
        }

        if (MEDIA_POOL.get(prior).size() > POOL_SIZE) {
            String[] keys = new String[MEDIA_POOL.get(prior).size()];
            MEDIA_POOL.get(prior).keySet().toArray(keys);
            int cutCOunt = MEDIA_POOL.get(prior).size() - POOL_SIZE;
            for (int i = 0; i < cutCOunt; i++) {
                MediaPlayerPool.release(keys[i]);
            }
            // Asks the VM to collect garbage after freeing players; the VM may ignore the request.
            System.gc();
        }
    }

    /**
     * The loop uses i as a priority key; a missing key gets an empty map, which also grows
     * MEDIA_POOL.size(), so with only priority 1 present the pass first adds key 0 and then
     * reaches key 1.
     */
    public synchronized static void release(String filePath) {
        for (int i = 0; i < MEDIA_POOL.size(); i++) {
            if (MEDIA_POOL.get(i) == null) {
                MEDIA_POOL.put(i, new WeakHashMap<String, MediaPlayerCompat>());
            }
            MediaPlayerCompat mediaPlay = MEDIA_POOL.get(i).get(filePath);

            if (null != mediaPlay) {
                try {
                    // A playing player is left in the pool and the search moves on to the next
                    // priority.
                    if (mediaPlay.isPlaying()) {
                        continue;
                    }
                    // Resets before releasing, then removes the entry and returns, so at most one
                    // player is freed per call; any exception leaves the entry in the map and
                    // continues the search.
                    mediaPlay.reset();
                    mediaPlay.release();//must
                    MEDIA_POOL.get(i).remove(filePath);
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

    @DebugLog
    public synchronized static void releaseAll() {
        try {
            for (int i = 0; i < MEDIA_POOL.size(); i++) {
                if (MEDIA_POOL.get(i) == null) {
                    MEDIA_POOL.put(i, new WeakHashMap<String, MediaPlayerCompat>());
                }
                String[] keys = new String[MEDIA_POOL.get(i).size()];
                MEDIA_POOL.get(i).keySet().toArray(keys);
                for (String key : keys) {
                    MediaPlayerPool.release(key);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            MobclickAgent.reportError(MEApplication.get(), e);
        }
    }

    /**
     * Rewinds every cached player to position 0 so it can be handed out again, first detaching all
     * its listeners, including the pool's own onRelease listener. A player that fails to pause or
     * seek is reported and released instead.
     */
    public static void resetAll() {
        for (int i = 0; i < MEDIA_POOL.size(); i++) {
            if (MEDIA_POOL.get(i) == null) {
                MEDIA_POOL.put(i, new WeakHashMap<String, MediaPlayerCompat>());
            }
            // Keys are copied first because release inside the loop can remove entries from this
            // map.
            String[] keys = new String[MEDIA_POOL.get(i).size()];
            MEDIA_POOL.get(i).keySet().toArray(keys);
            for (String key : keys) {
                MediaPlayerCompat mediaPlay = MEDIA_POOL.get(i).get(key);
                if (mediaPlay != null) {
                    for (MediaPlayerCompat.EventListener listener : mediaPlay.getListeners()) {
                        mediaPlay.removeListener(listener);
                    }
                    try {
                        mediaPlay.pause();
                        mediaPlay.seekTo(0);
                    } catch (Exception e) {
                        MobclickAgent.reportError(MEApplication.get(),
                                new MEException.MEUserFriendlyException("MediaPlayerPool.resetAll", e));
                        MediaPlayerPool.release(key);
                    }
                }
            }
        }
    }
}

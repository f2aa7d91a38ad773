/*
 * Keeps an ordered queue of sections to download, stored in shared preferences, and starts the
 * SectionDownloader of the section at its head. The queue's overridden add and remove methods
 * rewrite the stored JSON on each change, and the constructor rebuilds the queue from it. The
 * manager registers itself on each section downloader's event bus. A completion event removes the
 * finished section and starts the new head. An error event pauses the failing section and starts
 * the head again. Queue-level start, complete and error events go out on one static bus.
 */
package com.telrotro.wondering.provider.downloader;

import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.EventBase;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

public class SectionDownloadQueueManager {

    private static final String TAG = SectionDownloadQueueManager.class.getSimpleName();
    private static SectionDownloadQueueManager _SectionDownloadQueueManager;
    /**
     * Static bus for queue-level events, separate from the per-section buses this manager listens
     * on.
     */
    private static EventBus eventBus = new EventBus();
    /**
     * The head is the section being downloaded; getDownloadingSectionId returns its id, or -1 when
     * the queue is empty.
     */
    LinkedList<SectionItem> mDownloadQueue;

    SectionDownloadQueueManager() {
        // Reads the queue stored under the class's simple name. The "[]" default gives an empty
        // list on a first run.
        List<SectionItem> oriQueue = (List<SectionItem>) Api.apiGson().fromJson(
                Database.getSharedPreferences().getString(TAG, "[]"), new TypeToken<List<SectionItem>>() {
                }.getType());
        if (oriQueue == null)
            oriQueue = new ArrayList<>();


        for (SectionItem item :
                oriQueue) {
            //在每个下载器里注册自己

            SectionDownloader sectionDownloader = SectionDownloader.get(item.section_id);

            // Registers on each restored section's bus so its completion and error events reach
            // this manager. The isRegistered check is needed because EventBus refuses to register
            // the same subscriber twice.
            if (!sectionDownloader.getEventBus().isRegistered(this))
                sectionDownloader.getEventBus().register(this);
        }
        // Only these four add and remove overloads write the list back to storage.
        mDownloadQueue = new LinkedList<SectionItem>(oriQueue){
            @Override
            public void add(int location, SectionItem object) {
                super.add(location, object);
                syncToSP();
            }

            @Override
            public boolean add(SectionItem object) {
                boolean added = super.add(object);
                syncToSP();
                return added;
            }

            @Override
            public SectionItem remove(int location) {
                SectionItem removed = super.remove(location);
                syncToSP();
                return removed;
            }

            @Override
            public boolean remove(Object object) {
                boolean changed = super.remove(object);
                syncToSP();
                return changed;
            }

            private void syncToSP(){
                // Serialises the whole list as a JSON array and commits synchronously, so each
                // change waits until the write finishes.
                Database.getSharedPreferences().edit().putString(TAG, Api.apiGson().toJson(this.toArray())).commit();
            }
        };
    }

    public static synchronized SectionDownloadQueueManager get() {
        if (_SectionDownloadQueueManager == null)
            _SectionDownloadQueueManager = new SectionDownloadQueueManager();
        return _SectionDownloadQueueManager;
    }

    public static EventBus getEventBus() {
        return eventBus;
    }

    public Observable<SectionDetail> restoreFromLocal() {
        return Observable.create(new Observable.OnSubscribe<SectionDetail>() {
            @Override
            public void call(Subscriber<? super SectionDetail> subscriber) {
                // Each directory name is parsed as a section id, and Integer.valueOf throws on a
                // non-numeric name. Sections that fail to restore come back null and are skipped.
                for (File sectionDir : getSectionDirs()) {
                    if (sectionDir.isDirectory()) {
                        Integer sectionId = Integer.valueOf(sectionDir.getName());
                        SectionDetail sectionDetail = SectionDetail.syncRestoreFromFile(sectionId.intValue());
                        if (sectionDetail != null)
                            subscriber.onNext(sectionDetail);
                    }
                }
                subscriber.onCompleted();
            }
        });
    }

    /**
     * Returns an empty array when the media dir is missing or holds no files, so the caller's loop
     * simply does nothing.
     */
    private File[] getSectionDirs() {
        File file = new File(AppConfig.getMediaDir());
        if (file.exists()) {
            File[] files = file.listFiles();
            if (files.length > 0)
                return files;
        }
        return new File[0];
    }

    public synchronized void removeFromQueue(SectionItem pSectionItem) {
        removeFromQueue(pSectionItem.section_id);
    }

    /**
     * Removes only the first item with that id. When none matches, remove(null) still runs, which
     * leaves the list unchanged but rewrites storage.
     */
    public synchronized void removeFromQueue(long sectionId) {
        SectionItem deleteItemRef = null;
        for (SectionItem sectionItem :
                mDownloadQueue) {
            if (sectionItem.section_id == sectionId) {
                deleteItemRef = sectionItem;
                break;
            }
        }
        mDownloadQueue.remove(deleteItemRef);
    }

    /**
     * A section_id already in the queue is not added again, but registration and start still run,
     * so re-adding a queued section can restart an idle queue.
     */
    public synchronized void addToQueue(SectionItem pSectionItem) {
        boolean hasAdded = false;
        for (SectionItem sectionItem :
                mDownloadQueue) {
            if (sectionItem.section_id == pSectionItem.section_id) {
                hasAdded = true;
                break;
            }
        }

        if (!hasAdded)
            mDownloadQueue.add(pSectionItem);

        EventBus downloaderEventbus = SectionDownloader.get(pSectionItem.section_id).getEventBus();
        if (!downloaderEventbus.isRegistered(this))
            downloaderEventbus.register(this);

        if (!isDownloading())
            start();
    }

    /**
     * Moves the section to the head: it is removed wherever it is, the current head is paused,
     * then the section is inserted at index 0 and started. Example: with [A, B, C], startNow(C)
     * pauses A and leaves [C, A, B].
     */
    public synchronized void startNow(SectionItem pSectionItem) {
        removeFromQueue(pSectionItem);

        //start方法只针对一个下载器
        if (mDownloadQueue.size() > 0) {
            long nowDownloadingSectionId = mDownloadQueue.get(0).section_id;

            SectionDownloader sectionDownloader = SectionDownloader.get(nowDownloadingSectionId);
            sectionDownloader.pause();
        }
        mDownloadQueue.add(0, pSectionItem);


        EventBus downloaderEventbus = SectionDownloader.get(pSectionItem.section_id).getEventBus();
        if (!downloaderEventbus.isRegistered(this))
            downloaderEventbus.register(this);
        start();
    }

    public synchronized void pause(long sectionId) {
        // Pauses only a section that reports downloading; others are left alone.
        if (SectionDownloader.get(sectionId).isDownloading())
            SectionDownloader.get(sectionId).pause();
    }

    public synchronized void pause() {
        for (SectionItem sectionItem :
                mDownloadQueue) {
            pause(sectionItem.section_id);
        }
    }

    /**
     * Starts only the head section and announces it with QueueStartEvent. An empty queue does
     * nothing and posts no event.
     */
    public synchronized void start() {
        if (mDownloadQueue.size() > 0) {
            long nowDownloadingSectionId = mDownloadQueue.get(0).section_id;
            SectionDownloader sectionDownloader = SectionDownloader.get(nowDownloadingSectionId);
            if (!sectionDownloader.getEventBus().isRegistered(this))
                sectionDownloader.getEventBus().register(this);
            sectionDownloader.start();
            QueueStartEvent event = new QueueStartEvent();
            event.sender = this;
            getEventBus().post(event);
        }
    }


    /**
     * Runs on a background thread because it writes the section's details to storage. If that save
     * throws FileNotFoundException, the section stays queued and the next one is not started.
     */
    public synchronized void onEventBackgroundThread(SectionDownloader.CompleteEvent event) {
        try {
            event.sender.saveSectionDetailToLocal();
            removeFromQueue(event.sender.getSectionId());
            if (mDownloadQueue.size() > 0) {
                long nowDownloadingSectionId = mDownloadQueue.get(0).section_id;
                SectionDownloader sectionDownloader = SectionDownloader.get(nowDownloadingSectionId);
                if (!sectionDownloader.getEventBus().isRegistered(this))
                    sectionDownloader.getEventBus().register(this);
                sectionDownloader.start();
            } else {
                QueueCompleteEvent queueCompleteEvent = new QueueCompleteEvent();
                queueCompleteEvent.sender = this;
                getEventBus().post(queueCompleteEvent);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread, where the toast is shown. It posts QueueErrorEvent carrying the
     * original error, then pauses the failing section. That section stays in the queue, so when it
     * is still the head it is the one started again.
     */
    public synchronized void onEventMainThread(SectionDownloader.ErrorEvent event) {
        QueueErrorEvent queueErrorEvent = new QueueErrorEvent();
        queueErrorEvent.arg = event.arg;
        queueErrorEvent.sender = this;
        getEventBus().post(queueErrorEvent);

        pause(event.sender.getSectionId());

        if (mDownloadQueue.size() > 0) {
            long nowDownloadingSectionId = mDownloadQueue.get(0).section_id;
            SectionDownloader sectionDownloader = SectionDownloader.get(nowDownloadingSectionId);
            if (!sectionDownloader.getEventBus().isRegistered(this))
                sectionDownloader.getEventBus().register(this);
            sectionDownloader.start();
        } else {
            QueueCompleteEvent queueCompleteEvent = new QueueCompleteEvent();
            queueCompleteEvent.sender = this;
            getEventBus().post(queueCompleteEvent);
        }
        ToastUtils.show(R.string.download_intercept_when_error, Toast.LENGTH_LONG);
    }

    /**
     * True if any queued section reports downloading, not only the head.
     */
    public boolean isDownloading() {
        for (SectionItem sectionItem :
                mDownloadQueue) {
            if (SectionDownloader.get(sectionItem.section_id).isDownloading())
                return true;
        }
        return false;
    }

    public static class QueueStartEvent extends EventBase<SectionDownloadQueueManager, Object> {
    }

    public static class QueuePauseEvent extends EventBase<SectionDownloadQueueManager, Object> {
    }

    public static class QueueCompleteEvent extends EventBase<SectionDownloadQueueManager, Object> {
    }

    public static class QueueErrorEvent extends EventBase<SectionDownloadQueueManager, Throwable> {
    }

    public synchronized long getDownloadingSectionId() {
        return mDownloadQueue.size() > 0
                ? mDownloadQueue.get(0).section_id
                : -1;
    }


    /**
     * Parses the persisted list as SectionDetail, each with the id its item keeps as section_id,
     * and returns a new list on each call.
     */
    public synchronized List<SectionDetail> getSectionsInQueue(){
        List<SectionDetail> oriQueue = (List<SectionDetail>) Api.apiGson().fromJson(
                Database.getSharedPreferences().getString(TAG, "[]"), new TypeToken<List<SectionDetail>>() {
                }.getType());
        if (oriQueue == null)
            oriQueue = new ArrayList<>();
        // Pairs the parsed items with mDownloadQueue by position, so both lists must share order
        // and length.
        for (int i = 0; i < oriQueue.size(); i++)
            oriQueue.get(i).id = mDownloadQueue.get(i).section_id;

        return oriQueue;
    }
}

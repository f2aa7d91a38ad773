/*
 * Downloads the media for one course section, with one shared instance per section id from get.
 * start fetches the section detail once, then fills two QueueDownloaders: the main video, plus a
 * subtitle video when multi_role is set, in one queue, and the background audio in the other. It
 * runs both queues at the same time. Listeners on this instance's own EventBus receive Prepared,
 * Start, ProgressUpdate, Pause, Error and Complete events. Progress ticks from both queues go into
 * one sampled stream. The two queue observers check completion under completeLock, so the queue
 * that finishes last posts CompleteEvent.
 */
package com.telrotro.wondering.provider.downloader;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.midetia.rx.SubscriberWithWeakHost;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.EventBase;
import com.telrotro.wondering.dto.DownloadEntry;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.SubscriberBase;

import de.greenrobot.event.EventBus;

import hugo.weaving.DebugLog;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class SectionDownloader {
    private static final String TAG = SectionDownloader.class.getSimpleName();

    /**
     * One downloader per section id. get is static synchronized, so the check and the put happen
     * as one atomic step and concurrent callers get the same instance.
     */
    static Hashtable<Long, SectionDownloader> sDownloaderPool = new Hashtable<>();

    QueueDownloader mVideoDownloader;
    QueueDownloader mAttachDownloader;
    /**
     * The emitter captured when the sampling Observable below is first subscribed. Both queue
     * observers push their ticks into it, and it stays null until the first start.
     */
    private Subscriber<? super Long[]> mProgressSubscriber;
    private final long mSectionId;
    private boolean isDownloading;
    /**
     * Set by onDownloaded and cleared by start. The observers read it under completeLock, so a
     * second completion callback returns early.
     */
    private boolean isisAllComplete;
    /**
     * Stops a second detail request when start is called again, for example after a pause, while
     * the first request is still in flight. The pending request's doOnNext then carries the run
     * on.
     */
    private boolean isFetchingDetail;

    /**
     * Both observers lock on this, so only one of them can see both queues done while
     * isisAllComplete is still false.
     */
    private Object completeLock = new Object();

    @Nullable
    public static synchronized SectionDownloader get(long sectionId) {
        if (sDownloaderPool.get(sectionId) == null) {
            sDownloaderPool.put(sectionId, new SectionDownloader(sectionId));
        }
        return sDownloaderPool.get(sectionId);
    }

    private SectionDetail mSectionDetail;
    /**
     * A private bus, not the default one, so subscribers only get events for this section.
     */
    private EventBus mEventBus = new EventBus();

    public EventBus getEventBus() {
        return mEventBus;
    }

    private SectionDownloader(long sectionId) {
        mSectionId = sectionId;
        mVideoDownloader = new QueueDownloader();
        mAttachDownloader = new QueueDownloader();
    }

    /**
     * Does nothing while a run is active. The first call fetches the detail and then runs init and
     * startInterner. Later calls reuse the cached detail: they post PreparedEvent at once and
     * schedule startInterner on the main thread. Every accepted call ends by posting StartEvent.
     */
    public synchronized void start() {
        if (!isDownloading) {
            isDownloading = true;
            isisAllComplete = false;

            // init Section Details
            if (mSectionDetail == null && !isFetchingDetail) {
                // If a fetch is already pending, neither branch runs, and the pending doOnNext
                // continues the download once the detail arrives.
                isFetchingDetail = true;
                SectionDetail.getSectionDetail(mSectionId)
                        .subscribe(new SubscriberBase<SectionDetail>() {
                            @Override
                            public void doOnError(Throwable e) {
                                isFetchingDetail = false;
                                handleError(e);
                            }

                            @Override
                            public void doOnNext(SectionDetail item) {
                                isFetchingDetail = false;
                                SectionDetail.wrap(item);
                                mSectionDetail = item;
                                // 发送初始化完成事件
                                PreparedEvent e = new PreparedEvent();
                                e.sender = SectionDownloader.this;
                                e.arg = item;
                                getEventBus().post(e);

                                // init runs only on this path, after the detail arrives and
                                // mSectionDetail becomes non-null. The queues are therefore filled
                                // once per instance, and a failed fetch leaves them empty until a
                                // later start succeeds.
                                init(SectionDownloader.this.mSectionDetail.multi_role);
                                startInterner();
                            }
                        });
            } else if (mSectionDetail != null) {
                //发送初始化完成事件
                PreparedEvent e = new PreparedEvent();
                e.sender = SectionDownloader.this;
                e.arg = mSectionDetail;
                getEventBus().post(e);
                // startInterner is deferred to the main thread instead of running inside this
                // synchronized method.
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        startInterner();
                    }
                });
            }
            // sample(300 ms) passes on only the latest tick in each 300 ms window, about 3.3
            // events a second. For ticks at 10, 50 and 250 ms, one event goes out at 300 ms.
            if (mProgressSubscriber == null) {
                // 下载进度数据更新最多3.3帧每秒
                Observable.create(new Observable.OnSubscribe<Long[]>() {
                    @Override
                    public void call(Subscriber<? super Long[]> subscriber) {
                        // The emitter is only recorded here. The values pushed through it act only
                        // as triggers, because doOnNext recomputes the numbers from both queues.
                        mProgressSubscriber = subscriber;
                    }
                })
                        .sample(300, TimeUnit.MILLISECONDS)
                        .subscribe(new SubscriberBase<Long[]>() {
                            @Override
                            public void doOnNext(Long[] item) {
                                // 发送进度更新事件
                                ProgressUpdateEvent e = new ProgressUpdateEvent();
                                e.sender = SectionDownloader.this;
                                // arg[0] is the total bytes of both queues and arg[1] is the bytes
                                // fetched so far. For example, a 80 MB video and 20 MB audio with
                                // 30 MB and 5 MB fetched give {100 MB, 35 MB}.
                                e.arg = new Long[]{
                                        mAttachDownloader.getTotalDataLength()
                                                +
                                                mVideoDownloader.getTotalDataLength(),
                                        mVideoDownloader.getCurrentDataLength() + mAttachDownloader
                                                .getCurrentDataLength()
                                };
                                getEventBus().post(e); }
                        });
            }
            StartEvent e = new StartEvent();
            e.sender = SectionDownloader.this;
            getEventBus().post(e);
        }
    }

    /**
     * Unlike start, this has no guard, so it pauses both queues and posts PauseEvent even when
     * already paused.
     */
    public synchronized void pause() {
        isDownloading = false;
        pauseDownloadVideo();
        pauseDownloadAttach();
        PauseEvent e = new PauseEvent();
        e.sender = SectionDownloader.this;
        getEventBus().post(e);
    }

    /**
     * When both queues already report done, this posts completion directly instead of starting
     * them.
     */
    void startInterner() {
        if (!isDownloading) return; // paused while the details loaded
        // 检查是否已经下载完成
        if (hasDownloaded()) {  // 所有下载任务完成，发送通知
            onDownloaded();
        } else {
            startDownloadVideo();
            startDownloadAttach();
        }
    }

    /**
     * Handles failure of the detail fetch. isFetchingDetail has already been cleared, so the next
     * start requests the detail again.
     */
    private void handleError(Throwable e) {
        isDownloading = false;
        ErrorEvent errorEvent = new ErrorEvent();
        errorEvent.sender = SectionDownloader.this;
        errorEvent.arg = e;
        getEventBus().post(errorEvent);
    }

    private void onDownloaded() {
        // Set before posting, so an observer that enters completeLock afterwards returns without
        // posting a second CompleteEvent.
        isisAllComplete = true;
        isDownloading = false;
        CompleteEvent e = new CompleteEvent();
        e.sender = this;
        getEventBus().post(e);
    }

    void pauseDownloadVideo() {
        mVideoDownloader.pause();
    }

    void pauseDownloadAttach() {
        mAttachDownloader.pause();
    }

    @DebugLog
    private void init(boolean isRole) {
        SectionDetail.wrap(mSectionDetail);

        // set Content Video url
        mVideoDownloader.addLast(buildDownloadEntry(mSectionDetail.video_mp4.file, mSectionDetail
                .video_mp4.size));

        // set Role Video url
        if (isRole) {
            DownloadEntry downloadEntry = new DownloadEntry();
            downloadEntry.sectionId = mSectionDetail.id;
            downloadEntry.url = mSectionDetail.video_subtitle_mp4.file;
            downloadEntry.fileLength = mSectionDetail.video_subtitle_mp4.size;
            // The subtitle file goes under getStoreDir, while the entries from buildDownloadEntry
            // go under the media directory.
            downloadEntry.storePath = mSectionDetail.getStoreDir() + File.separator + FileUtil
                    .extractFileNameFromURI(mSectionDetail.video_subtitle_mp4.file);
            mVideoDownloader.addLast(downloadEntry);
        }

        // set Audio Attach Url
        if (!TextUtils.isEmpty(mSectionDetail.bg_audio_aac.file) && !"false".equals(mSectionDetail
                .bg_audio_aac.file)
                && mSectionDetail.bg_audio_aac.size > 0) {
            mAttachDownloader.addLast(buildDownloadEntry(
                    mSectionDetail.bg_audio_aac.file, mSectionDetail.bg_audio_aac.size));
        }
    }

    private DownloadEntry buildDownloadEntry(String url, long length) {
        DownloadEntry downloadEntry = new DownloadEntry();
        downloadEntry.url = url;
        downloadEntry.sectionId = mSectionDetail.id;
        downloadEntry.fileLength = length;
        // For section 42 and a URL ending in intro.mp4, the path is getMediaDir() +
        // "42/intro.mp4". No separator is added after getMediaDir.
        downloadEntry.storePath = AppConfig.getMediaDir() + mSectionDetail.id + "/"
                + FileUtil.extractFileNameFromURI(url);
        return downloadEntry;
    }

    @DebugLog
    public boolean hasDownloaded() {
        // True only when both queues report done.
        return mVideoDownloader.hasDownloaded() && mAttachDownloader.hasDownloaded();
    }

    public long getTotalLength() {
        return mVideoDownloader.getTotalDataLength() + mAttachDownloader.getTotalDataLength();
    }

    public long getDonloadedLength() {
        return mVideoDownloader.getCurrentDataLength() + mAttachDownloader.getCurrentDataLength();
    }

    void startDownloadVideo() {
        // Each start subscribes a new observer, which holds this downloader weakly.
        mVideoDownloader.start().subscribe(new VideoDownloaderObserver(this));
    }

    void startDownloadAttach() {
        mAttachDownloader.start().subscribe(new AttachDownloaderObserver(this));
    }

    public boolean isDownloading() {
        return this.isDownloading;
    }

    public long getSectionId() {
        return mSectionId;
    }

    public void saveSectionDetailToLocal() throws FileNotFoundException {
        // Does nothing before the detail has been fetched.
        if (mSectionDetail != null)
            mSectionDetail.saveToLocal();
    }


    public static class ErrorEvent extends EventBase<SectionDownloader, Throwable> {
    }

    public static class ProgressUpdateEvent extends EventBase<SectionDownloader, Long[]> {
    }

    public static class PauseEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class StartEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class PreparedEvent extends EventBase<SectionDownloader, Object> {
    }

    public static class CompleteEvent extends EventBase<SectionDownloader, Object> {
    }


    /**
     * Forwards the video queue's ticks and errors to the host. On completion it posts
     * CompleteEvent only if the attach queue is also done.
     */
    private static class VideoDownloaderObserver extends SubscriberWithWeakHost<Long[],
            SectionDownloader> {

        public VideoDownloaderObserver(SectionDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            // An error here marks the section as not downloading, but it leaves the attach queue
            // running.
            getHost().isDownloading = false;
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.sender = getHost();
            errorEvent.arg = e;
            getHost().getEventBus().post(errorEvent);
        }

        @Override
        public void doOnNext(Long[] longs) {
            getHost().mProgressSubscriber.onNext(longs);
        }

        @Override
        public void doOnCompleted() {
            if (AppConfig.DEBUG) Log.d(TAG, " VideoDownloaded");
            // The host is held weakly and may already be gone.
            if (!isHostExist()) {
                return;
            }
            synchronized (getHost().completeLock) {
                if (getHost().isisAllComplete) {
                    return;
                }
                LogUtil.dWhenDebug(TAG, " mAttachDownloader downloaded ");
                // AttachDownloaderObserver makes the mirror check, so whichever queue finishes
                // second triggers onDownloaded.
                if (getHost().mAttachDownloader.hasDownloaded()) {//2 download complete
                    if (AppConfig.DEBUG)
                        Log.d(TAG, "VideoDownloaderObserver: DownloadComplete");
                    getHost().onDownloaded();
                }
            }
        }

    }

    /**
     * Mirrors VideoDownloaderObserver for the attachment queue: its completion checks whether the
     * video queue is done.
     */
    private static class AttachDownloaderObserver extends SubscriberWithWeakHost<Long[],
            SectionDownloader> {

        public AttachDownloaderObserver(SectionDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;
            ErrorEvent errorEvent = new ErrorEvent();
            errorEvent.sender = getHost();
            errorEvent.arg = e;
            getHost().getEventBus().post(errorEvent);
        }

        @Override
        public void doOnNext(Long[] longs) {
            getHost().mProgressSubscriber.onNext(longs);
        }

        @Override
        public void doOnCompleted() {
            LogUtil.dWhenDebug(TAG, " AttachDownloaded");
            if (!isHostExist()) {
                LogUtil.dWhenDebug(TAG, " AttachDownloaded isHostExist false");
                return;
            }
            if (!isHostExist()) {
                return;
            }

            synchronized (getHost().completeLock) {
                if (getHost().isisAllComplete) {
                    return;
                }
                LogUtil.dWhenDebug(TAG, " mVideoDownloader downloaded ");
                if (getHost().mVideoDownloader.hasDownloaded()) {//2 download complete
                    if (AppConfig.DEBUG)
                        Log.d(TAG, "AttachDownloaderObserver: DownloadComplete");
                    getHost().onDownloaded();
                }

            }
        }

    }
}

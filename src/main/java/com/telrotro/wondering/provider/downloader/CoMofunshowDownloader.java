/*
 * Downloads what one course section needs through two QueueDownloader queues and reports its state
 * on its own EventBus. One queue holds the msf video and the section's mp4; the other holds dialog
 * fea_v2 files and background audio. start() loads and caches the SectionDetail, posts
 * PreparedEvent, fills the queues in init() on first load and starts both, while pause() pauses
 * both. Both queue observers feed a sampled stream that posts combined byte counts every 300 ms,
 * and a queue that completes after the other posts CompleteEvent under completeLock.
 */
package com.telrotro.wondering.provider.downloader;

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
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class CoMofunshowDownloader {

    private static final String TAG = CoMofunshowDownloader.class.getSimpleName();

    /**
     * Guards the completion check so the two queue observers cannot both see the other queue
     * finished and post CompleteEvent twice.
     */
    private Object completeLock = new Object();

    QueueDownloader mVideoDownloader;
    QueueDownloader mAttachDownloader;

    /**
     * A bus owned by this downloader, not a shared default one; listeners must register on
     * getEventBus() to receive its events.
     */
    private EventBus mEventBus = new EventBus();

    /**
     * Set in onDownloaded() and cleared by start(); the observers read it under completeLock
     * before finishing.
     */
    private boolean isisAllComplete;

    private boolean isDownloading;

    /**
     * Entry point of the progress stream, set when the sampling chain built in start() is
     * subscribed and fed by both queue observers.
     */
    private Subscriber<? super Long[]> mProgressSubscriber;

    private final long mSectionId;
    private final String mMsfVideoUrl;
    private long mMsfVideoSize;
    /**
     * Fetched on the first start() and reused afterwards, so init() fills the queues only once.
     */
    private SectionDetail mSectionDetail;

    public CoMofunshowDownloader(long sectionId, String msfUrl, long msfSize) {
        this.mSectionId = sectionId;
        this.mMsfVideoUrl = msfUrl;
        this.mMsfVideoSize = msfSize;

        mVideoDownloader = new QueueDownloader();

        mAttachDownloader = new QueueDownloader();
    }

    public EventBus getEventBus() {
        return mEventBus;
    }

    /**
     * Does nothing while already downloading; pause(), errors and completion clear the flag, which
     * lets a later call resume.
     */
    public synchronized void start() {
        if (isDownloading) {
            return;
        }

        isDownloading = true;
        isisAllComplete = false;
        if (mSectionDetail == null) {
            SectionDetail.getSectionDetail(mSectionId).subscribe(new SubscriberBase<SectionDetail>() {
                @Override
                public void doOnError(Throwable e) {
                    handleError(e);
                }

                @Override
                public void doOnNext(SectionDetail item) {

                    SectionDetail.wrap(item);

                    mSectionDetail = item;

                    PreparedEvent event = new PreparedEvent();
                    event.sender = CoMofunshowDownloader.this;
                    event.arg = item;
                    getEventBus().post(event);

                    // init() fills the queues before startInterner() checks and starts them.
                    init();
                    startInterner();
                }
            });
        } else {
            PreparedEvent event = new PreparedEvent();
            event.sender = CoMofunshowDownloader.this;
            event.arg = mSectionDetail;
            getEventBus().post(event);
            // The cached detail skips init() because the queues already hold their entries;
            // starting is deferred onto the main thread, so for a main-thread caller it runs after
            // the StartEvent below is posted.
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    startInterner();
                }
            });
        }

        // The progress chain is built once per downloader and survives pause and restart.
        if (mProgressSubscriber == null) {
            //添加进度更新的Observable
            Observable.create(new Observable.OnSubscribe<Long[]>() {
                @Override
                public void call(Subscriber<? super Long[]> subscriber) {
                    mProgressSubscriber = subscriber;
                }
            })
                    .sample(300, TimeUnit.MILLISECONDS)
                    .subscribe(new SubscriberBase<Long[]>() {
                        @Override
                        public void doOnNext(Long[] item) {
                            // The sampled item is only a trigger: totals are recomputed from both
                            // queues as [total bytes, current bytes], so a video queue at 800 of
                            // 1000 and an attachment queue at 50 of 200 give [1200, 850].
                            ProgressUpdateEvent event = new ProgressUpdateEvent();
                            event.sender = CoMofunshowDownloader.this;
                            event.arg = new Long[]{mAttachDownloader.getTotalDataLength() + mVideoDownloader.getTotalDataLength(),
                                    mVideoDownloader.getCurrentDataLength() + mAttachDownloader.getCurrentDataLength()};
                            getEventBus().post(event);
                        }
                    });
        }

        StartEvent event = new StartEvent();
        event.sender = CoMofunshowDownloader.this;
        getEventBus().post(event);
    }

    public synchronized void pause() {
        isDownloading = false;
        pauseDownloadVideo();
        pauseDownloadAttach();

        PauseEvent event = new PauseEvent();
        event.sender = CoMofunshowDownloader.this;
        getEventBus().post(event);
    }

    void startInterner() {
        // When both queues already report everything downloaded, CompleteEvent is posted without
        // starting either queue.
        if (hasDownloaded()) {
            onDownloaded();
        } else {
            startDownloadVideo();
            startDownloadAttach();
        }
    }

    /**
     * Used when loading the section detail fails; clearing isDownloading lets start() be called
     * again.
     */
    private void handleError(Throwable e) {
        isDownloading = false;
        ErrorEvent event = new ErrorEvent();
        event.sender = this;
        event.arg = e;
        getEventBus().post(event);
    }

    private void onDownloaded() {
        isisAllComplete = true;
        isDownloading = false;
        CoMofunshowDownloader.CompleteEvent event = new CoMofunshowDownloader.CompleteEvent();
        event.sender = this;
        getEventBus().post(event);
    }

    void pauseDownloadVideo() {
        mVideoDownloader.pause();
    }

    void pauseDownloadAttach() {
        mAttachDownloader.pause();
    }

    @DebugLog
    private void init() {
        //视频下载任务入栈
        SectionDetail.wrap(mSectionDetail);

        // The msf video goes to the buffer directory and gets no sectionId, unlike the mp4 below,
        // which is stored in the section's own directory.
        DownloadEntry msfVideoEntry = new DownloadEntry();
        msfVideoEntry.url = mMsfVideoUrl;
        msfVideoEntry.fileLength = mMsfVideoSize;
        msfVideoEntry.storePath = AppConfig.getBufferDir() + FileUtil.extractFileNameFromURI(mMsfVideoUrl);
        mVideoDownloader.addLast(msfVideoEntry);

        DownloadEntry entry = new DownloadEntry();
        entry.url = mSectionDetail.video_mp4.file;
        entry.fileLength = mSectionDetail.video_mp4.size;
        entry.storePath = mSectionDetail.getStoreDir() + File.separator + FileUtil.extractFileNameFromURI(mSectionDetail.video_mp4.file);
        entry.sectionId = mSectionDetail.id;
        mVideoDownloader.addLast(entry);
        //附件下载任务入栈
        for (int i = 0; i < mSectionDetail.dialog_list.size(); i++) {
            // A dialog's fea_v2 is queued only when it is non-empty, is not the literal "false",
            // and fea_v2_byte is positive.
            if (!TextUtils.isEmpty(mSectionDetail.dialog_list.get(i).fea_v2) &&
                    !"false".equals(mSectionDetail.dialog_list.get(i).fea_v2) &&
                    mSectionDetail.dialog_list.get(i).fea_v2_byte > 0) {
                mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.dialog_list.get(i).fea_v2, mSectionDetail.dialog_list.get(i).fea_v2_byte));
            }
        }
        // Background audio is queued under the same three checks as the dialog features.
        if (!TextUtils.isEmpty(mSectionDetail.bg_audio_aac.file) &&
                !"false".equals(mSectionDetail.bg_audio_aac.file) &&
                mSectionDetail.bg_audio_aac.size > 0) {
            mAttachDownloader.addLast(buildDownloadEntry(mSectionDetail.bg_audio_aac.file, mSectionDetail.bg_audio_aac.size));
        }
    }

    private DownloadEntry buildDownloadEntry(String url, long size) {
        DownloadEntry entry = new DownloadEntry();
        entry.url = url;
        entry.fileLength = size;
        entry.sectionId = mSectionDetail.id;
        // Attachments land under the media directory in a folder named by section id, so section
        // 42 and a.aac give the media directory followed by 42/a.aac.
        entry.storePath = AppConfig.getMediaDir() + mSectionDetail.id + "/" + FileUtil.extractFileNameFromURI(url);
        return entry;
    }

    @DebugLog
    public boolean hasDownloaded() {
        // True only when both queues' hasDownloaded() return true.
        return mVideoDownloader.hasDownloaded() && mAttachDownloader.hasDownloaded();
    }

    void startDownloadVideo() {
        // Each call subscribes a new observer to the queue's start() stream.
        mVideoDownloader.start().subscribe(new VideoDownloaderObserver(this));
    }

    void startDownloadAttach() {
        mAttachDownloader.start().subscribe(new AttachDownloaderObserver(this));
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    public long getSectionId() {
        return mSectionId;
    }

    /**
     * Events posted on getEventBus(); each carries this downloader as sender, and ErrorEvent's arg
     * is the failure.
     */
    public static class ErrorEvent extends EventBase<CoMofunshowDownloader, Throwable> {

    }

    public static class ProgressUpdateEvent extends EventBase<CoMofunshowDownloader, Long[]> {

    }


    public static class PauseEvent extends EventBase<CoMofunshowDownloader, Object> {

    }

    public static class StartEvent extends EventBase<CoMofunshowDownloader, Object> {

    }

    public static class CompleteEvent extends EventBase<CoMofunshowDownloader, Object> {

    }

    public static class PreparedEvent extends EventBase<CoMofunshowDownloader, Object> {

    }

    /**
     * Passes video-queue progress into the shared stream, and on completion posts CompleteEvent if
     * the attachment queue is already done.
     */
    private static class VideoDownloaderObserver extends SubscriberWithWeakHost<Long[], CoMofunshowDownloader> {

        public VideoDownloaderObserver(CoMofunshowDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;
            ErrorEvent event = new ErrorEvent();
            event.sender = getHost();
            event.arg = e;
            getHost().getEventBus().post(event);
        }

        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }


        @Override
        public void doOnCompleted() {

            if (AppConfig.DEBUG) {
                Log.d(TAG, " VideoDownloaded");
            }
            // completeLock and isisAllComplete make sure only one of the two observers calls
            // onDownloaded() when both queues finish at nearly the same time.
            if (isHostExist()) {
                synchronized (getHost().completeLock) {
                    if (!getHost().isisAllComplete) {
                        LogUtil.dWhenDebug(TAG, " mAttachDownloader downloaded ");
                        if (getHost().mAttachDownloader.hasDownloaded()) {
                            if (AppConfig.DEBUG) {
                                Log.d(TAG, "VideoDownloaderObserver: DownloadComplete");
                            }
                            getHost().onDownloaded();
                        }
                    }
                }
            }
        }
    }

    /**
     * Mirror of VideoDownloaderObserver for the attachment queue, checking the video queue on
     * completion.
     */
    private static class AttachDownloaderObserver extends SubscriberWithWeakHost<Long[], CoMofunshowDownloader> {

        public AttachDownloaderObserver(CoMofunshowDownloader host) {
            super(host);
        }

        @Override
        public void doOnError(Throwable e) {
            getHost().isDownloading = false;
            ErrorEvent event = new ErrorEvent();
            event.sender = getHost();
            event.arg = e;
            getHost().getEventBus().post(event);
        }

        @Override
        public void doOnNext(Long[] progress) {
            getHost().mProgressSubscriber.onNext(progress);
        }

        @Override
        public void doOnCompleted() {
            LogUtil.dWhenDebug(TAG, " AttachDownloaded");
            // Without a host there is no downloader state to update, so completion is ignored.
            if (!isHostExist()) {
                LogUtil.dWhenDebug(TAG, " AttachDownloaded isHostExist false");
                return;
            }
            synchronized (getHost().completeLock) {
                if (!getHost().isisAllComplete) {
                    LogUtil.dWhenDebug(TAG, " mVideoDownloader downloaded ");
                    if (getHost().mVideoDownloader.hasDownloaded()) {

                        if (AppConfig.DEBUG) {
                            Log.d(TAG, "AttachDownloaderObserver: DownloadComplete");
                        }
                        getHost().onDownloaded();

                    }
                }
            }
        }
    }
}

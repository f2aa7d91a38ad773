/*
 * Downloads a list of entries one after another and reports progress to one Rx subscriber as an
 * array of {total bytes, bytes downloaded so far}. Subscribing to the Observable from start()
 * records the subscriber and begins with the first entry. startDownload moves the work off the
 * main thread, and the shared FileDownloaderListener receives each file's progress, completion or
 * error. On completion, downloadNext starts the entry after the finished one or, at the end of the
 * list, calls onDownloadComplete to emit final totals and onCompleted. The state, current
 * downloader and current entry fields are shared by all these callbacks, and addLast feeds both
 * the list and the running totals.
 */
package com.telrotro.wondering.provider.downloader;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.DownloadEntry;
import com.telrotro.wondering.util.LogUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicLong;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class QueueDownloader {
    private static final String TAG = "QueueDownloader";

    /**
     * Download order. downloadNext finds the finished entry with indexOf, so an entry that appears
     * twice resolves to the first position indexOf returns.
     */
    LinkedList<DownloadEntry> mDownloadEntries = new LinkedList<>();

    private FileDownloader mCurrentFileDownloader;
    DownloadEntry mCurrentDownloadingEntry;
    private DownloadState mDownloadState = DownloadState.IDLE;
    final FileDownloaderListener mFileDownloaderListener = new FileDownloaderListener();
    /**
     * Sum of fileLength over every entry added with addLast. Nothing here lowers it, and it is the
     * first element of each progress array.
     */
    private AtomicLong mTotalLength = new AtomicLong();

    /**
     * Set on each subscription to start(), so a later subscription replaces the earlier one as the
     * receiver of progress, completion and errors.
     */
    private Subscriber<? super Long[]> mSubscriber;

    public Observable<Long[]> start() {
        return Observable.create(new Observable.OnSubscribe<Long[]>() {

            @Override
            public void call(Subscriber<? super Long[]> subscriber) {
                mSubscriber = subscriber;
                if (AppConfig.DEBUG)
                    Log.e(TAG, "start");
                // A second subscription while downloading only takes over mSubscriber and returns;
                // the running chain carries on and now reports to it.
                if (mDownloadState == DownloadState.DOWNLOADING) {
                    if (AppConfig.DEBUG)
                        Log.e(TAG, "in downloading");
                    return ;
                }
                else {
                    // Re-checks the state inside the synchronized block before claiming
                    // DOWNLOADING.
                    synchronized (this) {
                        if (mDownloadState == DownloadState.DOWNLOADING) {
                            if (AppConfig.DEBUG)
                                Log.e(TAG, "in downloading");
                            return ;
                        }
                        else {
                            mDownloadState = DownloadState.DOWNLOADING;
                            if (mDownloadEntries.size() > 0) {
                                // The queue restarts from the first entry each time. Entries whose
                                // files are already complete finish at once in startDownload, so a
                                // resume after pause passes over them without downloading. Nothing
                                // new starts while the previous FileDownloader is neither finished
                                // nor stopped.
                                if (mCurrentFileDownloader == null ||
                                        mCurrentFileDownloader.ismFinished() ||
                                        mCurrentFileDownloader.isStoped()) {
                                    if (AppConfig.DEBUG)
                                        Log.e(TAG, "real start");
                                    startDownload(mDownloadEntries.getFirst());
                                }
                            }
                            else
                                onDownloadComplete();
                        }
                    }
                }


            }
        });

    }

    /**
     * Finds the successor of the finished entry. Example: with three entries and the second
     * finished, index is 1 and 1 + 1 < 3, so the third starts. After the third, index 2 gives 3,
     * which is not below 3, so the queue completes. An entry missing from the list sets ERROR
     * without notifying the subscriber.
     */
    private void downloadNext(DownloadEntry entry) {
        int index = mDownloadEntries.indexOf(entry);
        if (AppConfig.DEBUG)
            Log.e(TAG, "index:" + index + ",args:" + new Gson().toJson(entry));
        if (index < 0){
            mDownloadState = DownloadState.ERROR;
            if (AppConfig.DEBUG)
                Log.e(TAG, "error on next");
        }
        else if (index + 1 < mDownloadEntries.size()) {
            DownloadEntry nextEntry = mDownloadEntries.get(index + 1);
            if (AppConfig.DEBUG)
                Log.e(TAG, "next entry start:" + nextEntry.url);
            startDownload(nextEntry);
        }
        else {
            if (AppConfig.DEBUG)
                Log.e(TAG, "complete");
            mCurrentFileDownloader = null;
            onDownloadComplete();
        }
    }

    private void startDownload(final DownloadEntry entry) {
        // Called on the main looper, it reschedules itself on an io worker and releases that
        // worker after the call, so file checks and FileDownloader.start never run on the main
        // thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            final Scheduler.Worker worker = Schedulers.io().createWorker();
            worker.schedule(new Action0() {
                @Override
                public void call() {
                    startDownload(entry);
                    worker.unsubscribe();
                }
            });
        }
        else {
            mCurrentDownloadingEntry = entry;
            mDownloadState = DownloadState.DOWNLOADING;
            File storeFile = new File(entry.storePath);
            FileDownloader fileDownloader = FileDownloader.get(entry.url, storeFile.getAbsolutePath());
            mCurrentFileDownloader = fileDownloader;
            // A file at least as long as expected counts as done. Completion is posted to the main
            // thread, so doOnCompleted runs there and not on this worker. With fileLength 0, any
            // existing file passes, even an empty one.
            if (storeFile.exists() && storeFile.length() >= entry.fileLength) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        mFileDownloaderListener.onCompleted();
                    }
                });
            }
            else {
                // Makes sure the folder exists before creating the empty file. A creation failure
                // is only reported to analytics, and the download is still attempted.
                FileUtil.checkOrCreateFolder(entry.storePath);
                if (!storeFile.exists()) {
                    try {
                        storeFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                        MobclickAgent.reportError(MEApplication.get(), String.format(MEApplication.get().getString(R.string.create_file_failed), e.toString()));
                    }
                }

                // Reached only when the file was missing or short. The fileLength > 0 guard keeps
                // a freshly created empty file from counting as done when the expected length is
                // zero.
                if (storeFile.exists() && entry.fileLength > 0 && storeFile.length() >= entry.fileLength) {
                    AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                        @Override
                        public void call() {
                            mFileDownloaderListener.onCompleted();
                        }
                    });
                }
                else {
                    fileDownloader.start(mFileDownloaderListener);
                }

            }

        }
    }

    /**
     * Bytes downloaded across all entries, sent as the second element of each progress array.
     * addLast adds to it, updateCurrentDataLength recomputes it from the entries, and
     * onDownloadComplete sets it to the total.
     */
    private AtomicLong mCurrentDataLength = new AtomicLong(0);

    public long getCurrentDataLength() {
        return mCurrentDataLength.get();
    }


    /**
     * Appends an entry and grows both totals. Example: an entry of 1000 bytes with 200 already
     * downloaded adds 200 to the current length and 1000 to the total.
     */
    public void addLast(DownloadEntry entry) {
        mCurrentDataLength.getAndAdd(entry.getDownloadedLength());
        LogUtil.eWhenDebug(this, "mCurrentDataLength:" + mCurrentDataLength.get());
        mDownloadEntries.addLast(entry);
        mTotalLength.addAndGet(entry.fileLength);
        LogUtil.eWhenDebug(this, "mTotalLength:" + mTotalLength.get());
    }

    /**
     * Sums getDownloadedLength over every entry and replaces the old value rather than adding to
     * it, so calling it on each progress tick never counts the same bytes twice.
     */
    private void updateCurrentDataLength() {
        long curLength = 0;
        for (DownloadEntry downloadEntry : mDownloadEntries) {
            curLength += downloadEntry.getDownloadedLength();
        }
        mCurrentDataLength.set(curLength);
        LogUtil.eWhenDebug(this, "updateCurrentDataLength mCurrentDataLength:" + mCurrentDataLength.get());
    }

    public enum DownloadState {
        IDLE(0), PAUSE(1), DOWNLOADING(2), DOWNLOADED(3), ERROR(4);
        int value = 0;

        DownloadState(int pValue) {
            this.value = pValue;
        }

        public int toInt() {
            return this.value;
        }
        /**
         * Instance method, so it is called on any constant. Any code outside 0 to 4 maps to IDLE.
         */
        public DownloadState fromInt(int pValue) {
            switch (pValue) {
                case 0:
                    return IDLE;
                case 1:
                    return PAUSE;
                case 2:
                    return DOWNLOADING;
                case 3:
                    return DOWNLOADED;
                case 4:
                    return ERROR;
                default:
                    return IDLE;
            }
        }
    }

    /**
     * A finished queue keeps DOWNLOADED. Otherwise the state becomes PAUSE, which lets a later
     * start() pass its DOWNLOADING guard, and the current file download is stopped.
     */
    public void pause() {
        if (mDownloadState != DownloadState.DOWNLOADED) {
            mDownloadState = DownloadState.PAUSE;
            if (mCurrentFileDownloader != null)
                mCurrentFileDownloader.stop();
        }
    }

    /**
     * Sets the current length equal to the total, so the last array reads, for example, {5000,
     * 5000} even if the downloaded lengths summed lower. That array is emitted only when there
     * were entries, and the subscriber is then completed.
     */
    private void onDownloadComplete() {
        LogUtil.eWhenDebug(this, "onDownloadComplete");
        mCurrentDataLength.set(mTotalLength.get());
        LogUtil.eWhenDebug(this, "onDownloadComplete mCurrentDataLength:" + mCurrentDataLength.get());
        mDownloadState = DownloadState.DOWNLOADED;
        if (mDownloadEntries.size() > 0) {
            mSubscriber.onNext(new Long[] {mTotalLength.get(), mCurrentDataLength.get()});
            LogUtil.eWhenDebug(this, "call onProgressChanged in onDownloadComplete");
        }
        if (mSubscriber != null) {
            LogUtil.eWhenDebug(this, "mInnerObserver.onCompleted");
            mSubscriber.onCompleted();
        }
        else {
            LogUtil.eWhenDebug(this, "mInnerObserver null");
        }
    }

    private void handleError(Throwable e) {
        if (AppConfig.DEBUG) {
            Log.e(TAG, "queue donwloader error");
        }
        // Entries whose path ends in .fea are treated as optional: an error on one moves on to the
        // next entry as if it had finished. Any other error sets ERROR and goes to the subscriber,
        // and an exception the subscriber throws is swallowed.
        if (mCurrentDownloadingEntry != null && mCurrentDownloadingEntry.storePath.endsWith(".fea")) {
            if (AppConfig.DEBUG) {
                Log.e(TAG, "skip fea on error");
            }
            downloadNext(mCurrentDownloadingEntry);
        }
        else {
            mDownloadState = DownloadState.ERROR;
            try {
                if (mSubscriber != null)
                    mSubscriber.onError(e);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }
    }

    /**
     * One instance serves every FileDownloader of this queue. It reads mCurrentFileDownloader and
     * mCurrentDownloadingEntry, so these must point at the file that is reporting.
     */
    public class FileDownloaderListener extends SubscriberBase<Long> {

        @Override
        public void doOnCompleted() {
            File downloadedFile = mCurrentFileDownloader.getDownloadedFile();
            ToastUtils.showWhenDebug("down" + downloadedFile.getAbsolutePath(), Toast.LENGTH_SHORT);
            try {
                LogUtil.dWhenDebug(this, mCurrentDownloadingEntry.storePath);
                // Totals are refreshed before moving on. An exception thrown here, or while
                // starting the next entry, goes to handleError.
                updateCurrentDataLength();
                if (AppConfig.DEBUG) {
                    Log.e(TAG, "save download entry" + new Gson().toJson(mCurrentDownloadingEntry));
                }
                downloadNext(mCurrentDownloadingEntry);
            }
            catch (Exception e)
            {
                LogUtil.eWhenDebug(QueueDownloader.this, "error on doOnCompleted");
                handleError(e);
            }
        }

        @Override
        public void doOnError(Throwable e) {
            LogUtil.eWhenDebug(QueueDownloader.this, "error on doOnError");
            handleError(e);
        }

        @Override
        public void doOnNext(Long progress) {
            if (AppConfig.DEBUG) {
                Log.d(TAG, "download on" + "Progress:" + progress + "/");
            }
            if (mDownloadEntries.size() > 0){
                updateCurrentDataLength();
                mSubscriber.onNext(new Long[] {mTotalLength.get(), mCurrentDataLength.get()});
            }

        }

    }

    public long getTotalDataLength() {
        return mTotalLength.get();
    }

    /**
     * Judges by the files on disk, not by the state. An empty list counts as downloaded, and
     * ".fea" entries are ignored. As a side effect, files of a section's entries found under a
     * different path are moved and the entry's storePath is updated.
     */
    public boolean hasDownloaded(){
        if (mDownloadEntries == null)
            return false;
        if (mDownloadEntries.size() == 0)
            return true;

        boolean hasDownloaded = true;
        for (int i = 0; i < mDownloadEntries.size(); i++) {
            DownloadEntry entry = mDownloadEntries.get(i);
            if (entry.storePath.endsWith(".fea"))
                continue;
            File file = new File(entry.storePath);
            // The >= check also accepts a file longer than expected. The loop stops at the first
            // missing or short file, so later entries are neither checked nor moved.
            hasDownloaded = (file.exists() && file.length() >= entry.fileLength);
            if (!hasDownloaded)
                break;

            //检查下文件名与section id是否匹配
            if (file.exists() && entry.sectionId > 0) { // a partner's show (no section) stays in the buffer
                // The target is the media dir, the sectionId and a slash, then the file name taken
                // from the URL. An entry is moved only when its sectionId is positive and its path
                // differs from this target.
                String descPath = AppConfig.getMediaDir() + entry.sectionId + "/";
                String descFile = descPath + FileUtil.extractFileNameFromURI(entry.url);
                if (!descFile.equals(entry.storePath)) {
                    mDownloadEntries.get(i).storePath = descFile;
                    FileUtil.move(file, new File(descFile));
                }
            }
        }
        LogUtil.eWhenDebug(this, "hasDownloaded:" + hasDownloaded);
        return hasDownloaded;
    }
}

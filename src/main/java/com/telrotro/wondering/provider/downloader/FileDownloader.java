package com.telrotro.wondering.provider.downloader;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import rx.Observer;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

/**
 * Downloads one URL into one file on an io thread. A file that already holds part of the data is
 * continued with a Range request; a server that answers with the whole body instead makes the file
 * start over. The listener gets the bytes in the file as progress, then onCompleted, or onError;
 * all of them on the main thread. After stop() it hears nothing more; after an error the
 * downloader reports itself stopped.
 */
public class FileDownloader {
    /**
     * Minimum time between two progress reports.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    private static final OkHttpClient sHttpClient = new OkHttpClient();

    private final String mUrl;
    private final File mFile;
    private volatile boolean mFinished;
    private volatile boolean mStoped;
    private volatile Call mCall;

    public static FileDownloader get(String url, String storePath) {
        return new FileDownloader(url, storePath);
    }

    private FileDownloader(String url, String storePath) {
        mUrl = url;
        mFile = new File(storePath);
    }

    public void start(final Observer<? super Long> listener) {
        mStoped = false;
        mFinished = false;
        final Scheduler.Worker worker = Schedulers.io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                download(listener);
                worker.unsubscribe();
            }
        });
    }

    private void download(final Observer<? super Long> listener) {
        final long existingLength = mFile.exists() ? mFile.length() : 0;
        Request.Builder builder = new Request.Builder().url(mUrl);
        if (existingLength > 0) {
            builder.header("Range", "bytes=" + existingLength + "-");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            mCall = sHttpClient.newCall(builder.build());
            Response response = mCall.execute();
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("HTTP " + response.code() + " for " + mUrl);
            }
            boolean append = existingLength > 0 && response.code() == HttpURLConnection.HTTP_PARTIAL;
            long downloaded = append ? existingLength : 0;
            in = response.body().byteStream();
            out = new FileOutputStream(mFile, append);
            byte[] buffer = new byte[8192];
            long lastReport = 0;
            int count;
            while (!mStoped && (count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                downloaded += count;
                long now = System.currentTimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    deliverProgress(listener, downloaded);
                }
            }
            if (mStoped) {
                return;
            }
            out.flush();
            mFinished = true;
            final long total = downloaded;
            AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    if (!mStoped) {
                        listener.onNext(total);
                        listener.onCompleted();
                    }
                }
            });
        } catch (final IOException e) {
            if (!mStoped) {
                // a failed transfer counts as stopped, so the queue may start it again
                mStoped = true;
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        listener.onError(e);
                    }
                });
            }
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private void deliverProgress(final Observer<? super Long> listener, final long downloaded) {
        AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                if (!mStoped) {
                    listener.onNext(downloaded);
                }
            }
        });
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Stops the transfer; what was written so far stays in the file for the next start.
     */
    public void stop() {
        mStoped = true;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    public boolean ismFinished() {
        return mFinished;
    }

    public boolean isStoped() {
        return mStoped;
    }

    public File getDownloadedFile() {
        return mFile;
    }
}

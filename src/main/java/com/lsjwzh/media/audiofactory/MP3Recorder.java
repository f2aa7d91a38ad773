package com.lsjwzh.media.audiofactory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Future;

/**
 * Voice recorder for messages, comments and explanations. MP3 encoding needs the native lame
 * library, which is not available, so the microphone is recorded through AudioRecord as 16-bit
 * mono PCM at 16 kHz into a WAV file (about 1.9 MB a minute). Players and the upload accept the
 * file as it is.
 * <p>
 * Listeners are called on the main thread. After start, exactly one of onStop, onAbort or
 * onError follows once the capture has ended; isRecording stays true until then.
 */
public class MP3Recorder {
    private static final int SAMPLE_RATE = 16000;
    /**
     * what passed to OnErrorListener when the capture fails; extra is the exception.
     */
    public static final int ERROR_RECORD = -1;

    /**
     * One capture at a time across all recorders, as there is one microphone.
     */
    private static final Object sRecordLocker = new Object();

    private final boolean mAppend;
    private String mRecordFilePath = Config.getRootPath() + "/" + "voice.wav";
    private volatile boolean mIsRecording = false;
    private volatile boolean mKeepRecording = false;
    private volatile boolean mIsAborted = false;
    private volatile long mRecordDuration = 0;
    private volatile int mMaxAmplitude = 0;
    private volatile Future<?> mMonitor;

    private OnStartListener mOnStartListener;
    private OnStopListener mOnStopListener;
    private OnAbortListener mOnAbortListener;
    private OnErrorListener mOnErrorListener;
    private OnRecordTickListener mOnRecordTickListener;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public MP3Recorder() {
        this(false);
    }

    /**
     * @param append true to add the new recording to the end of an existing file instead of
     *               replacing it
     */
    public MP3Recorder(boolean append) {
        mAppend = append;
    }

    /**
     * A path without a folder (e.g. "MP3_20150101_120000") is placed in Config.getRootPath().
     */
    public void setRecordFilePath(String filePath) {
        mRecordFilePath = new File(filePath).isAbsolute() ? filePath : Config.getRootPath() + "/" + filePath;
    }

    public String getRecordFilePath() {
        return mRecordFilePath;
    }

    public File getFile() {
        return new File(mRecordFilePath);
    }

    /**
     * Length of the current or last recording in ms, counted in 100 ms ticks.
     */
    public long getRecordDuration() {
        return mRecordDuration;
    }

    /**
     * The largest absolute sample (0 to 32767) read since the previous call.
     */
    public synchronized int getMaxAmplitude() {
        int max = mMaxAmplitude;
        mMaxAmplitude = 0;
        return max;
    }

    public boolean isRecording() {
        return mIsRecording;
    }

    public void delete() {
        File file = getFile();
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Does nothing while this recorder is still recording.
     */
    public void start() {
        if (mIsRecording) {
            return;
        }
        mIsRecording = true;
        mKeepRecording = true;
        mIsAborted = false;
        mRecordDuration = 0;
        mMaxAmplitude = 0;
        mMonitor = Config.threadPool().submit(new Runnable() {
            @Override
            public void run() {
                while (mKeepRecording) {
                    SystemClock.sleep(100);
                    if (!mKeepRecording) {
                        break;
                    }
                    mRecordDuration += 100;
                    final long duration = mRecordDuration;
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnRecordTickListener != null) {
                                mOnRecordTickListener.tick(duration);
                            }
                        }
                    });
                }
            }
        });
        Config.threadPool().submit(new RecordThread());
    }

    /**
     * Ends the capture; onStop follows when the file is complete.
     */
    public void stop() {
        mKeepRecording = false;
        stopMonitor();
    }

    /**
     * Ends the capture; onAbort follows instead of onStop. The file is kept.
     */
    public void abort() {
        mIsAborted = true;
        mKeepRecording = false;
        stopMonitor();
    }

    private void stopMonitor() {
        // Called from the main thread and from the capture thread, so the field is read once.
        Future<?> monitor = mMonitor;
        mMonitor = null;
        if (monitor != null) {
            monitor.cancel(true);
        }
    }

    class RecordThread implements Runnable {
        @Override
        public void run() {
            synchronized (sRecordLocker) {
                Exception error = null;
                AudioRecord audioRecord = null;
                FileOutputStream fos = null;
                File file = getFile();
                try {
                    // Appending needs a file that already holds at least a WAV header.
                    boolean append = mAppend && file.length() > 44;
                    file = FileUtils.getOrCreateFile(mRecordFilePath);
                    fos = new FileOutputStream(file, append);
                    if (!append) {
                        WavUtil.appendWaveFileHeader(fos, SAMPLE_RATE, 1);
                    }
                    int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    if (bufferSize <= 0) {
                        // A negative size is an error code for unsupported parameters.
                        bufferSize = 4096;
                    }
                    audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                            AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize * 2);
                    audioRecord.startRecording();
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mOnStartListener != null) {
                                mOnStartListener.onStart();
                            }
                        }
                    });
                    byte[] buffer = new byte[bufferSize];
                    while (mKeepRecording) {
                        int read = audioRecord.read(buffer, 0, buffer.length);
                        if (read > 0) {
                            fos.write(buffer, 0, read);
                            updateMaxAmplitude(buffer, read);
                        }
                    }
                } catch (Exception e) {
                    error = e;
                } finally {
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    WavUtil.ensureHeaderValid(file);
                    if (audioRecord != null) {
                        try {
                            audioRecord.stop();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        audioRecord.release();
                    }
                    mKeepRecording = false;
                    stopMonitor();
                    mIsRecording = false;
                    postResult(error);
                }
            }
        }
    }

    private synchronized void updateMaxAmplitude(byte[] buffer, int length) {
        int max = mMaxAmplitude;
        for (int i = 0; i + 1 < length; i += 2) {
            int sample = Math.abs((short) ((buffer[i] & 0xff) | (buffer[i + 1] << 8)));
            if (sample > max) {
                max = Math.min(sample, Short.MAX_VALUE);
            }
        }
        mMaxAmplitude = max;
    }

    private void postResult(final Exception error) {
        final boolean aborted = mIsAborted;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (error != null) {
                    if (mOnErrorListener != null) {
                        mOnErrorListener.onError(ERROR_RECORD, error);
                    }
                } else if (aborted) {
                    if (mOnAbortListener != null) {
                        mOnAbortListener.onAbort();
                    }
                } else if (mOnStopListener != null) {
                    mOnStopListener.onStop(mRecordFilePath);
                }
            }
        });
    }

    public void setOnStartListener(OnStartListener onStartListener) {
        mOnStartListener = onStartListener;
    }

    public void setOnStopListener(OnStopListener onStopListener) {
        mOnStopListener = onStopListener;
    }

    public void setOnAbortListener(OnAbortListener onAbortListener) {
        mOnAbortListener = onAbortListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        mOnErrorListener = onErrorListener;
    }

    public void setOnRecordTickListener(OnRecordTickListener onRecordTickListener) {
        mOnRecordTickListener = onRecordTickListener;
    }

    public interface OnStartListener {
        void onStart();
    }

    public interface OnStopListener {
        void onStop(String filePath);
    }

    public interface OnAbortListener {
        void onAbort();
    }

    public interface OnErrorListener {
        void onError(int what, Object extra);
    }

    public interface OnRecordTickListener {
        void tick(long recordDuration);
    }
}

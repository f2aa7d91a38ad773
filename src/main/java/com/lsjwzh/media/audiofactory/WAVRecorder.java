/*
 * Records mono 16-bit PCM from the microphone into a WAV file on pool threads and reports progress
 * through listeners. start() sets the recording flag, submits a monitor task that counts time in
 * 100 ms steps for tick callbacks, and submits an AudioRecordThread that writes a header, streams
 * samples until the flag drops, then closes the file and releases the AudioRecord. stop() and
 * abort() only clear the flag and cancel the monitor; the capture thread finishes by itself and
 * sends a message whose handler picks the stop, abort or error listener. The AudioRecord and its
 * lock are static, so all instances share one capture slot.
 */
package com.lsjwzh.media.audiofactory;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.Future;

public class WAVRecorder {
    private final static String TAG = "WAVRecorder";
    private Future<?> monitorThread;
    private OnRecordTickListener mOnRecordTickListener;
    private OnStartListener mOnStartListener;
    private OnAbortListener mOnAbortListener;
    private OnErrorListener mOnErrorListener;
    private OnStopListener mOnStopListener;
    boolean isWriting = false;
    /**
     * Read when the capture thread opens the file and again when handler calls onStop, so
     * setFilePath during a recording changes the reported path but not the file being written.
     */
    private volatile String mWavAudioName = Config.getRootPath() + "/" + "0000000.wav";
    /**
     * Shared by all instances; it is set from the start of a capture until that capture's finally
     * block releases it, and start() refuses to run while it is set.
     */
    static AudioRecord sAudioRecord;

    static Object sRecordLocker = new Object();

    int minBufferSize = 0;
    int sampleRateInHz = 44100;
    volatile boolean isRecording = false;
    boolean isAborted = false;
    /**
     * Advanced only by the monitor task, one step per 100 ms sleep, so it approximates elapsed
     * time rather than the length of audio written.
     */
    private long recordDuration = 0;

    public long getRecordDuration() {
        return recordDuration;
    }

    public File getFile() {
        return new File(this.mWavAudioName);
    }

    public void delete() {
        File file = new File(mWavAudioName);
        if (file.exists()) {
            file.delete();
        }
    }

    public void setFilePath(String filePath) {
        this.mWavAudioName = filePath;
    }

    /**
     * getMinBufferSize reports failure as zero or a negative code; a return of -2 falls back to
     * 8096, and the record then gets 16192 bytes, twice the chunk read per loop.
     */
    AudioRecord buildAudioRecord() {
        minBufferSize = AudioRecord
                .getMinBufferSize(sampleRateInHz,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
        if (minBufferSize <= 0) {
            minBufferSize = 8096;
        }
        Log.d(TAG, "minBufferSize:" + minBufferSize);
        AudioRecord audioRecord = new AudioRecord(
                MediaRecorder.AudioSource.MIC, sampleRateInHz,
                AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2);
        return audioRecord;
    }

    public void start() {
        // Both guards stop a second start from launching another capture while any instance holds
        // the static record or this one is still flagged as recording.
        if (sAudioRecord == null && !isRecording) {
            isAborted = false;
            isRecording = true;
            recordDuration = 0;
            if (getOnStartListener() != null) {
                // Runs synchronously on the caller's thread before any task is submitted; onStart
                // comes later, posted only after the hardware has started.
                getOnStartListener().onBeforeStart();
            }
            if (monitorThread == null) {
                if (Config.isDebug()) {
                    Log.e(TAG, "start:build monitorThread");
                }
                monitorThread = Config.threadPool().submit(new Runnable() {
                    @Override
                    public void run() {
                        // The flag is checked only after each sleep, so the loop can outlive
                        // stop() by up to 100 ms.
                        while (isRecording()) {
                            SystemClock.sleep(100);
                            recordDuration += 100;
                            if (getOnRecordTickListener() != null) {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        getOnRecordTickListener().tick(getRecordDuration());
                                    }
                                });
                            }
                        }
                    }
                });
            }
            Config.threadPool().submit(new AudioRecordThread());
        }

    }

    /**
     * Only lowers the flag; the capture thread notices it after its current read, writes that last
     * chunk, closes the file and then reports through handler.
     */
    public void stop() {
        isRecording = false;
        if (monitorThread != null) {
            monitorThread.cancel(true);
            monitorThread = null;
        }
    }

    public void abort() {
        // Set before the flag drops so that handler routes the capture thread's message to onAbort
        // instead of onStop; the file written so far is kept.
        isAborted = true;
        isRecording = false;
        if (monitorThread != null) {
            monitorThread.cancel(true);
            monitorThread = null;
        }
    }

    class AudioRecordThread implements Runnable {
        @Override
        public void run() {
            // The lock is static, so only one capture runs at a time across all instances.
            // The path is read once, when the file is opened.
            synchronized (sRecordLocker) {
                final Message msg = new Message();
                // Starts as success and becomes -1 only if the try block throws; finally sends it
                // in either case.
                msg.what = 1;
                File file = null;
                FileOutputStream fos = null;
                if (sAudioRecord == null) {
                    sAudioRecord = buildAudioRecord();
                }
                if (Config.isDebug()) {
                    Log.e(TAG, "start:before startRecording");
                }
                try {
                    if (Config.isDebug()) {
                        Log.e(TAG, "recording:before writeDataTOFile");
                    }
                    try {
                        file = FileUtils.getOrCreateFile(mWavAudioName);
                        fos = new FileOutputStream(file);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new IOStreamError(e);
                    }
                    // 写入header数据
                    WavUtil.appendWaveFileHeader(fos, 44100, 1);
                    sAudioRecord.startRecording();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getOnStartListener() != null) {
                                getOnStartListener().onStart();
                            }
                        }
                    });
                    writeDataTOFile(fos);

                    if (Config.isDebug()) {
                        Log.e(TAG, "recording:before appendWaveFileHeader");
                    }

                    if (Config.isDebug()) {
                        Log.e(TAG, "recording:after appendWaveFileHeader");
                    }
                } catch (Exception e) {
                    msg.what = -1;
                    msg.obj = e;

                } finally {
                    // The stream is flushed and closed before the file goes to
                    // WavUtil.ensureHeaderValid, so that call sees every written byte on disk.
                    if (fos != null) {
                        try {
                            fos.flush();
                            fos.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    WavUtil.ensureHeaderValid(file);
                    try {
                        if (sAudioRecord != null) {
                            sAudioRecord.stop();
                            sAudioRecord.release();// stop到release中间的各种异常捕获
                            // Clearing the static reference, even when stop or release throws,
                            // lets the next start() pass its null check and build a fresh record.
                            sAudioRecord = null;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        sAudioRecord = null;
                    }
                    handler.sendMessage(msg);
                }
            }
        }
    }

    public static class IOStreamError extends Exception {
        public IOStreamError(Throwable throwable) {
            super(throwable);
        }
    }

    public boolean isRecording() {
        return isRecording;
    }

    /**
     * Reads minBufferSize-byte chunks from the static record until the flag drops; a write failure
     * escapes as IOStreamError, which run turns into an error message.
     */
    private void writeDataTOFile(FileOutputStream fos) throws IOStreamError {
        // new一个byte数组用来存一些字节数据，大小为缓冲区大小
        byte[] audiodata = new byte[minBufferSize];
        int readsize = 0;
        long startTime = System.currentTimeMillis();
        boolean isInPreRecordState = true;
        isWriting = true;
        while (isRecording) {
            readsize = sAudioRecord.read(audiodata, 0, minBufferSize);

            // 开始后100ms内读到的第一段数据被丢弃
            if (isInPreRecordState && System.currentTimeMillis() - startTime < 100) {
                // At most one read is dropped: the flag is cleared on the first discard, and if
                // the first read takes 100 ms or longer nothing is dropped at all.
                isInPreRecordState = false;
                continue;
            }

            // Only positive results are written, and only the bytes actually read.
            if (readsize > 0) {
                // 如果读取音频数据没有出现错误，就将数据写入到文件
                try {
                    assert fos != null;
                    fos.write(audiodata, 0, readsize);
                } catch (IOException e) {
                    e.printStackTrace();
                    throw new IOStreamError(e);
                }
            }
        }
        isWriting = false;
    }

    public interface OnRecordTickListener {
        void tick(long recordDuration);
    }

    public OnRecordTickListener getOnRecordTickListener() {
        return mOnRecordTickListener;
    }

    public void setOnRecordTickListener(OnRecordTickListener mOnRecordTickListener) {
        this.mOnRecordTickListener = mOnRecordTickListener;
    }


    public interface OnStartListener {
        void onStart();

        void onBeforeStart();
    }

    public interface OnAbortListener {
        void onAbort();
    }

    public interface OnErrorListener {
        void onError(Exception e);
    }

    public interface OnStopListener {
        void onStop(String filePath);
    }

    public OnStartListener getOnStartListener() {
        return mOnStartListener;
    }

    public void setOnStartListener(OnStartListener mOnStartListener) {
        this.mOnStartListener = mOnStartListener;
    }

    public OnAbortListener getOnAbortListener() {
        return mOnAbortListener;
    }

    public void setOnAbortListener(OnAbortListener mOnAbortListener) {
        this.mOnAbortListener = mOnAbortListener;
    }

    public OnStopListener getOnStopListener() {
        return mOnStopListener;
    }

    public void setOnStopListener(OnStopListener mOnStopListener) {
        this.mOnStopListener = mOnStopListener;
    }

    public OnErrorListener getOnErrorListener() {
        return mOnErrorListener;
    }

    public void setOnErrorListener(OnErrorListener mOnErrorListener) {
        this.mOnErrorListener = mOnErrorListener;
    }

    /**
     * handler treats any negative what as an error; the capture thread itself only sends -1.
     */
    private static final int FILE_DELETE_ERROR = -1;
    private static final int RECORD_READ_ERROR = -2;
    private static final int STREAM_CLOSE_ERROR = -3;
    private static final int FILE_NOT_FOUND_ERROR = -4;
    private static final int IO_STREAM_ERROR = -5;

    /**
     * The no-argument Handler binds to the looper of the thread constructing the recorder, so that
     * thread needs a Looper and every listener callback runs on it.
     */
    Handler mainHandler = new Handler();
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (isAborted) {
                    if (getOnAbortListener() != null) {
                        getOnAbortListener().onAbort();
                    }
                } else {
                    if (getOnStopListener() != null) {
                        getOnStopListener().onStop(mWavAudioName);
                    }
                }
            } else if (msg.what < 0) {
                // Needed because after a failure the flag may still be set; this lowers it and
                // cancels the monitor so ticks stop and start() can run again.
                stop();
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(msg.obj instanceof Exception ? (Exception) msg.obj
                            : new Exception("未知异常"));
                }
            }
        }
    };
}

/*
 * Mixes a user's dialog recordings over a background track into one WAV file off the main thread,
 * returning that file from doInBackground or null on any failure. Each dialog item whose recording
 * exists and belongs to the playing role becomes a front segment placed at the item's time span.
 * When a role is set, items left without a recording fall back to the same span of the original
 * audio taken from the mp4. The background is the separate background file, decoded from mp3 or
 * aac when needed. When that file is missing or empty, the original audio WAV serves as background
 * instead. mOriAudioDataFile is shared by both paths, so the mp4 audio is extracted at most once
 * per task.
 */
package com.telrotro.wondering.media;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.lsjwzh.media.audiofactory.AACUtil;
import com.lsjwzh.media.audiofactory.AudioMixer;
import com.lsjwzh.media.audiofactory.AudioParamBase;
import com.lsjwzh.media.audiofactory.AudioUtils;
import com.lsjwzh.media.audiofactory.Config;
import com.lsjwzh.media.audiofactory.FileUtils;
import com.lsjwzh.media.audiofactory.WavUtil;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.ToastUtils;
import com.uraroji.garage.android.lame.Decoder;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MixRecordsOfUser extends AsyncTask<Void, Integer, File> {

    public static final String TAG = "MixRecordsOfUser";
    List<DialogItem> mDialogItems;
    /**
     * Output format for the mix; its sampleRate is the scale used by every calc* method to turn
     * milliseconds into frame positions.
     */
    AudioParamBase mOutAudioParam = new AudioParamBase(44100, 2);
    String mMp4FilePath;
    String mBgFilePath;
    /**
     * Original audio resampled to the output format; set only when mPlayingRoleId > 0, and used as
     * front audio for items without a usable recording.
     */
    short[] mBaseAudioData;
    long mPlayingRoleId;
    /**
     * WAV decoded from the mp4's audio; created lazily by handleOriAAC and reused by
     * initBaseAudioDataIfHasPlayingRole and getBgAudioFile.
     */
    File mOriAudioDataFile;

    public MixRecordsOfUser(String mp4File, String bgMp3file, long playingRoleId, List<DialogItem> dialogItems) {
        mBgFilePath = bgMp3file;
        this.mDialogItems = dialogItems;
        this.mMp4FilePath = mp4File;
        mPlayingRoleId = playingRoleId;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    /**
     * Does nothing unless a role is selected (id > 0); otherwise it ensures the original WAV
     * exists and loads it whole into memory, so an OutOfMemoryError here is caught separately by
     * doInBackground.
     */
    void initBaseAudioDataIfHasPlayingRole() throws IOException {
        if (mPlayingRoleId > 0) {
            if (mOriAudioDataFile == null) {
                mOriAudioDataFile = handleOriAAC();
            }
            // The source rate is read from the WAV header so sampleToShortArray can resample, e.g.
            // from 48000 to the 44100 output rate.
            int oriAudioSamplerate = WavUtil.readSamplerate(mOriAudioDataFile);
            Log.d(TAG, "原音采样率" + oriAudioSamplerate);
            // wav有44个字节的文件头
            mBaseAudioData = AudioUtils.sampleToShortArray(mOriAudioDataFile, 44, oriAudioSamplerate, mOutAudioParam.sampleRate, mOutAudioParam.channelCount).array();
        }
    }

    /**
     * 获取实际的背景音乐文件。
     * 如果没有单独的背景音乐，则将视频软解出来的音频当成背景音乐。
     *
     * @param outBgAudioParam 背景音乐的音频参数
     * @return 实际的背景音乐文件
     */
    File getBgAudioFile(AudioParamBase outBgAudioParam) {
        // Stays null when a separate background file exists but ends with neither .mp3 nor .aac.
        File actualBgAudioFile = null;
        if (!isSingleBgFileExist()) {
            if (mOriAudioDataFile == null) {
                mOriAudioDataFile = handleOriAAC();
            }
            actualBgAudioFile = mOriAudioDataFile;
        } else {
            if (mBgFilePath.endsWith(".mp3")) {
                // decode bg audio
                String rawDataFilePath = mBgFilePath.replace(".mp3", ".pcm");
                // Every ".mp3" in the path is replaced to get the PCM sibling; an existing PCM
                // file is reused without decoding, and outBgAudioParam keeps its defaults on this
                // path.
                actualBgAudioFile = new File(rawDataFilePath);
                if (!actualBgAudioFile.exists()) {
                    try {
                        Decoder.decode(mBgFilePath);
                    } catch (IOException e) {
                        e.printStackTrace();
                        // The partial PCM is deleted so a later run does not take it as already
                        // decoded, then the error is rethrown unchecked.
                        actualBgAudioFile.delete();
                        throw new RuntimeException(e);
                    }
                }
            } else if (mBgFilePath.endsWith(".aac")) {
                // decode bg audio
                String wavFilePath = mBgFilePath.replace(".aac", ".wav");
                actualBgAudioFile = new File(wavFilePath);
                // outBgAudioParam is updated from the decoder when the WAV is decoded on this call,
                // or from the WAV header when it already exists.
                if (!actualBgAudioFile.exists()) {
                    com.spoledge.aacdecoder.Decoder.Info decodeInfo = AACUtil.aacToWav(mBgFilePath, wavFilePath);
                    // A null decode result leaves outBgAudioParam at its defaults.
                    if (decodeInfo != null) {
                        outBgAudioParam.sampleRate = decodeInfo.getSampleRate();
                        outBgAudioParam.channelCount = decodeInfo.getChannels();
                    }
                } else {
                    try {
                        outBgAudioParam.sampleRate = WavUtil.readSamplerate(actualBgAudioFile);
                        outBgAudioParam.channelCount = WavUtil.readChannel(actualBgAudioFile);
                    } catch (IOException e) {
                        throw new RuntimeException(e);
                    }
                }
            }
            Log.e(TAG, "decode bg audio complete");
        }
        return actualBgAudioFile;
    }

    /**
     * 独立的背景音乐文件是否存在
     */
    private boolean isSingleBgFileExist() {
        File bgAudioFile = new File(mBgFilePath);
        // Only a regular, non-empty file counts; an empty file makes the original audio the
        // background.
        return bgAudioFile.exists() && bgAudioFile.isFile() && bgAudioFile.length() > 0;
    }

    /**
     * 背景音乐是否已解码
     */
    boolean hasBgFileExtracted() {
        // True only when the background file exists, ends with .mp3 or .aac, and its decoded
        // sibling exists with data, e.g. "/d/bg.aac" with a non-empty "/d/bg.wav".
        File rawDataFile = null;
        String rawFilePath = "";
        File bgFile = new File(mBgFilePath);
        if (bgFile.exists()) {
            if (mBgFilePath.endsWith(".mp3")) {
                rawFilePath = mBgFilePath.replace(".mp3", ".pcm");
            } else if (mBgFilePath.endsWith(".aac")) {
                rawFilePath = mBgFilePath.replace(".aac", ".wav");
            }
            if (!TextUtils.isEmpty(rawFilePath)) {
                rawDataFile = new File(rawFilePath);
            }
        }
        return rawDataFile != null && rawDataFile.exists() && rawDataFile.length() > 0;
    }

    /**
     * Frame position is ms * sampleRate / 1000; e.g. beginTime 1500 at 44100 Hz gives 66150.
     */
    void calcBeginFramePosition(AudioMixer.FrontAudioDesc frontAudioDesc) {
        long part = mOutAudioParam.sampleRate;
        frontAudioDesc.beginFramePosition = (int) (frontAudioDesc.beginTime * part / 1000.0f);
    }

    void calcEndFramePosition(AudioMixer.FrontAudioDesc frontAudioDesc) {
        long part = mOutAudioParam.sampleRate;
        frontAudioDesc.endFramePosition = (int) (frontAudioDesc.endTime * part / 1000.0f);
    }

    /**
     * Uses the same formula as the frame positions, so base audio is cut from the same span it is
     * placed at.
     */
    void calcRangeBegin(AudioMixer.FrontAudioDesc frontAudioDesc) {
        long part = mOutAudioParam.sampleRate;
        frontAudioDesc.rangeBegin = (int) (frontAudioDesc.beginTime * part / 1000.0f);
    }

    void calcRangeEnd(AudioMixer.FrontAudioDesc frontAudioDesc) {
        long part = mOutAudioParam.sampleRate;
        frontAudioDesc.rangeEnd = (int) (frontAudioDesc.endTime * part / 1000.0f);
    }

    @Override
    protected File doInBackground(Void... params) {
        File outWavFile = null;
        try {
            publishProgress(0);
            Log.e(TAG, "start mix");
            try {
                // An OOM while loading the original audio shows a toast and aborts the whole task
                // with null.
                initBaseAudioDataIfHasPlayingRole();
            } catch (OutOfMemoryError error) {
                ToastUtils.show(R.string.merge_oom_alert, Toast.LENGTH_LONG);
                error.printStackTrace();
                Log.e(TAG, "OOM File Path:" + mBgFilePath);
                return null;

            } catch (Throwable e) {
                ExceptionUtil.handleException(MEApplication.get(), e);
                return null;
            }
            final List<AudioMixer.FrontAudioDesc> frontAudioDList = new ArrayList<AudioMixer.FrontAudioDesc>();
            for (DialogItem item : mDialogItems) {
                AudioMixer.FrontAudioDesc frontAudioDesc;
                File dialogAudioFile = new File(item.getRecordFilePath());
                // The three-argument constructor is chosen when the original audio will serve as
                // background.
                if (!isSingleBgFileExist()) {
                    frontAudioDesc = new AudioMixer.FrontAudioDesc(item.time_begin, item.time_end, true);
                } else {
                    frontAudioDesc = new AudioMixer.FrontAudioDesc(item.time_begin, item.time_end);
                }
                // A missing or empty recording, or one from another role, leaves frontAudioData
                // null so the fallback below may apply.
                if (dialogAudioFile.exists() && dialogAudioFile.length() > 0) {
                    if (item.isBelongToRole(mPlayingRoleId)) {
                        // WAV recordings skip the 44-byte header; other files are read from offset
                        // 0 as raw samples.
                        if (dialogAudioFile.getAbsolutePath().endsWith(".wav")) {
                            // wav有44个字节的文件头
                            frontAudioDesc.frontAudioData = AudioUtils.sampleToShortArray(dialogAudioFile, 44, false);
                        } else {
                            frontAudioDesc.frontAudioData = AudioUtils.sampleToShortArray(dialogAudioFile, 0, false);
                        }
                        frontAudioDesc.rangeBegin = 0;
                        // The whole recording is used: its range ends at sample count over channel
                        // count, e.g. 88200 shorts in stereo gives 44100 frames.
                        frontAudioDesc.rangeEnd = frontAudioDesc.frontAudioData.length / frontAudioDesc.frontAudioChannel;
                        calcBeginFramePosition(frontAudioDesc);
                        calcEndFramePosition(frontAudioDesc);
                        frontAudioDList.add(frontAudioDesc);
                    }
                }
                // 如果没有配音
                if (frontAudioDesc.frontAudioData == null && mPlayingRoleId > 0 && mBaseAudioData != null) {
                    frontAudioDesc.frontAudioData = mBaseAudioData;
                    // Matches the two channels the base audio was resampled to in
                    // initBaseAudioDataIfHasPlayingRole.
                    frontAudioDesc.frontAudioChannel = 2;
                    calcBeginFramePosition(frontAudioDesc);
                    calcEndFramePosition(frontAudioDesc);
                    calcRangeBegin(frontAudioDesc);
                    calcRangeEnd(frontAudioDesc);
                    frontAudioDList.add(frontAudioDesc);
                }
            }
            publishProgress(2);
            Log.e(TAG, "mix count:" + frontAudioDList.size());
            // Default background format, overwritten for an AAC background in getBgAudioFile.
            AudioParamBase outBgAudioParam = new AudioParamBase(44100, 2);
            publishProgress(4);
            // Runs after the loop, so the original WAV already created for the base audio is
            // reused rather than extracted again.
            File actualBgAudioFile = getBgAudioFile(outBgAudioParam);
            try {
                // The output takes the background's file name under the root path, e.g. background
                // "/d/a.wav" gives root + "/a.wav".
                outWavFile = FileUtils.getOrCreateFile(
                        Config.getRootPath() + File.separator + FileUtils.getFileNameNoSuffix(actualBgAudioFile.getAbsolutePath()) + ".wav");
                Log.e(TAG, "mix complete size:" + outWavFile.length() + ":" + outWavFile.getAbsolutePath());

            } catch (IOException e) {
                e.printStackTrace();
                Log.e(TAG, "outWavFile error");
            }
            // Mixer progress is forwarded after the 0, 2 and 4 steps published above.
            // A failed mix gives no file, so the caller does not take a partial one.
            if (AudioMixer.getInstance(mOutAudioParam).mixByStream(frontAudioDList, actualBgAudioFile, outBgAudioParam, 0.5f, outWavFile, new AudioMixer.IMixChangeListener() {
                @Override
                public void onProgress(int progress) {
                    publishProgress(progress);
                }
            }) < 0) {
                outWavFile = null;
            }

        } catch (OutOfMemoryError error) {
            // An OOM anywhere else in the mix also shows the toast and yields null.
            Log.e(TAG, "OOM File Path:" + mBgFilePath);
            ToastUtils.show(R.string.merge_oom_alert, Toast.LENGTH_LONG);
            error.printStackTrace();
            outWavFile = null;

        } catch (Throwable e) {
            // Any other failure is passed to the app's exception handler and the task returns
            // null.
            ExceptionUtil.handleException(MEApplication.get(), e);
            outWavFile = null;
        }
        return outWavFile;


    }

    /**
     * Derives sibling paths from the mp4 path, for example "/d/a.mp4" to "/d/a.aac" to "/d/a.wav".
     * Old outputs are deleted first so stale files are never reused. An IOException is logged
     * and rethrown as a RuntimeException.
     */
    File handleOriAAC() {
        File aacFile;
        File wavFile;
        // Every ".mp4" in the path is replaced, and the WAV path is derived from the AAC path.
        String aacFilePath = mMp4FilePath.replace(".mp4", ".aac");
        String wavFilePath = aacFilePath.replace(".aac", ".wav");
        try {
            aacFile = new File(aacFilePath);
            if (aacFile.exists()) {
                aacFile.delete();
            }
            Log.e(TAG, "extractAACFromMp4Start");
            AACUtil.extractAACFromMp4(mMp4FilePath, aacFilePath);
            Log.e(TAG, "extractAACFromMp4Complete");
            wavFile = new File(wavFilePath);
            if (wavFile.exists()) {
                wavFile.delete();
            }
            Log.e(TAG, "aacToWav start");
            // The decoder's return value is ignored; the WAV path is returned whatever it
            // produced.
            AACUtil.aacToWav(aacFilePath, wavFilePath);
            Log.e(TAG, "aacToWav complete");
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        return new File(wavFilePath);
    }

}

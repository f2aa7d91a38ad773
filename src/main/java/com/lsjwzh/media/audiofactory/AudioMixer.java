/*
 * Mixes a list of foreground clips over a background track into one output file, one 16-bit sample
 * per channel at a time. Both public methods decode the background into a short array and open the
 * output, writing a WAV header first when the path ends in .wav. They then allocate one byte
 * buffer sized for every background frame. The clips are taken in list order: a background-only
 * gap, the clip's span (with the background muted when replaceTrack is set), and finally a
 * background-only tail, each sample pair going through AudioUtils.mixAudioByte into the buffer at
 * an absolute offset. The buffer is written and the channel closed in the finally block, and
 * mixByStream also reports progress to a listener.
 */
package com.lsjwzh.media.audiofactory;

import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Holds only the output format; each mix call keeps its own buffer and channel in local variables,
 * so separate calls share no buffers.
 */
public class AudioMixer {

    private static final String TAG = "AudioMix";

    /**
     * Returns a new mixer on every call; no instance is cached.
     */
    public static AudioMixer getInstance(AudioParamBase p) {
        return new AudioMixer(p);
    }

    /**
     * Output format: sampleRate goes only into the WAV header, while channelCount sets the header,
     * the bytes per output frame and whether a second channel is mixed.
     */
    AudioParamBase mAudioParam;

    public AudioMixer(AudioParamBase p) {
        mAudioParam = p;
    }

    /**
     * Returns 0 on success and -1 on an I/O or other failure. The output always has exactly as
     * many frames as the background, so clip parts past the background's end are dropped, and with
     * no background file the output holds no samples. Clips are handled in list order; a clip that
     * begins before the previous clip's end gets no gap, and its samples start at that previous
     * end.
     */
    public int mix(@NonNull List<FrontAudioDesc> frontAudios
            , @NonNull File bgAudioFile
            , @NonNull AudioParamBase pBgAudioParam
            , float weight
            , @NonNull File outFile) {
        FileChannel writeChannel = null;
        ByteBuffer outBuffer = null;
        try {
            // Mono is assumed unless the background is a WAV, whose own header then supplies the
            // channel count.
            int bgAudioChannel = 1;
            short[] bgData = new short[0];
            // A null or missing file leaves bgData empty, so the frame length is 0 and every loop
            // below writes nothing.
            if (bgAudioFile != null && bgAudioFile.exists()) {
                if (bgAudioFile.getAbsolutePath().endsWith(".wav")) {
                    // 44 skips the canonical WAV header; other files are read from byte 0.
                    bgData = AudioUtils.sampleToShortArray(bgAudioFile, 44, pBgAudioParam.sampleRate, 44100, 2).array();
                    bgAudioChannel = WavUtil.readChannel(bgAudioFile);
                } else {
                    bgData = AudioUtils.sampleToShortArray(bgAudioFile, 0, pBgAudioParam.sampleRate, 44100, 2).array();
                }
            }
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            // false truncates any earlier content of the file.
            FileOutputStream fileOutputStream = new FileOutputStream(outFile, false);
            writeChannel = fileOutputStream.getChannel();
            // The header goes through the stream before any channel write; the channel's position
            // follows the stream's, so the samples land right after it.
            if (outFile.getAbsolutePath().endsWith(".wav")) {
                WavUtil.appendWaveFileHeader(fileOutputStream, mAudioParam.sampleRate, mAudioParam.channelCount);
            }
            // Frames, not samples: a stereo background of 88200 shorts gives 44100 frames, and
            // with stereo output the buffer then takes 2 × 44100 × 2 = 176400 bytes.
            int bgAudioFrameLength = getAudioFrameLength(bgData, bgAudioChannel);
            outBuffer = ByteBuffer.allocate(mAudioParam.channelCount * bgAudioFrameLength * 2); // 2 represent 2 byte for short

            // First output frame not yet filled; each stage below fills from here and then moves
            // it forward.
            int mixFramePosition = 0;
            byte[] tmpMixData;
            // Slot 0 holds the background sample and slot 1 the foreground sample; both are set
            // again for every channel of every frame.
            short[] mixTodoList = new short[2];
            // Position of the current clip in frontAudios, used to look up the previous clip for
            // the gap before this one.
            int fragIndex = 0;
            for (FrontAudioDesc frontAudioDesc : frontAudios) {
                int mixBegin = frontAudioDesc.beginFramePosition;
                int mixEnd = frontAudioDesc.endFramePosition;
                // Clamping to the background length keeps every absolute put inside the buffer.
                if (mixBegin > bgAudioFrameLength) {
                    mixBegin = bgAudioFrameLength;
                }
                if (mixEnd > bgAudioFrameLength) {
                    mixEnd = bgAudioFrameLength;
                }
                // A gap exists only when the previous stage ended before this clip's clamped
                // start.
                if (mixFramePosition < mixBegin) {
                    if (fragIndex > 0) {
                        FrontAudioDesc preFavDesc = frontAudios.get(fragIndex - 1);
                        boolean replaceTrack = preFavDesc.replaceTrack;
                        // The previous clip may still have samples after its endFramePosition;
                        // they are mixed into the gap while the gap offset i - mixFramePosition is
                        // below that clip's total frame count, with the background muted if that
                        // clip had replaceTrack.
                        int preAudioFrameLength = getAudioFrameLength(preFavDesc.frontAudioData, preFavDesc.frontAudioChannel);
                        //between  two play front audio simple copy bg data till front A audio end
                        for (int i = mixFramePosition; i < mixBegin; i++) {
                            // Example with stereo output: frame 10 starts at byte 2 × 10 × 2 = 40;
                            // channel 0 fills bytes 40–41 and channel 1 bytes 42–43.
                            int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short

                            // Defaults to plain background over silence; replaced just below while
                            // the previous clip still has frames.
                            mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                            mixTodoList[1] = 0;
                            if (preAudioFrameLength > (i - mixFramePosition)) {
                                mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, replaceTrack);
                                // The index counts from the previous clip's own
                                // beginFramePosition, so its playback continues where its span
                                // stopped; getData0 gives 0 once that clip's data runs out.
                                mixTodoList[1] = preFavDesc.getData0(i - preFavDesc.beginFramePosition);
                            }
                            tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                            // Absolute puts leave the buffer's position at 0 and its limit at
                            // capacity, which the single write in the finally block relies on.
                            outBuffer.put(bytePossition, tmpMixData[0]);
                            outBuffer.put(bytePossition + 1, tmpMixData[1]);

                            // Only stereo output gets a second sample; any other channel count
                            // fills just channel 0 of each frame, and the remaining bytes stay
                            // zero from allocate.
                            if (mAudioParam.channelCount == 2) {
                                // Same test as for channel 0, so both channels of a frame come
                                // from the same pair of sources.
                                if (preAudioFrameLength > (i - mixFramePosition)) {
                                    mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, replaceTrack);
                                    mixTodoList[1] = preFavDesc.getData1(i - preFavDesc.beginFramePosition);
                                } else {
                                    mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                                    mixTodoList[1] = 0;
                                }
                                tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                                outBuffer.put(bytePossition + 2, tmpMixData[0]);
                                outBuffer.put(bytePossition + 3, tmpMixData[1]);
                            }
                        }
                    } else {
                        //head of whole audios simple copy bg data till front A'1 audio start
                        for (int i = mixFramePosition; i < mixBegin; i++) {
                            int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short

                            // Before the first clip there is nothing to carry over, so the
                            // background is mixed with silence.
                            mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                            mixTodoList[1] = 0;
                            tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                            outBuffer.put(bytePossition, tmpMixData[0]);
                            outBuffer.put(bytePossition + 1, tmpMixData[1]);

                            if (mAudioParam.channelCount == 2) {
                                mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                                mixTodoList[1] = 0;
                                tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                                outBuffer.put(bytePossition + 2, tmpMixData[0]);
                                outBuffer.put(bytePossition + 3, tmpMixData[1]);
                            }
                        }
                    }
                    // Jumping to the clip start makes the span loop below read the clip from its
                    // index 0.
                    mixFramePosition = mixBegin;
                }
                // Span loop; the range is empty when mixFramePosition is already at or past
                // mixEnd.
                for (int i = mixFramePosition; i < mixEnd; i++) {
                    int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short
                    // replaceTrack zeroes the background so only the clip is heard over its span.
                    // The clip index counts from where this loop starts, and getData0 returns 0
                    // once the clip runs out, so a clip shorter than its span ends in silence.
                    mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, frontAudioDesc.replaceTrack);
                    //if has one
                    mixTodoList[1] = frontAudioDesc.getData0(i - mixFramePosition);
                    tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                    outBuffer.put(bytePossition, tmpMixData[0]);
                    outBuffer.put(bytePossition + 1, tmpMixData[1]);

                    if (mAudioParam.channelCount == 2) {
                        // getData1 returns 0 for the clip's last frame as well as past it, because
                        // of its index + 1 bound.
                        mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, frontAudioDesc.replaceTrack);
                        //if has one
                        mixTodoList[1] = frontAudioDesc.getData1(i - mixFramePosition);
                        tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                        outBuffer.put(bytePossition + 2, tmpMixData[0]);
                        outBuffer.put(bytePossition + 3, tmpMixData[1]);
                    }
                }
                // Moves to this clip's clamped end even when that lies before the current
                // position; the next clip's gap test compares against this value.
                mixFramePosition = mixEnd;
                fragIndex++;
            }
            // Background-only tail; it follows the last clip, or starts at frame 0 when the list
            // is empty.
            if (mixFramePosition < bgAudioFrameLength) {
                //simple copy till the end
                for (int i = mixFramePosition; i < bgAudioFrameLength; i++) {
                    int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short
                    mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                    mixTodoList[1] = 0;
                    tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                    outBuffer.put(bytePossition, tmpMixData[0]);
                    outBuffer.put(bytePossition + 1, tmpMixData[1]);

                    if (mAudioParam.channelCount == 2) {
                        mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                        mixTodoList[1] = 0;
                        tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                        outBuffer.put(bytePossition + 2, tmpMixData[0]);
                        outBuffer.put(bytePossition + 3, tmpMixData[1]);
                    }
                }
            }
        } catch (IOException e) {
            // -1 reports failure, though the finally block still writes whatever the buffer holds
            // by then.
            e.printStackTrace();
            return -1;
        } catch (WAVRecorder.IOStreamError ioStreamError) {
            // This error type is reported as 0, the same code as success.
            ioStreamError.printStackTrace();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            // getMessage can be null, so a fixed text is logged in that case.
            Log.e(TAG, ex.getMessage()==null?"unknown err on mix":ex.getMessage());
            return -1;
        } finally {
            // A return inside this finally block overrides any return from the try or catch, so a
            // failed final write turns even a successful mix into -1.
            boolean writeFailed = false;
            if (writeChannel != null) {
                try {
                    // final mix step ( output)
                    if (outBuffer != null) {
                        // The buffer's position is still 0 and its limit its capacity, so this
                        // call writes the buffer from byte 0 to its capacity, right after any
                        // header.
                        writeChannel.write(outBuffer);
                    }
                    writeChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }
            if (outBuffer != null) {
                outBuffer.clear();
            }
            if (outFile.getAbsolutePath().endsWith(".wav")) {
                // Called after the channel is closed, on success and failure alike.
                WavUtil.ensureHeaderValid(outFile);
            }
            if (writeFailed) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Does the same mixing as mix and also reports progress to the optional listener. The step is
     * 100 / (clips + 4) in integer division, raised to at least 5 except in the last report. With
     * 3 clips the step is 14, giving 14 at the start, 28 after setup, 28, 42 and 56 after the
     * clips and 98 after the tail.
     */
    public int mixByStream(@NonNull List<FrontAudioDesc> frontAudios
            , @NonNull File bgAudioFile
            , @NonNull AudioParamBase pBgAudioParam
            , float weight
            , @NonNull File outFile
            , IMixChangeListener iMixChangeListener) {
        if (iMixChangeListener != null) {
            // Example with 20 clips: 100 / 24 = 4, which is below 5, so 5 is reported.
            int changeProgress = 100 / (frontAudios.size() + 4);
            if (changeProgress >= 5) {
                iMixChangeListener.onProgress(changeProgress);
            } else {
                iMixChangeListener.onProgress(5);
            }
        }
        FileChannel writeChannel = null;
        ByteBuffer outBuffer = null;
        try {
            int bgAudioChannel = 1;
            short[] bgData = new short[0];
            if (bgAudioFile != null && bgAudioFile.exists()) {
                if (bgAudioFile.getAbsolutePath().endsWith(".wav")) {
                    bgData = AudioUtils.sampleToShortArray(bgAudioFile, 44, pBgAudioParam.sampleRate, 44100, 2).array();
                    bgAudioChannel = WavUtil.readChannel(bgAudioFile);
                } else {
                    bgData = AudioUtils.sampleToShortArray(bgAudioFile, 0, pBgAudioParam.sampleRate, 44100, 2).array();
                }
            }
            if (!outFile.exists()) {
                outFile.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(outFile, false);
            writeChannel = fileOutputStream.getChannel();
            if (outFile.getAbsolutePath().endsWith(".wav")) {
                WavUtil.appendWaveFileHeader(fileOutputStream, mAudioParam.sampleRate, mAudioParam.channelCount);
            }
            int bgAudioFrameLength = getAudioFrameLength(bgData, bgAudioChannel);
            outBuffer = ByteBuffer.allocate(mAudioParam.channelCount * bgAudioFrameLength * 2); // 2 represent 2 byte for short

            if (iMixChangeListener != null) {
                // Division happens first: (100 / (size + 4)) × 2.
                int changeProgress = 100 / (frontAudios.size() + 4) * 2;
                if (changeProgress >= 5) {
                    iMixChangeListener.onProgress(changeProgress);
                } else {
                    iMixChangeListener.onProgress(5);
                }
            }
            byte[] tmpMixData;
            short[] mixTodoList = new short[2];
            int mixFramePosition = 0;
            int fragIndex = 0;
            for (FrontAudioDesc frontAudioDesc : frontAudios) {
                int mixBegin = frontAudioDesc.beginFramePosition;
                int mixEnd = frontAudioDesc.endFramePosition;
                if (mixBegin > bgAudioFrameLength) {
                    mixBegin = bgAudioFrameLength;
                }
                if (mixEnd > bgAudioFrameLength) {
                    mixEnd = bgAudioFrameLength;
                }
                if (mixFramePosition < mixBegin) {
                    if (fragIndex > 0) {
                        FrontAudioDesc preFavDesc = frontAudios.get(fragIndex - 1);
                        boolean replaceTrack = preFavDesc.replaceTrack;
                        int preAudioFrameLength = getAudioFrameLength(preFavDesc.frontAudioData, preFavDesc.frontAudioChannel);
                        //between  two play front audio simple copy bg data till front A audio end
                        for (int i = mixFramePosition; i < mixBegin; i++) {
                            int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short

                            mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                            mixTodoList[1] = 0;
                            if (preAudioFrameLength > (i - mixFramePosition)) {
                                mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, replaceTrack);
                                mixTodoList[1] = preFavDesc.getData0(i - preFavDesc.beginFramePosition);
                            }
                            tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                            outBuffer.put(bytePossition, tmpMixData[0]);
                            outBuffer.put(bytePossition + 1, tmpMixData[1]);
                            if (writeChannel != null) {
                                outBuffer.flip();
                                writeChannel.write(outBuffer);
                                outBuffer.clear();
                            }
                            if (mAudioParam.channelCount == 2) {
                                if (preAudioFrameLength > (i - mixFramePosition)) {
                                    mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, replaceTrack);
                                    mixTodoList[1] = preFavDesc.getData1(i - preFavDesc.beginFramePosition);
                                } else {
                                    mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                                    mixTodoList[1] = 0;
                                }
                                tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                                outBuffer.put(bytePossition + 2, tmpMixData[0]);
                                outBuffer.put(bytePossition + 3, tmpMixData[1]);
                                if (writeChannel != null) {
                                    outBuffer.flip();
                                    writeChannel.write(outBuffer);
                                    outBuffer.clear();
                                }
                            }
                        }
                    } else {
                        //head of whole audios simple copy bg data till front A'1 audio start
                        for (int i = mixFramePosition; i < mixBegin; i++) {
                            int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short

                            mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                            mixTodoList[1] = 0;
                            tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                            outBuffer.put(bytePossition, tmpMixData[0]);
                            outBuffer.put(bytePossition + 1, tmpMixData[1]);
                            if (writeChannel != null) {
                                outBuffer.flip();
                                writeChannel.write(outBuffer);
                                outBuffer.clear();
                            }
                            if (mAudioParam.channelCount == 2) {
                                mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                                mixTodoList[1] = 0;
                                tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                                outBuffer.put(bytePossition + 2, tmpMixData[0]);
                                outBuffer.put(bytePossition + 3, tmpMixData[1]);
                                if (writeChannel != null) {
                                    outBuffer.flip();
                                    writeChannel.write(outBuffer);
                                    outBuffer.clear();
                                }
                            }
                        }
                    }
                    mixFramePosition = mixBegin;
                }
                for (int i = mixFramePosition; i < mixEnd; i++) {
                    int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short
                    mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, frontAudioDesc.replaceTrack);
                    //if has one
                    mixTodoList[1] = frontAudioDesc.getData0(i - mixFramePosition);
                    tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                    outBuffer.put(bytePossition, tmpMixData[0]);
                    outBuffer.put(bytePossition + 1, tmpMixData[1]);
                    if (writeChannel != null) {
                        outBuffer.flip();
                        writeChannel.write(outBuffer);
                        outBuffer.clear();
                    }

                    if (mAudioParam.channelCount == 2) {
                        mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, frontAudioDesc.replaceTrack);
                        //if has one
                        mixTodoList[1] = frontAudioDesc.getData1(i - mixFramePosition);
                        tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                        outBuffer.put(bytePossition + 2, tmpMixData[0]);
                        outBuffer.put(bytePossition + 3, tmpMixData[1]);
                        if (writeChannel != null) {
                            outBuffer.flip();
                            writeChannel.write(outBuffer);
                            outBuffer.clear();
                        }
                    }
                }
                mixFramePosition = mixEnd;
                fragIndex++;
                if (iMixChangeListener != null) {
                    // fragIndex has already been incremented, so the first clip reports step × 2,
                    // the same value as the setup report.
                    int changeProgress = 100 / (frontAudios.size() + 4) * (fragIndex + 1);
                    if (changeProgress >= 5) {
                        iMixChangeListener.onProgress(changeProgress);
                    } else {
                        iMixChangeListener.onProgress(5);
                    }
                }
            }
            if (mixFramePosition < bgAudioFrameLength) {
                //simple copy till the end
                for (int i = mixFramePosition; i < bgAudioFrameLength; i++) {
                    int bytePossition = 2 * i * mAudioParam.channelCount; //2 represent 2 byte for short
                    mixTodoList[0] = getBgSample0(i, bgAudioChannel, bgData, false);
                    mixTodoList[1] = 0;
                    tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                    outBuffer.put(bytePossition, tmpMixData[0]);
                    outBuffer.put(bytePossition + 1, tmpMixData[1]);
                    if (writeChannel != null) {
                        outBuffer.flip();
                        writeChannel.write(outBuffer);
                        outBuffer.clear();
                    }
                    if (mAudioParam.channelCount == 2) {
                        mixTodoList[0] = getBgSample1(i, bgAudioChannel, bgData, false);
                        mixTodoList[1] = 0;
                        tmpMixData = AudioUtils.shortToByteArray(AudioUtils.mixAudioByte(mixTodoList, weight));
                        outBuffer.put(bytePossition + 2, tmpMixData[0]);
                        outBuffer.put(bytePossition + 3, tmpMixData[1]);
                        if (writeChannel != null) {
                            outBuffer.flip();
                            writeChannel.write(outBuffer);
                            outBuffer.clear();
                        }
                    }
                }
                if (iMixChangeListener != null) {
                    // Sent only when a background tail remains. The integer step times (size + 4)
                    // can fall short of 100, such as 98 for 3 clips, and no floor of 5 applies
                    // here.
                    int changeProgress = 100 / (frontAudios.size() + 4) * (frontAudios.size() + 4);
                    iMixChangeListener.onProgress(changeProgress);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } catch (WAVRecorder.IOStreamError ioStreamError) {
            ioStreamError.printStackTrace();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(TAG, ex.getMessage()==null?"unknown err on mix":ex.getMessage());
            return -1;
        } finally {
            boolean writeFailed = false;
            if (writeChannel != null) {
                try {
                    // final mix step ( output)
                    if (outBuffer != null) {
                        // Each per-sample clear left the position at 0 and the limit at capacity,
                        // so this call writes the whole buffer from byte 0 to its capacity.
                        writeChannel.write(outBuffer);
                    }
                    writeChannel.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    writeFailed = true;
                }
            }
            if (outBuffer != null) {
                outBuffer.clear();
            }
            if (outFile.getAbsolutePath().endsWith(".wav")) {
                // Called after the channel is closed, whether the mix succeeded or not.
                WavUtil.ensureHeaderValid(outFile);
            }
            if (writeFailed) {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Returns channel 0 of background frame i, or 0 when i is past the last frame or the clip
     * replaces the track; the frame length is recomputed on every call.
     */
    short getBgSample0(int i, int pBgAudioChannel, short[] pBgData, boolean replaceTrack) {
        return i >= getAudioFrameLength(pBgData, pBgAudioChannel) || replaceTrack ? 0 : getBgData(pBgAudioChannel, pBgData, i);
    }

    /**
     * For a mono background, channel 1 repeats channel 0, so stereo output gets the same
     * background sample on both sides.
     */
    short getBgSample1(int i, int pBgAudioChannel, short[] pBgData, boolean replaceTrack) {
        return i >= getAudioFrameLength(pBgData, pBgAudioChannel) || replaceTrack ? 0 : getBgData1(pBgAudioChannel, pBgData, i);
    }

    private short getBgData(int pBgAudioChannel, short[] pBgData, int pIndex) {
        // Interleaved layout: frame 5 of stereo data starts at index 10, and frame 5 of mono data
        // at index 5.
        return pBgData[pIndex * pBgAudioChannel + 0];
    }

    private short getBgData1(int pBgAudioChannel, short[] pBgData, int pIndex) {
        // Any channel count other than 2 falls back to the first sample of the frame.
        return pBgAudioChannel == 2 ? pBgData[pIndex * pBgAudioChannel + 1] : getBgData(pBgAudioChannel, pBgData, pIndex);
    }

    /**
     * Integer division drops a trailing partial frame, so 7 shorts in stereo give 3 frames. A
     * channel count of 0 throws ArithmeticException, which the mix methods catch and turn into -1.
     */
    private int getAudioFrameLength(short[] pBgData, int pbgAudioChannel) {
        return pBgData.length / pbgAudioChannel;
    }

    /**
     * Receives percentages from mixByStream on the thread that calls it; mix takes no listener.
     */
    public interface IMixChangeListener {
        void onProgress(int progress);
    }

    /**
     * Describes one foreground clip: its interleaved samples, the output frames it covers, an
     * optional read offset and whether it silences the background.
     */
    public static class FrontAudioDesc {
        /**
         * Interleaved shorts with frontAudioChannel samples per frame; neither constructor sets
         * it, so it must be assigned before mixing.
         */
        public short[] frontAudioData;
        /**
         * Output frame where the clip starts playing, and just below the frame where its span
         * ends; the mixer clamps both to the background length.
         */
        public int beginFramePosition;
        public int endFramePosition;
        /**
         * Defaults to mono; sets how many shorts make one frame when reading frontAudioData.
         */
        public int frontAudioChannel = 1;
        /**
         * When rangeEnd is positive, rangeBegin is added to every read index; rangeEnd is only
         * tested for being positive in the reads below.
         */
        public int rangeBegin;
        public int rangeEnd;

        /**
         * When true, the background is zeroed over this clip's span, and in the following gap
         * while the clip still has frames.
         */
        public boolean replaceTrack = false;
        /**
         * Set by the constructors; the mix methods place the clip by its frame positions instead.
         */
        public long beginTime;
        public long endTime;
        
        /**
         * Leaves replaceTrack false.
         */
        public FrontAudioDesc(long beginTime, long endTime) {
            this.beginTime = beginTime;
            this.endTime = endTime;
        }

        public FrontAudioDesc(long pBeginTime, long pEndTime, boolean pReplaceTrack) {
            beginTime = pBeginTime;
            endTime = pEndTime;
            replaceTrack = pReplaceTrack;
        }

        /**
         * Returns channel 0 of clip frame index, or 0 when that frame lies past the clip's data.
         * Example: with rangeBegin 100 and a positive rangeEnd, index 5 reads frame 105, at array
         * index 105 × frontAudioChannel.
         */
        public short getData0(int index) {
            int audioFrames = frontAudioData.length / frontAudioChannel;
            // 设置了 range 时，用 rangeBegin 修正下标
            if (rangeEnd > 0) {
                index = index + rangeBegin;
                if (index < audioFrames) {
                    return frontAudioData[index * frontAudioChannel];
                }
            } else {
                if (index < audioFrames) {
                    return frontAudioData[index * frontAudioChannel];
                }
            }
            return 0;
        }

        /**
         * Reads the sample that follows channel 0 in the frame. The index + 1 bound also returns 0
         * for the final frame, so with 1000 frames index 999 yields 0 here but a real sample from
         * getData0.
         */
        public short getData1(int index) {
            int audioFrames = frontAudioData.length / frontAudioChannel;
            if (rangeEnd > 0) {
                index = index + rangeBegin;
                if (index + 1 < audioFrames) {
                    return frontAudioData[index * frontAudioChannel + 1];
                }
            } else {
                if (index + 1 < audioFrames) {
                    return frontAudioData[index * frontAudioChannel + 1];
                }
            }
            return 0;
        }
    }
}

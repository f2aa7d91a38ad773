/*
 * Writes and patches canonical 44-byte WAV headers for 16-bit PCM, reads the channel count and
 * sample rate back out of them, and encodes a WAV file's PCM body to AAC with ADTS framing.
 * Callers write a header with zero size fields through appendWaveFileHeader, append the PCM, then
 * call ensureHeaderValid to fill both sizes from the final file length. wavToaac skips the header,
 * feeds PCM chunks into a MediaCodec encoder and prefixes each encoded frame with its own ADTS
 * header. The little-endian put helpers are shared by the header writer and the size patcher.
 */
package com.lsjwzh.media.audiofactory;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;

/**
 * Canonical 44-byte WAV headers for 16-bit PCM, and WAV to AAC encoding.
 */
public class WavUtil {
    private static final int HEADER_SIZE = 44;
    private static final int AAC_BIT_RATE = 128000;
    private static final long CODEC_TIMEOUT_US = 10000;
    /**
     * ADTS sampling frequency index is the position of the rate in this table.
     */
    private static final int[] ADTS_SAMPLE_RATES = {96000, 88200, 64000, 48000, 44100, 32000, 24000,
            22050, 16000, 12000, 11025, 8000, 7350};

    /**
     * Writes a WAV header for 16-bit PCM. Its two size fields are 0 until ensureHeaderValid fills
     * them in from the finished file.
     */
    public static void appendWaveFileHeader(OutputStream out, int sampleRate, int channels)
            throws WAVRecorder.IOStreamError {
        // Bytes per second of 16-bit audio, e.g. 16000 Hz mono gives 16000 * 1 * 2 = 32000.
        int byteRate = sampleRate * channels * 2;
        byte[] header = new byte[HEADER_SIZE];
        putAscii(header, 0, "RIFF");
        putInt(header, 4, 0);
        putAscii(header, 8, "WAVE");
        putAscii(header, 12, "fmt ");
        putInt(header, 16, 16);
        putShort(header, 20, 1); // PCM
        putShort(header, 22, channels);
        putInt(header, 24, sampleRate);
        putInt(header, 28, byteRate);
        // Block align: bytes per sample frame, 2 per channel.
        putShort(header, 32, channels * 2);
        putShort(header, 34, 16);
        putAscii(header, 36, "data");
        putInt(header, 40, 0);
        try {
            out.write(header);
        } catch (IOException e) {
            throw new WAVRecorder.IOStreamError(e);
        }
    }

    /**
     * Sets the RIFF and data sizes of a WAV file from its length. A missing file or one shorter
     * than a header is left alone.
     */
    public static void ensureHeaderValid(File file) {
        if (file == null || !file.exists() || file.length() < HEADER_SIZE) {
            return;
        }
        try {
            RandomAccessFile raf = new RandomAccessFile(file, "rw");
            try {
                long length = raf.length();
                byte[] size = new byte[4];
                // The RIFF size counts everything after its own 8 bytes, e.g. a 1044-byte file
                // gives 1036.
                putInt(size, 0, (int) (length - 8));
                raf.seek(4);
                raf.write(size);
                // The data size is the PCM after the header, e.g. 1044 - 44 = 1000.
                putInt(size, 0, (int) (length - HEADER_SIZE));
                raf.seek(40);
                raf.write(size);
            } finally {
                raf.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int readChannel(File file) throws IOException {
        byte[] header = readHeader(file);
        // Channel count is the little-endian 16-bit field at bytes 22 and 23.
        return (header[22] & 0xff) | (header[23] & 0xff) << 8;
    }

    public static int readSamplerate(File file) throws IOException {
        byte[] header = readHeader(file);
        // Sample rate is the little-endian 32-bit field at bytes 24 to 27.
        return (header[24] & 0xff) | (header[25] & 0xff) << 8 | (header[26] & 0xff) << 16 | (header[27] & 0xff) << 24;
    }

    /**
     * Encodes the PCM of a WAV file (in the rate and channels of audioParam) to AAC-LC with the
     * platform encoder, written as ADTS frames. Failures are printed; the aac file is then
     * missing or incomplete, which callers detect by its length.
     */
    public static void wavToaac(AudioParamBase audioParam, File wavFile, File aacFile) {
        MediaCodec codec = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC,
                    audioParam.sampleRate, audioParam.channelCount);
            format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE);
            codec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();

            in = new FileInputStream(wavFile);
            // skip may move fewer bytes than asked, so it is repeated until the whole header is
            // passed or the stream ends.
            long skipped = 0;
            while (skipped < HEADER_SIZE) {
                long n = in.skip(HEADER_SIZE - skipped);
                if (n <= 0) {
                    break;
                }
                skipped += n;
            }
            FileUtils.makeFilePath(aacFile.getAbsolutePath());
            out = new FileOutputStream(aacFile);

            // Used to turn queued byte counts into presentation times.
            int bytesPerSecond = audioParam.sampleRate * audioParam.channelCount * 2;
            // One AAC frame holds 1024 samples per channel.
            byte[] chunk = new byte[1024 * audioParam.channelCount * 2];
            long bytesQueued = 0;
            boolean inputDone = false;
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            while (true) {
                if (!inputDone) {
                    int inIndex = codec.dequeueInputBuffer(CODEC_TIMEOUT_US);
                    if (inIndex >= 0) {
                        ByteBuffer inBuffer = codec.getInputBuffer(inIndex);
                        inBuffer.clear();
                        // Reading at most the codec buffer's remaining space keeps put from
                        // overflowing it.
                        int n = in.read(chunk, 0, Math.min(chunk.length, inBuffer.remaining()));
                        // Time of the chunk's first sample from the bytes queued so far, e.g.
                        // 32000 bytes at 32000 bytes per second gives 1000000 us.
                        long presentationUs = bytesQueued * 1000000L / bytesPerSecond;
                        // At end of input an empty buffer carries the end-of-stream flag, and no
                        // more input is queued.
                        if (n <= 0) {
                            codec.queueInputBuffer(inIndex, 0, 0, presentationUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            inBuffer.put(chunk, 0, n);
                            codec.queueInputBuffer(inIndex, 0, n, presentationUs, 0);
                            bytesQueued += n;
                        }
                    }
                }
                // Output is drained on every pass, including after input ends, until the
                // end-of-stream buffer arrives.
                int outIndex = codec.dequeueOutputBuffer(info, CODEC_TIMEOUT_US);
                if (outIndex >= 0) {
                    // Codec config data is not written as a frame, since each ADTS header carries
                    // the stream settings itself.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                        ByteBuffer outBuffer = codec.getOutputBuffer(outIndex);
                        outBuffer.position(info.offset);
                        outBuffer.limit(info.offset + info.size);
                        // Room for the 7-byte ADTS header ahead of the encoded payload.
                        byte[] frame = new byte[info.size + 7];
                        putAdtsHeader(frame, audioParam.sampleRate, audioParam.channelCount);
                        outBuffer.get(frame, 7, info.size);
                        out.write(frame);
                    }
                    // Every dequeued output buffer goes back to the codec, whether or not it was
                    // written.
                    codec.releaseOutputBuffer(outIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success or failure, so the codec and both streams are released either
            // way.
            if (codec != null) {
                try {
                    codec.stop();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                codec.release();
            }
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    /**
     * 7-byte ADTS header (no CRC) for one AAC-LC frame of frame.length bytes, header included.
     */
    private static void putAdtsHeader(byte[] frame, int sampleRate, int channels) {
        int profile = 2; // AAC LC
        // Used when the rate is not in the table; 16000 Hz, for example, is found at index 8.
        int freqIndex = 4;
        for (int i = 0; i < ADTS_SAMPLE_RATES.length; i++) {
            if (ADTS_SAMPLE_RATES[i] == sampleRate) {
                freqIndex = i;
            }
        }
        // The ADTS frame length includes the header, e.g. a 300-byte payload gives 307.
        int length = frame.length;
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xF1;
        // Packs the profile, which ADTS stores minus one, the frequency index and the top bit of
        // the channel count.
        frame[2] = (byte) (((profile - 1) << 6) + (freqIndex << 2) + (channels >> 2));
        // Low two channel bits, then the top two bits of the 13-bit frame length.
        frame[3] = (byte) (((channels & 3) << 6) + (length >> 11));
        // Middle eight bits of the frame length, e.g. (307 & 0x7FF) >> 3 = 38.
        frame[4] = (byte) ((length & 0x7FF) >> 3);
        // Low three length bits, then the first five bits of the all-ones buffer fullness value,
        // e.g. 3 << 5 + 0x1F = 127.
        frame[5] = (byte) (((length & 7) << 5) + 0x1F);
        frame[6] = (byte) 0xFC;
    }

    /**
     * readFully throws when the file is shorter than a header, so the readers above fail instead
     * of returning partial values.
     */
    private static byte[] readHeader(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] header = new byte[HEADER_SIZE];
            raf.readFully(header);
            return header;
        } finally {
            raf.close();
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private static void putAscii(byte[] b, int offset, String s) {
        for (int i = 0; i < s.length(); i++) {
            b[offset + i] = (byte) s.charAt(i);
        }
    }

    private static void putShort(byte[] b, int offset, int v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
    }

    /**
     * Little-endian, as WAV fields require: lowest byte first.
     */
    private static void putInt(byte[] b, int offset, int v) {
        b[offset] = (byte) (v & 0xff);
        b[offset + 1] = (byte) ((v >> 8) & 0xff);
        b[offset + 2] = (byte) ((v >> 16) & 0xff);
        b[offset + 3] = (byte) ((v >> 24) & 0xff);
    }
}

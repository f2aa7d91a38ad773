package com.lsjwzh.media.audiofactory;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

/**
 * Conversions for 16-bit PCM samples. Bytes are little-endian, as in WAV files, unless stated.
 */
public class AudioUtils {

    /**
     * Reads the 16-bit samples of file from byte offset on (44 skips a WAV header) and, when the
     * rates differ, resamples them from srcSampleRate to dstSampleRate by linear interpolation.
     * The samples are taken as channels interleaved channels, and the result keeps that layout.
     * For example one second at 22050 Hz mono gives 44100 samples at 44100 Hz.
     */
    public static ShortBuffer sampleToShortArray(File file, int offset, int srcSampleRate, int dstSampleRate,
                                                 int channels) throws IOException {
        short[] samples = readSamples(file, offset, ByteOrder.LITTLE_ENDIAN);
        if (srcSampleRate <= 0 || srcSampleRate == dstSampleRate) {
            return ShortBuffer.wrap(samples);
        }
        int frames = samples.length / channels;
        int outFrames = (int) ((long) frames * dstSampleRate / srcSampleRate);
        short[] out = new short[outFrames * channels];
        double step = (double) srcSampleRate / dstSampleRate;
        for (int j = 0; j < outFrames; j++) {
            double pos = j * step;
            int i0 = (int) pos;
            int i1 = i0 + 1 < frames ? i0 + 1 : i0;
            double frac = pos - i0;
            for (int c = 0; c < channels; c++) {
                short s0 = samples[i0 * channels + c];
                short s1 = samples[i1 * channels + c];
                out[j * channels + c] = (short) Math.round(s0 + (s1 - s0) * frac);
            }
        }
        return ShortBuffer.wrap(out);
    }

    /**
     * Reads the 16-bit samples of file from byte offset on, big- or little-endian.
     */
    public static short[] sampleToShortArray(File file, int offset, boolean bigEndian) throws IOException {
        return readSamples(file, offset, bigEndian ? ByteOrder.BIG_ENDIAN : ByteOrder.LITTLE_ENDIAN);
    }

    private static short[] readSamples(File file, int offset, ByteOrder order) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            long length = Math.max(0, raf.length() - offset);
            byte[] bytes = new byte[(int) length];
            raf.seek(offset);
            raf.readFully(bytes);
            // An odd trailing byte is not a whole sample and is dropped.
            short[] samples = new short[bytes.length / 2];
            ByteBuffer.wrap(bytes).order(order).asShortBuffer().get(samples);
            return samples;
        } finally {
            raf.close();
        }
    }

    /**
     * Mixes samples into one: each is scaled by weight, the results are summed and clipped to the
     * 16-bit range. With two samples and weight 0.5 this is their average.
     */
    public static short mixAudioByte(short[] samples, float weight) {
        float sum = 0;
        for (short s : samples) {
            sum += s * weight;
        }
        if (sum > Short.MAX_VALUE) {
            return Short.MAX_VALUE;
        }
        if (sum < Short.MIN_VALUE) {
            return Short.MIN_VALUE;
        }
        return (short) sum;
    }

    /**
     * The two little-endian bytes of a sample.
     */
    public static byte[] shortToByteArray(short s) {
        return new byte[]{(byte) (s & 0xff), (byte) ((s >> 8) & 0xff)};
    }

    /**
     * Writes src into dst as little-endian bytes; dst needs 2 bytes per sample.
     */
    public static void shortsToBytes(short[] src, byte[] dst) {
        for (int i = 0; i < src.length; i++) {
            dst[i * 2] = (byte) (src[i] & 0xff);
            dst[i * 2 + 1] = (byte) ((src[i] >> 8) & 0xff);
        }
    }
}

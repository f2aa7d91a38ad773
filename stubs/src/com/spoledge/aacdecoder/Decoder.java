// Stand-in for the aacdecoder-android library (com.spoledge.aacdecoder.Decoder), whose decoding is native (FAAD/OpenCORE).
// Only the members the app calls. Decodes an ADTS AAC stream (what the library reads, and what
// AACUtil.extractAACFromMp4 writes) with the pure-Java AAC decoder that jcodec serves (JAAD,
// net.sourceforge.jaad.aac): the ADTS frames are split here and their payloads fed to it. Output
// is 16-bit PCM, channels interleaved. Throws IOException when the stream has no ADTS frame or the
// decoder refuses it.
package com.spoledge.aacdecoder;

import net.sourceforge.jaad.aac.AACException;
import net.sourceforge.jaad.aac.SampleBuffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;

public class Decoder {
    private static final int[] SAMPLE_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    public static class Info {
        private final int sampleRate;
        private final int channels;
        private final int roundSamples;

        Info(int sampleRate, int channels, int roundSamples) {
            this.sampleRate = sampleRate;
            this.channels = channels;
            this.roundSamples = roundSamples;
        }

        public int getSampleRate() {
            return sampleRate;
        }

        public int getChannels() {
            return channels;
        }

        /**
         * Samples (all channels counted) written by the last decode; 0 once the stream is done.
         */
        public int getRoundSamples() {
            return roundSamples;
        }
    }

    private net.sourceforge.jaad.aac.Decoder mCodec;
    private final SampleBuffer mSampleBuffer = new SampleBuffer();
    private byte[] mStream;
    private int mOffset;
    private boolean mOutputDone;
    private int mSampleRate;
    private int mChannels;
    private short[] mPending = new short[0];
    private int mPendingOffset;
    private int mPendingLength;

    public static Decoder create() {
        return new Decoder();
    }

    /**
     * Reads the stream, starts the codec and decodes up to the first output, so the returned
     * rate and channel count are those of the decoded PCM (HE-AAC doubles the ADTS rate).
     */
    public Info start(BufferReader reader) throws IOException {
        mStream = reader.readAll();
        int header = findFrame(0);
        if (header < 0) {
            throw new IOException("no ADTS frame in the stream");
        }
        int profile = (mStream[header + 2] >> 6) & 0x3;
        int sampleRateIndex = (mStream[header + 2] >> 2) & 0xF;
        int channelConfig = ((mStream[header + 2] & 0x1) << 2) | ((mStream[header + 3] >> 6) & 0x3);
        mSampleRate = SAMPLE_RATES[sampleRateIndex];
        mChannels = channelConfig;

        // AudioSpecificConfig: 5 bits object type (ADTS profile + 1), 4 bits rate index, 4 bits channels.
        int objectType = profile + 1;
        byte[] config = {
                (byte) ((objectType << 3) | (sampleRateIndex >> 1)),
                (byte) (((sampleRateIndex & 0x1) << 7) | (channelConfig << 3))
        };
        try {
            mCodec = new net.sourceforge.jaad.aac.Decoder(config);
        } catch (AACException e) {
            throw new IOException("the AAC decoder refuses the stream", e);
        }
        mSampleBuffer.setBigEndian(false);
        mOffset = header;
        while (mPendingLength == 0 && !mOutputDone) {
            decodeNext();
        }
        return new Info(mSampleRate, mChannels, 0);
    }

    /**
     * Fills samples with up to outLen decoded samples; fewer only at the end of the stream.
     */
    public Info decode(short[] samples, int outLen) throws IOException {
        int filled = 0;
        while (filled < outLen) {
            if (mPendingLength > 0) {
                int n = Math.min(mPendingLength, outLen - filled);
                System.arraycopy(mPending, mPendingOffset, samples, filled, n);
                mPendingOffset += n;
                mPendingLength -= n;
                filled += n;
            } else if (mOutputDone || mCodec == null) {
                break;
            } else {
                decodeNext();
            }
        }
        return new Info(mSampleRate, mChannels, filled);
    }

    public void stop() {
        mCodec = null;
    }

    /**
     * Offset of the next whole ADTS frame at or after from, or -1 when none is left.
     */
    private int findFrame(int from) {
        for (int i = from; i + 7 <= mStream.length; i++) {
            if ((mStream[i] & 0xFF) == 0xFF && (mStream[i + 1] & 0xF6) == 0xF0) {
                int frameLength = frameLength(i);
                if (frameLength >= headerLength(i) && i + frameLength <= mStream.length) {
                    return i;
                }
            }
        }
        return -1;
    }

    private int headerLength(int header) {
        // protection_absent = 0 adds a 2-byte CRC.
        return (mStream[header + 1] & 0x1) == 1 ? 7 : 9;
    }

    private int frameLength(int header) {
        return ((mStream[header + 3] & 0x3) << 11)
                | ((mStream[header + 4] & 0xFF) << 3)
                | ((mStream[header + 5] & 0xE0) >> 5);
    }

    /**
     * Decodes the next whole frame into the pending samples; past the last one the output is
     * done. The rate and channels become those of the decoded PCM.
     */
    private void decodeNext() throws IOException {
        int header = findFrame(mOffset);
        if (header < 0) {
            mOutputDone = true;
            return;
        }
        int frameLength = frameLength(header);
        int payloadOffset = header + headerLength(header);
        byte[] payload = new byte[header + frameLength - payloadOffset];
        System.arraycopy(mStream, payloadOffset, payload, 0, payload.length);
        mOffset = header + frameLength;
        try {
            mCodec.decodeFrame(payload, mSampleBuffer);
        } catch (AACException e) {
            throw new IOException("AAC frame not decoded at " + header, e);
        }
        mSampleRate = mSampleBuffer.getSampleRate();
        mChannels = mSampleBuffer.getChannels();
        ShortBuffer pcm = ByteBuffer.wrap(mSampleBuffer.getData()).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
        mPendingLength = pcm.remaining();
        if (mPending.length < mPendingLength) {
            mPending = new short[mPendingLength];
        }
        pcm.get(mPending, 0, mPendingLength);
        mPendingOffset = 0;
    }
}

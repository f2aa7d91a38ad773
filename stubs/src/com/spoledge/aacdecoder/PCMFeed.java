// Stand-in for the aacdecoder-android library (com.spoledge.aacdecoder.PCMFeed). Only the members the app calls:
// sizes of 16-bit PCM for a stretch of time.
package com.spoledge.aacdecoder;

public class PCMFeed {

    /**
     * Interleaved samples (one per channel per frame) in ms milliseconds; 1000 ms at 44100 Hz
     * stereo gives 88200.
     */
    public static int msToSamples(int ms, int sampleRate, int channels) {
        return (int) (((long) ms) * sampleRate * channels / 1000);
    }

    /**
     * Two bytes per sample.
     */
    public static int msToBytes(int ms, int sampleRate, int channels) {
        return msToSamples(ms, sampleRate, channels) * 2;
    }
}

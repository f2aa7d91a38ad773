/*
 * Holds a sample rate and channel count, 44100 Hz mono by default, that aacToPcm uses to size its
 * read buffer.
 */
package com.lsjwzh.media.audiofactory;

public class AudioParamBase {
  public int sampleRate = 44100;
  public int channelCount = 1;

  public AudioParamBase() {
  }

  public AudioParamBase(int sampleRate, int channelCount) {
    this.sampleRate = sampleRate;
    this.channelCount = channelCount;
  }
}

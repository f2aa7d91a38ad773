/*
 * Converts audio between raw AAC, PCM, WAV and MP4/M4A files. Decoding runs a BufferReader on
 * Config's thread pool to feed the Decoder, which is started once and then asked for one second of
 * samples at a time until it returns zero. Each chunk is turned from shorts into bytes and written
 * out, and the decoder is stopped in finally. Container work uses mp4parser: AAC is wrapped into
 * an MP4 track, and MP4 samples are turned back into AAC by writing a 7-byte ADTS header from
 * getADTSHeader before each one. Only extractAACFromMp4 throws; the others print errors.
 */
package com.lsjwzh.media.audiofactory;

import android.support.annotation.NonNull;
import android.util.Log;

import com.coremedia.iso.boxes.Container;
import com.coremedia.iso.boxes.sampleentry.AudioSampleEntry;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Mp4TrackImpl;
import com.googlecode.mp4parser.authoring.Sample;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.spoledge.aacdecoder.BufferReader;
import com.spoledge.aacdecoder.Decoder;
import com.spoledge.aacdecoder.PCMFeed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

public class AACUtil {

  private static final String TAG = "AACUtil";

  /**
   * @param infile 输入的aac文件路径
   * @param outfile 生成的wav文件路径
   * @return 解码信息
   */
  public static Decoder.Info aacToWav(@NonNull String infile, @NonNull String outfile) {
    // Returns the info from the last decode call, which reports zero samples, or the info from
    // start if no decode ran. It is null when a failure happens before start returns.
    Decoder decoder = Decoder.create();
    FileOutputStream out = null;
    int msOneSecond = 1000 * 1;
    Decoder.Info info = null;
    try {
      FileUtils.makeFilePath(outfile);
      out = new FileOutputStream(outfile);
      // The read buffer is sized for one second at 44100 Hz and one channel, whatever the file
      // holds. Submitting it to the pool lets it read the file while decode consumes it.
      BufferReader bufferReader = new BufferReader(
              PCMFeed.msToBytes(msOneSecond, 44100, 1), new FileInputStream(infile)
      );
      Config.threadPool().submit(bufferReader);
      // start gives the stream's sample rate and channel count, which set the header fields and
      // the chunk size.
      info = decoder.start(bufferReader);
      // The header is written before any data and gets no length, so ensureHeaderValid is run on
      // the finished file in finally.
      WavUtil.appendWaveFileHeader(out, info.getSampleRate(), info.getChannels());

      Log.d(TAG, "aac getSampleRate:" + info.getSampleRate());

      //info.getSampleRate为获得解码出来的acc采样率  getChannels为获得解码出来的AAC的音轨个数
      int numSamples = PCMFeed.msToSamples(msOneSecond, info.getSampleRate(), info.getChannels());
      short[] buffer = new short[numSamples];
      byte[] audioData = new byte[numSamples * 2];
      while (true) {
        // getRoundSamples is how many samples decode produced, e.g. 1024 samples become 2048 bytes
        // written; zero ends the loop.
        info = decoder.decode(buffer, buffer.length);
        int nsamp = info.getRoundSamples();
        if (nsamp > 0) {
          AudioUtils.shortsToBytes(buffer, audioData);
          out.write(audioData, 0, nsamp * 2);
        }
        if (nsamp == 0) {
          break;
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (WAVRecorder.IOStreamError iOStreamError) {
      iOStreamError.printStackTrace();
    } finally {
      // stop runs on every path, including exceptions, before the output is closed.
      decoder.stop();
      if (out != null) {
        try {
          out.flush();
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
        // Runs only when the output was opened, and after it is closed, so the check sees every
        // PCM byte.
        WavUtil.ensureHeaderValid(new File(outfile));
      }
    }
    return info;
  }

  /**
   * @param infile 输入的aac文件路径
   * @param outfile 生成的pcm文件路径
   */
  public static void aacToPcm(@NonNull AudioParamBase audioParam, @NonNull String infile, @NonNull String outfile) {
    Decoder decoder = Decoder.create();
    FileOutputStream out = null;
    int msOneSecond = 1000 * 1;
    try {
      FileUtils.makeFilePath(outfile);
      out = new FileOutputStream(outfile);
      // audioParam only sizes the read buffer here. The chunk size comes from the decoded stream's
      // own rate and channels, and the output has no header.
      BufferReader bufferReader = new BufferReader(
              PCMFeed.msToBytes(msOneSecond, audioParam.sampleRate, audioParam.channelCount), new FileInputStream(infile)
      );
      Config.threadPool().submit(bufferReader);
      Decoder.Info info = decoder.start(bufferReader);

      //info.getSampleRate为获得解码出来的acc采样率  getChannels为获得解码出来的AAC的音轨个数
      int numSamples = PCMFeed.msToSamples(msOneSecond, info.getSampleRate(), info.getChannels());
      int nsamp = 0;
      short[] buffer = new short[numSamples];
      byte[] audioData = new byte[numSamples * 2];
      // The write comes before the check, so the final pass with nsamp 0 writes zero bytes and
      // then leaves the loop.
      do {
        nsamp = decoder.decode(buffer, buffer.length).getRoundSamples();
        AudioUtils.shortsToBytes(buffer, audioData);

        out.write(audioData, 0, nsamp * 2);
      } while (nsamp != 0);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      decoder.stop();
      if (out != null) {
        try {
          out.flush();
          out.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
  }

  public static boolean aacTom4a(@NonNull String aacpath, @NonNull String m4apath) {
    // False when the input file is missing or the conversion throws. Exceptions are printed.
    boolean success = true;
    java.io.File file = new java.io.File(aacpath);

    if (!file.exists()) {
      Log.d(TAG, "aacTom4a file not exists()");
      success = false;
    } else {
      FileOutputStream mp4File = null;
      try {

        // AACTrackImpl parses the raw AAC file, and DefaultMp4Builder wraps that single track into
        // a container written through the output channel.
        FileDataSourceImpl fileDataSource = new FileDataSourceImpl(aacpath);

        AACTrackImpl audioTrack = new AACTrackImpl(fileDataSource);

        Movie mp4 = new Movie();

        mp4.addTrack(audioTrack);

        Container out = new DefaultMp4Builder().build(mp4);
        mp4File = new FileOutputStream(m4apath);
        out.writeContainer(mp4File.getChannel());
        mp4File.close();

      } catch (FileNotFoundException e) {
        e.printStackTrace();
        success = false;
      } catch (IOException e) {
        e.printStackTrace();
        success = false;
      } finally {
        if (mp4File != null) {
          try {
            mp4File.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return success;
  }

  /**
   * Writes the first track as raw AAC, with an ADTS header built from its first AudioSampleEntry
   * before each sample. Only IO errors turn into false; a file with no tracks or no
   * AudioSampleEntry makes get(0) throw out of the method.
   */
  public static boolean m4aToaac(@NonNull String m4apath, @NonNull String aacpath) {
    boolean success = true;
    File file = new File(m4apath);

    if (!file.exists()) {
      Log.d(TAG, "aacTom4a file not exists()");
      success = false;
    } else {
      FileOutputStream outfile = null;
      try {

        Track audioTrack = MovieCreator.build(m4apath).getTracks().get(0);

        AudioSampleEntry ase = audioTrack.getSampleDescriptionBox().getBoxes(AudioSampleEntry.class).get(0);

        outfile = new FileOutputStream(aacpath);
        for (Sample sample : audioTrack.getSamples()) {
          outfile.getChannel().write(getADTSHeader(sample, ase.getSampleRate(), ase.getChannelCount()));
          sample.writeTo(outfile.getChannel());
        }
        outfile.close();

      } catch (FileNotFoundException e) {
        e.printStackTrace();
        success = false;
      } catch (IOException e) {
        e.printStackTrace();
        success = false;
      } finally {
        if (outfile != null) {
          try {
            outfile.close();
          } catch (IOException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return success;
  }

  /**
   * Uses the same per-sample ADTS framing as m4aToaac, but takes the track at index 1 and casts it
   * to Mp4TrackImpl. The output file is created before the MP4 is read, and its channel is closed
   * in finally.
   */
  public static void extractAACFromMp4(@NonNull String mp4Path, @NonNull String aacPath) throws IOException {
    {
      FileChannel fc = new FileOutputStream(aacPath).getChannel();
      try {
      Movie video = MovieCreator.build(mp4Path);
      Mp4TrackImpl audio = (Mp4TrackImpl) video.getTracks().get(1);
      List<Sample> samples = null;
      // These defaults are used when the sample entry cannot be read; the catch below lets
      // extraction go on with them.
      long samplerate = 44100;
      int channels = 2;
      try {
        AudioSampleEntry ase = audio.getSampleDescriptionBox()
                .getBoxes(AudioSampleEntry.class)
                .get(0);
        samplerate = ase.getSampleRate();
        channels = ase.getChannelCount();
      } catch (Exception e) {
        e.printStackTrace();
      }
      samples = audio.getSamples();
      if (samples != null) {
        for (Sample sample : samples) {
          ByteBuffer data = getADTSHeader(sample, samplerate, channels);
          fc.write(data);
          sample.writeTo(fc);
        }
      }
      } finally {
        fc.close();
      }
    }
  }

  /**
   * get ADTS header
   * ADTS
   * AAAA AAAA | ABCC DEEF | FFFF FFGH | HHIJ KLMM | MMMM M
   * BYTE1 BYTE2 BYTE3 BYTE4 BYTE5
   * A: 12 -> sync word
   * B: 1 -> version
   * C: 2 -> layer
   * D: 1 -> protection
   * E: 2 -> audio object type
   * F: 4 -> Sampling frequency
   * G: 1 -> private bit
   * H: 3 -> number of channels
   * I: 1 -> original or copy
   * J: 1 -> target bitstream
   * K: 1 -> Copyright identification bit
   * L: 1 -> Copyright identification starting
   * M: 13 -> frame length
   * N: 11 -> buffer fullness
   * O: 2 -> number of raw data blocks minus one
   * P: ->16 CRC
   */

  private static ByteBuffer getADTSHeader(Sample packet, long samplerate, int channels) {
    // Profile 1 goes into the two audio-object-type bits. The header is 7 bytes, so no CRC field
    // is written.
    int profile = 1;
    byte[] header = new byte[7];
    // The frame length counts the header itself, e.g. a 371-byte sample gives 378.
    long packetLen = packet.getSize() + 7;
    // Only 44100 and 48000 are matched; any other rate keeps index 4, the same as 44100.
    int samplerate_index = 0x4;
    if (samplerate == 44100) {
      samplerate_index = 0x4;
    } else if (samplerate == 48000) {
      samplerate_index = 0x3;
    }
    header[0] = (byte) 0xFF;
    header[1] = (byte) 0xF9;
    // The top bit of the 3-bit channel count ends this byte and its two low bits start the next,
    // e.g. 2 channels give 0 here and 10 at the top of byte 3.
    header[2] = (byte) (((profile << 6) + (samplerate_index << 2) + (0 << 1) + (channels >> 2)));
    // The 13-bit length is split 2, 8 and 3 bits over bytes 3 to 5. For 378 the top part is 0,
    // byte 4 is (378 & 0x7FF) >> 3 = 47, and byte 5 is ((378 & 7) << 5) + 0x1f = 95.
    header[3] = (byte) (((channels & 3) << 6) + (packetLen >> 11));
    header[4] = (byte) ((packetLen & 0x7FF) >> 3);
    header[5] = (byte) (((packetLen & 7) << 5) + 0x1f);
    // With the 0x1f in byte 5, the top six bits here set all 11 buffer-fullness bits, and the last
    // two bits give 0 raw data blocks minus one.
    header[6] = (byte) 0xFC;

    return ByteBuffer.wrap(header);
  }
}

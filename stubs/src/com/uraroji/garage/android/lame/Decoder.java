// Stand-in for the uraroji LAME binding (com.uraroji.garage.android.lame.Decoder), whose decoding is native (libmp3lame).
// Only the member the app calls. The decoding is handed on to JLayer (Maven javazoom:jlayer:1.0.1).
// Writes the decoded audio beside the mp3 as raw PCM: "x.mp3" gives "x.pcm", 16-bit little-endian
// samples, channels interleaved, at the mp3's own sample rate and channel count.
package com.uraroji.garage.android.lame;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

public class Decoder {

    public static void decode(String mp3Path) throws IOException {
        String pcmPath = mp3Path.replace(".mp3", ".pcm");
        InputStream in = new BufferedInputStream(new FileInputStream(mp3Path));
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(pcmPath));
            Bitstream bitstream = new Bitstream(in);
            javazoom.jl.decoder.Decoder decoder = new javazoom.jl.decoder.Decoder();
            byte[] bytes = new byte[0];
            Header header;
            while ((header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] buffer = samples.getBuffer();
                int length = samples.getBufferLength();
                if (bytes.length < length * 2) {
                    bytes = new byte[length * 2];
                }
                for (int i = 0; i < length; i++) {
                    bytes[i * 2] = (byte) buffer[i];
                    bytes[i * 2 + 1] = (byte) (buffer[i] >> 8);
                }
                out.write(bytes, 0, length * 2);
                bitstream.closeFrame();
            }
        } catch (JavaLayerException e) {
            throw new IOException("cannot decode " + mp3Path, e);
        } finally {
            in.close();
            if (out != null) {
                out.close();
            }
        }
    }
}

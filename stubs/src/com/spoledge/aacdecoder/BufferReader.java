// Stand-in for the aacdecoder-android library (com.spoledge.aacdecoder.BufferReader). Only the members the app calls.
// Reads the whole input stream, capacity bytes at a time, and closes it. run() does this on the
// thread that runs it; Decoder.start reads on its own thread when run() has not, and otherwise waits
// for run() to finish.
package com.spoledge.aacdecoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BufferReader implements Runnable {
    private final int capacity;
    private final InputStream is;
    private byte[] data;
    private IOException error;

    public BufferReader(int capacity, InputStream is) {
        this.capacity = capacity;
        this.is = is;
    }

    @Override
    public void run() {
        try {
            readAll();
        } catch (IOException e) {
            // Kept; readAll() throws it again to the decoder.
        }
    }

    synchronized byte[] readAll() throws IOException {
        if (data == null && error == null) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[capacity];
            try {
                int n;
                while ((n = is.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                data = out.toByteArray();
            } catch (IOException e) {
                error = e;
            } finally {
                is.close();
            }
        }
        if (error != null) {
            throw error;
        }
        return data;
    }
}

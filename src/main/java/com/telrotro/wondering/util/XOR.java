/*
 * Scrambles text by XOR-ing its bytes with a repeating key and wrapping the result in Base64, and
 * reverses that. Both methods return an empty string if the charset name is rejected.
 */
package com.telrotro.wondering.util;

import com.midetia.utils.Base64;

import java.io.UnsupportedEncodingException;

public class XOR {
    public static final String KEY = "XA*^Da@魔OIDfd(*#A@方#()(DKF#dKJ$*&①*天k@($#+DF_空";

    public static String xor_encode(String str, String key) {
        byte[] out = new byte[str.getBytes().length];
        int keyLen = key.getBytes().length;
        for (int i = 0; i < str.getBytes().length; i++) {
            // The key repeats: with a 4-byte key, byte 5 uses key byte 1. An empty key makes the
            // modulo throw ArithmeticException.
            int keyIndex = i % keyLen;
            out[i] = (byte) (str.getBytes()[i] ^ key.getBytes()[keyIndex]);
        }
        String result = "";
        try {
            result = new String(Base64.encode(out, 0), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static String xor_decode(String str, String key) {
        byte[] decodeBytes = Base64.decode(str, 0);
        byte[] out = new byte[decodeBytes.length];
        int keyLen = key.getBytes().length;

        for (int i = 0; i < decodeBytes.length; i++) {
            int keyIndex = i % keyLen;
            out[i] = (byte) (decodeBytes[i] ^ key.getBytes()[keyIndex]);
        }

        String result = "";
        try {
            // The un-XORed bytes are read back as UTF-8 text.
            result = new String(out, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}

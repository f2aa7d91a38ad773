package com.midetia.utils;

/**
 * Base64 with the flags of android.util.Base64 (0 is DEFAULT: padded, lines wrapped at 76
 * characters). The work is done by the platform class.
 */
public class Base64 {
    public static byte[] encode(byte[] input, int flags) {
        return android.util.Base64.encode(input, flags);
    }

    public static byte[] decode(byte[] input, int flags) {
        return android.util.Base64.decode(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return android.util.Base64.decode(str, flags);
    }
}

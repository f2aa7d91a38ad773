/*
 * Exposes blur routines implemented in the native ImageBlur library, which is loaded once when
 * this class is first used.
 */
package com.telrotro.wondering.util;

import android.graphics.Bitmap;

public class ImageBlur {
    static {
        System.loadLibrary("ImageBlur");
    }

    public static native void blurIntArray(int[] pixels, int w, int h, int r);

    public static native void blurBitMap(Bitmap bitmap, int r);
}

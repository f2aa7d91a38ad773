/*
 * Picasso transformation that scales a bitmap to the screen width given by DisplayAdapter and
 * keeps its aspect ratio.
 */
package com.telrotro.wondering.transformations;

import android.graphics.Bitmap;

import com.midetia.utils.ImageUtil;
import com.telrotro.wondering.devices.DisplayAdapter;

/**
 * 长图转换
 */
public class ScaleFitWidthTransformation extends BaseTransformation {
    private String key;

    public ScaleFitWidthTransformation(String key) {
        this.key = key;
    }

    @Override
    public Bitmap transform(Bitmap source, boolean isRecycleInputBitmap) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int screenWidth = DisplayAdapter.getWidthPixels();
        // Keeps the aspect ratio: a 400x300 source on a 1080-pixel-wide screen gives
        // (300/400)*1080 = 810, and the cast drops any fraction.
        int scaledHeight = (int) (((float) sourceHeight / sourceWidth) * screenWidth);

        Bitmap scaledBitmap = ImageUtil.scaleTo(source, screenWidth, scaledHeight);
        // The input is recycled only when the caller asks for it; the one-argument form does ask.
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }

        return scaledBitmap;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return transform(source, true);
    }

    @Override
    public String key() {
        return key;
    }
}

/*
 * Picasso transformation that scales a bitmap to limitHeight only when a positive limit is taller
 * than the source, and otherwise returns the input unchanged.
 */
package com.telrotro.wondering.transformations;

import android.graphics.Bitmap;

import com.midetia.utils.ImageUtil;

/**
 * 长图转换
 */
public class ScaleFitHeightTransformation extends BaseTransformation {

    String key;
    private final int limitHeight;

    public ScaleFitHeightTransformation(String key) {
        this.key = key;
        this.limitHeight = 0;
    }

    public ScaleFitHeightTransformation(String key, int limitHeight) {
        this.key = key;
        this.limitHeight = limitHeight;
    }

    @Override
    public Bitmap transform(Bitmap source, boolean isRecycleInputBitmap) {
        // With the one-argument constructor limitHeight is 0, so no bitmap is ever scaled.
        boolean isNeedTransform = (limitHeight > 0 && limitHeight > source.getHeight());

        if (isNeedTransform) {
            Bitmap transformBitmap = ImageUtil.scaleFitHeight(source, limitHeight);
            // Recycling happens only when a new bitmap replaces the input and the caller asked for
            // it, so an unchanged source comes back intact.
            if (!source.isRecycled() && isRecycleInputBitmap) {
                source.recycle();
            }
            source = transformBitmap;
        }

        return source;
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

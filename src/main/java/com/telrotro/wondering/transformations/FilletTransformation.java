/*
 * Rounds a bitmap's corners with radius roundPx through ImageUtil.fillet for Picasso, first
 * scaling the bitmap to limitHeight when a positive limit exceeds the source height, and caches
 * the result under the given key.
 */
package com.telrotro.wondering.transformations;

import android.graphics.Bitmap;

import com.midetia.utils.ImageUtil;

/**
 * 圆角 Picasso Transformation
 */
public class FilletTransformation extends BaseTransformation {

    String key;
    private final int limitHeight;
    int roundPx = 0;

    public FilletTransformation(String key, int roundPx) {
        this.key = key;
        this.roundPx = roundPx;
        this.limitHeight = 0;
    }

    public FilletTransformation(String key, int limitHeight, int roundPx) {
        this.key = key;
        this.roundPx = roundPx;
        this.limitHeight = limitHeight;
    }

    @Override
    public Bitmap transform(Bitmap source) {
        return transform(source, true);
    }

    @Override
    public Bitmap transform(Bitmap source, boolean isRecycleInputBitmap) {
        // Same rule as the circular transform: a limit of 200 scales a 150-high source, while a
        // limit of 0 never scales.
        boolean isNeedTransform = (limitHeight > 0 && limitHeight > source.getHeight());

        Bitmap transformBitmap = null;
        if (isNeedTransform) {
            transformBitmap = ImageUtil.scaleFitHeight(source, limitHeight);
        }
        // Uses the scaled copy when one was made and the source otherwise. limitHeight is passed
        // as both the third and the fourth argument, so both are 0 with the two-argument
        // constructor.
        Bitmap destBitmap = ImageUtil.fillet(347120,
                transformBitmap != null ? transformBitmap : source, limitHeight, limitHeight, roundPx);
        // The input is recycled only on request, and the intermediate is recycled once the output
        // exists.
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }
        if (isNeedTransform && transformBitmap != null && !transformBitmap.isRecycled()) {
            transformBitmap.recycle();
        }
        return destBitmap;
    }

    @Override
    public String key() {
        return key;
    }
}

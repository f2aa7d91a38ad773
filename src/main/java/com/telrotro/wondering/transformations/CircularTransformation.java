/*
 * Cuts a bitmap to a circle with radius roundPx for Picasso, first scaling it to limitHeight when
 * the source is shorter than that limit, and caches the result under the given key.
 */
package com.telrotro.wondering.transformations;

import android.graphics.Bitmap;

import com.midetia.utils.ImageUtil;

/**
 * 圆形 Picasso Transformation
 */
public class CircularTransformation extends BaseTransformation {

    String key;
    int roundPx = 0;
    private final int limitHeight;

    public CircularTransformation(String key, int roundPx) {
        this.key = key;
        this.roundPx = roundPx;
        this.limitHeight = 0;
    }

    public CircularTransformation(String key, int limitHeight, int roundPx) {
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
        // Scales only when a positive limit exceeds the source height: a limit of 200 scales a
        // 150-high source but leaves a 300-high one as it is.
        boolean isNeedTransform = (limitHeight > 0 && limitHeight > source.getHeight());

        Bitmap transformBitmap = isNeedTransform ? ImageUtil.scaleFitHeight(source, limitHeight) : source;

        Bitmap destBitmap = ImageUtil.cutToCircle(transformBitmap, roundPx);
        // The one-argument Picasso path asks for the input to be recycled, and the scaled
        // intermediate, when one was made, is recycled because only destBitmap is returned.
        if (!source.isRecycled() && isRecycleInputBitmap) {
            source.recycle();
        }
        if (isNeedTransform && !transformBitmap.isRecycled()) {
            transformBitmap.recycle();
        }
        return destBitmap;
    }

    @Override
    public String key() {
        return key;
    }
}

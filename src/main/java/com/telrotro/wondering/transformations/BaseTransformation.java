/*
 * Base for Picasso transformations that can also transform a drawable resource directly, with an
 * overload that lets the caller choose whether the input bitmap is recycled.
 */
package com.telrotro.wondering.transformations;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.squareup.picasso.Transformation;

public abstract class BaseTransformation implements Transformation {

    public Bitmap transform(Resources res, int resId) {
        Bitmap defaultBitmap = ((BitmapDrawable) res.getDrawable(resId)).getBitmap();
        // Passes false so the bitmap owned by the drawable is not recycled.
        return transform(defaultBitmap, false);
    }

    public abstract Bitmap transform(Bitmap source, boolean isRecycleInputBitmap);
}

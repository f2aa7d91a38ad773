package com.telrotro.wondering.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan drawn at the top of its line and moved down by a fixed offset, e.g. an opening quote
 * mark before a signature. The drawable's bounds must be set.
 */
public class CustomImageSpan extends ImageSpan {

    private final int mOffsetY;

    public CustomImageSpan(Drawable drawable, int offsetY) {
        super(drawable);
        this.mOffsetY = offsetY;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        canvas.translate(x, top + mOffsetY);
        drawable.draw(canvas);
        canvas.restore();
    }
}

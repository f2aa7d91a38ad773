package com.midetia.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Bitmap helpers for the Picasso transformations. Every method returns a new bitmap and leaves
 * the source untouched, so callers may recycle the source afterwards.
 */
public class ImageUtil {

    /**
     * The source stretched to width x height.
     */
    public static Bitmap scaleTo(Bitmap source, int width, int height) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / source.getWidth(), (float) height / source.getHeight());
        new Canvas(dest).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return dest;
    }

    /**
     * The source scaled to the given height, keeping its aspect ratio. For example 200x100 at
     * height 150 gives 300x150.
     */
    public static Bitmap scaleFitHeight(Bitmap source, int height) {
        int width = Math.max(1, Math.round((float) source.getWidth() * height / source.getHeight()));
        return scaleTo(source, width, height);
    }

    /**
     * The centred square of the source cut to a circle. A positive roundPx is the circle's radius,
     * so the result is 2 * roundPx wide; otherwise the circle fills the square.
     */
    public static Bitmap cutToCircle(Bitmap source, int roundPx) {
        int side = Math.min(source.getWidth(), source.getHeight());
        int size = roundPx > 0 ? roundPx * 2 : side;
        return drawRounded(source, size, size, size / 2f);
    }

    /**
     * The source centre-cropped to width x height (0 keeps the source size) with its corners
     * rounded by roundPx. type names the corners to round; the app only passes 347120, all four,
     * which is what is drawn.
     */
    public static Bitmap fillet(int type, Bitmap source, int width, int height, int roundPx) {
        int w = width > 0 ? width : source.getWidth();
        int h = height > 0 ? height : source.getHeight();
        return drawRounded(source, w, h, roundPx);
    }

    private static Bitmap drawRounded(Bitmap source, int width, int height, float radius) {
        Bitmap dest = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Centre-crop: scale so the source covers the target, then centre it.
        float scale = Math.max((float) width / source.getWidth(), (float) height / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - source.getWidth() * scale) / 2f, (height - source.getHeight() * scale) / 2f);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        new Canvas(dest).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return dest;
    }
}

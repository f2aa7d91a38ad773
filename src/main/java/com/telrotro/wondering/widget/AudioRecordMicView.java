package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Microphone panel shown while a voice message is recorded. The recorders pass the input
 * amplitude to setLevel (0 for silence up to MAX_LEVEL) and the panel fills its bars to match.
 */
public class AudioRecordMicView extends View {

    /**
     * The recorders clamp the amplitude to this value.
     */
    private static final int MAX_LEVEL = 13000;
    private static final int BAR_COUNT = 7;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mLevel;

    public AudioRecordMicView(Context context) {
        this(context, null);
    }

    public AudioRecordMicView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLevel(int level) {
        mLevel = Math.max(0, Math.min(MAX_LEVEL, level));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        // Dark rounded panel.
        mPaint.setColor(Color.argb(0xB3, 0, 0, 0));
        mRect.set(0, 0, w, h);
        canvas.drawRoundRect(mRect, h / 10, h / 10, mPaint);

        // Microphone on the left half.
        mPaint.setColor(Color.WHITE);
        float micWidth = w / 6;
        mRect.set(w / 4 - micWidth / 2, h / 5, w / 4 + micWidth / 2, h * 3 / 5);
        canvas.drawRoundRect(mRect, micWidth / 2, micWidth / 2, mPaint);
        canvas.drawRect(w / 4 - micWidth / 8, h * 3 / 5, w / 4 + micWidth / 8, h * 4 / 5, mPaint);

        // Level bars on the right half, bottom up; one more bar lights per 1/BAR_COUNT of the level.
        int lit = (int) Math.ceil((double) mLevel * BAR_COUNT / MAX_LEVEL);
        float barHeight = h * 3 / 5 / (BAR_COUNT * 2 - 1);
        for (int i = 0; i < BAR_COUNT; i++) {
            mPaint.setColor(i < lit ? Color.WHITE : Color.argb(0x40, 0xFF, 0xFF, 0xFF));
            float bottom = h * 4 / 5 - i * 2 * barHeight;
            float barWidth = w / 8 + i * (w / 4) / BAR_COUNT;
            mRect.set(w / 2, bottom - barHeight, w / 2 + barWidth, bottom);
            canvas.drawRect(mRect, mPaint);
        }
    }
}

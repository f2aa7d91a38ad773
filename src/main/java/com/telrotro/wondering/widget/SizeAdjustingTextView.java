/*
 * Every new text, view size or setTextSize call reruns adjustTextSize. That method lays the text
 * out with StaticLayout at the largest size and steps down one pixel at a time until the layout's
 * height fits. The result is applied through super.setTextSize, so the largest size stays as it
 * was for the next run.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * TextView that shrinks its text, down to a floor, until the whole text fits in the view's
 * height. The size set on the view (or in its layout) is the largest size used; each new text or
 * view size starts again from it.
 */
public class SizeAdjustingTextView extends TextView {

    private static final float MIN_TEXT_SIZE_SP = 10;
    private static final float STEP_PX = 1;

    private float mMaxTextSize;
    private float mMinTextSize;

    public SizeAdjustingTextView(Context context) {
        this(context, null);
    }

    public SizeAdjustingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
        // Capping the floor at the largest size means a view whose text is already below 10sp is
        // never shrunk: the loop does not run and the largest size is applied as it is.
        mMinTextSize = Math.min(mMaxTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
        mMinTextSize = Math.min(mMaxTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP, getResources().getDisplayMetrics()));
        // Re-fits at once, using the current size, so a new largest size takes effect without
        // waiting for a text or layout change.
        adjustTextSize(getWidth(), getHeight());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        adjustTextSize(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Skips the work when the size did not really change.
        if (w != oldw || h != oldh) {
            adjustTextSize(w, h);
        }
    }

    private void adjustTextSize(int width, int height) {
        // mMaxTextSize is still unset while the super constructor sets the first text.
        if (mMaxTextSize == 0) {
            return;
        }
        int availableWidth = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int availableHeight = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        CharSequence text = getText();
        // With no room yet or no text, the current size is kept; the next size or text change fits
        // it.
        if (availableWidth <= 0 || availableHeight <= 0 || text == null || text.length() == 0) {
            return;
        }
        // A copy of the paint is used, so measuring at trial sizes does not change the size the
        // view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        while (size > mMinTextSize) {
            paint.setTextSize(size);
            StaticLayout layout = new StaticLayout(text, paint, availableWidth, Layout.Alignment.ALIGN_NORMAL,
                    getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
            if (layout.getHeight() <= availableHeight) {
                break;
            }
            size -= STEP_PX;
        }
        // Example: largest 20px, floor 15.5px. The loop tries 20, 19, 18, 17 and 16, then stops at
        // 15, and this clamps it to 15.5. Calling this class's setTextSize instead would make the
        // shrunk size the new largest.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, Math.max(size, mMinTextSize));
    }
}

package com.midetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.telrotro.wondering.R;
import com.telrotro.wondering.devices.DisplayAdapter;

import java.util.ArrayList;

/**
 * SeekBar that draws a dot at each stored progress value still ahead of the current progress.
 * Positions come from an int-array resource, from addDot, or both.
 */
public class DottedSeekBar extends SeekBar {
    private ArrayList<Integer> mDotsPositions = new ArrayList<Integer>();
    private Drawable mDotDrawable = null;

    public DottedSeekBar(Context context) {
        super(context);
        init(null);
    }

    public DottedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public DottedSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * With null attrs both resource ids read as the default 0, so no dots and no drawable are
     * loaded.
     */
    private void init(AttributeSet attrs) {
        // Load attributes
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.DottedSeekBar, 0, 0);

        // [ATTR] Dots positions
        int dotsArrayResource = a.getResourceId(0, 0);

        if (dotsArrayResource != 0) {
            int[] dotsPositionsArray = getResources().getIntArray(dotsArrayResource);
            for (int dotPosition : dotsPositionsArray) {
                mDotsPositions.add(dotPosition);
            }
        }
        // [ATTR] Drawable used to represent a dot position on the seekbar
        int dotDrawableId = a.getResourceId(1, 0);
        if (dotDrawableId != 0) {
            mDotDrawable = getResources().getDrawable(dotDrawableId);
        }
        a.recycle();
    }

    /**
     * Add a dot on the seekbar, given its position. This position is related to
     * the seekbar progress. The drawable is the same as the one used for other
     * dots.
     * 
     * @param position
     *            The position.
     */
    public void addDot(int position) {
        // Duplicates are kept, and every position is drawn in each pass. invalidate() makes a new
        // dot appear without waiting for other changes.
        mDotsPositions.add(position);
        invalidate();
    }

    /**
     * Change the drawable object used to draw the dots positions.
     * 
     * @param dotsResource
     *            the drawable identifier.
     */
    public void setDotsDrawable(int dotsResource) {
        mDotDrawable = getResources().getDrawable(dotsResource);
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (getMax() > 0) { // Avoid dividing by a zero maximum.
            int width = getMeasuredWidth();

            // Nothing is drawn until a drawable is set, even if positions exist.
            if ((mDotsPositions != null) && (mDotsPositions.size() != 0) && (mDotDrawable != null)) {
                int dotLeft = 0;
                float posVal = 0;
                for (int pos : mDotsPositions) {
                    // Strictly greater, so a dot disappears once progress reaches it.
                    if (pos > getProgress()) {
                        // Maps progress onto pixels. Width 300, max 100 and pos 25 give x = 75,
                        // the dot's left edge.
                        posVal = width * pos * 1.0f / getMax();
                        dotLeft = (int) posVal;
                        // The dot is 6dp wide and 6dp tall, centred vertically on the bar.
                        mDotDrawable.setBounds(dotLeft, getHeight() / 2 - DisplayAdapter.dip2px(getContext(), 3.f),
                                dotLeft + DisplayAdapter.dip2px(getContext(), 6.f),
                                getHeight() / 2 + DisplayAdapter.dip2px(getContext(), 3.f));
                        mDotDrawable.draw(canvas);
                    }
                }
            }
        }
    }

}

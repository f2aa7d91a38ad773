/*
 * A SurfaceView that passes its three standard View constructors straight through, so it can be
 * built in code or from XML with or without a default style. It adds no behavior of its own.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class ExceptionSurfaceView extends SurfaceView {

    public ExceptionSurfaceView(Context context) {
        super(context);
    }

    public ExceptionSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExceptionSurfaceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}

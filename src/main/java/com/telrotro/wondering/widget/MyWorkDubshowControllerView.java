/*
 * A RelativeLayout with no behavior of its own; its three constructors pass the context,
 * attributes and default style straight to the superclass, so the view can be built from code or
 * inflated from XML.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyWorkDubshowControllerView extends RelativeLayout {
    public MyWorkDubshowControllerView(Context context) {
        super(context);
    }

    public MyWorkDubshowControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWorkDubshowControllerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

package com.midetia.widget;

import android.view.View;
import android.view.ViewTreeObserver;

public class ViewUtil {
    /**
     * Runs listener on the next global layout of view only; it removes itself before running.
     */
    public static void onGlobalLayoutOnce(final View view, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener needs API 16; the old name works on every level.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                listener.onGlobalLayout();
            }
        });
    }
}

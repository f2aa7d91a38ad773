// Stand-in for the AppMsg library by devspark (com.devspark.appmsg.AppMsg). Only the members the app calls:
// a coloured banner laid over the top of the activity's content, removed after its style's duration.
package com.devspark.appmsg;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppMsg {

    public static class Style {
        private final int duration;
        private final int background;

        Style(int duration, int background) {
            this.duration = duration;
            this.background = background;
        }
    }

    private static final int LENGTH_SHORT = 3000;

    public static final Style STYLE_INFO = new Style(LENGTH_SHORT, Color.parseColor("#ff33b5e5"));

    private final Activity mActivity;
    private final CharSequence mText;
    private final Style mStyle;

    private AppMsg(Activity activity, CharSequence text, Style style) {
        mActivity = activity;
        mText = text;
        mStyle = style;
    }

    public static AppMsg makeText(Activity context, CharSequence text, Style style) {
        return new AppMsg(context, text, style);
    }

    /**
     * Each call adds its banner at once, without animation; the library queues messages and shows
     * them one after another, while here banners shown close together overlap.
     */
    public void show() {
        final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        final TextView view = new TextView(mActivity);
        int padding = (int) (8 * mActivity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(mStyle.background);
        view.setText(mText);
        content.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                content.removeView(view);
            }
        }, mStyle.duration);
    }
}

/*
 * Binds views from the inflated MSRecorderPanel layout into the panel's fields and connects the
 * start, stop and pause buttons to the panel methods of the same names. MSRecorderPanel calls
 * inject once from its constructor, and reset clears the same four fields afterwards.
 */
package com.telrotro.wondering.widget;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MSRecorderPanel$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final MSRecorderPanel target, Object source) {
        View view;
        // findRequiredView fails if the id is absent from the source; the description string names
        // the field and method in that failure message.
        view = finder.findRequiredView(source, R.id.start_record, "field 'mStartRecord' and method 'start'");
        target.mStartRecord = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.start();
                    }
                });
        target.mTimeDuration = (TextView) finder.findRequiredView(source, R.id.time_duration, "field 'mTimeDuration'");
        view = finder.findRequiredView(source, R.id.stop_record, "field 'mStopRecord' and method 'stop'");
        target.mStopRecord = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.stop();
                    }
                });
        view = finder.findRequiredView(source, R.id.pause_record, "field 'mPauseRecord' and method 'pause'");
        target.mPauseRecord = (ImageButton) view;
        view.setOnClickListener(
                new DebouncingOnClickListener() {
                    @Override
                    public void doClick(
                            View p0
                    ) {
                        target.pause();
                    }
                });
    }

    /**
     * Only the field references are nulled here; the click listeners set in inject remain on the
     * views themselves.
     */
    public static void reset(MSRecorderPanel target) {
        target.mStartRecord = null;
        target.mTimeDuration = null;
        target.mStopRecord = null;
        target.mPauseRecord = null;
    }
}

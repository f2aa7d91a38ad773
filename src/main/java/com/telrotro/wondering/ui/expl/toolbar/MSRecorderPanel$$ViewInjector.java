/*
 * Binds the recorder panel's four views from its layout. inject looks up each required id and
 * assigns the view to the matching panel field, and it routes debounced clicks on the three
 * buttons to start, stop and pause; reset nulls the same four fields.
 */
package com.telrotro.wondering.ui.expl.toolbar;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.telrotro.wondering.R;

public class MSRecorderPanel$$ViewInjector {
  public static void inject(final ButterKnife.Finder finder, final MSRecorderPanel target, Object source) {
      View view;
      // If the layout lacks this id, findRequiredView fails and uses the description string in its
      // message, so a missing view surfaces here instead of as a later null field.
      view = finder.findRequiredView(source, R.id.start_record, "field 'mStartRecord' and method 'start'");
      target.mStartRecord = (ImageButton) view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.start();
        }
      });
      target.mTimeDuration = (TextView) finder.findRequiredView(source, R.id.time_duration, "field 'mTimeDuration'");
      view = finder.findRequiredView(source, R.id.stop_record, "field 'mStopRecord' and method 'stop'");
      target.mStopRecord = (ImageButton) view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.stop();
        }
      });
      view = finder.findRequiredView(source, R.id.pause_record, "field 'mPauseRecord' and method 'pause'");
      target.mPauseRecord = (ImageButton) view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View view) {
          target.pause();
        }
      });
  }

  /**
   * Clears exactly the fields that inject set; the click listeners stay attached to the views
   * themselves.
   */
  public static void reset(MSRecorderPanel target) {
      target.mStartRecord = null;
      target.mTimeDuration = null;
      target.mStopRecord = null;
      target.mPauseRecord = null;
  }
}

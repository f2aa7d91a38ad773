/*
 * Turns press-and-hold on a record button into WAV recording. Pressing starts the recorder and
 * lifting the finger stops it. Lifting after dragging outside the button's on-screen bounds aborts
 * the recording and shows a toast. The button's screen rectangle is measured on the first touch
 * and reused for every later event.
 */
package com.telrotro.wondering.ui.course;

import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.lsjwzh.media.audiofactory.WAVRecorder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.util.ToastUtils;

class OnRecorderBtnTouchListener implements View.OnTouchListener {
    WAVRecorder mWavRecorder;
    long recStartTime = 0;
    boolean isAborting = false;
    private Rect recordBtnRect;
    private boolean isApplyAbort;

    OnRecorderBtnTouchListener(WAVRecorder wavRecorder) {
        mWavRecorder = wavRecorder;
    }

    @Override
    public boolean onTouch(final View v, MotionEvent event) {
        // While isAborting is set, every event is ignored and left to the view.
        if(isAborting)return false;
        if(recordBtnRect == null) {
            int[] loc = new int[2];
            v.getLocationOnScreen(loc);
            recordBtnRect = new Rect(loc[0],loc[1],loc[0]+v.getWidth(),loc[1]+v.getHeight());
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isApplyAbort = false;
            recStartTime = System.currentTimeMillis();
            mWavRecorder.start();
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if (AppConfig.DEBUG) Log.e("onTouch", "ACTION_MOVE:" + v.getId());
            // Raw coordinates are screen-based, which matches the rectangle built from
            // getLocationOnScreen. Dragging back inside clears a pending abort, so only the last
            // position before release decides between abort and stop.
            if (!recordBtnRect.contains((int)event.getRawX(),(int)event.getRawY())) {
                isApplyAbort = true;
                if (AppConfig.DEBUG) Log.e("onTouch", "applyAbort:" + v.getId());
            } else {
                isApplyAbort = false;
                if (AppConfig.DEBUG) Log.e("onTouch", "cancelAbort:" + v.getId());
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
            if(isApplyAbort) {
                mWavRecorder.abort();
                ToastUtils.show(v.getContext().getString(R.string.record_alert_cancel), Toast.LENGTH_SHORT);
            }
            else {
                mWavRecorder.stop();
            }
        }
        // Returning false leaves each event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}

/*
 * A recording panel that inflates its own layout, binds the start, stop and pause buttons and a
 * time label, and drives an MP3Recorder, reporting progress to an EventListener. start builds a
 * fresh recorder, registers its stop, error, tick and start callbacks, and then starts it. pause
 * and stop both halt that recorder but set mIsAppend differently, and the stop callback reads this
 * flag to report either a pause or a final stop. Tick callbacks add elapsed time to a running
 * total, recolour the label near the limit, and end recording automatically at the duration or
 * file-size cap.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.lsjwzh.media.audiofactory.MP3Recorder;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEException;
import com.nineoldandroids.animation.Animator;

import java.io.File;
import java.util.Date;

public class MSRecorderPanel extends LinearLayout {
    private EventListener mEventListener;
    @InjectView(R.id.start_record)
    ImageButton mStartRecord;
    @InjectView(R.id.time_duration)
    TextView mTimeDuration;
    @InjectView(R.id.stop_record)
    ImageButton mStopRecord;
    @InjectView(R.id.pause_record)
    ImageButton mPauseRecord;

    /**
     * Replaced by a new instance on every start, so the callbacks always refer to the current
     * segment's recorder.
     */
    private MP3Recorder mMp3Recorder;
    /**
     * When 10000 ms or less of the 180000 ms limit remain, the time label turns red.
     */
    private static final int MIN_NOTICE_DURATION = 10000;
    /**
     * 10 * 1024 * 1024 = 10485760 bytes; a tick that finds the file at or above this size stops
     * recording.
     */
    private static final int MAX_RECORD_FILE_SIZE = 10 * 1024 * 1024;
    private static final int MAX_RECORD_DURATION = 180000;  //ms

    /**
     * pause sets this to true and stop sets it to false; start passes it to the recorder and keeps
     * the running total only when it is true.
     */
    private boolean mIsAppend = false;

    /**
     * Milliseconds summed across appended segments; mLastTime holds the previous tick time within
     * the current segment.
     */
    private long mRecordTotalDuration = 0;
    private long mLastTime = 0;

    private String mRecordFileName;
    /**
     * Set just after the recorder starts; onStop compares against it to detect a recording of one
     * second or less.
     */
    private Date mStartRecTime;
    private View mViewRoot;
    private Context context;
    private Animator.AnimatorListener animator = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public MSRecorderPanel(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent, so the layout is not attached to this panel; the caller
        // obtains it through getViewRoot.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.ms_recorder_panel, null);
        ButterKnife.inject(this, mViewRoot);
        mStartRecord.setEnabled(true);
        // Stop stays disabled until start enables it, and stop disables it again.
        mStopRecord.setEnabled(false);
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public void setIsAppend(boolean isAppend){
        mIsAppend = isAppend;
    }

    public boolean isAppend(){
        return mIsAppend;
    }

    public EventListener getEventListener() {
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener) {
        mEventListener = eventListener;
    }

    @OnClick(R.id.start_record)
    public void start() {
        mPauseRecord.setVisibility(VISIBLE);
        YoYo.with(Techniques.ZoomOut)
                .duration(300)
                .withListener(animator)
                .playOn(mStartRecord);
        // A fresh recording resets the total, whereas a resumed one keeps accumulating from where
        // the pause left off.
        if (!mIsAppend) {
            mRecordTotalDuration = 0;
        }
        // The new recorder reports its own tick times, so the previous value is cleared and the
        // first delta is measured from zero.
        mLastTime = 0;
        mMp3Recorder = new MP3Recorder(mIsAppend);
        mMp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
            @Override
            public void onStop(String path) {
                File file = mMp3Recorder.getFile();
                // recordings of one second or less are discarded
                if (new Date().getTime() - mStartRecTime.getTime() <= 1000) {
                    if (mMp3Recorder != null) {
                        mMp3Recorder.delete();
                    }
                    if (getEventListener() != null) {
                        getEventListener().OnRecordError(new MEException.MEUserFriendlyException(context.getString(R.string.record_alert_need_more_time)));
                    }
                    // A discarded recording is reported to the listener as a null file, after the
                    // error callback has already fired.
                    file = null;
                } else {
                    if (mMp3Recorder != null) {
                    }
                }
                if (getEventListener() != null) {
                    // Because pause sets mIsAppend before stopping, a paused segment reports
                    // OnRecordPause, while a real stop reports OnRecordStop and resets the label
                    // to 00:00.
                    if (mIsAppend) {
                        getEventListener().OnRecordPause(file);
                    } else {
                        getEventListener().OnRecordStop(file);
                        setTimeDuration(formatLongToTimeStr(0L));
                    }
                }
            }
        });
        mMp3Recorder.setOnErrorListener(new MP3Recorder.OnErrorListener() {
            @Override
            public void onError(int type, Object msg) {
                if (getEventListener() != null) {
                    getEventListener().OnRecordError(new MEException.MEUserFriendlyException(context.getString(R.string.record_error)));
                }
            }
        });
        mMp3Recorder.setOnRecordTickListener(new MP3Recorder.OnRecordTickListener() {
            @Override
            public void tick(long currentTime) {
                // A delta of zero or less adds nothing; for example, ticks at 500 and then 1200
                // add 700 to the total.
                if (currentTime - mLastTime <= 0) {
                    mRecordTotalDuration += 0;
                } else {
                    mRecordTotalDuration += (currentTime - mLastTime);
                }
                if(getEventListener()!=null){
                    getEventListener().OnUpdateRecordPosition(mRecordTotalDuration);
                }
                mLastTime = currentTime;
                // This check uses the current segment's tick time, not the running total; a tick
                // at 170000 gives 180000 - 170000 = 10000, which turns the label red.
                if (MAX_RECORD_DURATION - currentTime <= MIN_NOTICE_DURATION) {
                    mTimeDuration.setTextColor(Color.parseColor("#FF0000"));
                } else {
                    mTimeDuration.setTextColor(Color.parseColor("#aaaaaa"));
                }
                // The total is zeroed before stop, so after an automatic stop at the cap the label
                // below shows 00:00.
                if (MAX_RECORD_DURATION - currentTime <= 0) {
                    mRecordTotalDuration = 0;
                    stop();
                }
                if (mMp3Recorder.getFile().length() >= MAX_RECORD_FILE_SIZE) {
                    mRecordTotalDuration = 0;
                    stop();
                }
                setTimeDuration(formatLongToTimeStr(mRecordTotalDuration));
            }
        });
        // A custom path applies only when one was set and is non-empty.
        if (!TextUtils.isEmpty(mRecordFileName)) {
            mMp3Recorder.setRecordFilePath(mRecordFileName);
        }
        // OnRecordBeforeStart fires before recording begins, and OnRecordStarted later comes
        // through the start listener.
        if (mEventListener != null)
            mEventListener.OnRecordBeforeStart();
        mMp3Recorder.start();

        mStartRecTime = new Date();
        mStopRecord.setEnabled(true);
        mMp3Recorder.setOnStartListener(new MP3Recorder.OnStartListener() {
            @Override
            public void onStart() {
                if (getEventListener() != null) {
                    getEventListener().OnRecordStarted();
                }
            }
        });
    }

    @OnClick(R.id.pause_record)
    public void pause() {
        mPauseRecord.setVisibility(GONE);
        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .withListener(animator)
                .playOn(mStartRecord);

        // The append flag is set before stopping so that the stop callback reports a pause and the
        // next start keeps the total.
        mIsAppend = true;
        if (mMp3Recorder != null && mMp3Recorder.isRecording()) {
            mMp3Recorder.stop();
        }
    }

    @OnClick(R.id.stop_record)
    public void stop() {
        mPauseRecord.setVisibility(GONE);
        YoYo.with(Techniques.ZoomIn)
                .duration(300)
                .withListener(animator)
                .playOn(mStartRecord);

        mIsAppend = false;
        // When the recorder is not recording, as after a pause, stop() is not called on it, so
        // this branch reports the existing file itself and resets the label.
        if (mMp3Recorder != null) {
            if (mMp3Recorder.isRecording()) {
                mMp3Recorder.stop();
            } else {
                if (mEventListener != null) {
                    mEventListener.OnRecordStop(mMp3Recorder.getFile());
                    setTimeDuration(formatLongToTimeStr(0L));
                }
            }
        }
        mStopRecord.setEnabled(false);
    }

    public File getRecordFile() {
        return mMp3Recorder != null ? mMp3Recorder.getFile() : null;
    }


    public void setRecordFilePath(String filePath) {
        mRecordFileName = filePath;
    }

    private void setTimeDuration(String duration) {
        mTimeDuration.setText(duration);
    }

    /**
     * Whole seconds only: 125000 ms gives 125 s, which becomes minute 2 and second 5 and is shown
     * as "02:05"; anything under 1000 ms shows "00:00".
     */
    private String formatLongToTimeStr(Long time) {
        int minute = 0;
        int second = time.intValue() / 1000;
        if (second >= 60) {
            minute = second / 60;
            second = second % 60;
        }

        return (minute < 10 ? "0" + minute : minute)
                + ":" + (second < 10 ? "0" + second : second);
    }


    /**
     * Callbacks raised by start and its recorder listeners: before start, started, one position
     * update per tick, pause or stop with the file (null if it was discarded), and user-facing
     * errors.
     */
    public interface EventListener {
        void OnUpdateRecordPosition(long time);

        void OnRecordError(MEException.MEUserFriendlyException e);

        void OnRecordPause(File recordFile);

        void OnRecordBeforeStart();

        void OnRecordStarted();

        void OnRecordStop(File saveFile);
    }

}

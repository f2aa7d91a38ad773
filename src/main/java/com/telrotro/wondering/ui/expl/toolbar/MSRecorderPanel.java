/*
 * Wraps a start/pause/stop control around an MP3 recorder and reports each session to one optional
 * EventListener. start builds a new recorder every time and routes its stop, error, tick and start
 * callbacks back into the panel. pause and stop halt the recorder, and stopImpl runs either from
 * the recorder's stop callback or directly from stop; it decides whether the result is reported as
 * a pause or as a final stop. pause turns on append mode, so the next start creates an appending
 * recorder and keeps the displayed total, and stop turns it off. The tick callback adds up elapsed
 * time, colours the counter and forces a stop at the duration or file-size limit.
 */
package com.telrotro.wondering.ui.expl.toolbar;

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
    /**
     * The counter turns red once the current recorder has 10000 ms or less left before
     * MAX_RECORD_DURATION.
     */
    private static final int MIN_NOTICE_DURATION = 10 * 1000;
    /**
     * File-size cap of 20 MiB (20971520 bytes), checked against the recorder's file on every tick.
     */
    private static final int MAX_RECORD_FILE_SIZE = 20 * 1024 * 1024;
    /**
     * A 10-minute cap (600000 ms) compared with the current recorder's tick value, not with the
     * accumulated total, so each appended segment is measured on its own.
     */
    private static final int MAX_RECORD_DURATION = 10 * 60 * 1000;

    private MP3Recorder mMp3Recorder;
    public interface EventListener{
        void OnRecordBeforeStart();
        void OnRecordStarted();
        void OnRecordBeforeStop();

        void OnRecordStop(File recordFile);
        void OnRecordPause(File recordFile);
        void OnRecordError(MEException.MEUserFriendlyException e);
        void OnUpdateRecordPosition(long currentRecPos);
    }

    private Context context;
    private View mViewRoot;
    @InjectView(R.id.time_duration) TextView mTimeDuration;
    @InjectView(R.id.pause_record) ImageButton mPauseRecord;
    @InjectView(R.id.stop_record) ImageButton mStopRecord;
    @InjectView(R.id.start_record) ImageButton mStartRecord;
    /**
     * True when the next start should append; pause sets it and stop clears it, and stopImpl reads
     * it to choose between the pause and stop callbacks.
     */
    private boolean mIsAppend = false;
    /**
     * The append mode the current recorder was actually created with. It is kept apart from
     * mIsAppend because pause and stop change mIsAppend before stopImpl runs, while stopImpl needs
     * the creation mode to decide whether a too-short file may be deleted.
     */
    private boolean mRecorderAppends = false;
    private EventListener mEventListener;
    /* 提前录音文件名 */
    private String mRecordFileName;

    public MSRecorderPanel(Context context) {
        super(context);
        this.context = context;
        // Inflated without a parent and never added to this layout, so what appears on screen is
        // whatever callers attach through getViewRoot.
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.ms_recorder_panel, null);
        ButterKnife.inject(this, mViewRoot);

        // Stop stays disabled until start enables it, and stop disables it again.
        mStartRecord.setEnabled(true);
        mStopRecord.setEnabled(false);
    }

    public View getViewRoot(){
        return mViewRoot;
    }

    public void setIsAppend(boolean isAppend){
        mIsAppend = isAppend;
    }

    public boolean isAppend(){
        return mIsAppend;
    }

    public EventListener getEventListener(){
        return mEventListener;
    }

    public void setEventListener(EventListener eventListener){
        mEventListener = eventListener;
    }

    @OnClick(R.id.start_record)
    public void start() {
        mPauseRecord.setVisibility(VISIBLE);
        YoYo.with(Techniques.ZoomOut).duration(300).withListener(animatorListener).playOn(mStartRecord);
        // A fresh (non-append) session restarts the displayed total, while an appended session
        // keeps counting from the earlier segments. Each new recorder ticks from zero again.
        if (!mIsAppend) mRecordTotalDuration = 0;
        mLastTime = 0;
        // A new recorder is built on every start, so its listeners and the preset file path below
        // are applied again for each session.
        mMp3Recorder = new MP3Recorder(mIsAppend);
        mRecorderAppends = mIsAppend;
        mMp3Recorder.setOnStopListener(new MP3Recorder.OnStopListener() {
            @Override
            public void onStop(String filePath) {
                stopImpl();
            }
        });

        mMp3Recorder.setOnErrorListener(new MP3Recorder.OnErrorListener() {
            @Override
            public void onError(int what, Object extra) {
                if(getEventListener() != null)
                    getEventListener().OnRecordError(new MEException.MEUserFriendlyException( context
                            .getString(R.string.record_error)));
            }
        });

        mMp3Recorder.setOnRecordTickListener(new MP3Recorder.OnRecordTickListener() {
            @Override
            public void tick(long ms) {
                // Adds only the growth since this recorder's previous tick; a tick at or below
                // mLastTime adds 0. Example: ticks at 1200 and then 2000 ms add 800 to the total.
                mRecordTotalDuration += (ms - mLastTime <= 0) ? 0 : ms - mLastTime;
                if(getEventListener() != null)
                    getEventListener().OnUpdateRecordPosition(mRecordTotalDuration);
                mLastTime = ms;
                // Example: a tick at 595000 ms leaves 5000 ms, which is within
                // MIN_NOTICE_DURATION, so the text goes red; at 500000 ms it stays grey.
                long remaining = MAX_RECORD_DURATION - ms;
                if(remaining <= MIN_NOTICE_DURATION){
                    mTimeDuration.setTextColor(Color.parseColor("#FF0000"));
                }else {
                    mTimeDuration.setTextColor(Color.parseColor("#aaaaaa"));
                }

                // Both limits zero the total before calling stop, so the final setTimeDuration in
                // this tick shows 00:00.
                if (ms >= MAX_RECORD_DURATION){
                    mRecordTotalDuration = 0;
                    stop();
                }
                if (mMp3Recorder.getFile().length() >= MAX_RECORD_FILE_SIZE){
                    mRecordTotalDuration = 0;
                    stop();
                }
                setTimeDuration(formatLongToTimeStr(mRecordTotalDuration));
            }
        });
        // Without a preset name, the recorder keeps its own default file path.
        if(!TextUtils.isEmpty(mRecordFileName)){
            mMp3Recorder.setRecordFilePath(mRecordFileName);
        }
        // OnRecordBeforeStart fires before the recorder starts; OnRecordStarted arrives later
        // through the start listener.
        if(getEventListener() != null)
            getEventListener().OnRecordBeforeStart();
        mMp3Recorder.start();
        // stopImpl compares the stop time against this value to reject recordings of one second or
        // less.
        mStartRecTime = new Date();
        mStopRecord.setEnabled(true);
        mMp3Recorder.setOnStartListener(new MP3Recorder.OnStartListener() {
            @Override
            public void onStart() {
                if(getEventListener() != null)
                    getEventListener().OnRecordStarted();
            }
        });
    }

    /**
     * Expects start to have run, because it reads the recorder's file and mStartRecTime.
     */
    private void stopImpl(){
        Date stopTime = new Date();
        File file = mMp3Recorder.getFile();
        // Recordings of 1 second or less are reported as an error, and deleted unless appended to
        // an earlier recording. The stop or pause callback below still fires afterward, with no
        // file once it is deleted.
        if (stopTime.getTime() - mStartRecTime.getTime() <= 1000){
            if(mMp3Recorder != null && !mRecorderAppends) {
                mMp3Recorder.delete();
                file = null;
            }

            if(getEventListener() != null){
                getEventListener().OnRecordError(new MEException.MEUserFriendlyException(context.getString(R.string.record_alert_need_more_time)));
            }
        }else {
            if(mMp3Recorder != null){
            }
        }
        // The event is chosen by mIsAppend at this moment. After pause, the file goes to
        // OnRecordPause and the counter is kept; after stop, it goes to OnRecordStop and the
        // counter resets to 00:00.
        if(getEventListener() != null){
            if(mIsAppend)
                getEventListener().OnRecordPause(file);
            else{
                getEventListener().OnRecordStop(file);
                setTimeDuration(formatLongToTimeStr(0L));
            }
        }

    }


    @OnClick(R.id.pause_record)
    public void pause() {
        mPauseRecord.setVisibility(GONE);
        YoYo.with(Techniques.ZoomIn).duration(300).withListener(animatorListener).playOn(mStartRecord);
        // Set before stopping so that stopImpl reports a pause, and the next start creates an
        // appending recorder and keeps the accumulated total.
        mIsAppend = true;
        if(mMp3Recorder != null){
            // Only a recorder that is still recording is stopped, so pressing pause while already
            // paused leaves the recorder alone.
            if(mMp3Recorder.isRecording()) mMp3Recorder.stop();
        }
    }

    @OnClick(R.id.stop_record)
    public void stop() {
        if(getEventListener() != null){
            getEventListener().OnRecordBeforeStop();
        }
        mPauseRecord.setVisibility(GONE);
        YoYo.with(Techniques.ZoomIn).duration(300).withListener(animatorListener).playOn(mStartRecord);
        // Cleared before stopping so that stopImpl reports OnRecordStop, and the next start begins
        // a fresh total.
        mIsAppend = false;
        if(mMp3Recorder != null){

            // Example: after a pause, wasRecording is false, so the else branch calls stopImpl
            // itself; mIsAppend is already false, so the paused file is delivered through
            // OnRecordStop.
            boolean wasRecording = mMp3Recorder.isRecording();
            mMp3Recorder.stop();
            // If the recorder is still recording after the first stop, it is stopped again;
            // otherwise stopImpl runs here directly when the stop listener did not already run it.
            if(mMp3Recorder.isRecording()){
                mMp3Recorder.stop();
            }else {
                if (!wasRecording) stopImpl();
                setTimeDuration(formatLongToTimeStr(0L));
            }

        }
        mStopRecord.setEnabled(false);
    }

    /**
     * Every callback is empty, so the zoom animations trigger no further work when they start or
     * end.
     */
    private Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
        @Override public void onAnimationStart(Animator animator) {}
        @Override public void onAnimationEnd(Animator animator) {}
        @Override public void onAnimationCancel(Animator animator) {}
        @Override public void onAnimationRepeat(Animator animator) {}
    };


    /**
     * Milliseconds shown in the counter, summed across appended segments; start zeroes it only for
     * a non-append session.
     */
    private long mRecordTotalDuration = 0;
    /**
     * The last tick value seen from the current recorder, which serves as the baseline for the
     * next delta.
     */
    private long mLastTime = 0;
    private Date mStartRecTime;


    /**
     * Null until start has run at least once.
     */
    public File getRecordFile(){
        return mMp3Recorder != null ?  mMp3Recorder.getFile() : null;
    }

    /**
     * Only stored here; it takes effect at the next start.
     */
    public void setRecordFilePath(String fileName){
        mRecordFileName = fileName;
    }


    private void setTimeDuration(String str){
        mTimeDuration.setText(str);
    }

    /**
     * Formats as mm:ss without capping minutes at 59, dropping fractions of a second. Example:
     * 75000 ms gives sec 75, then min 1 and sec 15, so "01:15"; 5400 ms gives "00:05".
     */
    private String formatLongToTimeStr(Long ms) {
        int sec = ms.intValue() / 1000;
        int min = 0;
        if (sec >= 60){
            min = sec / 60;
            sec = sec % 60;
        }
        return new StringBuilder().append(min < 10 ? "0" + min : min).append(":").append(sec < 10 ? "0" + sec : sec).toString();
    }
}

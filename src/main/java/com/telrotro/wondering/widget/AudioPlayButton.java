/*
 * A compound view that plays one audio clip and shows its length plus an animated indicator. The
 * clip comes either from a player handed in through setAudio, or from a path given to
 * setDelayAudio that play opens only when no player is held. play toggles between start and pause,
 * reports a start to the optional OnAudioPlayButtonAction, and registers the inner listener. That
 * listener animates the indicator during playback and reports pause, stop and completion.
 * setDuration sets the idle look, and the recording flag from the showAs methods picks its icon.
 * The held player is released when a different one is set or when the view leaves the window.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;

public class AudioPlayButton extends LinearLayout {
    private ImageView iv;
    private TextView tv = null;
    /**
     * The held player, or null until setAudio or the first play with a delayed path; this view
     * releases it.
     */
    private MediaPlayerCompat mAudio;
    private MPListener mpListener = new MPListener();
    private long mDuration;
    private OnAudioPlayButtonAction mActionListener;
    /**
     * Read by play only when no player is held; if it is null or empty, play does nothing.
     */
    String mDelayPlayAudioPath;
    private View mInnerView;
    /**
     * Set by showAsRecording and cleared by the other showAs methods; setDuration reads it to
     * choose between the recording icon and the playback icon.
     */
    private boolean mIsRecoridng;

    public AudioPlayButton(Context context) {
        this(context, null);
    }

    public AudioPlayButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true makes the inflated views children of this layout, which the
        // findViewById lookups below depend on.
        LayoutInflater.from(context).inflate(R.layout.btn_common_audio_play, this, true);
        mInnerView = ((LinearLayout) findViewById(R.id.root));
        iv = (ImageView) findViewById(R.id.audio_play_indicator);
        tv = (TextView) findViewById(R.id.audio_play_duration);
    }

    public ImageView getIndicator() {
        return iv;
    }

    public TextView getDurationText() {
        return tv;
    }

    public void setAudio(MediaPlayerCompat mediaPlayer) {
        // The old player is released only if it differs from the new one, so passing the same
        // instance again keeps it usable; passing null releases it and leaves the duration text as
        // it was.
        if (mAudio != null && mAudio != mediaPlayer) {
            mAudio.release();
            mAudio = null;
        }
        mAudio = mediaPlayer;
        if (mediaPlayer != null)
            setDuration(mediaPlayer.getDuration());
    }

    public void setListener(OnAudioPlayButtonAction l) {
        mActionListener = l;
    }

    public void setDuration(long duration) {
        mDuration = duration;

        if (duration > 0) {
            // Milliseconds are shown as seconds with one decimal and two leading spaces: 12345 /
            // 100 is 123 by integer division, and 123 / 10F is 12.3.
            tv.setText("  " + mDuration / 100 / 10F);
            mInnerView.setBackgroundResource(R.drawable.btn_study_recording);
            getIndicator().setVisibility(VISIBLE);
            if (mIsRecoridng)
                getIndicator().setImageResource(R.drawable.audio_state_recording);
            else
                getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay);
        } else {
            // A zero or negative duration means there is nothing to play, so the text is cleared,
            // the indicator hidden and the waiting background shown; canPlay then returns false.
            tv.setText("");
            getIndicator().setVisibility(GONE);
            mInnerView.setBackgroundResource(R.drawable.btn_study_wait_record);
        }
    }

    public void pause() {
        try {
            if (mAudio != null && mAudio.isPlaying())
                mAudio.pause();
        } catch (Exception e) {
            // Any player exception is treated as a broken file: a toast is shown, and
            // setDuration(0) switches to the empty look.
            Toast.makeText(getContext(), MEApplication.get().getString(R.string.file_broken), Toast.LENGTH_SHORT).show();
            setDuration(0);
        }
    }

    public void play() {
        try {
            // Builds and prepares a system player from the delayed path, so it can start at once
            // below.
            if (mAudio == null) {
                if (TextUtils.isEmpty(mDelayPlayAudioPath))
                    return;
                mAudio = MediaPlayerCompat.sysMediaPlayerInstance();
                mAudio.setDataSource(getContext(), mDelayPlayAudioPath);
                mAudio.prepare();
            }
            // Tapping again while playing pauses instead of restarting.
            if (mAudio.isPlaying())
                mAudio.pause();
            else {
                // Removing first keeps the listener from being added twice across repeated starts.
                mAudio.removeListener(mpListener);
                mAudio.addListener(mpListener);
                mAudio.start();
                if (mActionListener != null)
                    mActionListener.onStart();
            }
        } catch (Exception e) {
            Toast.makeText(getContext(), MEApplication.get().getString(R.string.file_broken), Toast.LENGTH_SHORT).show();
            setDuration(0);
        }
    }

    public MediaPlayerCompat getAudioPlayer() {
        return mAudio;
    }

    public void setDelayAudio(String audioFilePath) {
        mDelayPlayAudioPath = audioFilePath;
    }

    @Override
    protected void onDetachedFromWindow() {
        // After the player is released here, a later play rebuilds it only if a delayed path was
        // set.
        if (mAudio != null) {
            mAudio.release();
            mAudio = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * Only start, completion, pause, stop and position updates act on the view; the other events
     * are ignored.
     */
    class MPListener implements MediaPlayerCompat.EventListener {
        @Override
        public void onStart() {
            getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay_1);
        }

        @Override
        public void onPlayComplete() {
            // UI updates must happen on the main thread
            if (Looper.myLooper() != Looper.getMainLooper()) {
                AndroidSchedulers.mainThread().createWorker().schedule(new Action0() {
                    @Override
                    public void call() {
                        onPlayComplete();
                    }
                });
            } else {
                // Unregistering stops later position updates from animating the view until play
                // registers again; the idle look is then restored with the full duration.
                if (mAudio != null)
                    mAudio.removeListener(mpListener);

                if (mActionListener != null)
                    mActionListener.onComplete();
                if (mAudio != null)
                    setDuration(mAudio.getDuration());
            }
        }

        @Override
        public void onPause() {
            // Restores the idle look with the full duration; onStop does the same, and both report
            // onPause because the action interface has no stop callback.
            setDuration(mAudio.getDuration());
            if (mActionListener != null)
                mActionListener.onPause();
        }

        @Override
        public void onStop() {
            setDuration(mAudio.getDuration());
            if (mActionListener != null)
                mActionListener.onPause();
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onRelease() {

        }

        @Override
        public void onReset() {

        }

        @Override
        public void onSeekComplete(long oldPosition) {

        }

        @Override
        public void onVideoSizeChanged(int width, int height) {

        }

        @Override
        public void onVolumeChanged(float newV1, float newV2) {

        }

        @Override
        public void onBuffering(int p) {

        }

        @Override
        public void onError(Exception e) {

        }

        @Override
        public void onPositionUpdate(long position, long duration) {
            try {
                if (mAudio != null && mAudio.isPlaying()) {
                    // Same seconds format as setDuration, but showing the current position.
                    tv.setText("  " + position / 100 / 10F);
                    // cycle the indicator frame every 500 ms
                    float frame = position / 500;
                    if (frame % 3 == 0)
                        getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay_1);
                    else if (frame % 3 == 1)
                        getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay_2);
                    else
                        getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay_3);
                }
            } catch (Exception e) {
                // The exception is kept from reaching the player and is printed only in debug
                // builds.
                if (AppConfig.DEBUG)
                    e.printStackTrace();
            }
        }
    }

    /**
     * True only while the last duration set is positive.
     */
    public boolean canPlay() {
        return mDuration > 0;
    }

    public interface OnAudioPlayButtonAction {
        void onPause();

        void onStart();

        void onComplete();
    }

    public void showAsRecording() {
        mIsRecoridng = true;
        // Makes the button clickable; visibility, text and duration stay as they were.
        setClickable(true);
        getIndicator().setImageResource(R.drawable.audio_state_recording);
    }

    public void showAsRecorded() {
        mIsRecoridng = false;
        getIndicator().setImageResource(R.drawable.btn_study_record_voiceplay);
    }

    /**
     * Gives the same waiting look as setDuration(0) and also disables clicks, but leaves mDuration
     * unchanged, so canPlay keeps its earlier answer.
     */
    public void showAsAbortRecorded() {
        mIsRecoridng = false;
        tv.setText("");
        getIndicator().setVisibility(GONE);
        mInnerView.setBackgroundResource(R.drawable.btn_study_wait_record);
        setClickable(false);
    }
}

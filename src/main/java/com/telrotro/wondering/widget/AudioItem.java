/*
 * Voice-message style item showing a bubble whose width grows with clip length, an icon that
 * animates during playback, a seconds label that counts up each second and a spinner while
 * loading. A bubble tap starts playback in STOP and stops it in PLAY. startPlay drives an
 * externally supplied CustomAudioPlayer, whose callbacks move playState from NONE to PLAY and back
 * to STOP, starting and ending the counter and animation. A second AudioItem set through
 * setStatePlayAudioItem can be made to mirror this item's playing look via startStatePlayAudio and
 * stopStatePlayAudio.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.util.ToastUtils;

public class AudioItem extends LinearLayout {
    private CustomAudioPlayer audioPlayer;
    private int audioTime = 0;

    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int NONE = 3;
    public int playState = STOP;
    /**
     * Seconds shown by the running counter. endTime resets it to 0.
     */
    int timeCount = 0;
    @InjectView(R.id.loading)
    ProgressBar loading;
    @InjectView(R.id.audio)
    LinearLayout audio;
    @InjectView(R.id.time)
    TextView time;
    @InjectView(R.id.audio_icon)
    TextView audio_icon;
    Handler handler = new Handler();
    /**
     * Shows the current count, then increments it and reschedules itself every 1000 ms until
     * endTime removes it. The first run shows 0".
     */
    Runnable runnable = new Runnable() {
        public void run() {
            time.setText(timeCount
                    + "\"");
            handler.postDelayed(this,
                    1000);
            timeCount++;
        }
    };

    private Context context;
    private String mediaPath;
    private AnimationDrawable audio_play_animation;
    private Drawable btn_normal;
    private View view;
    private AudioItem statePlayAudioItem;

    /**
     * Only the two-argument constructor inflates the layout. With this one the view fields stay
     * null, and setAudioTime only stores its value.
     */
    public AudioItem(final Context context) {
        super(context);
        this.context = context;

    }

    public AudioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.audio_item, this, true);
        ButterKnife.inject(this, view);
        // audioTime is still 0 here, so the bubble starts at its minimum width.
        setAudioFrameLength(getAudioTime());
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getBtn_normal(), null);
        audio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in NONE are ignored, so a second tap during loading does nothing.
                // setAudioClickListener replaces this toggle entirely.
                if (playState == STOP)
                    startPlay();
                else if (playState == PLAY)
                    stopPlay();
            }
        });
    }

    public void setAudioClickListener(OnClickListener l) {
        audio.setOnClickListener(l);
    }

    public AudioItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    private void startTime() {
        handler.post(runnable);
    }

    private void endTime() {
        timeCount = 0;
        // Restores the total length rounded up to whole seconds, so 10900 ms shows 11".
        int audioTime_m = (int) Math.ceil(audioTime / (double) 1000);
        time.setText(audioTime_m
                + "\"");
        handler.removeCallbacks(runnable);
    }

    public void startStatePlayAudio() {
        if (getStatePlayAudioItem() != null) {
            getStatePlayAudioItem().startState();
            // The mirror's counter resumes from the current position rounded up, so 4200 ms starts
            // it at 5. Needs audioPlayer and its media player to exist.
            getStatePlayAudioItem().timeCount = (int)Math.ceil(audioPlayer.getMediaPlayerCompat().getCurrentPosition() / (double)1000);
            getStatePlayAudioItem().startTime();
            getStatePlayAudioItem().playState = AudioItem.PLAY;
        }
    }

    public void stopStatePlayAudio() {
        if (getStatePlayAudioItem() != null) {
            getStatePlayAudioItem().stopState();
            getStatePlayAudioItem().playState = AudioItem.STOP;
        }
    }

    public void setAudioFrameLength(int audioTime) {
        int lengh = getAudioFrameLength(audioTime);
        android.widget.LinearLayout.LayoutParams lp = new android.widget.LinearLayout.LayoutParams(
                lengh, DisplayAdapter.dip2px(context, 30));
        audio.setLayoutParams(lp);
    }

    /**
     * Width is 60 dp up to 2 s and 150 dp from 30 s. In between, 6 px per second over 2 is added
     * to the 60 dp base. For example, if dip2px gives 120 for 60, then 10 s gives 120 + 8 * 6 =
     * 168.
     */
    private int getAudioFrameLength(int duration) {
        int MAX_AUDIO_FRAMELENGTH = DisplayAdapter.dip2px(context, 150);
        int MIN_AUDIO_FRAME_LENGTH = DisplayAdapter.dip2px(context, 60);
        // Rounded up to whole seconds, so 10900 ms counts as 11 s.
        int seconds = (int) Math.ceil(duration / (double) 1000);
        if (seconds > 2) {
            if (seconds >= 30) {
                return MAX_AUDIO_FRAMELENGTH;
            } else {
                return MIN_AUDIO_FRAME_LENGTH + (seconds - 2) * 6;
            }
        } else {
            return MIN_AUDIO_FRAME_LENGTH;
        }
    }

    /**
     * The animation drawable is loaded once and reused across plays.
     */
    public void startState() {
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getAudio_play_animation(), null);
        getAudio_play_animation().start();
    }

    public void stopState() {
        // Resets the counter and label before the static icon is restored.
        endTime();
        getAudio_play_animation().stop();
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null,
                getBtn_normal(), null);
    }

    public void startPlay() {
        if (getMediaPath() == null || getMediaPath().equals("")) {
            ToastUtils
                    .showWhenDebug(
                            MEApplication.get().getString(R.string.not_set_audio_path),
                            1000);
            return;
        }

        if (audioPlayer == null) {
            ToastUtils
                    .showWhenDebug(
                            MEApplication.get().getString(R.string.not_set_player),
                            1000);
            return;
        }

        // The spinner and animation start at once, before the player prepares. NONE then blocks
        // taps until onStart, onRelease or onError.
        loading.setVisibility(View.VISIBLE);
        playState = NONE;
        startState();
        // Stops any earlier playback before the source is replaced.
        audioPlayer.stop();
        audioPlayer.setDataSourse(getMediaPath());
        audioPlayer.play(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                // start
                audioPlayer.getMediaPlayerCompat().start();
            }

            @Override
            public void onStart() {
                playState = PLAY;
                loading.setVisibility(View.GONE);
                startTime();
            }

            @Override
            public void onPlayComplete() {
                // stopPlay only moves to NONE. The item reaches STOP in onRelease.
                stopPlay();
            }

            @Override
            public void onSeekComplete(long positionAfterSeek) {

            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onRelease() {
                // Returns this item and any mirror item to the idle look and stops both counters.
                playState = STOP;
                stopState();
                stopStatePlayAudio();
                endTime();
            }

            @Override
            public void onPositionUpdate(long position, long duration) {

            }

            @Override
            public void onVolumeChanged(float newV1, float newV2) {

            }

            @Override
            public void onBuffering(int loadedPercentage) {

            }

            @Override
            public void onError(Exception e) {
                // Back to STOP so the next tap tries again. stopState also ends the counter.
                playState = STOP;
                loading.setVisibility(View.GONE);
                stopState();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

    }

    /**
     * Requires audioPlayer to be set. Without a media player there is nothing to release, so STOP
     * is set directly.
     */
    public void stopPlay() {
        if (audioPlayer.getMediaPlayerCompat() == null) {
            playState = STOP;
        } else {
            playState = NONE;
        }
        audioPlayer.stop();
    }

    public int getAudioTime() {
        return audioTime;
    }

    /**
     * Updates the label and bubble width only when the layout was inflated. The value is stored
     * either way.
     */
    public void setAudioTime(int audioTime) {
        int audioTime_m = (int) Math.ceil(audioTime / (double) 1000);
        if (time != null) {
            time.setText(audioTime_m
                    + "\"");
            setAudioFrameLength(audioTime);
        }
        this.audioTime = audioTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public AnimationDrawable getAudio_play_animation() {
        // The resource must be an animation list, or the cast fails.
        if (audio_play_animation == null)
            audio_play_animation = (AnimationDrawable) getResources()
                    .getDrawable(R.drawable.audio_item_play);
        return audio_play_animation;
    }

    public void setAudio_play_animation(AnimationDrawable audio_play_animation) {
        this.audio_play_animation = audio_play_animation;
    }

    public Drawable getBtn_normal() {
        if (btn_normal == null)
            btn_normal = getResources().getDrawable(R.drawable.btn_mine_voice_3);
        return btn_normal;
    }

    public void setBtn_normal(Drawable btn_normal) {
        this.btn_normal = btn_normal;
    }

    public CustomAudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(CustomAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setBackGround(int selector){
        audio.setBackgroundResource(selector);
    }

    public AudioItem getStatePlayAudioItem() {
        return statePlayAudioItem;
    }

    /**
     * Mirror item driven by startStatePlayAudio and stopStatePlayAudio. It may be null, in which
     * case both do nothing.
     */
    public void setStatePlayAudioItem(AudioItem statePlayAudioItem) {
        this.statePlayAudioItem = statePlayAudioItem;
    }
}

/*
 * A voice-message bubble that plays one audio file through a CustomAudioPlayer supplied by the
 * caller. It shows a spinner while the file prepares, then animates the icon and counts elapsed
 * seconds in the time label; when playback ends, the label returns to the clip length. The
 * alignment read from the styled attributes picks the side: left-aligned items use the right-hand
 * label and spinner, right-aligned ones the left-hand pair. Callers set the player and media path
 * before startPlay. Player callbacks drive playState and can update one linked item.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

/**
 * Voice-message bubble. playState holds one of three states. STOP means idle and clickable to start.
 * PLAY means playing and clickable to stop. NONE is set while loading or stopping, and the click
 * toggle ignores it.
 */
public class PrimsgAudioItem extends LinearLayout {

    @InjectView(R.id.loading_left)
    ProgressBar mLoadingLeft;
    @InjectView(R.id.time_left)
    TextView mTimeLeft;
    @InjectView(R.id.audio_icon)
    ImageView mAudioIcon;
    @InjectView(R.id.time_right)
    TextView mTimeRight;
    @InjectView(R.id.audio)
    LinearLayout mAudio;
    @InjectView(R.id.loading_right)
    ProgressBar mLoadingRight;
    /**
     * Values of playState; ALIGN_LEFT and ALIGN_RIGHT are the values of type.
     */
    public static final int NONE = 3;
    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int ALIGN_LEFT = 10;
    public static final int ALIGN_RIGHT = 11;
    public int playState = STOP;
    /**
     * Clip length in milliseconds, as passed to setAudioTime.
     */
    private int audioTime = 0;
    private int type = ALIGN_LEFT;
    /**
     * Seconds shown by the running counter. runnable increments it and endTime resets it to zero.
     */
    int timeCount = 0;
    Handler handler = new Handler();
    private AnimationDrawable mAnimationDrawable;
    private Drawable mBtnNormal;
    private View view;
    private String mediaPath;
    private CustomAudioPlayer audioPlayer;
    /**
     * Writes the current count to the time label, then reposts itself one second later and
     * increments, so the label reads 0", 1", 2" and so on until endTime removes it.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (type == ALIGN_LEFT) {
                mTimeRight.setText(timeCount + "\"");
            } else if (type == ALIGN_RIGHT) {
                mTimeLeft.setText(timeCount + "\"");
            }
            handler.postDelayed(this, 1000);// 每秒执行一次
            timeCount++;
        }
    };
    private Context context;
    /**
     * Another bubble whose counter and state this item updates through startStatePlayAudio and
     * stopStatePlayAudio.
     */
    private PrimsgAudioItem statePlayAudioItem;

    /**
     * Inflates no layout, so the injected view fields stay null with this constructor.
     */
    public PrimsgAudioItem(Context context) {
        super(context);
        this.context = context;
    }

    public PrimsgAudioItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        view = LayoutInflater.from(context).inflate(
                R.layout.primsg_audio_item, this, true);
        ButterKnife.inject(this, view);
        // audioTime is still 0 here, so the bubble starts at the minimum width.
        setAudioFrameLength(getAudioTime());
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.show_attr);
        // Index 1 of the show_attr styleable picks the alignment. Any other value leaves the
        // backgrounds and time labels as the layout sets them.
        type = typedArray.getInt(1, ALIGN_LEFT);
        typedArray.recycle();
        if (type == ALIGN_LEFT) {
            mAudio.setBackgroundResource(R.drawable.pic_dialogue_midetia);
            mTimeRight.setVisibility(View.VISIBLE);
            mAudioIcon.setBackgroundResource(R.drawable.audio_player_sender);
        } else if (type == ALIGN_RIGHT) {
            mTimeLeft.setVisibility(View.VISIBLE);
            mAudio.setBackgroundResource(R.drawable.pic_dialogue_user);
            mAudioIcon.setBackgroundResource(R.drawable.audio_player_receiver);
        }

        // Clicks toggle playback only in STOP or PLAY. setAudioClickListener replaces this
        // listener, because a view holds a single click listener.
        mAudio.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playState == STOP) {
                    startPlay();
                } else if (playState == PLAY) {
                    stopPlay();
                }
            }
        });
    }

    /**
     * Replaces the built-in play/stop toggle; the caller then has to call startPlay and stopPlay
     * itself.
     */
    public void setAudioClickListener(OnClickListener l) {
        mAudio.setOnClickListener(l);
    }

    public void setAudioOnLongClickListener(OnLongClickListener l) {
        mAudio.setOnLongClickListener(l);
    }

    private void startTime() {
        //开始计时，循环里每秒+1
        handler.post(runnable);
    }

    private void endTime() {
        //停止计时，将时间清零，循环线程清除
        timeCount = 0;
        // Rounds the clip length up to whole seconds, so 2500 ms shows 3".
        int audioTime_m = (int) Math.ceil(audioTime / 1000.0);
        if (type == ALIGN_LEFT) {
            mTimeRight.setText(audioTime_m + "\"");
        } else if (type == ALIGN_RIGHT) {
            mTimeLeft.setText(audioTime_m + "\"");
        }
        handler.removeCallbacks(runnable);
    }

    /**
     * Uses this item's player position, rounded up to seconds (1200 ms gives 2), to set the linked
     * item's counter and mark it playing. This item's audioPlayer must be set first.
     */
    public void startStatePlayAudio() {
        if (statePlayAudioItem != null) {
            statePlayAudioItem.timeCount = (int) Math.ceil(audioPlayer.getMediaPlayerCompat().getCurrentPosition() / 1000.0);
            statePlayAudioItem.playState = PLAY;
        }
    }

    /**
     * Stops the linked item's animation and counter, restores its clip-length label and marks it
     * STOP.
     */
    public void stopStatePlayAudio() {
        if (statePlayAudioItem != null) {
            statePlayAudioItem.stopState();
            statePlayAudioItem.playState = STOP;
        }
    }

    public void setAudioFrameLength(int audioTime) {
        int lengh = getAudioFrameLength(audioTime);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lengh, ViewGroup.LayoutParams.WRAP_CONTENT);
        mAudio.setLayoutParams(lp);
    }

    /**
     * The width is in pixels. Up to 2 s gives the 100dp minimum, and 30 s or more gives the screen
     * width less 100dp. In between, each second past 2 adds 6 px: 10000 ms rounds to 10 s and
     * gives the minimum plus 48 px, while 2001 ms already rounds to 3 s and adds 6 px.
     * roundedSeconds holds the width when returned.
     */
    private int getAudioFrameLength(int duration) {
        // 时长越长气泡越宽，介于最小和最大宽度之间
        final int MAX_AUDIO_FRAMELENGTH = DisplayAdapter.getWidthPixels() - DisplayAdapter.dip2px(context, 100);
        final int MIN_AUDIO_FRAME_LENGTH = DisplayAdapter.dip2px(context, 100);

        int roundedSeconds = (int) Math.ceil(duration / 1000.0); //round seconds

        if (roundedSeconds > 2){
            if (roundedSeconds>=30){
                roundedSeconds = MAX_AUDIO_FRAMELENGTH;
            }else{
                roundedSeconds = MIN_AUDIO_FRAME_LENGTH + (roundedSeconds-2) * 6;
            }
        }else{
            roundedSeconds = MIN_AUDIO_FRAME_LENGTH;
        }

        return roundedSeconds;
    }

    /**
     * Casts the icon background, which the constructor sets to an animation for either alignment,
     * and starts it.
     */
    public void startState() {
        ((AnimationDrawable) mAudioIcon.getBackground()).start();
    }

    /**
     * Stops the counter and the animation, and returns the icon to its first frame so an idle
     * bubble always shows the same picture.
     */
    public void stopState() {
        endTime();
        ((AnimationDrawable) mAudioIcon.getBackground()).stop();
        ((AnimationDrawable) mAudioIcon.getBackground()).selectDrawable(0);
    }

    /**
     * Returns with a debug toast when the path is empty or no player is set.
     */
    public void startPlay() {
        if (getMediaPath() == null || getMediaPath().equals("")) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_audio_path), 1000);
            return;
        }

        if (audioPlayer == null) {
            ToastUtils.showWhenDebug(MEApplication.get().getString(R.string.not_set_player), 1000);
            return;
        }

        if (type == ALIGN_LEFT) {
            mLoadingRight.setVisibility(View.VISIBLE);
        } else if (type == ALIGN_RIGHT) {
            mLoadingLeft.setVisibility(View.VISIBLE);
        }
        // NONE makes clicks ignored while the clip loads; onStart later switches to PLAY and
        // onError to STOP.
        playState = NONE;
        // The player is stopped before the new source is set, since it may still be playing
        // another clip.
        audioPlayer.stop();
        audioPlayer.setDataSourse(getMediaPath());
        audioPlayer.play(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPause() {

            }

            @Override
            public void onStop() {
            }

            @Override
            public void onPrepared() {
                // Playback, the counter and the icon animation start only once the source is
                // prepared.
                audioPlayer.getMediaPlayerCompat().start();
                startTime();
                startState();
            }

            @Override
            public void onPlayComplete() {
                // A clip that plays to the end goes through the same path as a user stop.
                stopPlay();
            }

            @Override
            public void onReset() {
            }

            // Returns this bubble and the linked item to idle.
            @Override
            public void onRelease() {
                playState = STOP;
                stopState();
                stopStatePlayAudio();
                endTime();
            }

            @Override
            public void onSeekComplete(long positionAfterSeek) {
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
                // Also hides the spinners and stops the animation, so the bubble can be clicked
                // again.
                playState = STOP;
                mLoadingLeft.setVisibility(View.GONE);
                mLoadingRight.setVisibility(View.GONE);
                stopState();
            }

            @Override
            public void onStart() {
                playState = PLAY;
                mLoadingLeft.setVisibility(View.GONE);
                mLoadingRight.setVisibility(View.GONE);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

    }

    /**
     * With no underlying media player the state goes straight to STOP. Otherwise it stays NONE, so
     * clicks are ignored, until a player callback such as onRelease sets STOP.
     */
    public void stopPlay() {
        if (audioPlayer.getMediaPlayerCompat() == null)
            playState = STOP;
        else{
            playState = NONE;
        }
        audioPlayer.stop();
    }

    public int getAudioTime() {
        return audioTime;
    }

    /**
     * Takes the length in milliseconds. The label shows it rounded up to whole seconds, and the
     * bubble width follows getAudioFrameLength.
     */
    public void setAudioTime(int audioTime) {
        int audioTime_m = (int) Math.ceil(audioTime / 1000.0);
        if (type == ALIGN_LEFT) {
            mTimeRight.setText(audioTime_m + "\"");
        } else if (type == ALIGN_RIGHT) {
            mTimeLeft.setText(audioTime_m + "\"");
        }

        setAudioFrameLength(audioTime);
        this.audioTime = audioTime;
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    /**
     * Loads a fresh drawable on each call. For any other alignment it returns whatever was stored
     * before, which is null if nothing was.
     */
    public AnimationDrawable getAudioPlayAnimation() {
        if (type == ALIGN_LEFT) {
            mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_player_sender);
        } else if (type == ALIGN_RIGHT) {
            mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_player_receiver);
        }

        return mAnimationDrawable;
    }

    /**
     * Same pattern as getAudioPlayAnimation: a fresh drawable per call for the two alignments,
     * otherwise the previous value or null.
     */
    public Drawable getBtnNormal() {
        if (type == ALIGN_LEFT) {
            mBtnNormal = getResources().getDrawable(R.drawable.icon_notification_message_voice_midetia_play3);
        } else if (type == ALIGN_RIGHT) {
            mBtnNormal = getResources().getDrawable(R.drawable.icon_notification_message_voice_user_play3);
        }

        return mBtnNormal;
    }

    public CustomAudioPlayer getAudioPlayer() {
        return audioPlayer;
    }

    public void setAudioPlayer(CustomAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public void setStatePlayAudioItem(PrimsgAudioItem statePlayAudioItem) {
        this.statePlayAudioItem = statePlayAudioItem;
    }
}

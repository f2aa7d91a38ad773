/*
 * Audio playback bar that inflates a layout with a seek bar, elapsed and total time labels, a
 * loading indicator and a play button, and drives a CustomAudioPlayer supplied from outside. A
 * play button tap pauses or resumes the current media player. When playState is STOP or no media
 * player exists, the tap calls startPlay instead, which stops the player, sets the media path and
 * plays with an event listener. That listener's callbacks move playState between NONE, PLAY and
 * STOP and keep the seek bar, time labels and button image in step with playback. setAudioPlayer
 * and setMediaPath must both be called before startPlay does more than show a debug toast.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.widget.SmoothlySeekBar;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.ToastUtils;

public class AudioController extends FrameLayout {
    /**
     * Supplied by the owner through setAudioPlayer. startPlay does nothing without it, and
     * stopPlay requires it.
     */
    private CustomAudioPlayer audioPlayer;

    public void setAudioPlayer(CustomAudioPlayer audioPlayer) {
        this.audioPlayer = audioPlayer;
    }

    public static String TAG = "AudioControllerBar";
    private int audioTime = 0;
    private long current_position = 0;
    /**
     * Last position and duration in milliseconds reported by onPositionUpdate. current_duration
     * turns the seek bar's percentage back into a seek target and stays 0 until the first update.
     */
    private long current_duration = 0;

    /**
     * Values for playState. NONE is the in-between state from a play request until onStart, or from a
     * stop until onRelease.
     */
    public static final int PLAY = 1;
    public static final int STOP = 2;
    public static final int NONE = 3;

    /**
     * Starts as STOP, so the first tap on the play button goes to startPlay rather than to
     * pause/resume.
     */
    public int playState = STOP;
    @InjectView(R.id.audio_seek_bar)
    SmoothlySeekBar mAudioSeekBar;
    @InjectView(R.id.progress_time)
    TextView mProgressTime;
    @InjectView(R.id.time_split)
    TextView mTimeSplit;
    @InjectView(R.id.whole_time)
    TextView mWholeTime;
    @InjectView(R.id.loading_wrapper)
    RelativeLayout mLoadingWrapper;
    @InjectView(R.id.play_btn_wrapper)
    FrameLayout mPlayBtnWrapper;
    @InjectView(R.id.play_btn)
    ImageButton mPlayBtn;

    private VideoControlListener videoControlListener;

    private Context mContext;
    private View mRoot;
    private String mediaPath;
    /**
     * True while the thumb is held. onPositionUpdate then leaves the bar alone so playback does
     * not pull it from under the finger, while the time labels keep updating.
     */
    private boolean isTouching = false;
    boolean mEnable = true;

    public void setVideoControlListener(VideoControlListener videoControlListener) {
        this.videoControlListener = videoControlListener;
    }

    /**
     * Told after every tap on the play button, in both the pause/resume branch and the start
     * branch.
     */
    public interface VideoControlListener {
        void onThumbClick(AudioController controller);
    }

    public AudioController(Context context) {
        super(context);
        mContext = context;
        init();

    }

    public AudioController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * makeControllerView must run before initProgressButton, because the listeners are attached to
     * the fields filled during inflation. removeAllViews keeps a repeated init from stacking a
     * second layout.
     */
    private void init() {
        FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        removeAllViews();

        addView(makeControllerView(), frameParams);
        initProgressButton();
    }

    private void initProgressButton() {

        mAudioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Places the loading indicator above the thumb by reading progress as a percentage
                // of the track width without padding. For example, a 300 px bar with 10 px padding
                // on each side and progress 50 gives a left margin of 280 / 100 * 50 = 140.
                final int wholeLength = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
                RelativeLayout.LayoutParams paramsStrength = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                paramsStrength.leftMargin = (int) (wholeLength / 100f * progress);
                mLoadingWrapper.setLayoutParams(paramsStrength);
                // Any progress change hides the indicator. onBuffering shows it again when
                // playback catches up with the buffer.
                mLoadingWrapper.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.e(TAG, "start:" + String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (audioPlayer != null && audioPlayer.getMediaPlayerCompat() != null) {
                    // Maps the released percentage to milliseconds in long arithmetic, dividing
                    // first: duration 185050 and progress 40 give 1850 * 40 = 74000. If playback
                    // was paused, it resumes.
                    audioPlayer.getMediaPlayerCompat().seekTo(current_duration / 100 * seekBar.getProgress());
                    if (!audioPlayer.getMediaPlayerCompat().isPlaying()) {
                        audioPlayer.getMediaPlayerCompat().start();
                    }
                } else {
                    // Without a media player the drag cannot seek, so playback starts from the
                    // beginning and the bar is put back to 0.
                    startPlay();
                    seekBar.setProgress(0);
                }
                Log.e(TAG, "stop:" + String.valueOf(seekBar.getProgress()));
                isTouching = false;
            }
        });
        // Only the touch callbacks act: pressing the thumb sets isTouching, and up, cancel or
        // onStopTrackingTouch clear it.
        mAudioSeekBar.setThumbListener(new SmoothlySeekBar.ThumbClickListener() {
            @Override
            public void onClick(SmoothlySeekBar view) {
            }

            @Override
            public void onTouchDown(SmoothlySeekBar view) {
                isTouching = true;
            }

            @Override
            public void onTouchCancel(SmoothlySeekBar view) {
                isTouching = false;
            }

            @Override
            public void onTouchUp(SmoothlySeekBar view) {
                isTouching = false;
            }
        });

        mPlayBtnWrapper.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An existing media player in any state but STOP, including NONE while preparing,
                // is toggled between pause and start instead of being restarted.
                if (audioPlayer != null && audioPlayer.getMediaPlayerCompat() != null && playState != STOP) {
                    if (audioPlayer.getMediaPlayerCompat().isPlaying()) {
                        audioPlayer.getMediaPlayerCompat().pause();
                    } else {
                        audioPlayer.getMediaPlayerCompat().start();
                    }
                } else {
                    // canPlay repeats startPlay's own checks, so the spinner and the stop icon
                    // appear only when startPlay will go on to load the path.
                    boolean canPlay = getMediaPath() != null && !getMediaPath().equals("") && audioPlayer != null;
                    if (canPlay) {
                        mLoadingWrapper.setVisibility(View.VISIBLE);
                    }
                    startPlay();
                    if (canPlay) {
                        mPlayBtn.setImageResource(R.drawable.btn_program_voice_stop);
                    }
                }
                if(videoControlListener != null){
                    videoControlListener.onThumbClick(AudioController.this);
                }
                isTouching = false;

            }
        });
    }

    /**
     * 构建控制器视图
     */
    protected View makeControllerView() {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false because init adds the view itself with wrap_content
        // params. The inject call then fills every @InjectView field from this root.
        mRoot = inflater
                .inflate(R.layout.expl_show_audio_controller, this, false);
        ButterKnife.inject(this,mRoot);
        return mRoot;

    }

    public void setProgress(int progress) {
        mAudioSeekBar.setProgress(progress);
    }

    public void setProgressTime(int progress_time) {
        // Takes milliseconds, which DateUtil formats. The colour is set again on each update.
        mProgressTime
                .setText(DateUtil.msToFormatString(progress_time));
        mProgressTime.setTextColor(getResources().getColor(
                R.color.audio_player_progress_time));
    }

    public void setProgressTimeText(String progress_time_text) {
        mProgressTime.setText(progress_time_text);
    }

    public void setWholeTime(int whole_time) {
        mWholeTime.setText(DateUtil.msToFormatString(whole_time));
    }

    public void setWholeTimeText(String whole_time_text) {
        mWholeTime.setText(whole_time_text);
    }

    public String getMediaPath() {
        return mediaPath;
    }

    public void setMediaPath(String mediaPath) {
        this.mediaPath = mediaPath;
    }

    public void startPlay() {
        // An empty or null path only shows a debug toast and leaves playState unchanged.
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
        // NONE marks the wait between this request and onStart. A play button tap in this window
        // goes to pause/resume once a media player exists.
        playState = NONE;

        // Stops any earlier playback on this player before its source is replaced.
        audioPlayer.stop();
        audioPlayer.setDataSourse(getMediaPath());
        // PLAY is set only in onStart below. onRelease and onError set playState back to STOP.
        audioPlayer.play(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                // start
                audioPlayer.getMediaPlayerCompat().start();
            }

            @Override
            public void onStart() {
                playState = PLAY;
                mLoadingWrapper.setVisibility(View.INVISIBLE);
                mPlayBtn.setImageResource(R.drawable.btn_program_voice_stop);
            }

            @Override
            public void onPlayComplete() {
                // Completion resets both bars. stopPlay then leaves playState at NONE until
                // onRelease, or at STOP if no media player remains.
                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
                stopPlay();
                mPlayBtn.setImageResource(R.drawable.btn_program_voice_play);
            }

            @Override
            public void onSeekComplete(long positionAfterSeek) {

            }

            @Override
            public void onPause() {
                mPlayBtn.setImageResource(R.drawable.btn_program_voice_play);
            }

            @Override
            public void onStop() {
                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
                mPlayBtn.setImageResource(R.drawable.btn_program_voice_play);
            }

            @Override
            public void onReset() {

            }

            @Override
            public void onRelease() {
                // Marks playback as finished, so the next play button tap restarts through
                // startPlay.
                playState = STOP;
            }

            @Override
            public void onPositionUpdate(long position, long duration) {
                current_position = position;
                current_duration = duration;
                if (!isTouching) {
                    // Progress is a percentage of the clip, so position 30000 of 120000 gives 0.25
                    // * 100 = 25.
                    setProgress((int) (((float) position / duration) * 100));
                }
                setProgressTime((int) position);
                setWholeTime((int) duration);
            }

            @Override
            public void onVolumeChanged(float newV1, float newV2) {

            }

            @Override
            public void onBuffering(int loadedPercentage) {
                // Secondary progress shows the buffered percentage. When it equals the played
                // percentage exactly, for example both at 42, playback is waiting for data and the
                // indicator is shown.
                mAudioSeekBar.setSecondaryProgressSmoothly(loadedPercentage);
                if (mAudioSeekBar.getProgress() == loadedPercentage) {
                    mLoadingWrapper.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                // Resets the player after an error. The controller's own playState is set to STOP,
                // so the next tap starts the path again.
                audioPlayer.getMediaPlayerCompat().reset();
                playState = STOP;
                mLoadingWrapper.setVisibility(View.INVISIBLE);
                mPlayBtn.setImageResource(R.drawable.btn_program_voice_play);

                mAudioSeekBar.setProgress(0);
                mAudioSeekBar.setSecondaryProgressSmoothly(0);
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });

    }

    /**
     * Precondition: audioPlayer is set. playState stays NONE until onRelease sets STOP, except when
     * no media player exists, where nothing is left to release.
     */
    public void stopPlay() {
        if (audioPlayer.getMediaPlayerCompat() == null) {
            playState = STOP;
        } else {
            playState = NONE;
        }
        audioPlayer.stop();
    }
}

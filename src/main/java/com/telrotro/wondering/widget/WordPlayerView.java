/*
 * Shows a tappable speaker icon that plays one audio URL at a time. playUrl toggles on playState:
 * when idle, play creates a media player, prepares it asynchronously and swaps in the animated
 * icon; when playing, stop releases the player and restores the idle icon. The player's completion
 * and error callbacks also call stop, so the state and the icon return to idle on their own. The
 * layout is inflated and injected in the constructors, so audio_icon is usable from then on.
 */
package com.telrotro.wondering.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;

public class WordPlayerView extends RelativeLayout {


    @InjectView(R.id.audio)
    RelativeLayout audio;
    @InjectView(R.id.audio_icon)
    TextView audio_icon;

    /**
     * Loaded on the first playback and reused for every later one.
     */
    private AnimationDrawable audio_play_animation;
    private Drawable btn_normal;
    private MediaPlayerCompat mediaPlayerCompat;

    /**
     * The two possible values of playState.
     */
    public static final int play = 0;
    public static final int stop = 1;
    /**
     * Holds play or stop. It turns to play as soon as preparation starts, before any sound.
     */
    public int playState = stop;
    private Context context;
    private View view;

    /**
     * Delegates so that inflation and injection happen in the two-argument constructor.
     */
    public WordPlayerView(Context context) {
        this(context,null);

    }

    public WordPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // attachToRoot is true, so the layout's children are added to this view and inflate
        // returns this view itself.
        view = LayoutInflater.from(context).inflate(R.layout.word_player, this, true);
        ButterKnife.inject(this, view);

        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, getBtn_normal(), null);

    }

    public WordPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        view = LayoutInflater.from(context).inflate(R.layout.word_player, this, true);
        ButterKnife.inject(this, view);
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, getBtn_normal(), null);
    }

    /**
     * The URL is used only when starting. While playing, a call stops playback and ignores the
     * URL.
     */
    public void playUrl(String url) {
        if(playState==play){
            this.stop();
        }else{
            this.play(url);
        }
    }

    /**
     * Each call creates a new player, which prepares off the main thread and starts once prepared.
     * Completion or an error runs stop() to reset state and the icon.
     */
    private void play(String path) {
        // A new player is created on each play. The previous one was already released by stop,
        // since play is only reached when playState is stop.
        mediaPlayerCompat = MediaPlayerCompat.sysMediaPlayerInstance();
        mediaPlayerCompat.addListener(new MediaPlayerCompat.EventListener() {
            @Override
            public void onPrepared() {
                // Playback begins only once asynchronous preparation finishes.
                mediaPlayerCompat.start();
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPlayComplete() {
                // Completion and errors share the same teardown, so the icon never stays animated
                // after playback ends.
                WordPlayerView.this.stop();
            }


            @Override
            public void onSeekComplete(long position) {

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

            }

            @Override
            public void onPositionUpdate(long len, long total) {

            }


            @Override
            public void onVolumeChanged(float left, float right) {

            }

            @Override
            public void onBuffering(int bufferPercent) {

            }

            @Override
            public void onError(Exception error) {
                WordPlayerView.this.stop();
            }

            @Override
            public void onVideoSizeChanged(int width, int height) {

            }
        });
        mediaPlayerCompat.setDataSource(context, path);
        mediaPlayerCompat.prepareAsync();
        // Setting the state before preparation finishes means a second playUrl during preparation
        // releases the player.
        playState = play;
        startAnimal();
    }


    /**
     * Does nothing when no player exists. Resets playState and restores the idle icon.
     */
    public void stop() {
        // Stops, releases and drops the player, then restores the idle icon.
        if(mediaPlayerCompat!=null) {
            mediaPlayerCompat.stop();
            mediaPlayerCompat.release();
            mediaPlayerCompat = null;
            playState = stop;
            stopAnimal();
        }
    }

    /**
     * Does the same teardown as stop but leaves the icon and its animation unchanged.
     */
    private void release() {
        if(mediaPlayerCompat!=null) {
            mediaPlayerCompat.stop();
            mediaPlayerCompat.release();
            mediaPlayerCompat = null;
            playState = stop;
        }
    }

    /**
     * 播放动画
     *
     */
    private void startAnimal() {
        // The drawable resource must be an animation list, because the cast fails otherwise.
        if (audio_play_animation == null)
            audio_play_animation = (AnimationDrawable) getResources().getDrawable(R.drawable.audio_item_play);
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, audio_play_animation, null);
        audio_play_animation.start();
    }

    /**
     * 停止动画
     */
    private void     stopAnimal() {
        // No animation exists before the first playback, so only the icon is reset.
        if (audio_play_animation != null) {
            audio_play_animation.stop();
        }
        audio_icon.setCompoundDrawablesWithIntrinsicBounds(null, null, getBtn_normal(), null);
    }

    /**
     * Loads the idle speaker drawable once and caches it for both the constructors and stopAnimal.
     */
    public Drawable getBtn_normal() {
        if(btn_normal==null){
            btn_normal = getResources().getDrawable(R.drawable.btn_mine_voice_3);
        }
        return btn_normal;
    }
}

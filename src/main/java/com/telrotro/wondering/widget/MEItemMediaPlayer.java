/*
 * Embeds one video player view that can be moved between container views, plays a section video on
 * a TextureView and reports playback statistics. The view is inflated once into the window decor
 * and hidden; playOn then moves it into a container, chooses a local or remote URL, sets the
 * subtitles and calls maybePlay, which starts playback now or once the texture becomes available.
 * startPlay builds a fresh MEMfsDetailMediaController, wires the controller bar and loads the URL.
 * Player callbacks arrive in MPCListener, which updates the seek bar, time labels and subtitles
 * and handles start, pause and completion. EventListener lets the host react to icon, loop,
 * completion and full-screen changes.
 */
package com.telrotro.wondering.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SubTitle;
import com.telrotro.wondering.dto.statistics.StatVideo;
import com.telrotro.wondering.media.MPCEvtListenerBase;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.CommonApi;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.section.VideoFullScreenActivity;
import com.telrotro.wondering.util.DateUtil;
import com.telrotro.wondering.util.NetworkUtil;
import com.telrotro.wondering.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

public class MEItemMediaPlayer {

    public static String TAG = MEItemMediaPlayer.class.getSimpleName();
    /**
     * Request code for the full-screen activity launched from the full-screen switch.
     */
    public static final int VIDEO_START = 1;

    private View mViewRoot;
    @InjectView(R.id.mfs_video_mask)
    ImageView mMfsVideoMask;

    @InjectView(R.id.mfs_video_surface)
    SurfaceView mMfsVideoSurface;
    @InjectView(R.id.mfs_video_textureview)
    TextureView mMfsVideoTextureView;

    @InjectView(R.id.video_controller_view)
    VideoControllerView mVideoControllerView;
    @InjectView(R.id.video_subtitle_en)
    TextView mVideoSubtitleEn;
    @InjectView(R.id.video_subtitle_cn)
    TextView mVideoSubtitleCn;

    private String mUrl;
    private EventListener mEventListener;
    private MEMfsDetailMediaController meMfsDetailMediaController;
    private Activity activity;

    @InjectView(R.id.progressBarLoading)
    ProgressBar mProgressBarLoading;
    private List<SubTitle> mSubTitles;
    private String mSectionName;
    private long mSectionId;
    private long mCurrentVideoPosition = 0;
    private int mSelectedItemPosition;
    private int mIsSectionFav = 0;
    @InjectView(R.id.mfs_video_surface_wrapper)
    RelativeLayout mMfsVideoSurfaceWrapper;

    private String referer;

    private double progress;

    private StatVideo mVideoStatistics = new StatVideo();


    /**
     * False until onSurfaceTextureAvailable fires; playOn resets it whenever the root view is
     * attached to a new parent, because a reattached TextureView gets a new surface.
     */
    private boolean mIsTextureAvailable = false;
    /**
     * Set by maybePlay when the texture is not ready yet; the texture-available callback clears it
     * and calls startPlay, so a deferred request starts exactly once.
     */
    private boolean mPlayWhenTextureReady;

    private ViewGroup textureContainer;
    private ReapetPlaySwitchListener mReapetPlaySwitchListener;

    /**
     * Inflates with attachToRoot false and then adds the root to the decor view itself, kept GONE,
     * so the bound views exist before any playOn call places the root in a real container.
     */
    public MEItemMediaPlayer(final Activity context) {
        mViewRoot = LayoutInflater.from(context).inflate(R.layout.midetia_mediaplayer_comp, (ViewGroup)context.getWindow().getDecorView(), false);
        mViewRoot.setVisibility(View.GONE);
        ((ViewGroup)context.getWindow().getDecorView()).addView(mViewRoot);
        ButterKnife.inject(this, mViewRoot);
        mVideoControllerView.mVideoControllerFullscreenSwitch.setVisibility(View.GONE);
        mVideoControllerView.mVideoControllerFullscreenSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The branch depends on activity, which only the five-argument playOn sets. With
                // an activity, checking the switch rotates to landscape; without one, it hands
                // playback to VideoFullScreenActivity.
                if (isChecked) {
                    if (activity != null) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(context, VideoFullScreenActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("video_url", mUrl);
                        bundle.putLong("section_id", mSectionId);
                        bundle.putString("section_name", mSectionName);
                        bundle.putLong("seek_position", mCurrentVideoPosition);
                        bundle.putString("subtitle", Api.apiGson().toJson(mSubTitles));
                        // Encodes the play state as 1 for playing and 2 otherwise; onPrepared
                        // starts playback only when the global play state equals 1.
                        bundle.putInt("video_state", meMfsDetailMediaController.isVideoPlaying() ? 1 : 2);
                        bundle.putInt("selected_item_position", mSelectedItemPosition);
                        bundle.putBoolean("isloop", mVideoControllerView.mVideoControllerRepeatSwitch.isChecked());
                        bundle.putInt("section_is_fav", mIsSectionFav);
                        bundle.putString("referer", referer);
                        intent.putExtras(bundle);
                        // Releases the inline player before the full-screen activity starts, which
                        // also sends the play record, so only one player holds the video.
                        getMfsDetailMediaController().releaseVideo();
                        // Unchecking the switch re-enters this listener with false; since activity
                        // is null on this path, that call changes nothing.
                        mVideoControllerView.mVideoControllerFullscreenSwitch.setChecked(false);
                        if (getEventListener() != null) {
                            getEventListener().switchFullScreen(true);
                        }
                        context.startActivityForResult(intent, VIDEO_START);
                    }
                } else {
                    if (activity != null) {
                        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }

                }
            }
        });

        // Tracks texture availability so that maybePlay knows whether startPlay can create a
        // Surface right away.
        this.mMfsVideoTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onSurfaceTextureAvailable"+" onMainThread"+(Looper.getMainLooper()==Looper.myLooper()));
                }
                mIsTextureAvailable = true;
                if (mPlayWhenTextureReady) {
                    mPlayWhenTextureReady = false;
                    startPlay();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onSurfaceTextureSizeChanged"+" onMainThread"+(Looper.getMainLooper()==Looper.myLooper()));
                }
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onSurfaceTextureDestroyed"+" onMainThread"+(Looper.getMainLooper()==Looper.myLooper()));
                }
                mIsTextureAvailable = false;
                // Returning true lets the TextureView release the SurfaceTexture.
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
                if (AppConfig.DEBUG) {
                    Log.d(TAG, "onSurfaceTextureUpdated"+" onMainThread"+(Looper.getMainLooper()==Looper.myLooper()));
                }
            }
        } );
    }

    public VideoControllerView getVideoControllerView() {
        return mVideoControllerView;
    }

    public TextureView getMfsVideoTextureView() {
        return mMfsVideoTextureView;
    }

    public View getViewRoot() {
        return mViewRoot;
    }

    public void setSectionFavStat(int isFav) {
        mIsSectionFav = isFav;
    }

    /**
     * Entry point for playback: startPlay needs the SurfaceTexture to build a Surface, so without
     * one the request is deferred to onSurfaceTextureAvailable.
     */
    void maybePlay() {
        if (mIsTextureAvailable) {
            startPlay();
        } else {
            mPlayWhenTextureReady = true;
        }
    }
    /**
     * Shows the mask and loading spinner until MPCListener.onStart hides them. Each call replaces
     * the controller with a new one, so listeners registered on an earlier controller are not
     * carried over.
     */
    private void startPlay() {
        mMfsVideoMask.setVisibility(View.VISIBLE);
        // The play/pause button gets its click handler only when the texture is ready at this
        // moment.
        if (mMfsVideoTextureView != null && mMfsVideoTextureView.isAvailable()) {
            mVideoControllerView.mVideoControllerPlayController.setOnClickListener(onClickListenerPlay);
        }
        mProgressBarLoading.setVisibility(View.VISIBLE);
        // MPCListener is registered under "media" before loadMediaInterner creates the player, so
        // the loading step adds it to the new player.
        meMfsDetailMediaController = new MEMfsDetailMediaController();
        getMfsDetailMediaController().addListener(new MPCListener(), "media");
        mMfsVideoSurfaceWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!mVideoControllerView.isShown()) {
                    mVideoControllerView.show();
                    if (getEventListener() != null) {
                        getEventListener().favIcon(true);
                    }
                } else {
                    mVideoControllerView.hide();
                    if (getEventListener() != null) {
                        getEventListener().favIcon(false);
                    }
                }
            }
        });
        // A checked subtitle switch hides both subtitle lines and an unchecked one shows them; the
        // same rule is applied once below to match the switch's current state.
        mVideoControllerView.disableSubtitleSwitch();
        mVideoControllerView.mVideoControllerSubtitleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    mVideoSubtitleCn.setVisibility(View.GONE);
                    mVideoSubtitleEn.setVisibility(View.GONE);
                } else {
                    mVideoSubtitleCn.setVisibility(View.VISIBLE);
                    mVideoSubtitleEn.setVisibility(View.VISIBLE);
                }
            }
        });
        mVideoControllerView.mVideoControllerRepeatSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if(mReapetPlaySwitchListener != null) mReapetPlaySwitchListener.check(isChecked);
            }
        });

        if (mVideoControllerView.mVideoControllerSubtitleSwitch.isChecked()) {
            mVideoSubtitleCn.setVisibility(View.GONE);
            mVideoSubtitleEn.setVisibility(View.GONE);
        } else {
            mVideoSubtitleCn.setVisibility(View.VISIBLE);
            mVideoSubtitleEn.setVisibility(View.VISIBLE);
        }
        // With an empty URL no player is created, so the loading spinner stays visible and the
        // controller has no player.
        if(!TextUtils.isEmpty(mUrl)){
            meMfsDetailMediaController.loadMediaInterner(mUrl);
        }
        // Attached last, after the player has been requested; seek positions are in milliseconds
        // because onPositionUpdate sets the bar's max to the duration.
        mVideoControllerView.mVideoControllerProgress.setOnSeekBarChangeListener(new OnSeekBarChangeListener());
    }

    public interface EventListener {
        void OnSetMediaPlayer(MEItemMediaPlayer mfsItemMediaPlayer);

        void favIcon(boolean flag);

        void loop();

        void playComplete();

        void switchFullScreen(boolean flag);
    }

    public interface ReapetPlaySwitchListener {
        void check(boolean isCheck);
    }

    /**
     * Owns the video player and a separate audio player, each with its own listener list.
     * Listeners are kept in these lists so that a player created later can receive them.
     */
    public class MEMfsDetailMediaController {

        private boolean mIsPreparing;
        /*
        mVideoPlayer视频播放器
        audioMediaPlay音频播放器
         */
        public MediaPlayerCompat mVideoPlayer;
        public MediaPlayerCompat audioMediaPlay;

        /**
         * Listeners for the video player and the audio player, filled by addListener according to
         * the "media" or "audio" type.
         */
        private List<MediaPlayerCompat.EventListener> mEventListeners = new ArrayList<>();
        private List<MediaPlayerCompat.EventListener> aEventListeners = new ArrayList<>();
        private SurfaceHolder mSurfaceHolder;
        private Surface mSurface;
        private String videoUrl = "";
        /*
        视频播放
         */
        private void loadMediaInterner(String url) {
            // Set to true and never cleared inside this class, so each controller instance loads
            // at most one video; startPlay creates a new instance for each load.
            if (mIsPreparing) {
                return;
            }
            mIsPreparing = true;
            videoUrl = url;

            // A fresh player receives every listener registered so far, including MPCListener from
            // startPlay.
            mVideoPlayer = new VitamioMediaPlayerImpl();

            for (MediaPlayerCompat.EventListener l : mEventListeners) {
                mVideoPlayer.addListener(l);
            }

            try {
                mVideoPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mVideoPlayer.setDataSource(MEApplication.get(), this.videoUrl);
                // The Surface is built from the TextureView's current SurfaceTexture, which
                // maybePlay ensures is available. If the surface is invalid, preparation and the
                // OnSetMediaPlayer callback are skipped without any message.
                Surface surface = new Surface(mMfsVideoTextureView.getSurfaceTexture());
                mSurface = surface;
                // Any exception in setup, such as a bad data source, ends in a short "video
                // invalid" toast instead of propagating.
                if (surface != null && surface.isValid()) {
                    ((VitamioMediaPlayerImpl) mVideoPlayer).setDisplay(surface);
                    mVideoPlayer.prepareAsync();
                    mVideoStatistics.setVideo_url(url);
                    if (getEventListener() != null) {
                        getEventListener().OnSetMediaPlayer(MEItemMediaPlayer.this);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.show(MEApplication.get().getString(R.string.video_valid), Toast.LENGTH_SHORT);
            }
        }

        /**
         * Does nothing when no player exists, so a second call sends no duplicate play record.
         * Otherwise it frees the player and surface, then posts the statistics gathered during
         * playback.
         */
        public void releaseVideo() {
            if (mVideoPlayer != null) {
                mVideoPlayer.release();
                mVideoPlayer = null;
                if (mSurface != null) {
                    mSurface.release();
                    mSurface = null;
                }
                // Fills the record just before sending: the buffer count is reported as 0, and the
                // item id is 2 for the dub-show referers and 1 for all others.
                mVideoStatistics.setUser_id(Personalization.get().getAuthInfo().getId());
                mVideoStatistics.setBuffer_times(0);
                if(referer.equals("dubshow") || referer.equals("fav_dubshow"))
                    mVideoStatistics.setItem_id(2);
                else mVideoStatistics.setItem_id(1);
                // The result is ignored; success and error callbacks are both empty, so a failed
                // upload is not retried.
                CommonApi.sendVideoPlayRecord(mVideoStatistics)
                        .subscribe(new Observer<Boolean>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(Boolean o) {

                            }
                        });
            }
        }

        /*
        音频预加载
         */
        public void loadAudioMedia(){
            // Calls handleMessage directly with a null message, so the audio player is rebuilt
            // synchronously on the calling thread and nothing is queued on the Handler.
            audioDelayToPrepare.handleMessage(null);
        }

        public void audioPlayerUrl(String url){
            audioPlayInit(url);
        }

        /**
         * Releases any previous audio player, creates a system media player on the music stream
         * and attaches every registered audio listener.
         */
        private Handler audioDelayToPrepare = new Handler(){
            @Override
            public void handleMessage(Message message) {
                if (audioMediaPlay != null) {
                    audioMediaPlay.release();
                }
                audioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                audioMediaPlay.setAudioStreamType(AudioManager.STREAM_MUSIC);
                for (MediaPlayerCompat.EventListener l : aEventListeners) {
                    audioMediaPlay.addListener(l);
                }
            }
        };
        /*
        音频播放
         */
        public void audioPlayInit(String path){
            // Always starts from a new audio player, so a second call abandons the first source;
            // prepareAsync reports readiness through the audio listeners.
            loadAudioMedia();
            getAudioMediaPlay().setDataSource(MEApplication.get(), path);
            getAudioMediaPlay().prepareAsync();
        }
        /*
        EventListener事件回调
        type:参数media(视频),audio(音频)
         */
        public void addListener(MediaPlayerCompat.EventListener listener,String type) {
            // Type "audio" or "media" selects the list; any other string registers nothing. When a
            // player already exists, every listener in the list is added to it again, not only the
            // new one.
            if(type.equals("audio")){
                aEventListeners.add(listener);
                if(audioMediaPlay!=null){
                    for (MediaPlayerCompat.EventListener l: aEventListeners) {
                        audioMediaPlay.addListener(l);
                    }

                }
            }else if (type.equals("media")){
                mEventListeners.add(listener);
                if (mVideoPlayer != null) {
                    for (MediaPlayerCompat.EventListener l : mEventListeners) {
                        mVideoPlayer.addListener(l);
                    }
                }
            }
        }

        public void removeListener(MediaPlayerCompat.EventListener listener,String type) {
            if(type.equals("audio")) {
                MEMfsDetailMediaController.this.aEventListeners.remove(listener);
                if (audioMediaPlay != null) {
                    audioMediaPlay.removeListener(listener);
                }
            }else if(type.equals("media")){
                MEMfsDetailMediaController.this.mEventListeners.remove(listener);
                if (mVideoPlayer != null) {
                    mVideoPlayer.removeListener(listener);
                }
            }
        }
        //获取音频播放实例对象
        public MediaPlayerCompat getAudioMediaPlay() {
            return audioMediaPlay;
        }
        //音频暂停
        public void audioPause(String type){
            // Type "other" skips the pause; any other type pauses the current audio player.
            if (!type.equals("other")){
                getAudioMediaPlay().pause();
            }
        }

        public void pauseVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.pause();
                    getEventListener().favIcon(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void seekVideoTo(long m) {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.seekTo(m);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Starting playback also hides the favourite icon and may send a one-time preview
         * statistic through previewStat.
         */
        public void startVideo() {
            try {
                if (mVideoPlayer != null) {
                    mVideoPlayer.start();
                   if(getEventListener() != null){
                       getEventListener().favIcon(false);
                   }
                    previewStat();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reports false when there is no player or the player throws, so callers cannot tell
         * "stopped" from "absent".
         */
        public boolean isVideoPlaying() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.isPlaying();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * Returns 0 both when there is no player and when the query throws.
         */
        public long getVideoDuration() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getDuration();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        public long getCurrentVideoPosition() {
            try {
                if (mVideoPlayer != null) {
                    return mVideoPlayer.getCurrentPosition();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return 0;
        }

        /**
         * Unlike releaseVideo, stops the player before releasing it and sends no play record.
         */
        public void stopVideo(){
            try{
                if(mVideoPlayer != null){
                    mVideoPlayer.stop();
                    mVideoPlayer.release();
                    mVideoPlayer = null;
                    if (mSurface != null) {
                        mSurface.release();
                        mSurface = null;
                    }
                    getEventListener().favIcon(true);
                }
            }catch (Exception e){e.printStackTrace();}
        }

        /**
         * False until a player exists and reports itself prepared.
         */
        public boolean isVideoPrepared() {
            return mVideoPlayer == null ? false : mVideoPlayer.isPrepared();
        }

        /**
         * With a player the holder is applied at once; without one it is only stored in
         * mSurfaceHolder.
         */
        public void setDisplay(SurfaceHolder holder){
            try {
                if(this.mVideoPlayer != null){
                    this.mVideoPlayer.setDisplay(holder);
                }else {
                    this.mSurfaceHolder = holder;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        public void setDisplay(Surface surface){
            if(mVideoPlayer != null){
                ((VitamioMediaPlayerImpl)mVideoPlayer).setDisplay(surface);
            }
        }
    }

    /**
     * Seeks only for user drags; progress set by onPositionUpdate arrives with fromUser false and
     * is ignored here, so playback updates never trigger seeks.
     */
    private class OnSeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {


        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                meMfsDetailMediaController.seekVideoTo(progress);
                mVideoControllerView.mVideoControllerProgress.setProgress(progress);
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    }
    class MPCListener extends MPCEvtListenerBase{

        @Override
        public void onPrepared() {
            if (getMfsDetailMediaController() != null) {
                // The global selected position uses -1 for "none", which maps to 0, so playback
                // starts from the beginning.
                long seek_position = MEApplication.get().gSelectedPlayPosition;
                if (seek_position == -1) {
                    seek_position = 0;
                }
                meMfsDetailMediaController.seekVideoTo(seek_position);
                int state = MEApplication.get().gVideoPlayState;
                // Starts only when the global play state is 1; for any other value the video stays
                // paused at the seek position and only the spinner is hidden.
                if(state == 1) {
                    getMfsDetailMediaController().startVideo();
                } else {
                    mProgressBarLoading.setVisibility(View.GONE);
                }
                mVideoControllerView.show();
                mVideoStatistics.setBuffer_complete_timestamp(System.currentTimeMillis());
                // Global values are reset after use so that the next preparation does not reuse
                // this position or state.
                MEApplication.get().resetGlobalVideoVal();
            }
        }

        public void onStart() {
            mProgressBarLoading.setVisibility(View.GONE);
            mMfsVideoMask.setVisibility(View.GONE);
            // Seeks to the position the player already reports, narrowed through an int cast.
            getMfsDetailMediaController().seekVideoTo((int) getMfsDetailMediaController().getCurrentVideoPosition());
            mVideoControllerView.start();
            mVideoStatistics.setPlay_timestamp(System.currentTimeMillis());
        }

        public void onPause() {
            mVideoControllerView.stop();
        }

        public void onVolumeChanged(float v, float v1) {

        }

        public void onBuffering(int i) {

        }

        public void onPlayComplete() {
            mVideoStatistics.setPlay_complete_timestamp(System.currentTimeMillis());

            // Runs stopVideoPlaying before the callbacks, so with repeat on the video has already
            // been rewound and restarted when playComplete and loop fire.
            stopVideoPlaying();
            if (getEventListener() != null) {
                getEventListener().playComplete();
            }

            if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()) {
                if (getEventListener() != null) {
                    getEventListener().loop();
                }
            }
        }

        public void onError(Exception e) {
            mMfsVideoMask.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPositionUpdate(long position, long duration) {

            mCurrentVideoPosition = position;
            // Fraction of the video played; for example, 30000 ms of 120000 ms gives 0.25.
            progress = (double) position / duration;

            // The seek bar works in milliseconds: max is the duration, progress the position, so a
            // drag to 45000 seeks to 45 s.
            mVideoControllerView.mVideoControllerProgress.setMax((int) duration);
            mVideoControllerView.mVideoControllerProgress.setProgress((int) position);
            mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString((int) position));
            mVideoControllerView.mVideoControllerDuration.setText(DateUtil.msToFormatString((int) duration));

            // Walks the subtitles in order; each entry that does not cover the position clears
            // both lines, and the first entry that does sets them and stops the loop. With cues
            // 0–1000 and 1000–2000 at 1500, the first cue clears the lines and the second fills
            // them.
            if (mSubTitles != null) {
                for (SubTitle item : mSubTitles) {
                    if (item.time_begin <= position && item.time_end >= position) {
                        // The Chinese line is written only when that setting is on; otherwise it
                        // keeps its previous text.
                        if (GlobalSettings.get().isDisplayChinese()) {
                            mVideoSubtitleCn.setText(item.content_cn);
                        }
                        mVideoSubtitleEn.setText(item.content_fl);
                        break;
                    } else {
                        mVideoSubtitleCn.setText("");
                        mVideoSubtitleEn.setText("");
                    }
                }
            }
        }

        @Override
        public void onVideoSizeChanged(int displayWidth, int displayHeight) {

        }
    }


    /**
     * Stores the activity, which turns the full-screen switch into an orientation toggle, then
     * plays with no name, no selected item, fav state 0 and referer "section".
     */
    public void playOn(final ViewGroup textureContainer, final String url, long sectionId, List<SubTitle> subTitles,
                            final Activity activity) {
        this.activity = activity;
        playOn(textureContainer, url, "", sectionId, subTitles, -1, 0, "section");
    }
    /**
     * Moves the root view into textureContainer unless it is already there, resetting texture
     * availability on each move. It then sets the URL and section data, releases any previous
     * player and calls maybePlay.
     */
    public void playOn(final ViewGroup textureContainer, final String url, String name, long sectionId, List<SubTitle> subTitles,
                    final int selectedItemPosition, final int favStat, final String referer) {
        // already has a parent
        if (this.getViewRoot().getParent() != null) {
            // not the one we want
            if(this.getViewRoot().getParent() != textureContainer) {
                // remove from original one
                ((ViewGroup)this.getViewRoot().getParent()).removeView(this.getViewRoot());
                // reset texture status
                mIsTextureAvailable = false;
                // addView to new one
                textureContainer.addView(this.getViewRoot());
                // Only the moved view is made visible; when the root already sits in this
                // container its visibility is left as it is.
                mViewRoot.setVisibility(View.VISIBLE);
            }
        } else {
            mIsTextureAvailable = false;
            textureContainer.addView(this.getViewRoot());
            mViewRoot.setVisibility(View.VISIBLE);
        }

        // A nonzero section id with an existing local data folder plays the file named by the
        // URL's last segment: "x/y/clip.mp4" becomes the folder path plus "/clip.mp4". The URL
        // must contain a slash on that path, since substring(-1) throws.
        if (sectionId != 0) {
            File localVideoFile = new File(SectionDetail.getSectionDataDir(sectionId));
            if (localVideoFile.exists()) {
                mUrl = SectionDetail.getSectionDataDir(sectionId) + url.substring(url.lastIndexOf("/"));
            } else {
                mUrl = url;
            }
        } else {
            mUrl = url;
        }

        this.textureContainer = textureContainer;
        mSectionName = name;
        mSectionId = sectionId;
        mSelectedItemPosition = selectedItemPosition;
        this.referer = referer;
        mIsSectionFav = favStat;

        // Fetches subtitles only for a positive section id without supplied ones; until the
        // response arrives, mSubTitles keeps its earlier value.
        if (sectionId > 0 && subTitles == null) {
            fetchSubTitle();
        } else {
            mSubTitles = subTitles;
        }

        // Releasing the old player here also sends its play record before the new video starts.
        if (meMfsDetailMediaController != null) {
            meMfsDetailMediaController.releaseVideo();
        }

        mVideoSubtitleCn.setText("");
        mVideoSubtitleEn.setText("");

        // plays now, or once the texture becomes available
        maybePlay();
    }

    public MEMfsDetailMediaController getMfsDetailMediaController() {
        return meMfsDetailMediaController;
    }

    /**
     * Rewinds to 0 and pauses; with repeat on, it starts playing again straight away.
     */
    public void stopVideoPlaying() {
        mVideoControllerView.mVideoControllerProgress.setProgress(0);
        mVideoControllerView.mVideoControllerTimeCurrent.setText(DateUtil.msToFormatString(0));

        if (getMfsDetailMediaController() != null) {
            getMfsDetailMediaController().seekVideoTo(0);
            getMfsDetailMediaController().pauseVideo();
        }

        if (mVideoControllerView.mVideoControllerRepeatSwitch.isChecked()) {
            if (getMfsDetailMediaController() != null) {
                getMfsDetailMediaController().startVideo();
            }
        }
    }


    public EventListener getEventListener() {
        return mEventListener;
    }


    public void setEventListener(EventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    /**
     * Asynchronous; errors are ignored, and when offline only a toast is shown, so no subtitles
     * are loaded.
     */
    private void fetchSubTitle() {
        if (NetworkUtil.isNetConnecting()) {
            SectionApi.getSubtitle(mSectionId).subscribe(new Observer<List<SubTitle>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(List<SubTitle> subTitles) {
                    mSubTitles = subTitles;
                }
            });
        } else {
            ToastUtils.show(MEApplication.get().getString(R.string.be_in_offline), Toast.LENGTH_SHORT);
        }
    }

    private void previewStat() {
        // The preview statistic applies only to these referers; for any other referer nothing is
        // sent.
        if (referer.equals("section") || referer.equals("offline") ||
                referer.equals("learned") || referer.equals("fav") ||
                referer.equals("search") || referer.equals("fav_dubshow") || referer.equals("fav_section")) {
            if(AppConfig.DEBUG){
                Log.e("preview stat", "sectionid:"+mSectionId);
            }

            // Sends at most one successful preview per section for the application's lifetime,
            // because the id is recorded only in onNext; a failed call is tried again on the next
            // start.
            if (!MEApplication.get().gPreviewedSections.contains(mSectionId)) {
                SectionApi.sectionPreviewStat(mSectionId)
                        .subscribe(new Observer<HashMap>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(HashMap response) {
                                MEApplication.get().gPreviewedSections.add(mSectionId);
                            }
                        });
            }
        }
    }

    public double getPlayProgress(){
        return this.progress;
    }

    public long getSectionId() {
        return mSectionId;
    }

    public void setReapetPlaySwitchListener(ReapetPlaySwitchListener reapetPlaySwitchListener) {
        mReapetPlaySwitchListener = reapetPlaySwitchListener;
    }

    /**
     * Toggles playback on the current controller; startPlay attaches it to the play button only
     * when the texture is ready.
     */
    View.OnClickListener onClickListenerPlay = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (getMfsDetailMediaController().isVideoPlaying()) {
                getMfsDetailMediaController().pauseVideo();
            } else {
                getMfsDetailMediaController().startVideo();
            }
        }
    };
}

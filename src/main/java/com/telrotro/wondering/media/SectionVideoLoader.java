package com.telrotro.wondering.media;

import android.content.Context;
import android.media.AudioManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.utils.FileUtil;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;

import java.io.File;

public class SectionVideoLoader {
    SurfaceHolder mSurfaceHolder;
    /**
     * Created eagerly and never reassigned in this class, so getVideoPlayer always returns the
     * same instance.
     */
    MediaPlayerCompat mVideoPalyer = new VitamioMediaPlayerImpl();
    private MediaPlayerCompat mBgAudioMediaPlay;
    private static final String TAG = "MECourseMediaController";
    /**
     * Kept current by the surface callback and checked by maybePrepareVideo.
     */
    boolean mIsSurfaceHolderCreated;
    private boolean mHasCallPrepareVideo;
    private String mVideoUrl;
    SectionDetail mSectionDetail;
    /**
     * 真实时长
     */
    private long mDuration;

    public SectionVideoLoader(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalArgumentException("SurfaceHolder must not be null");
        }
        mSurfaceHolder = surfaceHolder;
        // Covers a surface that is already valid before the callback is registered.
        mIsSurfaceHolderCreated = mSurfaceHolder.getSurface() != null &&
                mSurfaceHolder.getSurface().isValid();
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mIsSurfaceHolderCreated = true;
                // Prepares only when a video path was loaded while the surface was absent and
                // preparation has not run yet.
                if (!mHasCallPrepareVideo && !TextUtils.isEmpty(mVideoUrl)) {
                    maybePrepareVideo();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                // While false, loadSection stores the path but defers preparation to the next
                // surfaceCreated.
                mIsSurfaceHolderCreated = false;
            }
        });
    }

    public synchronized MediaPlayerCompat getVideoPlayer() {
        return mVideoPalyer;
    }

    /**
     * Tries to create the background player lazily; if it is still null (no section or no
     * background audio), a new stub is returned each call whose methods do nothing and report not
     * playing, position 0 and duration 0, so callers need no null check.
     */
    public synchronized MediaPlayerCompat getBgAudioMediaPlayer() {
        if (mBgAudioMediaPlay == null) {
            prepareBgAudio();
        }
        return mBgAudioMediaPlay == null ? new MediaPlayerCompat() {
            @Override
            public void setAudioStreamType(int i) {

            }

            @Override
            public void setDataSource(Context mainActivity, String p) {

            }

            @Override
            public void prepare() {

            }

            @Override
            public void prepareAsync() {

            }

            @Override
            public void start() {

            }

            @Override
            public void seekTo(long l) {

            }

            @Override
            public void pause() {

            }

            @Override
            public void stop() {

            }

            @Override
            public void reset() {

            }

            @Override
            public void release() {

            }

            @Override
            public void setDisplay(SurfaceHolder surfaceHolder) {

            }

            @Override
            public boolean isPlaying() {
                return false;
            }

            @Override
            public long getCurrentPosition() {
                return 0;
            }

            @Override
            public long getDuration() {
                return 0;
            }

            @Override
            public void setPlaybackSpeed(float v) {

            }

            @Override
            public void setVolume(float Left, float right) {

            }

            @Override
            public boolean isPrepared() {
                return false;
            }

            @Override
            public boolean isReleased() {
                return false;
            }
        } : mBgAudioMediaPlay;
    }

    private void maybePrepareVideo() {
        // Without a valid surface nothing happens; surfaceCreated retries later.
        if (!mIsSurfaceHolderCreated) return;
        mHasCallPrepareVideo = true;
        prepareVideo();
    }

    private void prepareVideo() {

        // Background audio is prepared synchronously before the video's asynchronous preparation
        // starts.
        prepareBgAudio();
        Log.e("mediaplayer", "set datasource");
        if (AppConfig.DEBUG) {
            Log.d(TAG, "setDataSource");
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, "setDataSource STREAM_MUSIC");
        }
        mVideoPalyer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mVideoPalyer.setDataSource(MEApplication.get(), mVideoUrl);
        if (AppConfig.DEBUG) {
            Log.d(TAG, "setDataSource over");
        }
        if (AppConfig.DEBUG) {
            Log.d(TAG, "prepareVideo call startDownloadVideo");
        }
        // The display is attached before prepareAsync so the player has its surface when
        // preparation starts.
        mVideoPalyer.setDisplay(mSurfaceHolder);
        mVideoPalyer.prepareAsync();//准备播放
        if (AppConfig.DEBUG) {
            Log.d(TAG, "prepareVideo call end");
        }

    }

    void prepareBgAudio() {
        // Needs a section from loadSection; without one no background player is made.
        if (mSectionDetail == null) return;
        if (mSectionDetail.has_bg_audio) {
            String audioFileName = FileUtil.extractFileNameFromURI(mSectionDetail.bg_audio_aac.file);
            File audioFile = new File(mSectionDetail.getStoreDir() + "/" + audioFileName);
            // The player is created only once; if the audio file is missing it stays without a
            // data source and unprepared, and being non-null it is not retried.
            if (mBgAudioMediaPlay == null) {

                mBgAudioMediaPlay = MediaPlayerCompat.sysMediaPlayerInstance();
                if (audioFile.exists()) {
                    mBgAudioMediaPlay.setDataSource(MEApplication.get(), audioFile.getAbsolutePath());
                    mBgAudioMediaPlay.prepare();
                }
            }
        }
    }

    public void loadSection(SectionDetail sectionDetail) {
        // A null section is ignored; the video path changes only if the local file exists,
        // otherwise any earlier path stays.
        if(sectionDetail != null) {
            mSectionDetail = sectionDetail;
            String videoFileName = FileUtil.extractFileNameFromURI(sectionDetail.video_mp4.file);
            File videoFile = new File(sectionDetail.getStoreDir() + "/" + videoFileName);
            if (videoFile.exists()) {
                mVideoUrl = videoFile.getAbsolutePath();
                maybePrepareVideo();
            }
        }

    }

    public void loadSection(SectionDetail sectionDetail, @NonNull String pLocalVideoUrl) {
        // The given local path replaces the section's own video; the section is still stored so
        // background audio can be found, and may be null.
        mSectionDetail = sectionDetail;
        File videoFile = new File(pLocalVideoUrl);
        if (videoFile.exists()) {
            mVideoUrl = videoFile.getAbsolutePath();
            maybePrepareVideo();
        }
    }
    /**
     * 获取真实时长
     */
    public long getRealDuration() {
        // -1 is returned when the player throws.
        long duration = -1L;
        try {
            // A cached value below 100 ms or above 3,600,000 ms is treated as unknown and
            // re-queried, e.g. 0 before preparation is fetched again on each call.
            if ((mDuration < 100) || (mDuration > 3600 * 1000)) {
                mDuration = mVideoPalyer.getDuration();
            }
            duration = mDuration;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duration;
    }
}

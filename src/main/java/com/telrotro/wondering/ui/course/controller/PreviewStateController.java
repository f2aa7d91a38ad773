/*
 * Plays a dub preview: the video runs muted while a separate system media player plays the file at
 * the host's mDubPreviewFilePath, and start, pause and seekTo act on both players together.
 * takeOver loads and prepares the dub player, installs MPCListenerForPreview and rewinds the
 * video; handOver reverses this and releases the dub player, so the dub player is usable only
 * between those two calls. A seek waits for both players to report completion before playback
 * starts again.
 */
package com.telrotro.wondering.ui.course.controller;

import android.os.Looper;
import android.util.Log;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.midetia.utils.NestObjectWithWeakHost;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.media.ILearningMediaController;
import com.telrotro.wondering.media.MPCEvtListenerBase;
import com.telrotro.wondering.ui.course.LearningActivity;

public class PreviewStateController  extends NestObjectWithWeakHost<LearningActivity> implements ILearningMediaController{
    private static final String TAG = "PreviewStateController";
    MediaPlayerCompat mDubPreviewMp;
    private MPCEvtListenerBase mSeekListener;
    /**
     * Seek completions seen since the last seekTo; reset to 0 there and compared with 2, one for
     * each player.
     */
    int mSeekCompleteCount = 0;
    public PreviewStateController(LearningActivity host) {
        super(host);
    }
    @Override
    public void takeOver(){
        mDubPreviewMp = MediaPlayerCompat.sysMediaPlayerInstance();
        mDubPreviewMp.setDataSource(getHost(), getHost().mDubPreviewFilePath);
        mDubPreviewMp.prepare();
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        getHost().mpcListener=new MPCListenerForPreview(getHost());
        getHost().mVideoLoader.getVideoPlayer().addListener(getHost().mpcListener);
        // The video is muted so that only the dub track is heard; handOver restores the volume to
        // 1,1.
        getHost().mVideoLoader.getVideoPlayer().setVolume(0,0);

        getHost().mVideoLoader.getVideoPlayer().seekTo(0);
    }
    @Override
    public void handOver(){
        getHost().mVideoSubtitleEn.setText("");
        getHost().mVideoSubtitleCn.setText("");
        getHost().mVideoLoader.getVideoPlayer().setVolume(1,1);
        getHost().mVideoLoader.getVideoPlayer().removeListener(getHost().mpcListener);
        // A seek still waiting for completion is cancelled here by detaching its listener from the
        // video player.
        if(mSeekListener!=null) {
            getHost().mVideoLoader.getVideoPlayer().removeListener(mSeekListener);
            mSeekListener = null;
        }
        mDubPreviewMp.release();
    }
    @Override
    public boolean isPlaying() {
        return getHost().mVideoLoader.getVideoPlayer().isPlaying();
    }
    public void start(){
        getHost().mVideoLoader.getVideoPlayer().start();
        mDubPreviewMp.start();
    }
    public void pause() {
        getHost().mVideoLoader.getVideoPlayer().pause();
        mDubPreviewMp.pause();
    }
    public void release() {
        if (getHost().mVideoLoader.getVideoPlayer() != null) {
            getHost().mVideoLoader.getVideoPlayer().release();
        }
        mDubPreviewMp.release();
    }

    public void seekTo(int position) {
        // Both players pause first, and any pending seek listener is detached from both, so
        // completions from an earlier seek cannot count toward this one.
        pause();
        if(mSeekListener!=null) {
            getHost().mVideoLoader.getVideoPlayer().removeListener(mSeekListener);
            mDubPreviewMp.removeListener(mSeekListener);
        }
        mSeekCompleteCount = 0;
        mSeekListener = new MPCEvtListenerBase(){
            @Override
            public void onSeekComplete(long positionAfterSeek) {
                if(AppConfig.DEBUG)
                    Log.e(TAG, "onSeekComplete on Mainthread:"+(Looper.getMainLooper()==Looper.myLooper()));
                // Example: the video finishes seeking and the count becomes 1, so nothing starts;
                // the dub player finishes, the count becomes 2, the listener is removed from both
                // players and start resumes them together.
                mSeekCompleteCount++;
                // start only once both the video and the dub audio finished seeking
                if(mSeekCompleteCount>=2) {
                    getHost().mVideoLoader.getVideoPlayer().removeListener(mSeekListener);
                    mDubPreviewMp.removeListener(mSeekListener);
                    PreviewStateController.this.start();
                }
            }
        };
        getHost().mVideoLoader.getVideoPlayer().addListener(mSeekListener);
        mDubPreviewMp.addListener(mSeekListener);

        // The listener is attached to both players before either seek is issued, so a completion
        // that arrives quickly is still counted.
        getHost().mVideoLoader.getVideoPlayer().seekTo(position);
        mDubPreviewMp.seekTo(position);

    }

}

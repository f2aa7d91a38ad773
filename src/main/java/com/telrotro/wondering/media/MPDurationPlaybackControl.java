/*
 * Plays a MediaPlayerCompat over a window from a start position to an end position by listening to
 * the player's own events. start records the window and either starts at once or seeks, after
 * which onSeekComplete starts playback while mStartPosition is non-negative, and onPositionUpdate
 * pauses once the position reaches mEndPosition. The start, completion and seek Runnables run once
 * and are then cleared, while the pause and start callbacks stay until cancel or release. The
 * constructor registers this object as a listener, and only destroy removes it.
 */
package com.telrotro.wondering.media;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;

/**
 * A virtual controller of {@link MediaPlayerCompat}
 */
public class MPDurationPlaybackControl implements MediaPlayerCompat.EventListener {
    MediaPlayerCompat mMediaPlayer;
    /**
     * -1 means no pending auto-start; any value of zero or more makes onSeekComplete call start on
     * the player.
     */
    long mStartPosition=-1;
    /**
     * Zero or less disables the end-of-window pause in onPositionUpdate.
     */
    long mEndPosition;

    Runnable mOnPlayStartOnce;
    Runnable mOnPlayCompleteOnce;
    Runnable mOnSeekCompleteOnce;
    Runnable mOnPauseCallback;
    private Runnable mOnStartCallback;
    private OnSeekCallback mOnSeekCallback;

    public MPDurationPlaybackControl(MediaPlayerCompat mediaPlayerCompat) {
        if (mediaPlayerCompat == null) {
            throw new IllegalArgumentException();
        }
        mMediaPlayer = mediaPlayerCompat;
        mMediaPlayer.addListener(this);
    }

    public void start(long startPosition,long endPosition,Runnable onPlayStartOnce,Runnable onPlayCompeteOnce){
        mStartPosition = startPosition;
        mEndPosition = endPosition;
        mOnPlayStartOnce = onPlayStartOnce;
        mOnPlayCompleteOnce = onPlayCompeteOnce;
        // An exact match skips the seek, and with it the onSeekComplete that would otherwise start
        // playback, so playback is started here directly.
        if(startPosition == mMediaPlayer.getCurrentPosition()){
            mMediaPlayer.start();
        }else{
            mMediaPlayer.seekTo(startPosition);
            if(mOnSeekCallback != null)mOnSeekCallback.onSeek(startPosition);
        }
    }

    public void seekTo(long position,Runnable onSeekComplete){
        mStartPosition = -1;//no auto start after this seek.
        mOnSeekCompleteOnce = onSeekComplete;
        mMediaPlayer.seekTo(position);
        if(mOnSeekCallback != null)mOnSeekCallback.onSeek(position);
    }

    @Override
    public void onPrepared() {
    }

    @Override
    public void onStart() {
        if(mOnPlayStartOnce != null){
            mOnPlayStartOnce.run();
            mOnPlayStartOnce = null;
        }
        if(mOnStartCallback != null)
        mOnStartCallback.run();
    }

    @Override
    public void onPlayComplete() {
        // Reaching the natural end of the media also fires the one-shot completion, even if the
        // end position was never reached.
        if(mOnPlayCompleteOnce != null){
            mOnPlayCompleteOnce.run();
            mOnPlayCompleteOnce = null;
        }
    }

    @Override
    public void onSeekComplete(long positionAfterSeek) {
        // Only a seek issued by start leaves this non-negative, since seekTo and cancel reset it
        // to -1.
        if(mStartPosition >= 0){
            mMediaPlayer.start();
        }
        if(mOnSeekCompleteOnce != null){
            mOnSeekCompleteOnce.run();
            mOnSeekCompleteOnce = null;
        }
    }

    @Override
    public void onPause() {
        if(mOnPauseCallback != null) mOnPauseCallback.run();
    }

    @Override
    public void onStop() {

    }

    @Override
    public void onReset() {

    }

    @Override
    public void onRelease() {
        mOnPlayStartOnce = null;
        mOnPlayCompleteOnce = null;
        mOnSeekCompleteOnce = null;
        mOnPauseCallback = null;
        mOnStartCallback = null;
    }

    @Override
    public void onPositionUpdate(long position, long duration) {
        //todo correct position
        if(position >= mEndPosition && mEndPosition > 0){
            // Zeroing the end position makes this fire once: with an end of 30000, an update at
            // 30120 pauses and completes, and later updates are ignored until start sets a new
            // end.
            mMediaPlayer.pause();
            mEndPosition = 0;
            if(mOnPlayCompleteOnce != null){
                mOnPlayCompleteOnce.run();
                mOnPlayCompleteOnce = null;
            }
        }
    }

    @Override
    public void onVolumeChanged(float newV1, float newV2) {

    }

    @Override
    public void onBuffering(int percentage) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onVideoSizeChanged(int width, int height) {

    }

    public void setEndPosition(long endPosition) {
        mEndPosition = endPosition;
    }

    public long getEndPosition() {
        return mEndPosition;
    }

    /**
     * Clears the window and every callback but stays registered with the player; use destroy to
     * stop receiving events.
     */
    public void cancel(){
        mStartPosition = -1;
        mEndPosition = 0;
        mOnPlayStartOnce = null;
        mOnPlayCompleteOnce = null;
        mOnSeekCompleteOnce = null;
        mOnPauseCallback = null;
        mOnStartCallback = null;
    }

    public void destroy() {
        if(mMediaPlayer != null){
            mMediaPlayer.removeListener(this);
        }
    }

    public void setOnPauseCallback(Runnable callback) {
        mOnPauseCallback = callback;
    }


    public interface OnSeekCallback {
        void onSeek(long position);
    }

    public void setOnStartCallback(Runnable callback) {
        mOnStartCallback = callback;
    }

    public void setOnSeekCallback(OnSeekCallback callback) {
        mOnSeekCallback = callback;
    }
}

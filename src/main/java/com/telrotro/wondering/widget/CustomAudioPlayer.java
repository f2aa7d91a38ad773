/*
 * Plays one audio source at a time through MediaPlayerCompat. setDataSourse() must be called
 * before play(). play() releases any earlier player, creates a new system player, attaches the
 * caller's listener and starts asynchronous preparation. start() and pause() act only when a
 * player exists. stop() releases the player and nulls the field, so the next play() starts fresh.
 */
package com.telrotro.wondering.widget;

import android.content.Context;

import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;

public class CustomAudioPlayer {
    private MediaPlayerCompat mediaPlayerCompat;
    private String dataSourse;
    private Context context;

    public MediaPlayerCompat getMediaPlayerCompat() {
        return mediaPlayerCompat;
    }

    public CustomAudioPlayer(Context context) {
        this.context = context;
    }

    public void setDataSourse(String dataSourse) {
        this.dataSourse = dataSourse;
    }

    /**
     * A null or empty source throws a RuntimeException with a localized message, and by then the
     * previous player has already been released. prepareAsync() returns before the source is
     * ready.
     */
    public void play(MediaPlayerCompat.EventListener listener){
        if(mediaPlayerCompat != null) {
            mediaPlayerCompat.release();
        }
        mediaPlayerCompat = MediaPlayerCompat.sysMediaPlayerInstance();
        mediaPlayerCompat.addListener(listener);
        if(dataSourse == null || dataSourse.equals("")){
            throw new RuntimeException(MEApplication.get().getString(R.string.not_set_audio_path));
        }
        mediaPlayerCompat.setDataSource(context,dataSourse);
        mediaPlayerCompat.prepareAsync();
    }

    public void stop(){
        if(mediaPlayerCompat != null) {
            mediaPlayerCompat.stop();
            mediaPlayerCompat.release();
            mediaPlayerCompat = null;

        }
    }
    public void start(){
        if(mediaPlayerCompat !=null)
            mediaPlayerCompat.start();
    }
    /**
     * Returns false when no player exists, for example after stop().
     */
    public boolean isPlaying(){
        return mediaPlayerCompat != null && mediaPlayerCompat.isPlaying();
    }
    public void pause(){
        if(mediaPlayerCompat != null)
            mediaPlayerCompat.pause();
    }
}

package com.telrotro.wondering.util;

import android.content.Context;
import android.provider.MediaStore;
import android.support.v4.content.CursorLoader;

/**
 * Loads the audio files of the shared storage from MediaStore, newest first, with the columns
 * AudioPickerActivity reads: _ID, DISPLAY_NAME, DATA and DATE_ADDED.
 */
public class AudioDirectoryLoader extends CursorLoader {

    private static final String[] AUDIO_PROJECTION = {
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.DATE_ADDED
    };

    public AudioDirectoryLoader(Context context) {
        super(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, AUDIO_PROJECTION,
                null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }
}

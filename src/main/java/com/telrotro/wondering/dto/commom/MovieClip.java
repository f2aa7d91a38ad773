/*
 * Public-field holder for one movie clip whose video is a FileInfo and thumbnail raw JSON.
 */
package com.telrotro.wondering.dto.commom;

import com.google.gson.JsonObject;
import com.telrotro.wondering.devices.DisplayAdapter;

public class MovieClip {
    public String movie_name;
    public int movie_clip_id;
    public FileInfo video_subtitle_mp4;
    public JsonObject thumbnail;

    /**
     * Both getters delegate to DisplayAdapter.getThumbnailBySize with a fixed size key, so adding
     * another size means another such getter.
     */
    public String getThumbnail_128x80() {
        return DisplayAdapter.getThumbnailBySize(thumbnail, "128x80");
    }

    public String getThumbnail_660x370() {
        return DisplayAdapter.getThumbnailBySize(thumbnail, "660x370");
    }
}

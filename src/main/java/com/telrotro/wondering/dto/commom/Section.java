/*
 * Public-field holder for one section's metadata, media files, dialog and role lists and related
 * film. Thumbnail getters pass the raw thumbnail JSON to DisplayAdapter with a fixed size key, and
 * wrap fills in the main video from the subtitled one when the main file is missing.
 */
package com.telrotro.wondering.dto.commom;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DisplayAdapter;
import com.telrotro.wondering.dto.section.DialogItem;
import com.telrotro.wondering.dto.section.MofunshowRole;

import java.util.List;

public class Section {

    public int id;
    public int sn;
    public int movie_id;
    public String name;
    public int is_official;
    public int is_visible;
    public String intro;
    public int multi_role;
    public List<DialogItem> dialog_list;
    public List<MofunshowRole> role_list;
    public JsonObject thumbnail;
    public int length;
    public String time;
    public FileInfo audio_mp3;
    public FileInfo video_mp4;
    public FileInfo video_subtitle_mp4;
    public int has_bg_audio;
    public FileInfo bg_audio_mp3;
    public FileInfo bg_audio_aac;
    public int view_count;
    public int time_begin;
    public int owner_id;
    public int is_deleted;
    public int film_id;
    public Rel_statusEntity rel_status;
    public Film film_info;
    public int preview_count;
    public int person_view_count;

    public String getThumbnail_330x175() {
        return DisplayAdapter.getThumbnailBySize(thumbnail, "330x175");
    }

    public String getThumbnail_690x368() {
        return DisplayAdapter.getThumbnailBySize(thumbnail, "690x368");
    }

    public String getThumbnail_160x160() {
        return DisplayAdapter.getThumbnailBySize(thumbnail, "160x160");
    }


    /**
     * Repairs section in place: TextUtils.isEmpty treats null and "" alike, so either kind of main
     * video file is replaced by the subtitled file and its time length, e.g. "" with a subtitled
     * "clip.mp4" of 90 becomes "clip.mp4" and 90. If both are empty it throws
     * IllegalStateException. section, video_mp4 and video_subtitle_mp4 must be non-null, or a
     * NullPointerException comes first.
     */
    public static void wrap(Section section) {

        if (TextUtils.isEmpty(section.video_mp4.file)) {
            if (TextUtils.isEmpty(section.video_subtitle_mp4.file)) {
                throw new IllegalStateException(String.format(MEApplication.get().
                        getString(R.string.valid_video_url), section.video_mp4.file));
            }
            section.video_mp4.file = section.video_subtitle_mp4.file;
            section.video_mp4.time_length = section.video_subtitle_mp4.time_length;
        }
    }


    public class Rel_statusEntity {
        public int is_fav;
    }


}

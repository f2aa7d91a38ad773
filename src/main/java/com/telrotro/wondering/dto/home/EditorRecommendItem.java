/*
 * Public-field record whose two getters look up size keys in the thumbnail JSON object, throwing
 * NullPointerException when the key is missing.
 */
package com.telrotro.wondering.dto.home;

import com.google.gson.JsonObject;

public class EditorRecommendItem {
    public int course_id;
    public String group_name;
    public String name;
    public JsonObject thumbnail;
    public int bg_audio;
    public int multi_role;

    public String getThumbnail_300x170() {
        return thumbnail.get("300x170").getAsString();
    }

    public String getThumbnail_590x332() {
        return thumbnail.get("590x332").getAsString();
    }
}

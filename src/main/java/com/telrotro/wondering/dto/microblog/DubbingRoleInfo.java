/*
 * Role record whose getters read the 160x160 and 100x100 keys from the thumbnail JSON object,
 * throwing NullPointerException when a key is absent.
 */
package com.telrotro.wondering.dto.microblog;

import com.google.gson.JsonObject;

public class DubbingRoleInfo {
    public int gender;
    public int role_id;
    public String role_name;
    public JsonObject thumbnail;

    public String getThumbnail_160x160() {
        return thumbnail.get("160x160").getAsString();
    }

    public String getThumbnail_100x100() {
        return thumbnail.get("100x100").getAsString();
    }
}

/*
 * Holds target and thumbnail JSON objects; thumbnail getters read fixed size keys as strings,
 * throwing NullPointerException when a key is absent.
 */
package com.telrotro.wondering.dto.home;

import com.google.gson.JsonObject;

public class ActivityItem {

    JsonObject target;
    JsonObject thumbnail;

    public JsonObject getTarget() {
        return target;
    }

    public void setTarget(JsonObject target) {
        this.target = target;
    }

    public String getThumbnail_1200x270() {
        return thumbnail.get("1200x270").getAsString();
    }

    public String getThumbnail_680x150() {
        return thumbnail.get("680x150").getAsString();
    }
}

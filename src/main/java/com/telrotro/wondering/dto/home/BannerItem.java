package com.telrotro.wondering.dto.home;

import com.google.gson.JsonObject;

/**
 * A banner page. target is the {action, data} object handed to
 * DispatcherActivityUtils.startActivityForData as JSON text. The thumbnail getter throws if
 * thumbnail is null or lacks the size key.
 */
public class BannerItem {

    JsonObject target;
    JsonObject thumbnail;

    public JsonObject getTarget() {
        return target;
    }

    public String getThumbnail_720x346() {
        return thumbnail.get("720x346").getAsString();
    }
}

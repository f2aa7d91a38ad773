package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

/**
 * The partner of a cooperative show.
 */
public class MidetiaShowPartner {
    private String user_name;
    /**
     * Photo URLs keyed by size, e.g. "80x80".
     */
    public JsonObject photo;

    public String getUser_name() {
        return user_name;
    }
}

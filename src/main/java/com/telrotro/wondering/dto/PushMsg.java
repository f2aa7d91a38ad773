package com.telrotro.wondering.dto;

import com.google.gson.JsonObject;

/**
 * The JSON content of a push message. action picks the dispatcher (see DispatcherAnalysis);
 * data holds the action's arguments, e.g. "sid" for a private message or "url" for a web page.
 */
public class PushMsg {
    private int id;
    private String action;
    private String title;
    private String content;
    private JsonObject data;

    public int getId() {
        return id;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public JsonObject getData() {
        return data;
    }
}

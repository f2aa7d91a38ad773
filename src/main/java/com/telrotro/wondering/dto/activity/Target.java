/*
 * Pairs an action string with its data payload, which stays an unparsed JSON object for the reader
 * to interpret.
 */
package com.telrotro.wondering.dto.activity;

import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.DTOBase;

public class Target extends DTOBase {

    private String action;
    public JsonObject data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

}

/*
 * Holds one activity item: a Target reached through a getter and setter, and a thumbnail kept as
 * raw JSON.
 */
package com.telrotro.wondering.dto.activity;

import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.DTOBase;

public class Activity extends DTOBase {

    private Target target;

    public JsonObject thumbnail;

    public Target getTarget() {
        return target;
    }

    public void setTarget(Target target) {
        this.target = target;
    }
}

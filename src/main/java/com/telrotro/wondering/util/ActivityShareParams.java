/*
 * Holds share content for an activity: five app_* text fields with getters and setters, plus a
 * string map of extra variables. The map starts out empty. addVariable writes into whichever map
 * is current, so after setVariableMaps the caller's own map receives later additions.
 * getVariableMaps returns that same live map.
 */
package com.telrotro.wondering.util;

import java.util.HashMap;

public class ActivityShareParams {
    
    public HashMap<String, String> getVariableMaps() {
        return variableMaps;
    }

    public void setVariableMaps(HashMap<String, String> variableMaps) {
        this.variableMaps = variableMaps;
    }

    private HashMap<String, String> variableMaps = new HashMap<String, String>();

    /**
     * Adding a key that already exists replaces its earlier value.
     */
    public void addVariable(String key, String value) {
        variableMaps.put(key, value);
    }

    /**
     * These fields are package-private, so code in the same package can read and write them
     * directly, bypassing the accessors.
     */
    String app_title;
    String app_desc;
    String app_link;
    String app_img_url;
    String app_big_img_url;

    public String getApp_title() {
        return app_title;
    }

    public void setApp_title(String app_title) {
        this.app_title = app_title;
    }

    public String getApp_desc() {
        return app_desc;
    }

    public void setApp_desc(String app_desc) {
        this.app_desc = app_desc;
    }

    public String getApp_link() {
        return app_link;
    }

    public void setApp_link(String app_link) {
        this.app_link = app_link;
    }

    public String getApp_img_url() {
        return app_img_url;
    }

    public void setApp_img_url(String app_img_url) {
        this.app_img_url = app_img_url;
    }

    public String getApp_big_img_url() {
        return app_big_img_url;
    }

    public void setApp_big_img_url(String app_big_img_url) {
        this.app_big_img_url = app_big_img_url;
    }
}

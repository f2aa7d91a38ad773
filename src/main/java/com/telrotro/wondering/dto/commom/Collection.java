/*
 * Public-field holder for one collection, with its thumbnail kept as raw JSON and time as a plain
 * string.
 */
package com.telrotro.wondering.dto.commom;

import com.google.gson.JsonObject;

public class Collection {
    public int id;
    public String name;
    public int is_visible;
    public int sn;
    public String intro;
    public String time;
    public JsonObject thumbnail;

}

/*
 * Public-field holder for one film; intro is a nested object whose fields, including both scores,
 * are all strings, and the thumbnail stays raw JSON.
 */
package com.telrotro.wondering.dto.commom;

import com.google.gson.JsonObject;

public class Film {

    public int id;
    public String name;
    public int is_visible;
    public Intro intro;
    public String time;
    public JsonObject thumbnail;

    public class Intro{
        public String actor;
        public String director;
        public String douban_score;
        public String imdb_score;
        public String type;

    }


}

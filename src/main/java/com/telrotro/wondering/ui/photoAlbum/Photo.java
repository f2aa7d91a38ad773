/*
 * Plain data record for one album photo: its ids, owning user, creation time and raw JSON file
 * data.
 */
package com.telrotro.wondering.ui.photoAlbum;

import com.google.gson.JsonObject;

public class Photo {
   public int id;
   public int group_id;
   public String create_time;
   public int user_id;
   public JsonObject file;

    public Photo(int id) {
        this.id = id;
    }
}

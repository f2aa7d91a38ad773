package com.telrotro.wondering.ui;

import com.google.gson.JsonObject;

/**
 * One followed user in the invite list, with the letter of the section it is sorted under
 * ("A" to "Z", or "#").
 */
public class SortModel {

    private String name;

    private int user_id;

    /**
     * Photo URLs keyed by size, as UserInfo.photo.
     */
    public JsonObject photo;

    private boolean selected;

    private String sortLetters;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getSortLetters() {
        return sortLetters;
    }

    public void setSortLetters(String sortLetters) {
        this.sortLetters = sortLetters;
    }
}

/*
 * Holds a section's summary as public fields, with getters that read thumbnail strings by size key
 * from the thumbnail JsonObject.
 */
package com.telrotro.wondering.dto.section;

import com.google.gson.JsonObject;

import java.util.List;

public class SectionInfo {

    public int bg_audio;
	public JsonObject thumbnail;
    public int section_id;
    public int is_visible;
    public int difficulty_level;
    public String name;
    public int has_card;
    public int multi_role;
    public int course_id;
    public List<MofunshowRole> role_list;


    /**
     * Each getter needs thumbnail set and the key present; a missing key makes get return null,
     * and getAsString then throws NullPointerException.
     */
    public String getThumbnail_330x186() {
        return thumbnail.get("330x186").getAsString();
    }

    public String getThumbnail_590x332() {
        return thumbnail.get("590x332").getAsString();
    }

    public String getThumbnail_160x160() {
        return thumbnail.get("160x160").getAsString();
    }
}

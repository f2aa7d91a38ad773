/*
 * Holds a user's profile as public fields: score values, name, photo map, several counts, an
 * approval JsonObject and a nested UserRelStatus for the relation.
 */
package com.telrotro.wondering.dto.search;

import com.google.gson.JsonObject;

import java.util.Map;

public class User {

	public long user_id;
	public int score;
	public int score_level;
	public int upgrade_score;
	public String score_title;
    public String name;
    public Map<String, String> photo;  //里面均为URL

    public int gender;
    public String intro;
    public int decade;
    public int approve;
    public JsonObject approve_info;
    public int fans_count;
    public int follow_count;
    public int expl_count;
    public int dub_count;
    public int msg_count;

    public UserRelStatus rel_status;
}

/*
 * Holds a user's id, name, a string-to-string photo map, two counts and a gender code.
 */
package com.telrotro.wondering.dto.primsg;

import java.util.HashMap;

public class PriMsgUserInfo {
	public int id;
	public String name;
    public HashMap<String, String> photo;
	/**
	 * 粉丝数
	 */
	public int fans_count;

	/**
	 * 给力数
	 */
	public int mofunshow_count;
	
	public int gender;
}

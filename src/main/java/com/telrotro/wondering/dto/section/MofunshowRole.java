/*
 * Holds a role's id, name, gender code and thumbnail JsonObject; the three constants are the
 * gender values 0, 1 and 2.
 */
package com.telrotro.wondering.dto.section;

import com.google.gson.JsonObject;

public class MofunshowRole {
	public static final int GENDER_UNKNOWN = 0;
	public static final int GENDER_MALE = 1;
	public static final int GENDER_FEMALE = 2;
	public int id;
	public String role_name;
	public int gender;

	/** 包含四种分辨率图片 */
	public JsonObject thumbnail;

}

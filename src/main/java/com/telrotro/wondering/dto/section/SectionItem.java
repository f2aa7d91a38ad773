/*
 * Holds one section's listing data as public fields, including media file strings, byte sizes, a
 * role list and flags stored as integers.
 */
package com.telrotro.wondering.dto.section;

import com.google.gson.JsonObject;

import java.util.List;

public class SectionItem {

	/**
	 * Values for download_state; a new object starts at 0, SECTION_DOWNLOAD_UNKNOWN, because int
	 * fields default to zero.
	 */
	public static final int SECTION_DOWNLOAD_UNKNOWN = 0;
	public static final int SECTION_DOWNLOAD_START = 1;
	public static final int SECTION_DOWNLOAD_COMPLETE = 2;
	public static final int SECTION_DOWNLOAD_ERROR = 3;
	public String movie_name;
	public String name;
	public String create_time;
	public String intro;
	public long section_id;
	public int credit;
	public int difficulty;
	public int preview_count;
	public int sn;
	public String video;
	public String bg_audio_file;
	public long time_length;
	public JsonObject thumbnail;//包含四种规格图片
	public int is_fav;
	public int view_count;
	public List<MofunshowRole> role_list;
	public int has_card;
	public int multi_role;
	public int bg_audio;
	public long bg_audio_byte;
	public long video_byte;
	public int difficulty_level;
	public String course_name;
	public long course_id; //课程ID
	public int is_free; //是否是免费课程，值是1和0，1是免费，0是不免费

    //本地暂用,非服务器返回参数,不要在服务端使用
    public int download_state;

}

/*
 * Holds one subtitle line: role and dialog ids, begin and end times, two content strings, and the
 * fea string with its byte count and content.
 */
package com.telrotro.wondering.dto.section;

/**
 * 字幕
 * 
 */
public class SubTitle {
	public int role_id;
	public long dialog_id;
	public long time_begin;
	public long time_end;
	public int expl_count;
	public String content_fl;
	public String content_cn;
	public String fea;
	public long fea_byte;
	public String fea_content;
}

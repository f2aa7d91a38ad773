/*
 * Holds one message in a conversation: owner, sender and receiver ids, type and status codes, time
 * strings and a ContentData body.
 */
package com.telrotro.wondering.dto.primsg;

public class PrimsgDetail {
    public int id;
	public int owner_id;
	public int sender_id;
	public int receiver_id;
	public String receiver_name;
	public int type;
	public int status;
	public int unread;
	public String time;
	public String time_tag;		//时间分割单位
	public ContentData data;

}

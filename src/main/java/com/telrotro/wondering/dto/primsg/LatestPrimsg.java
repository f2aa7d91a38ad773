/*
 * Holds one message as public fields, with sender and receiver user records, two time strings and
 * a ContentData body.
 */
package com.telrotro.wondering.dto.primsg;

public class LatestPrimsg {

    public int id;
    public int owner_id;
    public int type;
    public int unread;
    public PriMsgUserInfo sender;
    public PriMsgUserInfo receiver;
    public String time;
    public String dialog_time;
    public ContentData data;
}

package com.telrotro.wondering.dto;

/**
 * One message of mb/message/list, mb/message/list/my and mb/mention/list (SNSImpl). No code
 * reads its fields.
 */
public class WeiboMessage {
}

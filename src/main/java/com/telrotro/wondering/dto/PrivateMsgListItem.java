package com.telrotro.wondering.dto;

/**
 * One item of mb/pm/list (SNSImpl.getToMePrivateMessages). No code reads its fields.
 */
public class PrivateMsgListItem {
}

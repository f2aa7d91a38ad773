package com.telrotro.wondering.dto;

/**
 * One message of mb/pm/dialog/list/ (SNSImpl.getPrivateMessageDialogs). No code reads its fields.
 */
public class PrivateMessage {
}

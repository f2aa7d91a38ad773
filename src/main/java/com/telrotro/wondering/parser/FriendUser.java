package com.telrotro.wondering.parser;

/**
 * What IRelative.getFriendList emits. No code reads its fields.
 */
public class FriendUser {
}

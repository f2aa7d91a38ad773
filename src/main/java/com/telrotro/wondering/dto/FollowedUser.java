package com.telrotro.wondering.dto;

/**
 * What IRelative.getRelativePerson emits. No code reads its fields.
 */
public class FollowedUser {
}

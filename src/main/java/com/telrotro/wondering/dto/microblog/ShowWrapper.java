/*
 * Wraps one MicroBlogDetail with a long id and an int type.
 */
package com.telrotro.wondering.dto.microblog;

public class ShowWrapper {

    public static final int DUB_SHOW = 1;
    public static final int STORY_SHOW = 2;

    public long wrapprid;
    public int type;
    public MicroBlogDetail detail;
}

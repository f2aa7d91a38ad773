/*
 * A media file reference with an int size and an int time length.
 */
package com.telrotro.wondering.dto.microblog;

public class AttachMedia {
    public String file;
    public int size;
    public int time_length;
}

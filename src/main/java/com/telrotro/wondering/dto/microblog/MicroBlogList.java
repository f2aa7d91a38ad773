/*
 * Pairs a count with a list of MicroBlogDetail entries.
 */
package com.telrotro.wondering.dto.microblog;

import java.util.List;

public class MicroBlogList {
    public int count;
    public List<MicroBlogDetail> list;
}

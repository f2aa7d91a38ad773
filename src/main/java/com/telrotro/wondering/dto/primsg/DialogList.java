/*
 * Pairs a total count with a list of wrapped latest messages.
 */
package com.telrotro.wondering.dto.primsg;

import java.util.List;

public class DialogList {
    public int count;
    public List<LatestPrimsgWrapper> list;
}

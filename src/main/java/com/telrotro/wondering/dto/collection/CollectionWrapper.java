/*
 * Holder pairing a count with a list of Collection entries.
 */
package com.telrotro.wondering.dto.collection;

import com.telrotro.wondering.dto.commom.Collection;

import java.util.List;

public class CollectionWrapper {
    public int count;
    public List<Collection> list;

}

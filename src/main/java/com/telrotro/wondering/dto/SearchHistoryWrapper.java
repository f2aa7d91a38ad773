/*
 * Holder pairing a count with a list of search history entries.
 */
package com.telrotro.wondering.dto;

import java.util.List;

public class SearchHistoryWrapper {
    public int count;
    public List<SearchHistory> list;
}

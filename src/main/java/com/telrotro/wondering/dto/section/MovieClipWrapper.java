/*
 * Pairs a count with a list of SearchMovieClip records.
 */
package com.telrotro.wondering.dto.section;

import com.telrotro.wondering.dto.commom.SearchMovieClip;

import java.util.List;

public class MovieClipWrapper {
	public int count;
	public List<SearchMovieClip> list;
}

/*
 * Pairs a count with a list of Section records.
 */
package com.telrotro.wondering.dto.section;

import com.telrotro.wondering.dto.commom.Section;

import java.util.List;

/**
 * 课堂
 * 
 */
public class SectionWrapper {
	public int count;
	public List<Section> list;
}

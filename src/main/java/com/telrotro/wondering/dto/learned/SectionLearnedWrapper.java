/*
 * An entry with an id, a time string and a SectionItem rather than a SectionInfo.
 */
package com.telrotro.wondering.dto.learned;

import com.telrotro.wondering.dto.section.SectionItem;

public class SectionLearnedWrapper {
    public long id;
    public String time;
    public SectionItem section_info;
}

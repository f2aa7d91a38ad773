/*
 * Pairs a count with a list of learned-section wrappers.
 */
package com.telrotro.wondering.dto.learned;

import java.util.List;

public class SectionLearnedOuterWrapper {
    public int count;
    public List<SectionLearnedWrapper> list;
}

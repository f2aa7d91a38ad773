package com.telrotro.wondering.dto;

/**
 * The target_data object of a show topic: the section and course it points at.
 */
public class TargetData {
    private int section_id;
    private int course_id;

    public int getSection_id() {
        return section_id;
    }

    public int getCourse_id() {
        return course_id;
    }
}

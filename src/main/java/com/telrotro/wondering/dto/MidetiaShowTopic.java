package com.telrotro.wondering.dto;

/**
 * A show topic. EntityParser's MidetiaShowTopicAdapter copies section_id and course_id from its
 * target_data object.
 */
public class MidetiaShowTopic {
    private int section_id;
    private int course_id;

    public void setSection_id(int section_id) {
        this.section_id = section_id;
    }

    public void setCourse_id(int course_id) {
        this.course_id = course_id;
    }
}

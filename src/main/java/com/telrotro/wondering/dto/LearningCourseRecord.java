package com.telrotro.wondering.dto;

/**
 * One item of course_learned/course_section_list. No code reads its fields.
 */
public class LearningCourseRecord {
}

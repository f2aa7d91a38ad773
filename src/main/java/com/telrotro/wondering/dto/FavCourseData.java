package com.telrotro.wondering.dto;

/**
 * One item of course/fav/course_section_list. No code reads its fields.
 */
public class FavCourseData {
}

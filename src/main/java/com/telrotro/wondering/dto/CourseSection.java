package com.telrotro.wondering.dto;

import java.io.Serializable;

/**
 * The course_section object of MfsDetail. No code reads its fields.
 */
public class CourseSection implements Serializable {
}

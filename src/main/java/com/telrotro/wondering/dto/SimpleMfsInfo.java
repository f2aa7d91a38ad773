package com.telrotro.wondering.dto;

/**
 * A show in the lists of CourseImpl2.getRelativeMFSList and getHotMFSList. No code reads its
 * fields.
 */
public class SimpleMfsInfo {
}

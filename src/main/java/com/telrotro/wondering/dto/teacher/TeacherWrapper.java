/*
 * Wraps a count and a list of UserInfo entries; the two aren't kept in step.
 */
package com.telrotro.wondering.dto.teacher;

import com.telrotro.wondering.dto.UserInfo;

import java.util.List;

public class TeacherWrapper {

    public int count;

    public List<UserInfo> list;
}

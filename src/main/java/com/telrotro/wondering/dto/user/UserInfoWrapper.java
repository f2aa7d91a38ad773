/*
 * Carries a count with a UserInfo list, the same shape as TeacherWrapper.
 */
package com.telrotro.wondering.dto.user;

import com.telrotro.wondering.dto.UserInfo;

import java.util.List;

public class UserInfoWrapper {

    public int count;

    public List<UserInfo> list;
}

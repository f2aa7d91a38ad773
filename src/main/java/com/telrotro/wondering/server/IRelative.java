/*
 * Observable calls that list related or friend users with paging and filters, and that follow or
 * unfollow a user, reporting success as a Boolean.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.FollowedUser;
import com.telrotro.wondering.parser.FriendUser;

import rx.Observable;

public interface IRelative {
    Observable<FollowedUser> getRelativePerson(int page, int pageSize, int join);
    Observable<FriendUser> getFriendList(int page,int pageSize,int join, int courseId, String keyWord);
    Observable<Boolean> addFocus(int userId);
    Observable<Boolean> cancelFocus(int userId);
}

/*
 * Builds GET calls for user info, follow and unfollow actions, and follower and following lists.
 * getUserInfo picks the profile path when the requested id is the signed-in user's own id, and the
 * plain info path otherwise. getFriendList routes to the fans list or the follow list by a type
 * string. The follow and unfollow calls return a raw HashMap.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.user.UserInfoWrapper;
import com.telrotro.wondering.provider.personal.Personalization;

import java.util.HashMap;

import rx.Observable;

public class UserApi {
    /**
     * 用户基本信息 API
     */
    public static final String API_PATH_USER_INFO = "user/info";
    /**
     * 用户profile 接口 详细信息 包含ap点，等级等信息
     */
    public static final String API_PATH_USER_PROFILE = "user/profile";
    /**
     * 关注列表 API
     */
    public static final String API_PATH_GET_FOLLOW= "user/follow/list";
    /**
     * 粉丝列表 API
     */
    public static final String API_PATH_GET_FANS = "user/fans/list";
    /**
     * 关注用户 API
     */
    private static final String API_PATH_RELATION_CREATE = "mb/relation/create";
    /**
     * 取消关注用户 API
     */
    private static final String API_PATH_RELATION_REMOVE = "mb/relation/remove";

    public static Observable<UserInfo> getUserInfo(int user_id, boolean trigger) {
        RequestParams params = new RequestParams();
        params.put("id", user_id + "");
        // trigger_remove=true is sent only when trigger is false; when trigger is true, no such
        // key is added.
        if (!trigger) {
            params.put("trigger_remove", "true");
        }
        String url;
        // The id from Personalization's auth info is read on every call, so the path choice
        // follows whichever user is signed in at call time.
        if (user_id == Personalization.get().getUserAuthInfo().getId()) {
            url = API_PATH_USER_PROFILE;
        } else {
            url = API_PATH_USER_INFO;
        }
        return Api.createSimpleApi(UserInfo.class, url, Api.ReqMethodType.GET, params);
    }

    /**
     * 添加关注用户
     */
    public static Observable<HashMap> addAttention(long dstUserId) {
        RequestParams params = new RequestParams();
        params.put("dst_user_id", String.valueOf(dstUserId));
        return Api.createSimpleApi(HashMap.class, API_PATH_RELATION_CREATE, Api.ReqMethodType.GET, params);
    }

    /**
     * 取消关注用户
     */
    public static Observable<HashMap> removeAttention(long dstUserId) {
        RequestParams params = new RequestParams();
        params.put("dst_user_id", String.valueOf(dstUserId));
        return Api.createSimpleApi(HashMap.class, API_PATH_RELATION_REMOVE, Api.ReqMethodType.GET, params);
    }

    public static Observable<UserInfoWrapper> getFriendList(int user_id, int target_user_id, int count, int cursor, String type) {
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(user_id));
        params.put("target_user_id", target_user_id);
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        // compareTo == 0 is an exact, case-sensitive match. Both "fans" and any unrecognized value
        // go to the fans list, and only "focus" reaches the follow list. A null type throws
        // NullPointerException.
        if (type.compareTo("fans") == 0) {
            return Api.createSimpleApi(UserInfoWrapper.class, API_PATH_GET_FANS, Api.ReqMethodType.GET, params);
        } else if (type.compareTo("focus") == 0){
            return Api.createSimpleApi(UserInfoWrapper.class, API_PATH_GET_FOLLOW, Api.ReqMethodType.GET, params);
        }
        return Api.createSimpleApi(UserInfoWrapper.class, API_PATH_GET_FANS, Api.ReqMethodType.GET, params);
    }
}

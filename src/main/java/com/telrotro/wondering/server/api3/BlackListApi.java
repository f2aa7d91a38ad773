/*
 * Builds the three blacklist requests: blocking a user, unblocking one, and paging through the
 * blocked users. Each method fills a RequestParams and hands it, with a path and the GET method,
 * to Api.createSimpleApi, whose returned Observable carries the parsed reply.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.BlackUserWrapper;

import java.util.HashMap;

import rx.Observable;

public class BlackListApi {
    public static final String  API_PATH_BALCKLIST_ADD ="blacklist/add";
    public static final String  API_PATH_BALCKLIST_DELETE ="blacklist/delete";
    public static final String  API_PATH_BALCKLIST_USER_LIST="blacklist/user/list";
    //拉黑一个用户
    public static Observable<HashMap> add(int target_user_id){
        // Block and unblock send the same single parameter and differ only in path. The reply is
        // parsed into a loose HashMap, so callers read its keys themselves.
        RequestParams params = new RequestParams();
        params.put("target_user_id",target_user_id);
        return Api.createSimpleApi(HashMap.class,API_PATH_BALCKLIST_ADD,Api.ReqMethodType.GET,params);
    }
    //取消拉黑用户
    public static Observable<HashMap>delete(int target_user_id){
        RequestParams params = new RequestParams();
        params.put("target_user_id",target_user_id);
        return Api.createSimpleApi(HashMap.class,API_PATH_BALCKLIST_DELETE,Api.ReqMethodType.GET,params);
    }
    //展示黑名单中的用户
    public static Observable<BlackUserWrapper>list(int cursor){
        // The list call sends only the offset to page from.
        RequestParams requestParams = new RequestParams();
        requestParams.put("cursor", cursor);
        return Api.createSimpleApi(BlackUserWrapper.class, API_PATH_BALCKLIST_USER_LIST, Api.ReqMethodType.GET, requestParams);

    }
}

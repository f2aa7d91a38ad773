/*
 * Sends comment requests: accepting or removing a comment, paging through commented dubs, paging
 * through invitations, and inviting a teacher to comment. Every method fills a RequestParams and
 * passes it with a path and GET to Api.createSimpleApi.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.dto.teacher.TeacherWrapper;

import java.util.HashMap;

import rx.Observable;

public class CommentApi {
    public static final String API_PATH_DUB_LIST_COMMENTED = "mb/dub_list_commented";
    public static final String API_PATH_ACCEPT_COMMENT = "mb/accept_comment";
    public static final String API_PATH_COMMENT_REMOVE = "mb/comment/remove";
    public static final String API_PATH_INVITE_COMMENT = "teacher/invite_comment";
    public static final String API_PATH_DUB_INVITE_LIST = "teacher/invite_list";
    /**
     * Both ids are passed as long values. The reply is an untyped HashMap, so callers read the
     * result keys themselves.
     */
    public static Observable<HashMap> acceptComment(long user_id,long comment_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        requestParams.put("comment_id", comment_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_ACCEPT_COMMENT, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Takes the same two parameters as acceptComment and differs only in path.
     */
    public static Observable<HashMap> removeComment(long user_id,long comment_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        requestParams.put("comment_id", comment_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_COMMENT_REMOVE, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Sends user_id together with cursor and count for paging; the reply is parsed into a
     * MicroBlogList.
     */
    public static Observable<MicroBlogList> listCommented(long user_id,int cursor,int count) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        requestParams.put("cursor", cursor);
        requestParams.put("count", count);
        return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUB_LIST_COMMENTED, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Takes only paging values and no user id, and parses the reply into a TeacherWrapper.
     */
    public static Observable<TeacherWrapper> inviteList(int cursor, int count){
        RequestParams requestParams = new RequestParams();
        requestParams.put("cursor", cursor);
        requestParams.put("count", count);
        return Api.createSimpleApi(TeacherWrapper.class, API_PATH_DUB_INVITE_LIST, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Four values are sent: the user, the teacher to invite, the message id and the text in
     * content.
     */
    public static Observable<HashMap> inviteComment(long user_id,long teacher_user_id,long msg_id,String content){
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        requestParams.put("teacher_user_id", teacher_user_id);
        requestParams.put("msg_id", msg_id);
        requestParams.put("content", content);
        return Api.createSimpleApi(HashMap.class, API_PATH_INVITE_COMMENT, Api.ReqMethodType.GET, requestParams);
    }

}

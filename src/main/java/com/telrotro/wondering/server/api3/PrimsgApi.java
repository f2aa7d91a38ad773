/*
 * Builds private-message requests: listing a user's dialogs, fetching the messages exchanged with
 * one talker, sending, and deleting. Each static method fills a RequestParams, passes it to
 * Api.createSimpleApi with a path, an HTTP method and the response type, and returns the
 * Observable. count and cursor are sent as given, with no defaults. send also routes feedback,
 * choosing its path from the sender id.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.primsg.DialogList;
import com.telrotro.wondering.dto.primsg.PrimsgDetailWrapper;

import java.util.HashMap;

import rx.Observable;

public class PrimsgApi {

    private static final String API_PATH_DEL_PRIMSG = "primsg/primsg_remove";
    private static final String API_PATH_PRIMSG_DIALOGS = "primsg/dialog_list";
    private static final String API_PATH_PRIMSG_DETAILS = "primsg/primsg_list";
    private static final String API_PATH_SEND_PRIMSG = "primsg/send";
    private static final String API_PATH_SEND_FEEDBACK = "feedback/send";

    public static Observable<DialogList> getDialogList(int user_id, int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("cursor", cursor);
        params.put("count", count);
        return Api.createSimpleApi(DialogList.class, API_PATH_PRIMSG_DIALOGS, Api.ReqMethodType.GET, params);
    }

    /**
     * A senderId of -1 sends the same seven fields to feedback/send instead of primsg/send; any
     * other id, e.g. 17, goes to primsg/send. All fields are put unconditionally, including null
     * or empty receiverName, content, audio and image.
     */
    public static Observable<HashMap> send(int type, int senderId, int receiverId, String receiverName, String content, String audio, String image){
        RequestParams params = new RequestParams();
        params.put("type", type);
        params.put("sender_id", senderId);
        params.put("receiver_id", receiverId);
        params.put("receiver_name", receiverName);
        params.put("content", content);
        params.put("audio", audio);
        params.put("image", image);
        String url = senderId==-1?API_PATH_SEND_FEEDBACK:API_PATH_SEND_PRIMSG;
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, params);

    }

    /**
     * The caller's user_id is sent as owner_id, and sign_time_tag is always 1. When trigger_user
     * is false, trigger_remove=true is added; when it is true, the key is omitted.
     */
    public static Observable<PrimsgDetailWrapper> fetchPrimsgs(int user_id, int talker_id, int count, int cursor, boolean trigger_user){
        RequestParams params = new RequestParams();
        params.put("owner_id", user_id);
        params.put("cursor", cursor);
        params.put("count", count);
        params.put("sign_time_tag", 1);
        params.put("talker_id", talker_id);
        if(!trigger_user){
            params.put("trigger_remove", "true");
        }
        return Api.createSimpleApi(PrimsgDetailWrapper.class, API_PATH_PRIMSG_DETAILS, Api.ReqMethodType.GET, params);
    }

    /**
     * userId is sent as owner_id and msgId as primsg_id, matching the key names fetchPrimsgs uses
     * for the owner.
     */
    public static Observable<HashMap> delete(int userId, int msgId) {
        RequestParams params = new RequestParams();
        params.put("owner_id", userId);
        params.put("primsg_id", msgId);
        return Api.createSimpleApi(HashMap.class, API_PATH_DEL_PRIMSG, Api.ReqMethodType.GET, params);
    }
}

package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.primsg.DialogList;
import com.telrotro.wondering.dto.primsg.PrimsgDetailWrapper;

import java.util.HashMap;

import rx.Observable;

/**
 * send, delete and clear return the raw response as an untyped HashMap.
 */
public interface IPrimsg {
    Observable<DialogList> fetchDialogs(int page, int itemPerPage, int userId);
    Observable<PrimsgDetailWrapper> fetchDetails(int dialogId,int page, int itemPerPage, int userId);
    /**
     * Three int ids come first, then three strings; the order must match exactly.
     */
    Observable<HashMap> send(int msgId, int toUserId,int replyId, String fromUserName,String content, String curMsgTsType);
    Observable<HashMap> delete(int topicId,int userId);
    Observable<HashMap> clear(int toUserId, int fromUserId);
}

/*
 * Observable calls for private-message dialogs. Both fetches page by count and cursor, while send,
 * delete and clear return an untyped HashMap that callers must read by key.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.primsg.DialogList;
import com.telrotro.wondering.dto.primsg.PrimsgDetailWrapper;

import java.util.HashMap;

import rx.Observable;

public interface IPrimsg {
    Observable<DialogList> fetchDialogs(int user_id, int count, int cursor);
    Observable<PrimsgDetailWrapper> fetchDetails(int user_id,int talker_id, int count, int cursor);
    Observable<HashMap> send(int type, int sender_id,int receiver_id, String receiver_name,String content, String audio);
    Observable<HashMap> delete(int user_id,int msg_id);
    Observable<HashMap> clear(int user_id, int talker_id);
}

/*
 * Observable calls for a show's detail, praise and comments. Detail and comments can each be
 * looked up by show id or by message id, and comment lists page by count and cursor.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.MfsDetail;

import java.util.List;

import rx.Observable;

public interface IMfsDetail {
    Observable<MfsDetail> getMofunshowDetailByMofunshowId(int mofunshow_id);
    Observable<MfsDetail> getMofunshowDetailByMsgId(int msg_id);
    Observable<Boolean> removeComment(long comment_id);
    Observable<Boolean> goPraise(int mofunshow_id);
    Observable<List<CommentListItem>> getCommentListByMofunshowId(int mofunshow_id,int count,int cursor);
    Observable<List<CommentListItem>> getCommentListByMsgId(int msg_id,int count,int cursor);
}

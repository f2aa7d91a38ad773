/*
 * Observable queries for show lists, dialog records and topics, plus invitation and removal calls
 * that report success as a Boolean. The list queries page by page number and page size, and most
 * also filter by join, course id and section id.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.DialogRecordInfo;
import com.telrotro.wondering.dto.MidetiaShowListItem;
import com.telrotro.wondering.dto.MidetiaShowTopic;

import java.util.List;

import rx.Observable;

public interface IMfs {
    Observable<DialogRecordInfo> getDialogRecords(int userId);
    Observable<MidetiaShowTopic> getMofunshowTopic(int id,int type);
    Observable<List<MidetiaShowListItem>> getNewMofunshow(int page, int pageSize, int join, int courseId, int sectionId);
    Observable<List<MidetiaShowListItem>> getMidetiaShowHots(int sectionId,int page, int pageSize);
    Observable<List<MidetiaShowListItem>> getMyMofunshow(int page, int pageSize, int join, int courseId, int sectionId);
    Observable<List<MidetiaShowListItem>> getMyAttentionMofunshow(int page, int pageSize, int join, int courseId,int sectionId);
    /**
     * Takes the same filters as the other list queries, plus a user_id.
     */
    Observable<List<MidetiaShowListItem>> getCooperationFriend(int page, int pageSize, int join, int courseId,int sectionId,int user_id);
    Observable<List<MidetiaShowListItem>> getSectionMidetiaShowHots(int section_id,int page,int pageSize,int join);
    Observable<List<MidetiaShowListItem>> getFindMofunshow(int page,int page_size,int join,int course_id);
    /**
     * friendIds is passed as one String, not as a list.
     */
    Observable<Boolean> postFriendInviteData(int userId,int msgId,String friendIds,int inviteType);
    Observable<Boolean> removeMofunshow(int mofunshow_id);
}

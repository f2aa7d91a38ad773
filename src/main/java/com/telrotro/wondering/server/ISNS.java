/*
 * Social operations in two styles. Calls for comments, messages, mentions and relation lists
 * block, return directly, throw MEException and page with a before marker and a limit. Relation
 * changes and the third-party token, user-info and score calls return Observables. Two nested
 * enums carry the relationship kind and the integer code of a comment target.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.Comment;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.PrivateMessage;
import com.telrotro.wondering.dto.PrivateMsgListItem;
import com.telrotro.wondering.dto.RelativePersonDesc;
import com.telrotro.wondering.dto.WeiboMessage;
import com.telrotro.wondering.wxapi.WXGetTokenEntity;
import com.telrotro.wondering.wxapi.WXGetUserInfoEntity;
import com.telrotro.wondering.wxapi.WXRefreshTokenEntity;

import java.util.List;

import rx.Observable;

public interface ISNS {
    int submitComment(int user_id,int target_id, CommentTargetType target_type,  String audio, String content,
                      int audioDuration, boolean is_set_top)
            throws MEException;
    List<Comment> getComments(int before, int limit, int courseId)
            throws MEException;
    List<CommentListItem> getToMeComments(int before, int limit)
            throws MEException;
    boolean removeComment(int commentId)
            throws MEException;

    List<WeiboMessage> getWeiboListFollowedByMe(int before, int limit)
            throws MEException;
    List<WeiboMessage> getWeiboListByUserId(int userId, int before, int limit)
            throws MEException;
    List<WeiboMessage> getToMeMentions(int before, int limit)
            throws MEException;
    boolean removeWeiboMsg(int weiboMsgId)
            throws MEException;

    List<PrivateMessage> getPrivateMessageDialogs(int userId, int before, int limit)
            throws MEException;
    List<PrivateMsgListItem> getToMePrivateMessages(int before, int limit)
            throws MEException;
    boolean removePrivateMsg(int msgId)
            throws MEException;
    boolean removePrivateMsgGroup(int dst_user_id)
            throws MEException;
    List<RelativePersonDesc> getRelativePersons(int before, int limit,int courseId, int sectionId, Relationship type)
            throws MEException;

    Observable<Boolean> createRelation(long  dst_user_id);
    Observable<Boolean> removeRelation(long dst_user_id);

    /**
     * Has no explicit codes, so only the constant names and their declaration order identify each
     * kind.
     */
    enum Relationship {
        Friend,
        Follow,
        Fans
    }

    /**
     * Maps comment targets to integer codes: Weibo is 1 and Reply is 2.
     */
    enum CommentTargetType {
        Weibo(1),
        Reply(2);
        int index;

        private CommentTargetType(int ix) {
            index = ix;
        }

        public int toInt() {
            return index;
        }

        /**
         * Any value other than 2 falls back to Weibo. fromInt(2) gives Reply, while fromInt(1),
         * fromInt(0) and fromInt(7) all give Weibo, so an unknown code never throws.
         */
        public static CommentTargetType fromInt(int v) {
            CommentTargetType type = Weibo;
            switch (v) {
                case 2 : {
                    type = Reply;
                    break;
                }
                default: break;
            }
            return type;
        }
    }

    /**
     * Takes an app id, a secret, a code and a grant type, and returns the token response as an
     * entity.
     */
    Observable<WXGetTokenEntity> getWXToken(String appId, String secret, String code, String grantType);

    Observable<WXGetUserInfoEntity> getWXUserInfo(String accessToken, String OpenId);

    Observable<WXRefreshTokenEntity> refreshWXToken(String appId, String grantType, String refreshToken);

    Observable<Integer> addScore(String types,int userId,String userType);

    /**
     * Unlike the other third-party calls, returns the user info as a raw String.
     */
    Observable<String> getWBUserInfo(String access_token,String uid);
}

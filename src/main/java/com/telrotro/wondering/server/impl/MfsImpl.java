package com.telrotro.wondering.server.impl;

import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.DialogRecordInfo;
import com.telrotro.wondering.dto.MidetiaShowListItem;
import com.telrotro.wondering.dto.MidetiaShowTopic;
import com.telrotro.wondering.server.IMfs;
import com.telrotro.wondering.server.MEAuthHttp;

import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Dubbing shows ("mofunshow") of the old mofunshow_pk API: lists, topics, partner lists, invites
 * and removal. Lists come back as a JSON array of MidetiaShowListItem; the yes/no calls read the
 * reply's "result" flag. Each request runs on the io scheduler when subscribed and delivers on the
 * main thread.
 */
public class MfsImpl implements IMfs {
    private static final String API_PATH_DIALOG_RECORDS = "mofunshow_pk/dialog_record";
    private static final String API_PATH_TOPIC = "mofunshow_pk/topic";
    private static final String API_PATH_LIST_NEW = "mofunshow_pk/mofunshow_list_new";
    private static final String API_PATH_LIST_HOT = "mofunshow_pk/mofunshow_list_hot";
    private static final String API_PATH_LIST_MY = "mofunshow_pk/mofunshow_list_my";
    private static final String API_PATH_LIST_ATTENTION = "mofunshow_pk/mofunshow_attention";
    private static final String API_PATH_LIST_PARTNER = "mofunshow_pk/mofunshow_list_partner";
    private static final String API_PATH_SECTION_HOT = "mofunshow_pk/section_hot_list";
    private static final String API_PATH_LIST_FIND = "mofunshow_pk/mofunshow_list_find";
    private static final String API_PATH_INVITE = "mofunshow_pk/invite";
    private static final String API_PATH_REMOVE = "mofunshow_pk/remove";

    private static final Type LIST_TYPE = new TypeToken<List<MidetiaShowListItem>>() {
    }.getType();

    @Override
    public Observable<DialogRecordInfo> getDialogRecords(int userId) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        return request(API_PATH_DIALOG_RECORDS, params, DialogRecordInfo.class);
    }

    @Override
    public Observable<MidetiaShowTopic> getMofunshowTopic(int id, int type) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        return request(API_PATH_TOPIC, params, MidetiaShowTopic.class);
    }

    @Override
    public Observable<List<MidetiaShowListItem>> getNewMofunshow(int page, int pageSize, int join, int courseId, int sectionId) {
        return request(API_PATH_LIST_NEW, listParams(page, pageSize, join, courseId, sectionId), LIST_TYPE);
    }

    @Override
    public Observable<List<MidetiaShowListItem>> getMidetiaShowHots(int sectionId, int page, int pageSize) {
        RequestParams params = new RequestParams();
        params.put("section_id", sectionId);
        params.put("page", page);
        params.put("page_size", pageSize);
        return request(API_PATH_LIST_HOT, params, LIST_TYPE);
    }

    @Override
    public Observable<List<MidetiaShowListItem>> getMyMofunshow(int page, int pageSize, int join, int courseId, int sectionId) {
        return request(API_PATH_LIST_MY, listParams(page, pageSize, join, courseId, sectionId), LIST_TYPE);
    }

    @Override
    public Observable<List<MidetiaShowListItem>> getMyAttentionMofunshow(int page, int pageSize, int join, int courseId, int sectionId) {
        return request(API_PATH_LIST_ATTENTION, listParams(page, pageSize, join, courseId, sectionId), LIST_TYPE);
    }

    /**
     * The shows that dubbed the other role of one show, paged by count and cursor (CooperationFriendActivity
     * passes its arguments in this order). data_flows 1 with flag_id (the id of the last item
     * already shown) asks for the items after it.
     */
    @Override
    public Observable<List<MidetiaShowListItem>> getCooperationFriend(int mofunshowId, int userId, int count, int cursor, int dataFlows, int flagId) {
        RequestParams params = new RequestParams();
        params.put("mofunshow_id", mofunshowId);
        params.put("user_id", userId);
        params.put("count", count);
        params.put("cursor", cursor);
        params.put("data_flows", dataFlows);
        params.put("flag_id", flagId);
        return request(API_PATH_LIST_PARTNER, params, LIST_TYPE);
    }

    /**
     * The hot shows of one section, paged by count and cursor (SectionHotActivity passes the
     * viewer's id, the section id, count and cursor in this order).
     */
    @Override
    public Observable<List<MidetiaShowListItem>> getSectionMidetiaShowHots(int userId, int sectionId, int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("section_id", sectionId);
        params.put("count", count);
        params.put("cursor", cursor);
        return request(API_PATH_SECTION_HOT, params, LIST_TYPE);
    }

    @Override
    public Observable<List<MidetiaShowListItem>> getFindMofunshow(int page, int pageSize, int join, int courseId) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("join", join);
        params.put("course_id", courseId);
        return request(API_PATH_LIST_FIND, params, LIST_TYPE);
    }

    /**
     * Invites friends to a show (FriendInviteActivity passes the inviter, the show's msg_id, the
     * friends' ids joined by commas, and the invite type: dub or comment).
     */
    @Override
    public Observable<Boolean> postFriendInviteData(int userId, int msgId, String friendIds, int inviteType) {
        RequestParams params = new RequestParams();
        params.put("user_id", userId);
        params.put("msg_id", msgId);
        params.put("friend_ids", friendIds);
        params.put("invite_type", inviteType);
        return requestResult(API_PATH_INVITE, params, true);
    }

    @Override
    public Observable<Boolean> removeMofunshow(int mofunshowId) {
        RequestParams params = new RequestParams();
        params.put("mofunshow_id", mofunshowId);
        return requestResult(API_PATH_REMOVE, params, false);
    }

    private static RequestParams listParams(int page, int pageSize, int join, int courseId, int sectionId) {
        RequestParams params = new RequestParams();
        params.put("page", page);
        params.put("page_size", pageSize);
        params.put("join", join);
        params.put("course_id", courseId);
        params.put("section_id", sectionId);
        return params;
    }

    /**
     * GET path and bind the whole body to type with the app's Gson.
     */
    private static <T> Observable<T> request(final String path, final RequestParams params, final Type type) {
        return Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                try {
                    String ret = MEAuthHttp.instance().get(path, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, type));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits the "result" flag of the reply ({"result": true}). A reply without it reaches onError.
     */
    private static Observable<Boolean> requestResult(final String path, final RequestParams params, final boolean post) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    String ret = post ? MEAuthHttp.instance().post(path, params) : MEAuthHttp.instance().get(path, params);
                    subscriber.onNext(new JsonParser().parse(ret).getAsJsonObject().get("result").getAsBoolean());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

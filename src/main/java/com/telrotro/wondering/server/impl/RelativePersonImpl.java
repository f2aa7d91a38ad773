/*
 * Wraps four relation requests as cold Observables: nothing is sent until subscription, and each
 * subscription builds its parameters and sends a fresh request through MEAuthHttp. The two list
 * calls decode the whole reply into one object with the app's Gson, while addFocus and cancelFocus
 * share changeRelation and differ only in path.
 */
package com.telrotro.wondering.server.impl;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.FollowedUser;
import com.telrotro.wondering.parser.FriendUser;
import com.telrotro.wondering.server.IRelative;
import com.telrotro.wondering.server.MEAuthHttp;

import java.net.URLEncoder;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The signed-in user's relations: the people they follow, their friends, and follow / unfollow.
 * The lists use the old mb/ list paths, the follow calls the same mb/relation paths as SNSImpl.
 * Each request runs on the io scheduler when subscribed and delivers on the main thread.
 */
public class RelativePersonImpl implements IRelative {
    private static final String API_PATH_FOLLOW_LIST = "mb/follow/list";
    private static final String API_PATH_FRIEND_LIST = "mb/friend/list";
    /**
     * Both relation paths are requested by GET in changeRelation, not POST.
     */
    private static final String API_PATH_RELATION_CREATE = "mb/relation/create";
    private static final String API_PATH_RELATION_REMOVE = "mb/relation/remove";

    /**
     * Emits a single FollowedUser built from the whole body, not a list; a reply that Gson cannot
     * parse throws inside the try and reaches onError.
     */
    @Override
    public Observable<FollowedUser> getRelativePerson(final int page, final int pageSize, final int join) {
        return Observable.create(new Observable.OnSubscribe<FollowedUser>() {
            @Override
            public void call(Subscriber<? super FollowedUser> subscriber) {
                try {
                    // Parameters are built inside call, so every subscription sends them again
                    // with the captured page values.
                    RequestParams params = new RequestParams();
                    params.put("page", page);
                    params.put("page_size", pageSize);
                    params.put("join", join);
                    String ret = MEAuthHttp.instance().get(API_PATH_FOLLOW_LIST, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, FollowedUser.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * keyWord filters the friends by name. It is URL-encoded here: GET values are not URL-encoded by the request layer.
     */
    @Override
    public Observable<FriendUser> getFriendList(final int page, final int pageSize, final int join, final int courseId, final String keyWord) {
        return Observable.create(new Observable.OnSubscribe<FriendUser>() {
            @Override
            public void call(Subscriber<? super FriendUser> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("page", page);
                    params.put("page_size", pageSize);
                    params.put("join", join);
                    params.put("course_id", courseId);
                    // URLEncoder uses form encoding, so a space becomes "+", e.g. "tom lee" is
                    // sent as "tom+lee"; a null keyword is put as null rather than encoded. The
                    // checked encoding exception from encode is caught below like any other
                    // failure.
                    params.put("keyword", keyWord == null ? null : URLEncoder.encode(keyWord, "UTF-8"));
                    String ret = MEAuthHttp.instance().get(API_PATH_FRIEND_LIST, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, FriendUser.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Emits true once the server accepted the request; an error reply reaches onError.
     */
    @Override
    public Observable<Boolean> addFocus(final int userId) {
        return changeRelation(API_PATH_RELATION_CREATE, userId);
    }

    @Override
    public Observable<Boolean> cancelFocus(final int userId) {
        return changeRelation(API_PATH_RELATION_REMOVE, userId);
    }

    /**
     * Only the path differs between create and remove; the target user goes in dst_user_id as
     * decimal text, e.g. 42 becomes "42".
     */
    private Observable<Boolean> changeRelation(final String path, final int userId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("dst_user_id", String.valueOf(userId));
                    // The reply body is discarded: success means only that get returned without
                    // throwing, so the Observable emits true and never false.
                    MEAuthHttp.instance().get(path, params);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

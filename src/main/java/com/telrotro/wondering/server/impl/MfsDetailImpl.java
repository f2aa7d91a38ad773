/*
 * Wraps the show-detail, comment-list, comment-removal and praise endpoints as RxJava observables.
 * Each method uses Observable.create to build a cold source whose call() fills RequestParams,
 * makes one blocking request through MEAuthHttp, decodes the reply with Api.apiGson() or
 * JsonParser, then emits one value followed by onCompleted. Any exception, from the network or
 * from parsing, goes to onError instead, so a subscriber sees either one value or one error. Each
 * chain subscribes on Schedulers.io() and observes on the Android main thread, so the HTTP work
 * runs off the UI thread and results arrive on it. No state is kept between calls, and every new
 * subscription repeats the request.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.MfsDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IMfsDetail;
import com.telrotro.wondering.server.MEAuthHttp;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MfsDetailImpl implements IMfsDetail {
    /**
     * Relative endpoint paths passed to MEAuthHttp. Both detail lookups share the detail path, and
     * both comment queries share the comment-list path.
     */
    public static final String API_PATH_MOFUNSHOW_DETAIL = "mofunshow_pk/show";
    public static final String API_PATH_GO_PRAISE = "mofunshow_pk/up";
    public static final String API_PATH_MOFUNSHOW_COMMENT = "mb/comment/list";
    public static final String API_PATH_REMOVE_COMMENT = "mb/comment/remove";
    /**
     * Looks up one show's detail keyed by msg_id. It differs from getMofunshowDetailByMofunshowId
     * only in the parameter name, since both hit the same path.
     */
    @Override
    public Observable<MfsDetail> getMofunshowDetailByMsgId(final int msg_id) {
        return Observable.create(new Observable.OnSubscribe<MfsDetail>() {
            @Override
            public void call(Subscriber<? super MfsDetail> subscriber) {

                RequestParams params = new RequestParams();
                params.put("msg_id", String.valueOf(msg_id));
                try {
                    String ret;
                    if (Personalization.get().isAuthorized()) {//登陆
                        ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_DETAIL, params);
                    } else {//未登陆
                        ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_DETAIL, params);
                    }
                    // Gson maps the whole response body onto MfsDetail. A malformed body makes
                    // fromJson throw, and the catch below turns that into onError.
                    subscriber.onNext(Api.apiGson().fromJson(ret, MfsDetail.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same flow as the msg_id lookup, but the show is identified by mofunshow_id.
     */
    @Override
    public Observable<MfsDetail> getMofunshowDetailByMofunshowId(final int mofunshow_id) {
        return Observable.create(new Observable.OnSubscribe<MfsDetail>() {
            @Override
            public void call(Subscriber<? super MfsDetail> subscriber) {

                RequestParams params = new RequestParams();
                params.put("mofunshow_id", String.valueOf(mofunshow_id));
                try {
                    String ret;
                    if (Personalization.get().isAuthorized()) {//登陆
                        ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_DETAIL, params);
                    } else {//未登陆
                        ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_DETAIL, params);
                    }
                    subscriber.onNext(Api.apiGson().fromJson(ret, MfsDetail.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Fetches one page of comments for a message, with count as the page size and cursor as the
     * paging position, both sent as decimal strings. The body must be a bare JSON array for the
     * list type below to decode.
     */
    @Override
    public Observable<List<CommentListItem>> getCommentListByMsgId(final int msg_id, final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<List<CommentListItem>>() {
            @Override
            public void call(Subscriber<? super List<CommentListItem>> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("msg_id", String.valueOf(msg_id));
                    params.put("count", String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_COMMENT, params);
                    // The anonymous TypeToken subclass keeps the List<CommentListItem> element
                    // type at runtime, so Gson builds CommentListItem objects rather than generic
                    // maps.
                    subscriber.onNext(Api.apiGson().fromJson(ret, new TypeToken<List<CommentListItem>>(){}.getType()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Same paging query as getCommentListByMsgId, keyed by mofunshow_id instead of msg_id.
     */
    @Override
    public Observable<List<CommentListItem>> getCommentListByMofunshowId(final int mofunshow_id, final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<List<CommentListItem>>() {
            @Override
            public void call(Subscriber<? super List<CommentListItem>> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("mofunshow_id", String.valueOf(mofunshow_id));
                    params.put("count", String.valueOf(count));
                    params.put("cursor", String.valueOf(cursor));
                    String ret = MEAuthHttp.instance().get(API_PATH_MOFUNSHOW_COMMENT, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, new TypeToken<List<CommentListItem>>(){}.getType()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Deletes a comment by its long id and emits the server's verdict instead of assuming success.
     */
    @Override
    public Observable<Boolean> removeComment(final long id) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("id",id);
                    final String ret = MEAuthHttp.instance().get(API_PATH_REMOVE_COMMENT,params);
                    JsonParser jsonParser = new JsonParser();
                    // Reads the boolean "result" field of the response object. If the body is not
                    // an object or the field is absent, the exception thrown here is reported
                    // through onError.
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends a praise for a show and emits whether the server acknowledged that same show.
     */
    @Override
    public Observable<Boolean> goPraise(final int mofunshowId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("mofunshow_id", mofunshowId);
                    final String ret = MEAuthHttp.instance().get(API_PATH_GO_PRAISE,params);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
                    // Success means the response echoes the requested id. Praising 42 and getting
                    // back mofunshow_id 42 yields true, and any other returned id yields false. A
                    // missing field raises an exception that ends in onError.
                    boolean isPraiseSuc = (mofunshowId == jsonObject.get("mofunshow_id").getAsInt()) ? true : false;
                    subscriber.onNext(isPraiseSuc);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Wraps the private-message and feedback endpoints as RxJava observables. Each method fills its
 * parameters inside a cold Observable.create source and makes one blocking MEAuthHttp call on the
 * IO scheduler. It decodes the reply with Api.apiGson(), then emits one value and onCompleted on
 * the Android main thread, or onError for any exception. fetchDialogs and fetchDetails decode into
 * typed DTOs, while send, delete and clear emit the response as an untyped HashMap. The
 * conversation owner goes out as owner_id in fetchDetails, delete and clear, but as user_id in
 * fetchDialogs.
 */
package com.telrotro.wondering.server.impl;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.primsg.DialogList;
import com.telrotro.wondering.dto.primsg.PrimsgDetailWrapper;
import com.telrotro.wondering.server.IPrimsg;
import com.telrotro.wondering.server.MEAuthHttp;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrimsgImpl implements IPrimsg {
    /**
     * Paths for the dialog list, conversation details, sending, deleting one message, removing a
     * whole dialog, and the feedback channel that send can switch to.
     */
    private static final String API_PATH_PRIMSG_DIALOGS = "primsg/dialog_list";
    private static final String API_PATH_PRIMSG_DETAILS = "primsg/primsg_list";
    private static final String API_PATH_SEND_PRIMSG = "primsg/send";
    private static final String API_PATH_DEL_PRIMSG = "primsg/primsg_remove";
    private static final String API_PATH_CLEAR_PRIMSG = "primsg/dialog_remove";
    private static final String API_PATH_SEND_FEEDBACK = "feedback/send";

    /**
     * Pages the conversation list for user_id. count and cursor are put as ints directly into
     * RequestParams.
     */
    @Override
    public Observable<DialogList> fetchDialogs(final int user_id,final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<DialogList>() {
            @Override
            public void call(Subscriber<? super DialogList> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("user_id", user_id);
                    params.put("cursor", cursor);
                    params.put("count", count);
                    String ret = MEAuthHttp.instance().get(API_PATH_PRIMSG_DIALOGS, params);
                    DialogList out = Api.apiGson().fromJson(ret,DialogList
                    .class);
                    subscriber.onNext(out);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
    /**
     * Pages the messages between user_id, sent as owner_id, and talker_id, using the same count
     * and cursor paging.
     */
    @Override
    public Observable<PrimsgDetailWrapper> fetchDetails(final int user_id, final int talker_id, final int count, final int cursor) {
        return Observable.create(new Observable.OnSubscribe<PrimsgDetailWrapper>() {

            @Override
            public void call(Subscriber<? super PrimsgDetailWrapper> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("owner_id", user_id);
                    params.put("cursor", cursor);
                    params.put("count", count);
                    // sign_time_tag is always sent as 1, and callers cannot change it.
                    params.put("sign_time_tag", 1);
                    params.put("talker_id", talker_id);
                    String ret = MEAuthHttp.instance().get(API_PATH_PRIMSG_DETAILS, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, PrimsgDetailWrapper.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }



    /**
     * Posts either a private message or feedback, depending on sender_id, and emits the decoded
     * response map.
     */
    @Override
    public Observable<HashMap> send(final int type,final int sender_id, final int receiver_id, final String receiver_name, final String content,final String audio) {
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("type",type);
                    params.put("sender_id", sender_id);
                    params.put("receiver_id", receiver_id);
                    params.put("receiver_name", receiver_name);
                    params.put("content", content);
                    params.put("audio", audio);
                    String ret;
                    // A sender_id of -1 selects the feedback endpoint. send(t, -1, r, name, text,
                    // a) posts to feedback/send, while any other sender_id posts the same
                    // parameter set to primsg/send.
                    if(sender_id == -1) {
                        ret = MEAuthHttp.instance().post(API_PATH_SEND_FEEDBACK,params);
                    } else {
                        ret = MEAuthHttp.instance().post(API_PATH_SEND_PRIMSG,params);
                    }
                    // Decoding into a raw HashMap keeps whatever fields the server returns, so
                    // callers must look up the keys and judge success themselves.
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes one message for owner user_id, with msg_id sent under the name primsg_id.
     */
    @Override
    public Observable<HashMap> delete(final int user_id, final int msg_id) {
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("owner_id",user_id);
                    params.put("primsg_id",msg_id);
                    String ret = MEAuthHttp.instance().get(API_PATH_DEL_PRIMSG,params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Removes the whole dialog between user_id and talker_id, using a GET request as delete does.
     */
    @Override
    public Observable<HashMap> clear(final int user_id, final int talker_id) {
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("owner_id",user_id);
                    params.put("talker_id",talker_id);
                    String ret = MEAuthHttp.instance().get(API_PATH_CLEAR_PRIMSG,params);
                    // The decoded map is emitted unchanged, and no field is checked here to decide
                    // success.
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

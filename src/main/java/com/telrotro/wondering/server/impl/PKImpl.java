/*
 * Client for the PK voting, show submission and show listing endpoints, in two calling styles.
 * vote and submitMidetiaShow run on the caller's thread and ignore the response body. They return
 * true once the request finishes, turning an IOException into MEException.MEUserFriendlyException.
 * getLatestMidetiaShow wraps its request in an Observable that runs on the IO scheduler and
 * delivers on the Android main thread. getMidetiaShowList hands the building of its observable to
 * Api.createSimpleApi.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.MidetiaShowDataItem;
import com.telrotro.wondering.dto.MidetiaShowListItem;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IPK;
import com.telrotro.wondering.server.MEAuthHttp;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PKImpl implements IPK {
    /**
     * Endpoint paths relative to the base used by MEAuthHttp and Api. The public constants can be
     * referenced from outside this class.
     */
    public static final String API_PATH_PK_SHOW = "mofunshow_pk/pk/show";
    private static final String API_PATH_PK_SHOW_RANDOM = "mofunshow_pk/pk/rand/show";
    private static final String API_PATH_SUBMIT_MOFUNSHOW = "mofunshow_pk/create";
    private static final String API_PATH_PK_VOTE ="mofunshow_pk/vote";
    public static final String API_PATH_PK_LIST_HOT = "mofunshow_pk/list/hot";
    public static final String API_PATH_PK_LIST_LASTEST = "mofunshow_pk/list";
    public static final String API_PATH_PK_LIST_MY = "mofunshow_pk/list/my";

    public static final String API_PATH_PK_RANK_LIST = "mofunshow_pk/list_pk_user";

    public static final String API_PATH_LATEST_MIDETIA_SHOW = "mofunshow_pk/mofunshow_attention";

    public static final String API_PATH_MIDETIA_SHOW_LIST = "mofunshow_pk/mofunshow_list_my";

    /**
     * Sends the request on the calling thread before returning. The voter is the currently
     * signed-in user, read from Personalization, so auth info must be present before calling.
     */
    @Override
    public boolean vote(int pk_id, int voted) throws MEException {
        RequestParams p = new RequestParams();
        p.put("pk_id",String.valueOf(pk_id));
        p.put("voter",String.valueOf(Personalization.get().getUserAuthInfo().getId()));
        p.put("voted",String.valueOf(voted));
        try {
            // The response is discarded, so reaching the return only means no IOException was
            // thrown. Unchecked exceptions pass through without wrapping.
            MEAuthHttp.instance().get(API_PATH_PK_VOTE,p);
            return true;
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
    }
    /**
     * Uploads a recorded show via POST. audio_url and msg_content go as given, the numeric fields
     * go as decimal strings, and client_string carries the fixed value "android_mobile".
     */
    @Override
    public boolean submitMidetiaShow(int section_id, int movie_clip_id, String audio_url, String msg_content, long time_length) throws MEException {
        RequestParams p = new RequestParams();
        p.put("section_id", String.valueOf(section_id));
        p.put("audio_url",audio_url);
        p.put("movie_clip_id",String.valueOf(movie_clip_id));
        p.put("msg_content",msg_content);
        p.put("client_string","android_mobile");
        p.put("time_length",String.valueOf(time_length));
        try {
            MEAuthHttp.instance().post(API_PATH_SUBMIT_MOFUNSHOW,p);
            return true;
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
    }
    /**
     * Builds the paging parameters at call time, then lets Api.createSimpleApi perform the GET and
     * decode into the list type.
     */
    @Override
    public Observable<List<MidetiaShowListItem>> getMidetiaShowList(int user_id, int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("user_id", String.valueOf(user_id));
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        Type type = new TypeToken<List<MidetiaShowListItem>>(){}.getType();
        return Api.createSimpleApi(type, API_PATH_MIDETIA_SHOW_LIST, Api.ReqMethodType.GET, params);
    }
    /**
     * Requests the latest show entry with an empty parameter set and decodes the body into a
     * single MidetiaShowDataItem.
     */
    @Override
    public Observable<MidetiaShowDataItem> getLatestMidetiaShow() {
        return Observable.create(new Observable.OnSubscribe<MidetiaShowDataItem>() {
            @Override
            public void call(Subscriber<? super MidetiaShowDataItem> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    String ret = MEAuthHttp.instance().get(API_PATH_LATEST_MIDETIA_SHOW, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, MidetiaShowDataItem.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

package com.telrotro.wondering.server.impl;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.SearchHistoryWrapper;
import com.telrotro.wondering.provider.SearchCache;
import com.telrotro.wondering.server.ISearch;
import com.telrotro.wondering.server.MEAuthHttp;

import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Search history lives on the device, in the SearchNewHistories table of SearchCache; the int
 * argument the history methods take is the kind of search the history belongs to
 * (SearchHistory.TYPEHOME or TYPESECTION), which is what the search screens pass. Only recommend
 * goes to the server. Each Observable works on the io scheduler and delivers on the main thread.
 */
public class SearchImpl implements ISearch {
    private static final String API_PATH_SECTION_RECOMMEND = "section/recommend";

    private final SearchCache mSearchCache = new SearchCache();

    /**
     * Entries of the type whose text contains keyword ("" matches all), newest first: count
     * entries from offset cursor (count 0 means 20). The wrapper's count is the number of entries
     * of the type.
     */
    @Override
    public Observable<SearchHistoryWrapper> getSearchHistory(final String keyword, final int count, final int cursor, final int type) {
        return Observable.create(new Observable.OnSubscribe<SearchHistoryWrapper>() {
            @Override
            public void call(Subscriber<? super SearchHistoryWrapper> subscriber) {
                try {
                    SearchHistoryWrapper wrapper = new SearchHistoryWrapper();
                    wrapper.list = mSearchCache.getSearchHistory(keyword, count, cursor, type);
                    wrapper.count = mSearchCache.getCount(type);
                    subscriber.onNext(wrapper);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> delSearchHistoryBy(final String keyword, final int type) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    mSearchCache.delSearchHistoryBy(keyword, type);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Reads the database on the calling thread.
     */
    @Override
    public int getSearchHistoryCount(int type) {
        return mSearchCache.getCount(type);
    }

    /**
     * Stores keyword as the newest entry of the type; an older equal entry is removed first.
     */
    @Override
    public Observable<Boolean> appendSearchHistory(final String keyword, final int type) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    mSearchCache.appendSearchHistory(keyword, false, type);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Suggests to the editors the material the user searched for and did not find.
     */
    @Override
    public Observable<HashMap> recommend(final int userId, final String keyword) {
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("user_id", userId);
                    params.put("content", keyword);
                    String ret = MEAuthHttp.instance().post(API_PATH_SECTION_RECOMMEND, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> clearSearchHistory(final int type) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    mSearchCache.clearSearchHistory(type);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Fetches collections from the server as GET requests built through Api.createSimpleApi, either a
 * page of them or a single one by its id.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.collection.CollectionWrapper;
import com.telrotro.wondering.dto.commom.Collection;

import rx.Observable;

public class CollectionApi {
    public static final String API_PATH_COLLECTION_LIST = "collection/list";
    public static final String API_PATH_COLLECTION_SHOW = "collection/show";

    /**
     * cursor is the offset the page starts from and count is how many items to ask for; the page
     * comes back as a CollectionWrapper.
     */
    public static Observable<CollectionWrapper> getCollectionList(int cursor, int count) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("cursor", cursor);
        requestParams.put("count", count);
        return Api.createSimpleApi(CollectionWrapper.class, API_PATH_COLLECTION_LIST, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Only the id is sent, and the reply is parsed straight into one Collection.
     */
    public static Observable<Collection> getCollectionById(int collection_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("collection_id", collection_id);
        return Api.createSimpleApi(Collection.class, API_PATH_COLLECTION_SHOW, Api.ReqMethodType.GET, requestParams);
    }

}

/*
 * Builds requests for the user photo endpoints. Each method fills RequestParams and returns the
 * Observable from Api.createSimpleApi, sent as GET and parsed into the given class.
 */
package com.telrotro.wondering.ui.photoAlbum;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class PhotoApi {

    public static final String USER_PHOTO_LIST = "user_photo/list";
    public static final String USER_PHOTO_DEL = "user_photo/del";
    public static final String USER_PHOTO_NEW = "user_photo/new";


    /**
     * cursor and count page the list. target_user_id is sent only when it is non-zero, so passing
     * 0 leaves it out.
     */
    public static Observable<PhotoWrapper> getPhotoList(int cursor, int count,int group_id,int target_user_id) {
        RequestParams params = new RequestParams();
        params.put("cursor", cursor);
        params.put("count", count);
        params.put("group_id", group_id);
        if(target_user_id!=0){
            params.put("target_user_id", target_user_id);
        }
        return Api.createSimpleApi(PhotoWrapper.class,
                USER_PHOTO_LIST,
                Api.ReqMethodType.GET, params);
    }

    /**
     * ids goes out as photo_id; PhotoCard passes one id as text. The reply is read as a map, and
     * its status entry is checked by the caller.
     */
    public static Observable<HashMap> deletePhoto(String ids) {
        RequestParams params = new RequestParams();
        params.put("photo_id", ids);
        return Api.createSimpleApi(HashMap.class,
                USER_PHOTO_DEL,
                Api.ReqMethodType.GET, params);
    }

    /**
     * names is the filename the Uploader returned for the stored file.
     */
    public static Observable<UpLoadPhotoWrapper> uploadPhoto(String names, int group_id) {
        RequestParams params = new RequestParams();
        params.put("file", names);
        params.put("group_id", group_id);
        return Api.createSimpleApi(UpLoadPhotoWrapper.class,
                USER_PHOTO_NEW,
                Api.ReqMethodType.GET, params);
    }
}

/*
 * Lists and removes a user's favourites and related items: favourite sections, dubs, explanations
 * and words, plus the removal of used sections and the creation of favourite sections. Each static
 * method builds a RequestParams, calls Api.createSimpleApi with a GET request and the response
 * type, and returns the Observable. The user-scoped list calls send count as "20" when it is zero,
 * while getFavList and removeFavs accept an alternative path and fall back to a default when it is
 * null or empty. API_PATH_OVEN_MSG_REMOVE and API_PATH_FAVMSG_REMOVE hold the same string, so
 * removeFavMsg and removeMsgFavs reach the same path with different parameters.
 */
package com.telrotro.wondering.server.api3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dao.MyFavoriteWrapper;
import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.dto.section.SectionWrapper;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class MyFavoritiesApi {

    private static final String API_PATH_FAV_DUB_LIST = "mb/msg_fav_dub_list";
    private static final String API_PATH_FAV_EXPL_LIST = "mb/msg_fav_expl_list";

    private static final String API_PATH_OVEN_WORD_LIST = "course/oven_word_list";
    private static final String API_PATH_OVEN_WORD_REMOVE = "course/ovenword/remove";
    /**
     * Same value as API_PATH_FAVMSG_REMOVE; removeFavMsg uses this one.
     */
    private static final String API_PATH_OVEN_MSG_REMOVE = "mb/msg_fav_remove";
    private static final String API_PATH_OVEN_SECTION_REMOVE = "course/fav/section/remove";

    public static final String API_PATH_FAV_SECTIONLIST = "course/list_fav";
    public final static String API_PATH_FAVMSG_REMOVE = "mb/msg_fav_remove";

    public final static String API_PATH_FAV_LIST = "section/fav_list";
    public final static String API_PATH_FAV_CREATE = "section/fav_create";
    public final static String API_PATH_FAV_REMOVE = "section/fav_remove";
    private static final String API_PATH_REMOVE_USERD_SECTION = "section/used_section_remove";

    /**
     * The four user-scoped list methods share this parameter shape (user_id as an int, count with
     * a zero default, cursor as a string) and differ only in path and result type.
     */
    public static Observable<MyFavoriteWrapper> getSectionList(int user_id, int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        // For example, count 0 is sent as "20" and count 15 as "15"; negative values are not
        // adjusted.
        params.put("count", (count == 0) ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_SECTIONLIST, Api.ReqMethodType.GET, params);
    }

    public static Observable<MyFavoriteWrapper> getFavDubList(int user_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("count", (count == 0) ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_DUB_LIST, Api.ReqMethodType.GET, params);
    }

    public static Observable<MyFavoriteWrapper> getFavExplList(int user_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("count", (count == 0) ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(MyFavoriteWrapper.class, API_PATH_FAV_EXPL_LIST, Api.ReqMethodType.GET, params);
    }

    /**
     * ids is sent unchanged as section_ids, so any list format is built by the caller.
     */
    public static Observable<HashMap> removeUsedSection(String ids){
        RequestParams requestParams = new RequestParams();
        requestParams.put("section_ids", ids);
        return Api.createSimpleApi(HashMap.class, API_PATH_REMOVE_USERD_SECTION, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * A TypeToken supplies the generic List<WordDefinition> type, because a class literal would
     * lose the element type.
     */
    public static Observable<List<WordDefinition>> getFavWordList(int user_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("count", (count == 0) ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        return Api.createSimpleApi(new TypeToken<List<WordDefinition>>() {}.getType(), API_PATH_OVEN_WORD_LIST, Api.ReqMethodType.GET, params);
    }

    /**
     * The word id is sent under the key "id", not "word_id".
     */
    public static Observable<HashMap> removeFavWord(int user_id, int word_id){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("id", word_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_WORD_REMOVE, Api.ReqMethodType.GET, params);
    }

    /**
     * This sends user_id and msg_id, while removeMsgFavs sends only msg_id, as a string, to the
     * same path.
     */
    public static Observable<HashMap> removeFavMsg(int user_id, long msg_id){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("msg_id", msg_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_MSG_REMOVE, Api.ReqMethodType.GET, params);
    }

    public static Observable<HashMap> removeFavSection(int user_id, long section_id){
        RequestParams params = new RequestParams();
        params.put("user_id", user_id);
        params.put("section_id", section_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_OVEN_SECTION_REMOVE, Api.ReqMethodType.GET, params);
    }

    /**
     * count and cursor are sent as given, with no zero default; a null or empty url selects
     * section/fav_list.
     */
    public static Observable<SectionWrapper> getFavList(int count, int cursor, String url){
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", count);
        requestParams.put("cursor", cursor);
        if(TextUtils.isEmpty(url)){
            url = API_PATH_FAV_LIST;
        }
        return Api.createSimpleApi(SectionWrapper.class, url, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * section_ids is passed through unchanged, so the caller builds any list format; a null or
     * empty url selects section/fav_remove.
     */
    public static Observable<HashMap> removeFavs(String section_ids, String url){
        RequestParams requestParams = new RequestParams();
        requestParams.put("section_ids", section_ids);
        if(TextUtils.isEmpty(url)){
            url = API_PATH_FAV_REMOVE;
        }
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Only msg_id is sent, converted to a string by concatenation.
     */
    public static Observable<HashMap> removeMsgFavs(int msgId) {
        RequestParams params = new RequestParams();
        params.put("msg_id", msgId+"");
        return Api.createSimpleApi(HashMap.class, API_PATH_FAVMSG_REMOVE, Api.ReqMethodType.GET, params);
    }

    /**
     * The single section id arrives as a string and is sent unchanged.
     */
    public static Observable<HashMap> createFavs(String section_id){
        RequestParams requestParams = new RequestParams();
        requestParams.put("section_id", section_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_FAV_CREATE, Api.ReqMethodType.GET, requestParams);
    }

}

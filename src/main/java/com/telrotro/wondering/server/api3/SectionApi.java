/*
 * Builds request parameters for section endpoints and hands each request to Api.createSimpleApi,
 * returning an rx Observable typed to the reply. Every method is static and keeps no state; the
 * path constants choose the endpoint. Paged calls send count and cursor as decimal strings. The
 * two getSections overloads take a caller-supplied path and fall back to a default only when it is
 * empty.
 */
package com.telrotro.wondering.server.api3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.commom.UploadCode;
import com.telrotro.wondering.dto.learned.SectionLearnedOuterWrapper;
import com.telrotro.wondering.dto.section.SectionParam;
import com.telrotro.wondering.dto.section.SectionWrapper;
import com.telrotro.wondering.dto.section.SubTitle;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class SectionApi {

    /**
     * These paths are public, so any of them can be passed as the url argument of getSections in
     * place of its default.
     */
    public static final String API_PATH_SECTION_MY_LIST = "section/my_list";
    public static final String API_PATH_SECTION_LIST = "course/section/list";
    public static final String API_PATH_SUBTITLE = "course/section/dialog";
    public static final String API_PATH_RECOMMENDLIST = "section/recommend/list";
    public static final String API_PATH_PREVIEW_STAT = "course/section_preview";
    public static final String API_PATH_LEARNED = "course_learned/course_section_list";
    public static final String API_PATH_COLLECTION_SECITON_LIST="collection/section_list";
    public static final String API_PATH_FILM_SECTION_LIST = "section/list";
    public static final String API_PATH_UPLOAD_CODE = "upload_code/get_code";
    /**
     * 小节 课件列表API
     *
     * @param section_id
     */
    public static Observable<List<SubTitle>> getSubtitle(long section_id) {
        RequestParams params = new RequestParams();
        params.put("section_id", section_id + "");
        // A List<SubTitle> type can't be written as a Class literal, so an anonymous TypeToken
        // subclass captures the full generic type for the reply.
        return Api.createSimpleApi(new TypeToken<List<SubTitle>>(){}.getType(), API_PATH_SUBTITLE, Api.ReqMethodType.GET, params);
    }

    public static Observable<SectionLearnedOuterWrapper> getSectionLearned(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        return Api.createSimpleApi(SectionLearnedOuterWrapper.class, API_PATH_LEARNED, Api.ReqMethodType.GET, params);
    }

    public static Observable<SectionWrapper> getSections(SectionParam param, String url) {
        RequestParams requestParams = new RequestParams();
        // Each key SectionParam lists is looked up through getParamByKey, and a key whose value is
        // null is left out of the request entirely rather than sent empty.
        List<String> keys = param.getKeys();
        for (String k : keys) {
            String p = param.getParamByKey(k);
            if (p != null) {
                requestParams.put(k, p);
            }
        }
        String s;
        // TextUtils.isEmpty is true for both null and "", so either one falls back to the
        // learned-sections path; any other string is used exactly as given.
        if (TextUtils.isEmpty(url)) {
            s = API_PATH_LEARNED;
        } else {
            s = url;
        }

        return Api.createSimpleApi(SectionWrapper.class, s, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Applies the same fallback rule as the other overload, but the default is the course section
     * list. course_id goes in as an int, while count and cursor go in as strings.
     */
    public static Observable<SectionWrapper> getSections(int courseId, int count, int cursor, String url) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("course_id", courseId);
        requestParams.put("count", count  + "");
        requestParams.put("cursor", cursor + "");
        String s;
        if (TextUtils.isEmpty(url)) {
            s = API_PATH_SECTION_LIST;
        } else {
            s = url;
        }
        return Api.createSimpleApi(SectionWrapper.class, s, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * The reply is typed as a raw HashMap, so callers read its keys without type checks.
     */
    public static Observable<HashMap> sectionPreviewStat(long sectionId) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("section_id", sectionId + "");
        return Api.createSimpleApi(HashMap.class, API_PATH_PREVIEW_STAT, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<SectionWrapper> getRecommandSection(int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        return Api.createSimpleApi(SectionWrapper.class, API_PATH_RECOMMENDLIST, Api.ReqMethodType.GET, params);
    }

    /**
     * film_id is put as an int, while count and cursor are turned into strings by appending "".
     */
    public static Observable<SectionWrapper> getSectionListByFilmId(int film_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("film_id", film_id);
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        return Api.createSimpleApi(SectionWrapper.class, API_PATH_FILM_SECTION_LIST, Api.ReqMethodType.GET, params);
    }

    public static Observable<SectionWrapper> getSectionListByCollection(int collection_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("collection_id",collection_id);
        params.put("count",count+"");
        params.put("cursor",cursor+"");
        return  Api.createSimpleApi(SectionWrapper.class,API_PATH_COLLECTION_SECITON_LIST, Api.ReqMethodType.GET,params);
    }

    /**
     * Sends a POST with an empty parameter set; every other call in this class is a GET.
     */
    public static Observable<UploadCode> getUploadCode(){
        return Api.createSimpleApi(UploadCode.class, API_PATH_UPLOAD_CODE, Api.ReqMethodType.POST, new RequestParams());
    }

    public static Observable<SectionWrapper> getMyUploadList(int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("count", count + "");
        params.put("cursor", cursor + "");
        return Api.createSimpleApi(SectionWrapper.class, API_PATH_SECTION_MY_LIST, Api.ReqMethodType.GET, params);
    }
}

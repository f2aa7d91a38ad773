/*
 * Runs searches for users, sections, dubs, explanations and movie clips, and posts content for
 * section recommendations. Each search percent-encodes the keyword as UTF-8 before putting it,
 * sends count and cursor unchanged, and issues a GET through Api.createSimpleApi for its own path
 * and result type. sectionRecommend instead POSTs its content without encoding. No state is
 * shared, so the methods can be called in any order.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;
import com.telrotro.wondering.dto.search.UserWrapper;
import com.telrotro.wondering.dto.section.MovieClipWrapper;
import com.telrotro.wondering.dto.section.SectionWrapper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

import rx.Observable;

public class SearchApi {
    public static final String API_PATH_SEARCH_USER = "user/search";
    public static final String API_PATH_SEARCH_SECTION = "section/search";
    public static final String API_PATH_SEARCH_DUB = "mb/search_dub";
    public static final String API_PATH_SEARCH_MOVIECLIP = "movieclip/search";
    public static final String API_PATH_SEARCH_EXPL = "mb/search_expl";
    public static final String API_PATH_SECTION_RECOMMEND = "section/recommend";

    /**
     * URLEncoder turns "a b" into "a+b", and non-ASCII characters into %XX byte sequences. Java
     * always supports UTF-8, so the catch does not fire for this charset name; a null keyword
     * makes URLEncoder throw NullPointerException before any request is built.
     */
    public static Observable<UserWrapper> searchUsers(String keyword, int count, int cursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(UserWrapper.class, API_PATH_SEARCH_USER, Api.ReqMethodType.GET, params);
    }

    /**
     * Same keyword encoding and paging as searchUsers, sent to section/search and returned as a
     * SectionWrapper.
     */
    public static Observable<SectionWrapper> searchSection(String keyword, int count, int cursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(SectionWrapper.class, API_PATH_SEARCH_SECTION, Api.ReqMethodType.GET, params);
    }

    /**
     * Same pattern as searchUsers, sent to the dub search path and returned as a MicroBlogWrapper.
     */
    public static Observable<MicroBlogWrapper> searchDub(String keyword, int count, int cursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(MicroBlogWrapper.class, API_PATH_SEARCH_DUB, Api.ReqMethodType.GET, params);

    }

    /**
     * Same as searchDub apart from the path, so dub and explanation results share the
     * MicroBlogWrapper type.
     */
    public static Observable<MicroBlogWrapper> searchExpl(String keyword, int count, int cursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(MicroBlogWrapper.class, API_PATH_SEARCH_EXPL, Api.ReqMethodType.GET, params);
    }

    /**
     * Same keyword encoding and paging, sent to movieclip/search and returned as a
     * MovieClipWrapper.
     */
    public static Observable<MovieClipWrapper>searchMovieClip(String keyword, int count, int cursor){
        RequestParams params = new RequestParams();
        try {
            params.put("keyword", URLEncoder.encode(keyword,"utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(MovieClipWrapper.class, API_PATH_SEARCH_MOVIECLIP, Api.ReqMethodType.GET, params);
    }

    /**
     * content is put as given, without the URL encoding the searches apply, and is sent by POST
     * rather than GET.
     */
    public static Observable<HashMap> sectionRecommend(String content){
        RequestParams param = new RequestParams();
        param.put("content", content);
        return Api.createSimpleApi(HashMap.class, API_PATH_SECTION_RECOMMEND, Api.ReqMethodType.POST, param);
    }
}

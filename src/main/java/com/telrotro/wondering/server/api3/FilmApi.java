/*
 * Fetches film data as GETs through Api.createSimpleApi: the set of filter options, a filtered
 * page of films, and one film by its id.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dao.FilmWrapper;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.dto.commom.FilmCategory;

import rx.Observable;

public class FilmApi {
    public static final String API_PATH_ALL_FILTER = "film/allfilter";

    public static final String API_PATH_FILM_LIST = "film/list";

    public static final String API_PATH_FILM_SHOW = "film/show";

    /**
     * Sends no parameters; the reply is parsed into a FilmCategory.
     */
    public static Observable<FilmCategory> getAllFilter() {
        RequestParams requestParams = new RequestParams();
        return Api.createSimpleApi(FilmCategory.class, API_PATH_ALL_FILTER, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * The four filter strings are put exactly as given, next to cursor and count for paging, and
     * the page comes back as a FilmWrapper.
     */
    public static Observable<FilmWrapper> getFilmList(String type, String theme, String lang, String order, int cursor, int count) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        requestParams.put("theme", theme);
        requestParams.put("lang", lang);
        requestParams.put("order", order);
        requestParams.put("cursor", cursor);
        requestParams.put("count", count);
        return Api.createSimpleApi(FilmWrapper.class, API_PATH_FILM_LIST, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * Only film_id is sent, and the reply is parsed into a single Film.
     */
    public static Observable<Film> getFilmById(int film_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("film_id", film_id);
        return Api.createSimpleApi(Film.class, API_PATH_FILM_SHOW, Api.ReqMethodType.GET, requestParams);
    }
}

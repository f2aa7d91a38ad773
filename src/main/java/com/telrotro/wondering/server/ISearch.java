/*
 * Search-history and recommendation calls keyed by user id. getSearchHistoryCount is the only
 * synchronous one and returns an int directly, while the rest return Observables.
 */
package com.telrotro.wondering.server;

import com.telrotro.wondering.dto.SearchHistoryWrapper;

import java.util.HashMap;

import rx.Observable;

public interface ISearch {
    Observable<SearchHistoryWrapper> getSearchHistory(String keyword, int page, int itemPerPage, int userId);
    Observable<Boolean> delSearchHistoryBy(String keyword, int userId);
    int getSearchHistoryCount(int userId);
    Observable<Boolean> appendSearchHistory(String keyword, int userId);
    Observable<HashMap> recommend(int userId, String keyword);
    Observable<Boolean> clearSearchHistory(int userId);
}

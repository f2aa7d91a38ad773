/*
 * Observable-based calls for course, favourites, learning records and scoring. Each method returns
 * an rx Observable for the caller to subscribe to, rather than a direct result. Lists are paged by
 * page number and items per page, and changes report success as a Boolean.
 */
package com.telrotro.wondering.server;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.CatalogsDTO;
import com.telrotro.wondering.dto.FavCourseData;
import com.telrotro.wondering.dto.HomeDataBundle;
import com.telrotro.wondering.dto.HotMidetiaShowListResult;
import com.telrotro.wondering.dto.LearningCourseRecord;
import com.telrotro.wondering.dto.SimpleMfsInfo;
import com.telrotro.wondering.dto.WordDefinition;

import java.util.List;

import rx.Observable;

public interface ICourse2 {
    Observable<SimpleMfsInfo> getRelativeMFSList(int page,int itemPerPage);
    Observable<CatalogsDTO> getCatalogs();
    Observable<List<FavCourseData>> getFavCourseData(int page,int itemPerPage);
    Observable<HotMidetiaShowListResult> getHotMFSList(int page,int itemPerPage);
    Observable<HomeDataBundle> getHomeDataBundle();
    Observable<WordDefinition> searchWord(String keyword);
    Observable<Boolean> removeFavSection(long sectionId);

    Observable<Boolean> addSectionToFav(long sectionId);
    Observable<List<LearningCourseRecord>> getLearningRecords(int page, int itemPerPage);
    Observable<Boolean> removeLearningRecords();

    /**
     * The only method here that also declares MEException, so a failure may arrive as a thrown
     * exception as well as through the Observable.
     */
    Observable<JsonObject> createMidetiaShow(int section_id,int movie_clip_id,String msg_content,String audio_list,int allow_dubbing,int role_id,int partner_mofunshow_id) throws MEException;
    Observable<Integer> getScoreRankPercent(int score, int section_id);
    Observable<Boolean> sendDialogScore(int user_id, long section_id, String dialog_ids);
}

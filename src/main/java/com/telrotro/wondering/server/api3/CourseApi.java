/*
 * Fetches course data as GETs through Api.createSimpleApi: a section's details, the grouped course
 * catalogue, and a request to remove a user's learning records.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.CatalogsDTO;
import com.telrotro.wondering.dto.section.SectionDetail;

import java.util.HashMap;

import rx.Observable;

public class CourseApi {
    public static final String API_PATH_COURSE_BY_ID = "course/show";
    public static final String API_PATH_COURSE_LIST = "course/list";
    public static final String API_PATH_SECTION_SHOW = "section/show";
    public static final String API_PATH_COURSE_GROUP_LIST = "course/group/list";
    public static final String API_PATH_COURSE_REMOVE= "course_learned/all/remove";
    public static Observable<SectionDetail> getSectionDetail(long section_id,boolean trigger_user) {
        RequestParams requestParams = new RequestParams();
        // section_id is sent as its decimal string.
        requestParams.put("section_id", String.valueOf(section_id));
        // trigger_remove is added with the text true only when trigger_user is false. When
        // trigger_user is true, the parameter is left out entirely rather than sent as false.
        if(!trigger_user) {
            requestParams.put("trigger_remove","true");
        }
        return Api.createSimpleApi(SectionDetail.class, API_PATH_SECTION_SHOW, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<CatalogsDTO> getCatalogs() {
        // No parameters are needed, but an empty RequestParams is still passed.
        RequestParams requestParams = new RequestParams();
        return Api.createSimpleApi(CatalogsDTO.class, API_PATH_COURSE_GROUP_LIST, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<HashMap>removeLearingRecord(int user_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("user_id", user_id);
        return Api.createSimpleApi(HashMap.class, API_PATH_COURSE_REMOVE, Api.ReqMethodType.GET , requestParams);
    }
}

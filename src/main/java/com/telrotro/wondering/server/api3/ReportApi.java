/*
 * Sends a report about a user or an item to feedback/report by POST through Api.createSimpleApi.
 * The REPORT_* constants are the values callers pass as target_type. reported_user_id, target_type
 * and target_id are always sent; content, audio and image go only when non-empty, so either
 * overload may send just the three ids.
 */
package com.telrotro.wondering.server.api3;

import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;

import java.util.HashMap;

import rx.Observable;

public class ReportApi {
    /**
     * These codes are passed as the target_type argument of report.
     */
    public static final int REPORT_MSG_TYPE = 3;
    public static final int REPORT_PHOTO_TYPE = 5;
    public static final int REPORT_COMMENT_TYPE = 1;
    public static final int REPORT_PRIMSG_TYPE = 2;
    public static final int REPORT_USER_TYPE = 4;
    public static final String API_PATH_report = "feedback/report";
    public static Observable<HashMap> report(int reported_user_id, int target_type, int target_id, String content, String audio){
        RequestParams param = new RequestParams();
        param.put("reported_user_id", reported_user_id);
        param.put("target_type", target_type);
        param.put("target_id", target_id);
        if(!TextUtils.isEmpty(content)) {
            param.put("content", content);
        }
        if(!TextUtils.isEmpty(audio)) {
            param.put("audio", audio);
        }
        return Api.createSimpleApi(HashMap.class, API_PATH_report, Api.ReqMethodType.POST, param);
    }

    /**
     * Identical to the five-argument overload, except that image is also sent when it is
     * non-empty.
     */
    public static Observable<HashMap> report(int reported_user_id, int target_type, int target_id, String content, String audio, String image){
        RequestParams param = new RequestParams();
        param.put("reported_user_id", reported_user_id);
        param.put("target_type", target_type);
        param.put("target_id", target_id);
        if(!TextUtils.isEmpty(content)) {
            param.put("content", content);
        }
        if(!TextUtils.isEmpty(audio)) {
            param.put("audio", audio);
        }
        if(!TextUtils.isEmpty(image)){
            param.put("image", image);
        }
        return Api.createSimpleApi(HashMap.class, API_PATH_report, Api.ReqMethodType.POST, param);
    }
}

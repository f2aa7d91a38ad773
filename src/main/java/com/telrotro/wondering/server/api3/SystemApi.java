/*
 * Fetches rule and config data and the activity list, and queries a caller-given status endpoint.
 * getRules returns a SystemConfig, which nests WelcomeData; getShareConfig returns a list of
 * ShareConfigItem through a TypeToken. getCustomerConfig prefixes the API host onto relative paths
 * and yields a Status, whose isOK and isErr read its status string.
 */
package com.telrotro.wondering.server.api3;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.activity.Target;

import java.util.List;

import rx.Observable;

public class SystemApi {
    /**
     * 获取活动列表 api
     */
    public static final String API_PATH_GET_SHARE_CONFIG = "config/get_activity_list";

    /**
     * 规则说明 API
     */
    public static final String API_PATH_GET_RULE = "rule/show";

    public static class ShareConfigItem {
        public int id;
        public String text;
        public int active;      // 0: 禁用 1：启用
        public Target target;
        public String create_time;
        public String expire_time;
        public JsonObject image;
    }

    public static Observable<SystemConfig> getRules() {
        RequestParams requestParams = new RequestParams();
        return Api.createSimpleApi(SystemConfig.class, API_PATH_GET_RULE, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<List<ShareConfigItem>> getShareConfig() {
        RequestParams requestParams = new RequestParams();
        return Api.createSimpleApi(new TypeToken<List<ShareConfigItem>>(){}.getType(), API_PATH_GET_SHARE_CONFIG, Api.ReqMethodType.GET, requestParams);
    }

    public static class WelcomeData {
        public String expire_date;
        public int show_seconds;
        public JsonObject image_list;
        public Target target;
    }

    public static class SystemConfig {
        public String share_expl_thumbnail;
        public int ios_ad;
        public String web_mofunshow_url;
        public String expl_pub_notice;
        public int max_votes;
        public WelcomeData welcome_image;
    }

    public static Observable<Status> getCustomerConfig(String url, int msg_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("msg_id", msg_id);
        if (!url.contains("http://") && !url.contains("https://")) {
            url =  AppConfig.getApiHost() + url;
        }
        return Api.createSimpleApi(Status.class, url, Api.ReqMethodType.GET, requestParams);
    }

    public class Status {
        private String status;
        private String msg;

        public boolean isOK() {
            // A null or empty status gives false. Otherwise the match is exact and case-sensitive,
            // so "OK" or "pending" counts as neither ok nor err.
            return TextUtils.isEmpty(status) ? false : status.equals("ok");
        }

        public boolean isErr() {
            return TextUtils.isEmpty(status) ? false : status.equals("err");
        }

        public String getErrMsg() {
            return msg;
        }
    }
}

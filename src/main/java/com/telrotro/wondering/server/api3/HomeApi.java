/*
 * Fetches the app home data with a single parameterless GET to app_home/show, parsed into a
 * HomeData.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.home.HomeData;

import rx.Observable;

public class HomeApi {

    private static final String API_PATH_APP_HOME = "app_home/show";

    public static Observable<HomeData> getAppHomeData() {
        RequestParams requestParams = new RequestParams();
        return Api.createSimpleApi(HomeData.class, API_PATH_APP_HOME, Api.ReqMethodType.GET, requestParams);
    }

}

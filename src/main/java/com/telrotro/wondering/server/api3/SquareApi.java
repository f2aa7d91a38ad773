/*
 * Wraps home, square, recommendation and activity endpoints. Each one is a static call that builds
 * RequestParams and hands them, with a result type and a path, to Api.createSimpleApi. The paged
 * calls share one rule: a pageSize of 0 is sent as count "20", any other value as its decimal
 * string, and cursor is passed through. getSquareDetail picks its path from a fixed menu array by
 * index instead of taking a path. Apart from that array, no state is kept.
 */
package com.telrotro.wondering.server.api3;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.activity.Activity;
import com.telrotro.wondering.dto.square.Recommand;
import com.telrotro.wondering.dto.square.RecommendGroup;
import com.telrotro.wondering.dto.square.RecommendGroupInfoItem;
import com.telrotro.wondering.dto.square.RecommendListInfo;
import com.telrotro.wondering.dto.square.Square;
import com.telrotro.wondering.dto.square.SquareDetailInfo;
import com.telrotro.wondering.dto.square.SquareRecommendListInfo;

import java.util.List;

import rx.Observable;

public class SquareApi {

    public static final String API_PATH_APP_HOME_SHOW = "app_home/show";
    public static final String API_PATH_RECOMMEND_LIST = "app_home/recommend";
    public static final String API_PATH_SQUARE_RECOMMEND_LIST = "mb/recommend_list";
    public static final String API_PATH_SQUARE_RECOMMEND_GROUP = "square/recommend_group";
    public static final String API_PATH_SQUARE_RECOMMEND_GROUP_INFO = "square/recommend_group_info";
    public static final String API_PATH_SQUARE_SHOW = "square/show";
    public static final String NEW_AUDIO = "mb/dub_list_new";
    public static final String HOT_AUDIO = "mb/dub_list_hot";
    public static final String NEW_EXPLAIN = "mb/expl_list_new";
    public static final String HOT_EXPLAIN = "mb/expl_list_hot";
    public static final String REQUEST_COOPERATION = "mb/coop_list_hot";
    public static final String ACTIVITYSHOW = "activity/show";

    /**
     * Index order matters: getSquareDetail maps menu 0 to mb/dub_list_hot, 1 to mb/expl_list_hot,
     * 2 to mb/coop_list_hot, 3 to mb/dub_list_new and 4 to mb/expl_list_new. Reordering the array
     * changes what every menu index fetches.
     */
    private static String[] menus = {HOT_AUDIO,HOT_EXPLAIN,REQUEST_COOPERATION,NEW_AUDIO,NEW_EXPLAIN};

    public static Observable<List<Activity>> getActivity(String type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        // Uses a TypeToken because a generic List type can't be passed as a Class literal.
        return Api.createSimpleApi(new TypeToken<List<Activity>>(){}.getType(), ACTIVITYSHOW, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<Square> getSquareContent() {
        return Api.createSimpleApi(Square.class, API_PATH_APP_HOME_SHOW, Api.ReqMethodType.GET, new RequestParams());
    }

    public static Observable<Recommand> getRecommandContent() {
        return Api.createSimpleApi(Recommand.class, API_PATH_SQUARE_SHOW, Api.ReqMethodType.GET, new RequestParams());
    }

    public static Observable<SquareDetailInfo> getSquareDetail(int menu, int pageSize, int cursor) {
        RequestParams requestParams = new RequestParams();
        // Example: pageSize 0 with cursor 40 sends count "20" and cursor "40", while pageSize 15
        // sends "15". Only exactly 0 is replaced, so a negative size goes through as it is.
        requestParams.put("count", (pageSize == 0) ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor) );
        // menu must be 0 to 4; any other index throws ArrayIndexOutOfBoundsException before a
        // request is built.
        return Api.createSimpleApi(SquareDetailInfo.class, menus[menu], Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<RecommendListInfo> getRecommendList(int pageSize, int cursor, int group_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", (pageSize == 0) ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor) );
        requestParams.put("group_id", String.valueOf(group_id));
        return Api.createSimpleApi(RecommendListInfo.class, API_PATH_RECOMMEND_LIST, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<SquareRecommendListInfo> getSquareRecommendList(int pageSize, int cursor, int group_id, boolean trigger) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", (pageSize == 0) ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor) );
        requestParams.put("group_id", String.valueOf(group_id));
        // trigger_remove=true is added only when trigger is false; when trigger is true the key is
        // absent, not sent as false.
        if (!trigger) {
            requestParams.put("trigger_remove", "true");
        }
        return Api.createSimpleApi(SquareRecommendListInfo.class, API_PATH_SQUARE_RECOMMEND_LIST, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<RecommendGroup> getSquareSubjectList(int pageSize, int cursor) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("count", (pageSize == 0) ? "20" : String.valueOf(pageSize));
        requestParams.put("cursor", String.valueOf(cursor) );
        return Api.createSimpleApi(RecommendGroup.class, API_PATH_SQUARE_RECOMMEND_GROUP, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<RecommendGroupInfoItem> getSquareSubjectDetail(int group_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("group_id", String.valueOf(group_id));
        return Api.createSimpleApi(RecommendGroupInfoItem.class, API_PATH_SQUARE_RECOMMEND_GROUP_INFO, Api.ReqMethodType.GET, requestParams);
    }
}

/*
 * Reactive (RxJava 1) versions of the course, favourite, learning-record, show, word and score
 * endpoints. Most methods wrap one blocking MEAuthHttp request in Observable.create. The body runs
 * only on subscription, and again for each subscription: it parses the JSON reply, emits the
 * result, completes, and sends any exception, parse errors included, to onError. Each such chain
 * buffers under backpressure, runs the request on Schedulers.io() and delivers to the subscriber
 * on the Android main thread. The two paged list methods delegate to Api.createSimpleApi instead,
 * and getHomeDataBundle keeps its last reply in shared preferences for offline use.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.Catalog;
import com.telrotro.wondering.dto.CatalogsDTO;
import com.telrotro.wondering.dto.FavCourseData;
import com.telrotro.wondering.dto.HomeDataBundle;
import com.telrotro.wondering.dto.HotMidetiaShowListResult;
import com.telrotro.wondering.dto.LearningCourseRecord;
import com.telrotro.wondering.dto.SimpleMfsInfo;
import com.telrotro.wondering.dto.WordDefinition;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.ICourse2;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.util.NetworkUtil;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CourseImpl2 implements ICourse2 {
    /**
     * Besides being the request path, this string is the SharedPreferences key under which
     * getHomeDataBundle stores the raw home JSON.
     */
    public static final String API_PATH_HOME_DATA = "app_home/show";

    public static final String API_PATH_SECTION_LIST = "course/section/list";
    public static final String API_PATH_MOVIECLIP_LIST = "course/section/show";

    public static final String API_PATH_LEARNING_COURSE_LIST = "course/list/learning";
    public static final String API_PATH_COURSE_LIST = "course/list";
    public static final String API_PATH_FAV_COURSE_LIST = "course/fav/course_section_list";
    public static final String API_PATH_LEARN_RECORDS = "course_learned/course_section_list";

    public static final String API_PATH_ADD_SECTION_TO_FAV = "course/fav/section/create";
    public static final String API_PATH_COURSE_GROUP_LIST = "course/group/list";

    public static final String API_PATH_SEARCH_WORD = "word/search";


    public static final String API_PATH_RELATIVE_MFS = "mofunshow_pk/mofunshow_list_rand";
    public static final String API_PATH_HOT_USERS = "mofunshow_pk/mofunshow_hot_user_list";

    private static final String API_PATH_COURSE_BY_ID = "course/show";
    private static final String API_PATH_OVEN_WORD_LIST = "course/ovenword/list";

    //已登录用户进入烤箱
    private static final String API_PATH_ADD_OVEN_WORD = "course/ovenword/addLast";
    //已登录用户加入课程到 我的课程
    private static final String API_PATH_ADD_FAV_COURSE = "course/favcourse/addLast";
    //已登录用户从收藏中移除小节
    private static final String API_PATH_REMOVE_FAV_SECTION= "course/fav/section/remove";
    //继续上次学习进度 标记学习 恒修改进度
    private final static String API_PATH_SYNC_PROGRESS = "course/set/progress";
    //清除用户的学习记录
    private final static String API_PATH_REMOVE_LEARNING_record= "course_learned/all/remove";
    //创建一个秀
    private final static String API_PATH_CREATE_MOFUNSHOW = "mofunshow_pk/create";
    private final static String API_PATH_MOVIECLIP_LIST_ENCRYPT = "course/offline/section/show";

    private final static String API_PATH_SCORE_RANK_PERCENT = "mb/score_rank_percent";
    private final static String API_PATH_SEND_DIALOG_SCORE = "score/set_mofunshow_dialog_score";

    private static final String API_PATH_RECOMMENT_LIST = "course/recommend/list";
    /**
     * Builds a CatalogsDTO from one reply object: course_count is read as an int, and each element
     * of the "list" array is mapped to a Catalog and appended in order. A missing field or a
     * non-array list raises an exception that reaches onError, so no partial DTO is emitted.
     */
    @Override
    public Observable<CatalogsDTO> getCatalogs() {
        return Observable.create(new Observable.OnSubscribe<CatalogsDTO>() {
            @Override
            public void call(Subscriber<? super CatalogsDTO> subscriber) {
                try {
                    CatalogsDTO catalogsDTO = new CatalogsDTO();
                    String ret = null;
                    ret = MEAuthHttp.instance().get(CourseImpl2.API_PATH_COURSE_GROUP_LIST, new RequestParams());

                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
                    catalogsDTO.course_count = jsonObject.get("course_count").getAsInt();
                    JsonArray jsonElements = jsonObject.get("list").getAsJsonArray();
                    // Elements are converted one by one with Api.apiGson(), so a single malformed
                    // entry aborts the whole emission.
                    for (JsonElement jsonElement : jsonElements) {
                        catalogsDTO.list.add(Api.apiGson().fromJson(jsonElement, Catalog.class));
                    }

                    subscriber.onNext(catalogsDTO);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Chooses its source by connectivity: offline, it first tries the cached string; online, or
     * offline with nothing cached, it requests the endpoint. For example, offline with a cached
     * copy makes no request, while offline with no cache still attempts the request, and any
     * failure goes to onError. Whatever string was used is then written back and parsed into a
     * HomeDataBundle.
     */
    @Override
    public Observable<HomeDataBundle> getHomeDataBundle() {
        return Observable.create(new Observable.OnSubscribe<HomeDataBundle>() {
            @Override
            public void call(Subscriber<? super HomeDataBundle> subscriber) {
                try {
                    String ret = null;
                    if (!NetworkUtil.isNetConnecting()) {
                        ret = Database.getSharedPreferences().getString(API_PATH_HOME_DATA, null);
                    }

                    if (null == ret) {  // 没有可用的缓存数据时请求在线接口
                        ret = MEAuthHttp.instance().get(API_PATH_HOME_DATA, new RequestParams());
                    }

                    // The cache is rewritten on every pass, even when the value just came from the
                    // cache; commit writes synchronously, which runs here on the io scheduler.
                    Database.getSharedPreferences().edit().putString(API_PATH_HOME_DATA, ret).commit();

                    subscriber.onNext(Api.apiGson().fromJson(ret, HomeDataBundle.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Parameters are built when this method is called, not on subscription, and a count of 0 is
     * sent as "20". The TypeToken hands Api.createSimpleApi the List<FavCourseData> type, so the
     * reply maps to typed elements.
     */
    @Override
    public Observable<List<FavCourseData>> getFavCourseData(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count == 0 ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));

        return Api.createSimpleApi(new TypeToken<List<FavCourseData>>() {}.getType(), API_PATH_FAV_COURSE_LIST, Api.ReqMethodType.GET, params);
    }

    /**
     * Same paging rule as getFavCourseData: count 0 is sent as "20", and cursor passes through
     * unchanged.
     */
    @Override
    public Observable<List<LearningCourseRecord>> getLearningRecords(int count, int cursor) {
        RequestParams params = new RequestParams();
        params.put("count", count == 0 ? "20" : String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));

        return Api.createSimpleApi(new TypeToken<List<LearningCourseRecord>>() {}.getType(), API_PATH_LEARN_RECORDS, Api.ReqMethodType.GET, params);
    }

    /**
     * Emits the boolean "result" field of the reply; if the field is absent, getAsBoolean is
     * called on null and the error ends in onError rather than a false emission.
     */
    @Override
    public Observable<Boolean> removeFavSection(final long sectionId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));

                    String ret = MEAuthHttp.instance().get(API_PATH_REMOVE_FAV_SECTION, params);
                    JsonParser jsonParser = new JsonParser();
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Sends an empty parameter set and emits the reply's boolean "result" field, with the same
     * missing-field behaviour as removeFavSection.
     */
    @Override
    public Observable<Boolean> removeLearningRecords() {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();

                    String ret = MEAuthHttp.instance().get(API_PATH_REMOVE_LEARNING_record, params);
                    JsonParser jsonParser = new JsonParser();
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 获取妙配秀
     * @param sectionId
     * @param count
     */
    @Override
    public Observable<SimpleMfsInfo> getRelativeMFSList(final int sectionId, final int count) {
        // Unlike the other methods, this one emits each element of the reply array as its own
        // onNext. A reply of three shows gives three emissions, and an empty array gives only
        // onCompleted. Subscribers that need the whole list must collect it themselves, for
        // example with toList().
        return Observable.create(new Observable.OnSubscribe<SimpleMfsInfo>() {
            @Override
            public void call(Subscriber<? super SimpleMfsInfo> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    params.put("count", String.valueOf(count));
                    String ret = MEAuthHttp.instance().get(API_PATH_RELATIVE_MFS, params);
                    JsonParser jsonParser = new JsonParser();
                    JsonArray jsonElements = jsonParser.parse(ret).getAsJsonArray();
                    for (JsonElement jsonElement : jsonElements) {
                        subscriber.onNext(Api.apiGson().fromJson(jsonElement, SimpleMfsInfo.class));
                    }
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply body is ignored: true is emitted whenever the request returns without throwing,
     * and this method never emits false.
     */
    @Override
    public Observable<Boolean> addSectionToFav(final long sectionId) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));

                    MEAuthHttp.instance().get(API_PATH_ADD_SECTION_TO_FAV, params);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建一个秀
     * @param section_id
     * @param movie_clip_id
     * @param msg_content
     * @param audio_list
     * @param allow_dubbing 是否公开
     * @param role_id 课程角色id
     * @param partner_mofunshow_id 合作的秀id
     * @throws com.telrotro.wondering.core.MEException
     */
    @Override
    public Observable<JsonObject> createMidetiaShow(final int section_id, final int movie_clip_id, final String msg_content, final String audio_list, final int allow_dubbing, final int role_id, final int partner_mofunshow_id) throws MEException {
        // All fields go in one POST form. The user id is read from Personalization when the
        // Observable is subscribed, on the io thread, not when this method is called. A null
        // msg_content is sent as the text "null" because of String.valueOf, while audio_list is
        // put as given. The whole reply object is emitted for the caller to inspect.
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(section_id));
                    params.put("movie_clip_id", String.valueOf(movie_clip_id));
                    params.put("user_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
                    params.put("msg_content", String.valueOf(msg_content));
                    params.put("client_string", "android_mobile");
                    params.put("audio_list", audio_list);
                    //是否公开
                    params.put("allow_dubbing", String.valueOf(allow_dubbing));
                    params.put("role_id", String.valueOf(role_id));
                    params.put("partner_mofunshow_id", String.valueOf(partner_mofunshow_id));
                    String ret = MEAuthHttp.instance().post(API_PATH_CREATE_MOFUNSHOW, params);
                    JsonParser jsonParser = new JsonParser();
                    subscriber.onNext(jsonParser.parse(ret).getAsJsonObject());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The reply is an object holding a "list" array, mapped through the TypeToken to SimpleMfsInfo
     * entries, and an int section_mofunshow_pub_count. Both are copied into a new
     * HotMidetiaShowListResult, which is emitted once.
     */
    @Override
    public Observable<HotMidetiaShowListResult> getHotMFSList(final int sectionId, final int count) {
        return Observable.create(new Observable.OnSubscribe<HotMidetiaShowListResult>() {
            @Override
            public void call(Subscriber<? super HotMidetiaShowListResult> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("section_id", String.valueOf(sectionId));
                    params.put("count", String.valueOf(count));
                    String ret = MEAuthHttp.instance().get(API_PATH_HOT_USERS, params);
                    JsonParser jsonParser = new JsonParser();
                    JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
                    HotMidetiaShowListResult resultInfo = new HotMidetiaShowListResult();
                    List<SimpleMfsInfo> userInfoList = Api.apiGson().fromJson(jsonObject.getAsJsonArray("list"), new TypeToken<List<SimpleMfsInfo>>(){}.getType());
                    resultInfo.list = userInfoList;
                    resultInfo.section_mofunshow_pub_count = jsonObject.get("section_mofunshow_pub_count").getAsInt();
                    subscriber.onNext(resultInfo);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Uses its own MEAuthHttp object rather than MEAuthHttp.instance() and sets 3-second connect
     * and read timeouts on that object's client before the request, so a slow lookup ends in
     * onError. Only the first element of the reply array is mapped; an empty array emits null,
     * which RxJava 1 permits, before onCompleted.
     */
    @Override
    public Observable<WordDefinition> searchWord(final String word) {
        return Observable.create(new Observable.OnSubscribe<WordDefinition>() {
            @Override
            public void call(Subscriber<? super WordDefinition> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("keyword", word);

                    MEAuthHttp http = new MEAuthHttp();
                    http.getOkHttpClient().setConnectTimeout(3, TimeUnit.SECONDS);
                    http.getOkHttpClient().setReadTimeout(3, TimeUnit.SECONDS);
                    String ret = http.get(API_PATH_SEARCH_WORD, params);
                    JsonParser jsonParser = new JsonParser();
                    JsonArray jsonArray = jsonParser.parse(ret).getAsJsonArray();
                    WordDefinition result = null;
                    if (jsonArray.size() > 0) {
                        result = Api.apiGson().fromJson(jsonArray.get(0).getAsJsonObject().toString(),
                                WordDefinition.class);
                    }
                    subscriber.onNext(result);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Integer> getScoreRankPercent(final int score, final int section_id) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("score", String.valueOf(score));
                    params.put("section_id", String.valueOf(section_id));

                    String ret = MEAuthHttp.instance().get(API_PATH_SCORE_RANK_PERCENT, params);
                    JsonParser jsonParser = new JsonParser();
                    // The JsonElement is turned into text with toString and parsed as an int: a
                    // JSON number 42 gives "42" and then 42. A quoted string keeps its quotes in
                    // toString, and a fractional value like 42.5 cannot be parsed either, so both
                    // throw NumberFormatException into onError.
                    subscriber.onNext(Integer.parseInt(jsonParser.parse(ret).getAsJsonObject().get("rank_percent").toString()));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Unlike createMidetiaShow, this method takes the user id from the caller rather than from
     * Personalization, and it sends dialog_ids as the given string.
     */
    @Override
    public Observable<Boolean> sendDialogScore(final int user_id, final long section_id, final String dialog_ids) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("user_id", String.valueOf(user_id));
                    params.put("section_id", String.valueOf(section_id));
                    params.put("dialog_ids", dialog_ids);

                    String ret = MEAuthHttp.instance().get(API_PATH_SEND_DIALOG_SCORE, params);
                    JsonParser jsonParser = new JsonParser();
                    // inc_score is read through toString in the same way, and the emission is true
                    // only for a positive increase: 3 gives true, while 0 or a negative value
                    // gives false.
                    subscriber.onNext(Integer.valueOf(jsonParser.parse(ret).getAsJsonObject().get("inc_score").toString()) > 0);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());

    }

}

/*
 * Builds the micro-blog requests: publishing or editing explanations, listing, showing and
 * removing posts, comments, praise and belittle, hot and cooperation lists, and setting or
 * clearing the top flag. Each static method fills a fresh RequestParams and passes it to
 * Api.createSimpleApi with a path constant, an HTTP method and the response type, then returns the
 * resulting Observable. No state is shared between calls and no call order is required. Paged
 * methods take count and cursor; several replace a zero count with a default, and some choose or
 * accept an alternative path.
 */
package com.telrotro.wondering.server.api3;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.microblog.MicroBlogList;
import com.telrotro.wondering.dto.microblog.MicroBlogWrapper;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * 微博微说 Micro Msg
 */
public class MicroBlogApi {
    /**
     * Paths carry no host or leading slash; only updateExplain extends one, by appending a query
     * string to API_PATH_UPDATE_EXPLAIN.
     */
    public final static String API_PATH_NEW_EXPLAIN = "mb/expl_msg_send";
    public final static String API_PATH_UPDATE_EXPLAIN = "mb/expl_msg_update";
    public final static String API_PATH_MSG_MY_LIST = "mb/my_list";
    public final static String API_PATH_MSG_DETAIL = "mb/msg_show";
    public final static String API_PATH_RM_MICROMSG = "mb/msg_remove";
    public final static String API_PATH_MSG_FRIENDS = "mb/attention_list";
    public final static String API_PATH_LASTEST_DYNAMIC="mofunshow_pk/mofunshow_attention";

    public final static String API_PATH_MICROBLOG_COMMENT = "mb/comment/list";
    public final static String API_PATH_CREATE_COMMENT = "mb/comment/create";
    public final static String API_PATH_PRAISE = "mb/praise";
    public final static String API_PATH_BELITTLE = "mb/belittle";

    public final static String API_PATH_DUBBING_HOT = "mb/dub_list_hot";
    public static final String API_PATH_EXPL_HOT = "mb/expl_list_hot";
    public static final String API_PATH_DUBBING_COOPERATION = "mb/coop_dub_list";

    public final static String API_PATH_SET_FAMOUS = "mb/set_top";
    public final static String API_PATH_UNSET_FAMOUS = "mb/untop";


    /**
     * The boolean only picks the path; both paths receive the same single msg_id parameter, put
     * here as an int rather than the string form removeMicromsg uses.
     */
    public static Observable<HashMap<String, String>> setFamous(boolean is_set_famous, int msg_id){
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id);
        // For example, true selects "mb/set_top" and false selects "mb/untop".
        String url = is_set_famous?API_PATH_SET_FAMOUS:API_PATH_UNSET_FAMOUS;
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.GET, params);
    }

    public static Observable<HashMap<String, String>> removeMicromsg(int msg_id){
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id + "");
        return Api.createSimpleApi(HashMap.class, API_PATH_RM_MICROMSG, Api.ReqMethodType.GET, params);
    }

    /**
     * A null or empty url falls back to mb/my_list, so callers can reuse this parameter set
     * against another list path; section_id and dialog_id are sent only when positive, so 0 leaves
     * either filter out.
     */
    public static Observable<MicroBlogWrapper> getMyMofunshow(int count, int cursor, long user_id, long section_id, long dialog_id, String url) {
        RequestParams params = new RequestParams();
        params.put("target_user_id", String.valueOf(user_id));

        // Only exactly zero is defaulted: count 0 sends "20", count 5 sends "5", and a negative
        // count passes through unchanged.
        count = count==0?20:count;
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        if(section_id > 0){
            params.put("section_id", String.valueOf(section_id));
        }
        if(dialog_id>0){
            params.put("dialog_id", String.valueOf(dialog_id));
        }
        // TextUtils.isEmpty is true for both null and "", so either value selects the default
        // path.
        if(TextUtils.isEmpty(url)){
            url = API_PATH_MSG_MY_LIST;
        }
        return Api.createSimpleApi(MicroBlogWrapper.class, url, Api.ReqMethodType.GET, params);

    }

    /**
     * Passing trigger as false adds trigger_remove=true; true sends no such key at all rather than
     * "false".
     */
    public static Observable<MicroBlogWrapper> getFriendsDynamic(int count, int cursor, boolean trigger) {
        RequestParams params = new RequestParams();
        count = count==0?20:count;
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));
        if(!trigger){
            params.put("trigger_remove", "true");
        }
        return Api.createSimpleApi(MicroBlogWrapper.class, API_PATH_MSG_FRIENDS, Api.ReqMethodType.GET, params);
    }


    /**
     * The same trigger rule as getFriendsDynamic: false adds trigger_remove=true, true omits the
     * key.
     */
    public static Observable<MicroBlogDetail> getMicroBlogDetail(long msg_id, boolean trigger) {
        RequestParams params = new RequestParams();
        params.put("msg_id", String.valueOf(msg_id));
        if(!trigger){
            params.put("trigger_remove", "true");
        }
        return Api.createSimpleApi(MicroBlogDetail.class, API_PATH_MSG_DETAIL, Api.ReqMethodType.GET, params);
    }
    /**
     * The anonymous TypeToken subclass captures List<CommentListItem> as a runtime Type, which a
     * plain class literal cannot express; count and cursor are sent as given, with no zero
     * default.
     */
    public static Observable<List<CommentListItem>> getMicroBlogComments(long msg_id, int count, int cursor){
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id);
        params.put("count", count);
        params.put("cursor", cursor);
        return Api.createSimpleApi(new TypeToken<List<CommentListItem>>() {}.getType(), API_PATH_MICROBLOG_COMMENT, Api.ReqMethodType.GET, params);
    }
    /**
     * Optional fields are left out instead of sent empty: audio and content only when non-empty,
     * time_length only when non-zero. target_id and target_type are always sent, as strings built
     * by concatenation, and the request goes out as POST.
     */
    public static Observable<HashMap> createComment(long target_id, int target_type, String audio, long time_length, String content, boolean set_top){
        RequestParams params = new RequestParams();
        params.put("target_id", target_id + "");
        params.put("target_type", target_type + "");
        if(!TextUtils.isEmpty(audio)){
            params.put("audio", audio);
        }
        if(time_length!=0L){
            params.put("time_length", time_length + "");
        }
        if(!TextUtils.isEmpty(content)){
            params.put("content", content);
        }
        // set_top is always present, encoded as "1" for true and "0" for false.
        params.put("set_top", "" + (set_top ? 1 : 0));

        return Api.createSimpleApi(HashMap.class, API_PATH_CREATE_COMMENT, Api.ReqMethodType.POST, params);
    }
    /**
     * Praise and belittle build identical parameters and differ only in the path they call.
     */
    public static Observable<HashMap> eplPraise(long msg_id){
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id + "");
        return Api.createSimpleApi(HashMap.class, API_PATH_PRAISE, Api.ReqMethodType.GET, params);
    }

    public static Observable<HashMap> eplBelittle(long msg_id){
        RequestParams params = new RequestParams();
        params.put("msg_id", msg_id + "");
        return Api.createSimpleApi(HashMap.class, API_PATH_BELITTLE, Api.ReqMethodType.GET, params);
    }

    /**
     * A zero count becomes 10 here, not the 20 used by the user and friends lists; section_id is
     * always sent, even when it is 0.
     */
    public static Observable<MicroBlogList> getSectionHots(int count, int cursor, int section_id) {
        RequestParams  requestParams = new RequestParams();
        count = count==0?10:count;
        requestParams.put("count", String.valueOf(count));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("section_id", String.valueOf(section_id));

        return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUBBING_HOT, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * The same parameters and the same zero-count default of 10 as getSectionHots, sent to the
     * explanation hot list path instead.
     */
    public static Observable<MicroBlogList> getSectionExplHosts(int count, int cursor, int section_id) {
        RequestParams  requestParams = new RequestParams();
        count = count==0?10:count;
        requestParams.put("count", String.valueOf(count));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("section_id", String.valueOf(section_id));
        return Api.createSimpleApi(MicroBlogList.class, API_PATH_EXPL_HOT, Api.ReqMethodType.GET, requestParams);
    }

    /**
     * A zero count becomes 10, and msg_id selects the post whose cooperation dubs are listed.
     */
    public static Observable<MicroBlogList> getDubCooperations(int count, int cursor, int msg_id) {
        RequestParams requestParams = new RequestParams();
        count = count==0?10:count;
        requestParams.put("count", String.valueOf(count));
        requestParams.put("cursor", String.valueOf(cursor));
        requestParams.put("msg_id", String.valueOf(msg_id));
        return Api.createSimpleApi(MicroBlogList.class, API_PATH_DUBBING_COOPERATION, Api.ReqMethodType.GET,
                requestParams);
    }

    /**
     * msgId of 0 or below creates a new explanation; a positive id edits one, carried in the
     * path's query string rather than in params, e.g. 42 gives "mb/expl_msg_update?msg_id=42".
     * Title and content are put in both cases without the empty checks createComment uses.
     */
    public static Observable<HashMap> updateExplain(long msgId, String title, String content) {
        RequestParams params = new RequestParams();
        String url;
        if(msgId<=0){
            url = API_PATH_NEW_EXPLAIN;
        }else{
            url = API_PATH_UPDATE_EXPLAIN + "?msg_id=" + msgId;
        }
        params.put("title", title);
        params.put("content", content);
        return Api.createSimpleApi(HashMap.class, url, Api.ReqMethodType.POST, params);
    }


}

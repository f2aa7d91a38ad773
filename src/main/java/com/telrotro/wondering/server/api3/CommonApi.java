/*
 * Sends small one-off requests: a share callback for a section, adding and removing a favourite on
 * a message, removing fan notices, and a video playback statistics record. The first four only
 * wrap their arguments. sendVideoPlayRecord turns the timestamps and sizes of a StatVideo into
 * text fields, encodes the model name and video URL, and sends them all as one GET to the buffer
 * stat path.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.HardwareAdapter;
import com.telrotro.wondering.dto.statistics.StatVideo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;

import rx.Observable;

public class CommonApi {
    public static final String API_PATH_CREATE_FAV = "mb/msg_fav_create";
    public static final String API_PATH_CANCEL_FAV = "mb/msg_fav_remove";
    public static final String API_PATH_REMOVE_FANS_NOTICE = "mb/notice/remove";
    public static final String API_STAT_VIDEO_BUFFER = "stat/video_buffer";
    public static final String API_SHARE_CALL_BACK = "course/share";
    public static Observable<HashMap> shareCallBack(long section_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("section_id", section_id);
        return Api.createSimpleApi(HashMap.class, API_SHARE_CALL_BACK, Api.ReqMethodType.GET, requestParams);
    }
    public static Observable<HashMap> createMsgFav(int msg_id, int attachment_type) {
        RequestParams requestParams = new RequestParams();
        // msg_id is sent as its decimal string, while attachment_type is put as an int.
        requestParams.put("msg_id", String.valueOf(msg_id));
        requestParams.put("attachment_type", attachment_type);
        return Api.createSimpleApi(HashMap.class, API_PATH_CREATE_FAV, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<HashMap> removeMsgFav(int msg_id) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("msg_id", String.valueOf(msg_id));
        return Api.createSimpleApi(HashMap.class, API_PATH_CANCEL_FAV, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<HashMap> removeFansNotice(int type) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("type", type);
        return Api.createSimpleApi(HashMap.class, API_PATH_REMOVE_FANS_NOTICE, Api.ReqMethodType.GET, requestParams);
    }

    public static Observable<Boolean> sendVideoPlayRecord(StatVideo statVideo) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("client", "android");
        // The version is the API prefix from AppConfig followed by the app's versionName from its
        // package info.
        requestParams.put("version", AppConfig.getAPI_VERSION_PREFIX() + MEApplication.get().getPackageInfo().versionName);
        requestParams.put("user_id", statVideo.getUser_id());
        // The ip field, and buffer_times further down, are always sent as the fixed text 0.
        requestParams.put("ip", "0");
        requestParams.put("item_id", statVideo.getItem_id());


        // init_time is the gap from init to the start of buffering, sent as is. Example: init 1000
        // and buffer begin 1300 give 300.
        requestParams.put("init_time", "" + (statVideo.getBuffer_begin_timestamp() - statVideo.getInit_timestamp()));

        // The two gaps measured from buffer begin are sent only when positive, else 0. Example:
        // buffer begin 1300 and play 1800 give first_buffer_time 500, while a play time of 0 gives
        // 0.
        if (statVideo.getPlay_timestamp() - statVideo.getBuffer_begin_timestamp() > 0) {
            requestParams.put("first_buffer_time", "" + (statVideo.getPlay_timestamp() - statVideo.getBuffer_begin_timestamp()));
        } else {
            requestParams.put("first_buffer_time", "0");
        }
        if (statVideo.getPlay_complete_timestamp() - statVideo.getBuffer_begin_timestamp() > 0) {
            requestParams.put("buffer_play_time", (statVideo.getPlay_complete_timestamp() - statVideo.getBuffer_begin_timestamp()) + "");
        } else {
            requestParams.put("buffer_play_time", "0");
        }

        requestParams.put("video_len", statVideo.getVideo_length());
        requestParams.put("buffer_times", "0");

        String encode_url = null;
        try {
            // The model and a non-empty video URL are URL-encoded as UTF-8; a null or empty URL is
            // kept as it is.
            requestParams.put("model", URLEncoder.encode(HardwareAdapter.getBuildModel(), "utf-8"));
            if (statVideo.getVideo_url() != null && !statVideo.getVideo_url().equals(""))
                encode_url = URLEncoder.encode(statVideo.getVideo_url(), "utf-8");
            else {
                encode_url = statVideo.getVideo_url();
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // A null URL, or one left null because encoding threw, is sent as the empty string.
        if (encode_url == null) encode_url = "";
        requestParams.put("url", encode_url);
        // The size is a float, so the division keeps the fraction. With "#.00", 524288
        // bytes gives ".50" (no leading zero) and 3145728 bytes gives "3.00".
        DecimalFormat df = new DecimalFormat("#.00");
        // video size in MB
        requestParams.put("size", df.format((statVideo.getVideo_size() / 1024) / 1024));

        return Api.createSimpleApi(Boolean.class, API_STAT_VIDEO_BUFFER, Api.ReqMethodType.GET, requestParams);
    }

}

/*
 * Reports video playback timing to the server as a single statistics request. sendVideoPlayRecord
 * derives durations from the timestamps held in a StatVideo and adds client, version and device
 * fields. It sends them with the shared MEAuthHttp singleton. The work runs only when the returned
 * Observable is subscribed, on the io scheduler, with true or the error delivered on the Android
 * main thread.
 */
package com.telrotro.wondering.server.impl;

import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.HardwareAdapter;
import com.telrotro.wondering.dto.statistics.StatVideo;
import com.telrotro.wondering.server.IStatistics;
import com.telrotro.wondering.server.MEAuthHttp;

import java.net.URLEncoder;
import java.text.DecimalFormat;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class StatisticsImpl implements IStatistics {
    private static final String API_STAT_VIDEO_BUFFER = "stat/video_buffer";//视频缓冲统计
    @Override
    public Observable<Boolean> sendVideoPlayRecord(final StatVideo statVideo) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("client", "android");
                    // version is the configured API prefix joined directly to the installed
                    // package's versionName.
                    params.put("version", AppConfig.getAPI_VERSION_PREFIX() + MEApplication.get().getPackageInfo().versionName);
                    // The one-argument URLEncoder.encode uses the platform default charset, unlike
                    // the URL field below, which names utf-8.
                    params.put("model", URLEncoder.encode(HardwareAdapter.getBuildModel()));
                    params.put("user_id", statVideo.getUser_id());
                    params.put("ip","0");
                    params.put("item_id", statVideo.getItem_id());
                    // init_time is buffer begin minus init, so init 1000 and buffer begin 1300
                    // give 300. It is not clamped, so a reversed order sends a negative value.
                    params.put("init_time", (statVideo.getBuffer_begin_timestamp() - statVideo.getInit_timestamp()) + "");
                    // first_buffer_time is play minus buffer begin, clamped to 0 when not
                    // positive. Buffer begin 1300 and play 1800 give 500, while a play timestamp
                    // of 0 gives 0.
                    if (statVideo.getPlay_timestamp() - statVideo.getBuffer_begin_timestamp() > 0)
                        params.put("first_buffer_time", (statVideo.getPlay_timestamp() - statVideo.getBuffer_begin_timestamp()) + "");
                    else
                        params.put("first_buffer_time", "0");
                    // buffer_play_time uses the same clamp with the play-complete timestamp, so a
                    // completion at 9300 after a buffer begin at 1300 gives 8000.
                    if (statVideo.getPlay_complete_timestamp() - statVideo.getBuffer_begin_timestamp() > 0)
                        params.put("buffer_play_time", (statVideo.getPlay_complete_timestamp() - statVideo.getBuffer_begin_timestamp()) + "");
                    else
                        params.put("buffer_play_time", "0");
                    params.put("video_len", statVideo.getVideo_length());
                    params.put("buffer_times", "0");
                    String encode_url = null;
                    // Null and empty URLs skip encoding and both end up as an empty string once
                    // the next check runs. Any other URL is UTF-8 form-encoded.
                    if (statVideo.getVideo_url() == null || statVideo.getVideo_url().equals("")) encode_url = statVideo.getVideo_url();
                    else encode_url = URLEncoder.encode(statVideo.getVideo_url(), "utf-8");
                    if (encode_url == null) encode_url = "";
                    params.put("url", encode_url);
                    DecimalFormat df=new DecimalFormat("#.00");
                    // Bytes are scaled to megabytes in float and formatted with two decimals, so
                    // 1572864 becomes 1.50. Because # drops a leading zero, 0 becomes .00 and
                    // 524288 becomes .50.
                    params.put("size", df.format(statVideo.getVideo_size() / 1024.f / 1024.f));
                    // The reply is ignored; any exception thrown while building or sending the
                    // request is printed and passed to onError.
                    MEAuthHttp.instance().get(API_STAT_VIDEO_BUFFER, params);
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    e.printStackTrace();
                    subscriber.onError(e);
                }
            }
        })
                .onBackpressureBuffer()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}

/*
 * Fetches the server's rule document and posts user feedback reports. getRule is a blocking call
 * that returns the reply as a parsed JSON object and turns an IOException into
 * MEException.MEUserFriendlyException. sendFeedBack runs its POST lazily on subscription, on the
 * io scheduler, and delivers the decoded reply on the Android main thread.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.FeedBack;
import com.telrotro.wondering.server.ISys;
import com.telrotro.wondering.server.MEAuthHttp;

import java.io.IOException;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SysImpl implements ISys {
	
	public static final String API_PATH_GET_RULE = "rule/show";
	private static final String API_PATH_SEND_FEEDBACK = "feedback/report";
	
	public SysImpl(){}

	@Override
	public JsonObject getRule() throws MEException {
		// The request needs no parameters; an empty RequestParams still goes through the same
		// authenticated client.
		RequestParams params = new RequestParams();
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_RULE, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		// The reply must be a JSON object. Any other top-level value makes getAsJsonObject throw
		// IllegalStateException, which is not wrapped in MEException.
		return jsonParser.parse(ret).getAsJsonObject();
	}

	@Override
	public Observable<HashMap> sendFeedBack(final FeedBack feed_back) {
		return Observable.create(new Observable.OnSubscribe<HashMap>() {

			@Override
			public void call(Subscriber<? super HashMap> subscriber) {
				try {
					RequestParams params = new RequestParams();
					params.put("user_id", feed_back.getUser_id());
					params.put("reported_user_id", feed_back.getReported_user_id());
					params.put("content", feed_back.getContent());
					params.put("audio", feed_back.getAudio());
					params.put("image", feed_back.image);
					params.put("target_type", feed_back.getTarget_type());
					params.put("target_id", feed_back.getTarget_id());
					String ret = MEAuthHttp.instance().post(API_PATH_SEND_FEEDBACK, params);
					// The reply is decoded into a raw HashMap, so nested objects become maps. Any
					// exception, a parse failure included, goes to onError.
					subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
					subscriber.onCompleted();
				} catch (Exception e) {
					subscriber.onError(e);
				}

			}
		})
				.onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

}

/*
 * Wraps the server's social endpoints (comments, message lists, follower lists, private messages,
 * relations and score changes) and a few external OAuth and user-info lookups in one ISNS
 * implementation. Each blocking method builds a RequestParams and sends it through the shared
 * MEAuthHttp singleton. It turns an IOException into MEException.MEUserFriendlyException and
 * decodes the reply with Api.apiGson() or JsonParser. The Observable methods do the same work
 * inside Observable.create, so nothing is sent until subscription. Their request runs on the io
 * scheduler and results arrive on the Android main thread. The class keeps no state beyond its
 * path constants.
 */
package com.telrotro.wondering.server.impl;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.Comment;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.PrivateMessage;
import com.telrotro.wondering.dto.PrivateMsgListItem;
import com.telrotro.wondering.dto.RelativePersonDesc;
import com.telrotro.wondering.dto.WeiboMessage;
import com.telrotro.wondering.server.ISNS;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.wxapi.WXGetTokenEntity;
import com.telrotro.wondering.wxapi.WXGetUserInfoEntity;
import com.telrotro.wondering.wxapi.WXRefreshTokenEntity;

import java.io.IOException;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Deprecated
public class SNSImpl implements ISNS {

	/**
	 * Paths here carry no scheme, unlike the full URLs passed by the token and user-info methods
	 * further down. The public ones can be read by other classes, while the private block below is
	 * visible only inside this class.
	 */
	public static final String API_PATH_GET_COMMENTS = "mb/comment/list";
	public static final String API_PATH_SUBMIT_COMMENT = "mb/comment/create";
	public static final String API_PATH_GET_WEIBO_LIST = "mb/message/list/my";
	public static final String API_PATH_GET_FOLLOWED_WEIBO_LIST = "mb/message/list";
	public static final String API_PATH_DELETE_COMMENT = "mb/comment/remove";
	public static final String API_PATH_GET_FRIENDS = "mb/friend/list";
	public static final String API_PATH_GET_FOLLOW = "mb/follow/list";
	public static final String API_PATH_GET_FANS = "mb/fans/list";
	public static final String API_PATH_change_SCORE = "score/change";
	public static final String API_PATH_ADD_SCORE = "score/update";

	private static final String API_PATH_GET_TO_ME_PRIVATE_MSGS = "mb/pm/list";//私信列表
	private static final String API_PATH_REMOVE_PRIVATE_MSG_GROUP = "mb/pm/remove";//删除私信分组
    private static final String API_PATH_REMOVE_PRIVATE_MSG = "mb/pm/dialog/remove";
    private static final String API_PATH_GET_PRIVATE_MSG_DIALOGS = "mb/pm/dialog/list/";
	private static final String API_PATH_GET_TO_ME_COMMENTS = "mb/comment/list/my";
	private static final String API_PATH_GET_TO_ME_MENTIONS = "mb/mention/list";
	private static final String API_PATH_RELATION_CREATE ="mb/relation/create";
	private static final String API_PATH_RELATION_REMOVE ="mb/relation/remove";
	public SNSImpl() {
		
	}

	@Override
	public List<Comment> getComments(int msgId, int count, int cursor)
			throws MEException {
		// All three ints are sent as decimal strings and passed through unchecked, so any limits
		// on count or cursor are left to the server.
		RequestParams params = new RequestParams();
		params.put("msg_id", String.valueOf(msgId));
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_COMMENTS, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		// A TypeToken subclass is needed because List<Comment> loses its element type at runtime;
		// with a raw List type Gson would fill the list with maps instead of Comment objects.
		return (java.util.List<Comment>) Api.apiGson()
				.fromJson(ret, new TypeToken<java.util.List<Comment>>() {
				}.getType());
	}

	@Override
	public int submitComment(int user_id, int target_id,
			CommentTargetType target_type, String audio, String content, int audioDuration, boolean is_set_top)
					throws MEException {
		RequestParams params = new RequestParams();
		// audio and content are put as given, without the String.valueOf conversion used for the
		// numeric fields.
		params.put("audio", audio);
		params.put("target_id", String.valueOf(target_id));
		params.put("target_type", String.valueOf(target_type.toInt()));
		params.put("content", content);
		params.put("time_length", String.valueOf(audioDuration));
		// set_top travels as 1 for true and 0 for false, passed as an int rather than a
		// pre-formatted string.
		params.put("set_top", is_set_top ? 1 : 0);
		String ret = null;
		try {
			ret = MEAuthHttp.instance().post(API_PATH_SUBMIT_COMMENT, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		// The reply must be a JSON object with an integer id, which is returned to the caller. If
		// id is absent, get returns null and the call ends in a NullPointerException rather than
		// MEException.
		return jsonParser.parse(ret).getAsJsonObject().get("id").getAsInt();
	}

	@Override
	public java.util.List<WeiboMessage> getWeiboListByUserId(int user_id, int count, int cursor)
			throws MEException {
		RequestParams params = new RequestParams();
		// Same count and cursor paging pair as getComments, plus the user whose message list is
		// requested.
		params.put("user_id", String.valueOf(user_id));
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_WEIBO_LIST, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (java.util.List<WeiboMessage>) Api
				.apiGson().fromJson(ret,
						new TypeToken<java.util.List<WeiboMessage>>() {
						}.getType());
	}

	@Override
	public java.util.List<WeiboMessage> getWeiboListFollowedByMe(int count, int cursor)
			throws MEException {
		RequestParams params = new RequestParams();
		// Unlike getWeiboListByUserId, no user id is sent here; only the paging pair goes out.
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_FOLLOWED_WEIBO_LIST,
					params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (java.util.List<WeiboMessage>) Api
				.apiGson().fromJson(ret,
						new TypeToken<java.util.List<WeiboMessage>>() {
						}.getType());
	}

	@Override
	public boolean removeComment(int id) throws MEException {

		RequestParams params = new RequestParams();
		params.put("id", String.valueOf(id));
		String ret = null;
		try {
			// Removal goes over GET, like the other remove calls in this class. The outcome comes
			// only from the boolean result field of the reply object.
			ret = MEAuthHttp.instance().get(API_PATH_DELETE_COMMENT, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();

		return jsonParser.parse(ret).getAsJsonObject().get("result")
				.getAsBoolean();
	}

	@Override
	public boolean removeWeiboMsg(int id) throws MEException {
		return false;
	}

	@Override
	public java.util.List<RelativePersonDesc> getRelativePersons(int user_id,
			int type, int count, int cursor, Relationship relationship) throws MEException {
		RequestParams params = new RequestParams();
		params.put("user_id", String.valueOf(user_id));
		// type is forwarded unchanged as its own parameter and plays no part in choosing the path
		// below.
		params.put("type", String.valueOf(type));
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		String api_path;
		// Enum values are compared by identity, so Fans and Follow each pick their own list. Every
		// other value, null included, falls through to the friends list.
		if (relationship == Relationship.Fans)
			api_path = API_PATH_GET_FANS;
        else if (relationship == Relationship.Follow)
			api_path = API_PATH_GET_FOLLOW;
        else
            api_path = API_PATH_GET_FRIENDS;

		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(api_path, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (java.util.List<RelativePersonDesc>) Api
				.apiGson().fromJson(ret,
						new TypeToken<java.util.List<RelativePersonDesc>>() {
						}.getType());
	}

	@Override
	public List<PrivateMsgListItem> getToMePrivateMessages(int count,
			int cursor) throws MEException {
		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_TO_ME_PRIVATE_MSGS, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (List<PrivateMsgListItem>) Api
				.apiGson().fromJson(ret,
						new TypeToken<List<PrivateMsgListItem>>() {
						}.getType());
	}

	@Override
	public java.util.List<CommentListItem> getToMeComments(int count, int cursor)
			throws MEException {
		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		// only_mofunshow is always sent as 1; callers have no way to change it through this
		// method.
		params.put("only_mofunshow", String.valueOf(1));
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_TO_ME_COMMENTS, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (java.util.List<CommentListItem>) Api
				.apiGson().fromJson(ret,
						new TypeToken<java.util.List<CommentListItem>>() {
						}.getType());
	}

	@Override
	public List<WeiboMessage> getToMeMentions(int count, int cursor)
			throws MEException {
		RequestParams params = new RequestParams();
		params.put("count", String.valueOf(count));
		params.put("cursor", String.valueOf(cursor));
		
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_GET_TO_ME_MENTIONS, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		return (List<WeiboMessage>) Api
				.apiGson().fromJson(ret,
						new TypeToken<List<WeiboMessage>>() {
						}.getType());
	}

	@Override
	public boolean removePrivateMsgGroup(int dst_user_id) throws MEException {
		RequestParams params = new RequestParams();
		// Only the other user's id is sent, and the boolean result field of the reply is returned
		// as the outcome.
		params.put("dst_user_id", String.valueOf(dst_user_id));
		
		String ret = null;
		try {
			ret = MEAuthHttp.instance().get(API_PATH_REMOVE_PRIVATE_MSG_GROUP, params);
		} catch (IOException e) {
			throw new MEException.MEUserFriendlyException(e);
		}
		JsonParser jsonParser = new JsonParser();
		
		return jsonParser.parse(ret).getAsJsonObject().get("result")
				.getAsBoolean();
	}

    @Override
    public List<PrivateMessage> getPrivateMessageDialogs(int dst_user_id, int count, int cursor) throws MEException {
        RequestParams params = new RequestParams();
        params.put("dst_user_id", String.valueOf(dst_user_id));
        params.put("count", String.valueOf(count));
        params.put("cursor", String.valueOf(cursor));

        String ret;
        try {
            ret = MEAuthHttp.instance().get(API_PATH_GET_PRIVATE_MSG_DIALOGS, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
        // Gson's fromJson(String, Type) is generic in its return type, so the result can be
        // assigned without the explicit casts used in the other list methods.
        List<PrivateMessage> items = Api
                .apiGson().fromJson(ret,
                        new TypeToken<List<PrivateMessage>>() {
                        }.getType());

        return items;
    }

    @Override
    public boolean removePrivateMsg(int id) throws MEException {
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(id));

        String ret = null;
        try {
            // Same GET-then-read-result pattern as removeComment, keyed by the single message id.
            ret = MEAuthHttp.instance().get(API_PATH_REMOVE_PRIVATE_MSG, params);
        } catch (IOException e) {
            throw new MEException.MEUserFriendlyException(e);
        }
        JsonParser jsonParser = new JsonParser();

        return jsonParser.parse(ret).getAsJsonObject().get("result")
                .getAsBoolean();
    }

	@Override
	public Observable<Boolean> createRelation(final long dst_user_id) {
		// Observable.create defers the request, so each subscription sends a fresh create call and
		// an Observable that is never subscribed sends nothing. The chain runs the call on the io
		// scheduler and delivers results on the main thread.
		return Observable.create(new Observable.OnSubscribe<Boolean>() {

			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				try {
					RequestParams params = new RequestParams();
					params.put("dst_user_id", String.valueOf(dst_user_id));
					// The reply body is ignored. True is emitted whenever the call returns without
					// throwing, and any exception, checked or runtime, goes to onError instead.
					MEAuthHttp.instance().get(API_PATH_RELATION_CREATE, params);
					subscriber.onNext(true);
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

	@Override
	public Observable<Boolean> removeRelation(final long dst_user_id) {
		// Mirrors createRelation with the remove path: one true followed by onCompleted on
		// success, or onError on any exception.
		return Observable.create(new Observable.OnSubscribe<Boolean>() {

			@Override
			public void call(Subscriber<? super Boolean> subscriber) {
				try {
					RequestParams params = new RequestParams();
					params.put("dst_user_id", String.valueOf(dst_user_id));
					MEAuthHttp.instance().get(API_PATH_RELATION_REMOVE, params);
					subscriber.onNext(true);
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

	@Override
	public Observable<Integer> addScore(final String types, final int userId, final String userType) {
		return Observable.create(new Observable.OnSubscribe<Integer>() {

			@Override
			public void call(Subscriber<? super Integer> subscriber) {
				try {
					RequestParams params = new RequestParams();
					// Only types is sent; userId and userType serve solely to pick the score out
					// of the reply.
					params.put("types", types);
					String ret = MEAuthHttp.instance().post(API_PATH_change_SCORE, params);
					JsonParser jsonParser = new JsonParser();
					JsonObject jsonObject = jsonParser.parse(ret).getAsJsonObject();
					// The reply is read as nested objects keyed first by the user id as text, then
					// by userType, ending at an integer incre_score. For userId 42 the lookup is
					// reply["42"][userType]["incre_score"]. A missing level yields null, and the
					// resulting NullPointerException is caught below and reaches onError.
					subscriber.onNext(jsonObject.getAsJsonObject(userId + "").getAsJsonObject(userType).get("incre_score").getAsInt());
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

	@Override
	public Observable<WXGetTokenEntity> getWXToken(final String appid, final String secret, final String code, final String grant_type) {
		return Observable.create(new Observable.OnSubscribe<WXGetTokenEntity>() {
			@Override
			public void call(Subscriber<? super WXGetTokenEntity> subscriber) {
				// String.valueOf turns a null argument into the text "null", so a missing value is
				// sent as that word rather than failing here.
				RequestParams requestParams = new RequestParams();
				requestParams.put("appid", String.valueOf(appid));
				requestParams.put("secret", String.valueOf(secret));
				requestParams.put("code", String.valueOf(code));
				requestParams.put("grant_type", String.valueOf(grant_type));
				String ret;
				try {
					// An absolute URL is passed instead of a relative path. On IOException the
					// error goes to onError and the return stops onNext from following it.
					ret = MEAuthHttp.instance().get("https://api.weixin.qq.com/sns/oauth2/access_token", requestParams);
				} catch (IOException e) {
					subscriber.onError(e);
					return;
				}
				WXGetTokenEntity wxGetTokenEntity = null;
				try {
					// A parse failure is only printed. The subscriber then receives null followed
					// by onCompleted, so consumers must allow for a null entity.
					wxGetTokenEntity = Api.apiGson().fromJson(ret, WXGetTokenEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				subscriber.onNext(wxGetTokenEntity);
				subscriber.onCompleted();
			}
		}).onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<WXRefreshTokenEntity> refreshWXToken(final String appid, final String grant_type, final String refresh_token) {
		return Observable.create(new Observable.OnSubscribe<WXRefreshTokenEntity>() {
			@Override
			public void call(Subscriber<? super WXRefreshTokenEntity> subscriber) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("appid", String.valueOf(appid));
				requestParams.put("grant_type", String.valueOf(grant_type));
				requestParams.put("refresh_token", String.valueOf(refresh_token));
				String ret;
				try {
					// Same flow as getWXToken: IOException ends the stream through onError, while
					// a parse failure yields a null entity and a normal completion.
					ret = MEAuthHttp.instance().get("https://api.weixin.qq.com/sns/oauth2/refresh_token", requestParams);
				} catch (IOException e) {
					subscriber.onError(e);
					return;
				}
				WXRefreshTokenEntity wxRefreshTokenEntity = null;
				try {
					wxRefreshTokenEntity = Api.apiGson().fromJson(ret, WXRefreshTokenEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				subscriber.onNext(wxRefreshTokenEntity);
				subscriber.onCompleted();
			}
		}).onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<WXGetUserInfoEntity> getWXUserInfo(final String access_token, final String openid) {
		return Observable.create(new Observable.OnSubscribe<WXGetUserInfoEntity>() {
			@Override
			public void call(Subscriber<? super WXGetUserInfoEntity> subscriber) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("access_token", String.valueOf(access_token));
				requestParams.put("openid", String.valueOf(openid));
				String ret;
				try {
					// Same flow as getWXToken: IOException goes to onError, and a reply that fails
					// to parse is emitted as null.
					ret = MEAuthHttp.instance().get("https://api.weixin.qq.com/sns/userinfo", requestParams);
				} catch (IOException e) {
					subscriber.onError(e);
					return;
				}
				WXGetUserInfoEntity wxGetUserInfoEntity = null;
				try {
					wxGetUserInfoEntity = Api.apiGson().fromJson(ret, WXGetUserInfoEntity.class);
				} catch (Exception e) {
					e.printStackTrace();
				}
				subscriber.onNext(wxGetUserInfoEntity);
				subscriber.onCompleted();
			}
		}).onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

	@Override
	public Observable<String> getWBUserInfo(final String access_token, final String uid) {
		return Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				RequestParams requestParams = new RequestParams();
				requestParams.put("access_token", String.valueOf(access_token));
				requestParams.put("uid", String.valueOf(uid));
				String ret;
				try {
					// The raw response body is emitted unparsed, leaving decoding to the
					// subscriber.
					ret = MEAuthHttp.instance().get("https://api.weibo.com/2/users/show.json", requestParams);
				} catch (IOException e) {
					subscriber.onError(e);
					return;
				}
				subscriber.onNext(ret);
				subscriber.onCompleted();
			}
		}).onBackpressureBuffer()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread());
	}

}

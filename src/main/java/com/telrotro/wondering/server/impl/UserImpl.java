/*
 * Implements the user-related server calls by building RequestParams, sending them through the
 * shared MEAuthHttp instance to one of the path constants below, and parsing the reply with Gson.
 * Blocking methods run on the caller's thread and turn every IOException into a
 * ResponseResultException. The Observable-returning methods send nothing until subscribed; each
 * subscription then issues its own request on the RxJava io scheduler and delivers results on the
 * Android main thread. Several calls read the logged-in user's id or token from Personalization,
 * so they need an authenticated session to be in place first.
 */
package com.telrotro.wondering.server.impl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.PushConfig;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.IUser;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.util.ExceptionUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserImpl implements IUser {

    /**
     * Endpoint paths relative to the base that MEAuthHttp uses. API_PATH_USER_REG_REMOTE is shared
     * by remote_register, bindAnonymousUser and the remote-token overload of bindGuestToExistUser,
     * and API_PATH_USER_REG by register and the email overload.
     */
    private static final String API_PATH_GET_PUSH_CONFIG = "notice/push_config";
    private static final String API_PATH_UPDATE_PUSH_CONFIG = "notice/set_push_config";
    private static final String API_PATH_USER_NOTICE = "mb/notice/list";
    private static final String API_PATH_USER_REMOVE_NOTICE = "mb/notice/remove";
    public static final String API_PATH_USER_INFO = "user/info";
    private static final String API_PATH_USER_INFO_RESET = "user/reset";
    public static final String API_PATH_USER_REG_REMOTE = "user/auth";
    public static final String API_PATH_USER_REG = "user/register";
    public static final String API_PATH_USER_PROFILE = "user/profile";
    private static final String API_PATH_BIND_PUSH_CLIENT_ID = "user/set/client_id";
    private static final String API_PATH_SET_FAMOUS = "mofunshow_pk/set_famous_show";
    private static final String API_PATH_UNSET_FAMOUS = "mofunshow_pk/remove_famous_show";
    private static final String API_PATH_SET_DEVICE = "user/set_device";
    private static final String API_PATH_FORGET_EMAIL = "user/forget_password";



    @Override
    public UserInfo getUserInfoById(int user_id) throws ResponseResultException {
        String ret = null;
        RequestParams params = new RequestParams();
        params.put("id", String.valueOf(user_id));
        try {
            // The logged-in user's own data comes from a different endpoint than other users'
            // data. With a logged-in id of 42, asking for 42 calls user/profile, while asking for
            // 7 calls user/info.
            if (user_id == Personalization.get().getUserAuthInfo().getId()) {
                ret = MEAuthHttp.instance().get(API_PATH_USER_PROFILE, params);
            } else {
                ret = MEAuthHttp.instance().get(API_PATH_USER_INFO, params);
            }
        } catch (IOException e) {
            // A ResponseResultException arriving through the IOException catch is rethrown
            // unchanged, so its server-side detail is kept. Any other IOException is wrapped,
            // keeping only its message.
            if (e instanceof ResponseResultException) {
                throw (ResponseResultException) e;
            }
            throw new ResponseResultException(e.getMessage());
        }
        // Gson maps the raw reply string straight onto UserInfo, so the server's field names must
        // match that class.
        return Api.apiGson().fromJson(ret, UserInfo.class);
    }

    @Override
    public Observable<UserInfo> getSelfUserInfo() {
        // Nothing is sent until a subscriber arrives. Any exception, including a parse failure,
        // reaches the subscriber through onError rather than being thrown to the caller.
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    // Both id and viewer_id are the logged-in user's id, because the user is
                    // viewing their own profile.
                    params.put("id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
                    params.put("viewer_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
                    String ret = MEAuthHttp.instance().get(API_PATH_USER_PROFILE, params);
                    UserInfo userInfo = Api.apiGson().fromJson(ret, UserInfo.class);

                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<UserInfo> getOpenUserInfo(final int user_id) {
        return Observable.create(new Observable.OnSubscribe<UserInfo>() {
            @Override
            public void call(Subscriber<? super UserInfo> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("id", String.valueOf(user_id));
                    // Unlike getUserInfoById, this always calls user/info, even when user_id is
                    // the logged-in user. The viewer is taken from the current session.
                    params.put("viewer_id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
                    String ret = MEAuthHttp.instance().get(API_PATH_USER_INFO, params);
                    UserInfo userInfo = Api.apiGson().fromJson(ret, UserInfo.class);

                    subscriber.onNext(userInfo);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<PushConfig> getPushConfig() {
        return Observable.create(new Observable.OnSubscribe<PushConfig>() {
            @Override
            public void call(Subscriber<? super PushConfig> subscriber) {
                try {
                    // The push settings request carries no parameters of its own; whose settings
                    // are read is left to MEAuthHttp's authenticated request.
                    String ret = MEAuthHttp.instance().get(API_PATH_GET_PUSH_CONFIG, new RequestParams());
                    subscriber.onNext(Api.apiGson().fromJson(ret, PushConfig.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<Boolean> updatePushConfig(final PushConfig pushConfig) {
        return Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    RequestParams requestParams = new RequestParams();
                    // Appending "" turns each value into its string form, for example 1 into "1".
                    // The last two fields are passed to put as they are.
                    requestParams.put("new_course", pushConfig.new_course + "");
                    requestParams.put("new_comment", pushConfig.new_comment + "");
                    requestParams.put("new_fans", pushConfig.new_fans + "");
                    requestParams.put("new_praise", pushConfig.new_praise + "");
                    requestParams.put("new_invite", pushConfig.new_invite + "");
                    requestParams.put("allowed_invite", pushConfig.allowed_invite + "");
                    requestParams.put("allowed_primsg", pushConfig.allowed_primsg);
                    requestParams.put("new_primsg", pushConfig.new_primsg);

                    // The update is sent as a GET request, just like the read.
                    String ret = MEAuthHttp.instance().get(API_PATH_UPDATE_PUSH_CONFIG, requestParams);

                    JsonParser jsonParser = new JsonParser();
                    // Success is judged only by whether the reply has a "data" member. Without
                    // one, the localized "update setting failed" message reaches the subscriber
                    // through onError, and true is never emitted.
                    if (jsonParser.parse(ret).getAsJsonObject().get("data") == null) {
                        throw new ResponseResultException(MEApplication.get().getString(R.string.update_setting_failed));
                    }

                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonObject> register(final String email, final String name, final String password) throws ResponseResultException {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                // Only an IOException from the post is caught here. The subscriber receives
                // onError first, and then the app-wide ExceptionUtil handler also sees the same
                // exception. The early return keeps onNext from running with a null reply.
                String ret = null;
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("name", name);
                params.put("password", password);
                try {
                    ret = MEAuthHttp.instance().post(API_PATH_USER_REG, params);
                } catch (IOException e) {
                    subscriber.onError(e);
                    ExceptionUtil.handleException(MEApplication.get(), e);
                    return;
                }
                JsonParser jsonParser = new JsonParser();

                // The whole reply object is emitted unparsed, so callers must pull out whatever
                // fields they need.
                subscriber.onNext(jsonParser.parse(ret).getAsJsonObject());
                subscriber.onCompleted();
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonObject> remote_register(final String name, final int type, final String remote_token, final String uid, final String photo_l) throws ResponseResultException {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String ret = null;
                RequestParams params = new RequestParams();
                params.put("name", name);
                params.put("type", String.valueOf(type));
                params.put("remote_token", remote_token);
                params.put("ident", uid);
                params.put("photo_l", photo_l);
                // The single photo URL is sent for all three sizes, photo_l, photo_s and photo_m.
                params.put("photo_s", photo_l);
                params.put("photo_m", photo_l);
                // reg_from is always the fixed string "android".
                params.put("reg_from", "android");
                try {
                    ret = MEAuthHttp.instance().post(API_PATH_USER_REG_REMOTE, params);
                } catch (IOException e) {
                    subscriber.onError(e);
                    ExceptionUtil.handleException(MEApplication.get(), e);
                    return;
                }
                JsonParser jsonParser = new JsonParser();

                subscriber.onNext(jsonParser.parse(ret).getAsJsonObject());
                subscriber.onCompleted();
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public JsonObject resetUserInfo(String name, int gender, String password, String photo,
                                    String intro, String decade, String bg_img,
                                    String birthday, String address, String location) throws ResponseResultException {
        // Unlike the Observable methods, this runs on the calling thread and blocks until the post
        // returns.
        String ret = null;
        RequestParams params = new RequestParams();
        // The logged-in user's id and auth token identify whose profile is changed. Both are read
        // at call time.
        params.put("id", String.valueOf(Personalization.get().getUserAuthInfo().getId()));
        params.put("name", name);
        params.put("token", Personalization.get().getAuthInfo().getToken());
        params.put("gender", String.valueOf(gender));
        params.put("intro", intro);
        // Optional fields are added only when non-empty. TextUtils.isEmpty is true for both null
        // and "", so an unchanged decade, password, photo and so on are left out of the request
        // entirely. Name, gender and intro are always sent, even when empty.
        if (TextUtils.isEmpty(decade) == false) {
            params.put("decade", decade);
        }
        if (TextUtils.isEmpty(password) == false) {
            params.put("password", password);
        }
        if (TextUtils.isEmpty(photo) == false) {
            params.put("photo", photo);
        }
        if (TextUtils.isEmpty(bg_img) == false) {
            // The bg_img argument is sent under the key "bg_pic".
            params.put("bg_pic", bg_img);
        }
        if (TextUtils.isEmpty(birthday) == false) {
            params.put("birthday", birthday);
        }

        if (TextUtils.isEmpty(address) == false) {
            params.put("address", address);
        }

        if (TextUtils.isEmpty(location) == false) {
            params.put("location", location);
        }
        try {
            ret = MEAuthHttp.instance().post(API_PATH_USER_INFO_RESET, params);
        } catch (IOException e) {
            if (e instanceof ResponseResultException) {
                throw (ResponseResultException) e;
            }
            throw new ResponseResultException(e.getMessage());
        }
        JsonParser jsonParser = new JsonParser();

        return jsonParser.parse(ret).getAsJsonObject();
    }

    @Override
    public JsonArray getNoticeInfo() throws ResponseResultException {
        String ret = null;
        try {
            // The notice list needs no parameters; it is fetched for the authenticated session.
            ret = MEAuthHttp.instance().get(API_PATH_USER_NOTICE, new RequestParams());
        } catch (IOException e) {
            if (e instanceof ResponseResultException) {
                throw (ResponseResultException) e;
            }
            throw new ResponseResultException(e.getMessage());
        }
        JsonParser jsonParser = new JsonParser();

        // The reply must be a top-level JSON array. Gson's getAsJsonArray throws if the server
        // sends an object instead.
        return jsonParser.parse(ret).getAsJsonArray();
    }

    @Override
    public boolean removeNotice(MsgType msgType) throws ResponseResultException {
        String ret = null;
        RequestParams params = new RequestParams();
        // The notice category travels as MsgType's integer code rather than its name.
        params.put("type", String.valueOf(msgType.toInt()));
        try {
            ret = MEAuthHttp.instance().get(API_PATH_USER_REMOVE_NOTICE, params);
        } catch (IOException e) {
            if (e instanceof ResponseResultException) {
                throw (ResponseResultException) e;
            }
            throw new ResponseResultException(e.getMessage());
        }
        JsonParser jsonParser = new JsonParser();

        // The return value is the reply's top-level "result" member, read as a boolean.
        return jsonParser.parse(ret).getAsJsonObject().get("result").getAsBoolean();
    }

    /**
     * 绑定推送id
     */
    @Override
    public JsonObject bindPushClientId(String client_id)
            throws ResponseResultException {
        // Sends the push client id with a GET request and hands back the parsed reply object
        // unchanged.
        String ret = null;
        RequestParams params = new RequestParams();
        params.put("client_id", client_id);
        try {
            ret = MEAuthHttp.instance().get(API_PATH_BIND_PUSH_CLIENT_ID, params);
        } catch (IOException e) {
            if (e instanceof ResponseResultException) {
                throw (ResponseResultException) e;
            }
            throw new ResponseResultException(e.getMessage());
        }
        JsonParser jsonParser = new JsonParser();

        return jsonParser.parse(ret).getAsJsonObject();
    }

    @Override
    public Observable<JsonObject> bindAnonymousUser(final String client_id){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    // String.valueOf on a String turns a null client_id into the text "null"
                    // instead of leaving the value out.
                    params.put("ident", String.valueOf(client_id));
                    // The registration type is fixed at 11 here and the client id is sent as
                    // ident. Everything else goes through the same user/auth endpoint as
                    // remote_register.
                    params.put("type", String.valueOf(11));
                    String ret = MEAuthHttp.instance().post(API_PATH_USER_REG_REMOTE, params);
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
     * bind a guest to a exist user with remote token
     */
    @Override
    public Observable<JsonObject> bindGuestToExistUser(final String name, final int type, final String remote_token, final String uid,
                                                       final String udid, final String photo_l) throws ResponseResultException {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String ret = null;
                RequestParams params = new RequestParams();
                params.put("name", name);
                params.put("type", String.valueOf(type));
                params.put("remote_token", remote_token);
                params.put("ident", uid);
                params.put("photo_l", photo_l);
                params.put("photo_s", photo_l);
                params.put("photo_m", photo_l);
                params.put("reg_from", "android");
                // This overload sends the same fields as remote_register plus udid. Its
                // IOException path only prints the stack trace and does not call ExceptionUtil.
                params.put("udid", udid);
                try {
                    ret = MEAuthHttp.instance().post(API_PATH_USER_REG_REMOTE, params);
                } catch (IOException e) {
                    subscriber.onError(e);
                    e.printStackTrace();
                    return;
                }
                JsonParser jsonParser = new JsonParser();

                subscriber.onNext(jsonParser.parse(ret).getAsJsonObject());
                subscriber.onCompleted();
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * bind user to guest with account and passwd
     */
    @Override
    public Observable<JsonObject> bindGuestToExistUser(final String email, final String password, final String name, final String udid) throws ResponseResultException {
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                String ret = null;
                RequestParams params = new RequestParams();
                params.put("email", email);
                params.put("password", password);
                params.put("name", name);
                params.put("udid", udid);
                try {
                    // Posts to the same user/register endpoint as register, adding the udid value.
                    // An IOException goes to onError, to ExceptionUtil, and to the log, in that
                    // order.
                    ret = MEAuthHttp.instance().post(API_PATH_USER_REG, params);
                } catch (IOException e) {
                    subscriber.onError(e);
                    ExceptionUtil.handleException(MEApplication.get(), e);
                    e.printStackTrace();
                    return;
                }
                JsonParser jsonParser = new JsonParser();

                subscriber.onNext(jsonParser.parse(ret).getAsJsonObject());
                subscriber.onCompleted();
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<JsonObject> bindDevice(final Context context){
        return Observable.create(new Observable.OnSubscribe<JsonObject>() {
            @Override
            public void call(Subscriber<? super JsonObject> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    // A new DeviceUuidFactory is built from the given context on each
                    // subscription. Its id is sent under the key "imei".
                    DeviceUuidFactory deviceUuidFactory = new DeviceUuidFactory(context);
                    params.put("imei", deviceUuidFactory.getDeviceUuid());
                    String ret = MEAuthHttp.instance().post(API_PATH_SET_DEVICE, params);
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
     * set or unset show as famous
     */
    @Override
    public Observable<HashMap> setFamous(final boolean is_set_famous, final int mofunshow_id, final int user_id) {
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("mofunshow_id", mofunshow_id);
                    params.put("user_id", user_id);
                    String ret;
                    // The flag picks between two endpoints with the same parameters: true calls
                    // mofunshow_pk/set_famous_show, and false calls
                    // mofunshow_pk/remove_famous_show.
                    if(is_set_famous)
                        ret = MEAuthHttp.instance().get(API_PATH_SET_FAMOUS, params);
                    else
                        ret = MEAuthHttp.instance().get(API_PATH_UNSET_FAMOUS, params);
                    // The reply is read into a raw HashMap rather than a typed DTO, so callers
                    // look up keys by name. Gson stores JSON numbers in such a map as Double.
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * forget password
     */
    @Override
    public Observable<HashMap> forgetPasswd(final String email){
        return Observable.create(new Observable.OnSubscribe<HashMap>() {
            @Override
            public void call(Subscriber<? super HashMap> subscriber) {
                try {
                    RequestParams params = new RequestParams();
                    params.put("email", URLEncoder.encode(email, "utf-8"));
                    String ret = MEAuthHttp.instance().get(API_PATH_FORGET_EMAIL, params);
                    subscriber.onNext(Api.apiGson().fromJson(ret, HashMap.class));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        }).onBackpressureBuffer().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

}

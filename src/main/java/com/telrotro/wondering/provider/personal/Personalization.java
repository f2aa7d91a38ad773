/*
 * Holds the signed-in user's state as one process-wide instance, created lazily in get with
 * double-checked locking on a volatile field. Auth info is cached in memory and saved as Gson JSON
 * in SharedPreferences. The user profile is stored only in preferences and refreshed through
 * UserApi, and every fresh profile is written back by setUserInfo before it reaches subscribers.
 * The last attended MFS id is kept as a plain int, and the instance also owns the shared
 * WordBoxManager.
 */
package com.telrotro.wondering.provider.personal;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.telrotro.api.Api;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.server.api3.UserApi;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class Personalization {

    /**
     * volatile, so a thread that passes the unlocked null check sees a fully constructed instance.
     */
    private static volatile Personalization _Personalization = null;
    private static Object _locker = new Object();
    public static final String SP_KEY_AUTH = "user_auth";
    public static final String SP_KEY_USER = "user_info";
    private static final String SP_KEY_LATEST_ATTENTION_MFS
            = "SP_KEY_LATEST_ATTENTION_MFS";

    /**
     * Package-private, so code outside this package obtains the instance through get.
     */
    Personalization() {
    }

    public static Personalization get() {
        if (_Personalization == null) {
            synchronized (_locker) {
                if (_Personalization == null) {
                    _Personalization = new Personalization();
                }
            }
        }
        return _Personalization;
    }

    public WordBoxManager getWordBox() {
        return wordBoxManager;
    }

    WordBoxManager wordBoxManager = new WordBoxManager();

    /**
     * In-memory copy, loaded lazily by getAuthInfo and replaced by setAuthInfo.
     */
    private UserAuthInfo userAuthInfo;

    public UserAuthInfo getUserAuthInfo() {
        return getAuthInfo();
    }

    /**
     * Authorized when any one of the token, the password or the remote token is non-empty, checked
     * in that order. For example, info holding only a remote token counts as authorized.
     */
    public boolean isAuthorized() {
        boolean authed = false;
        if (getAuthInfo() != null) {
            if (!TextUtils.isEmpty(getAuthInfo().getToken())) {
                authed = true;
            } else if (!TextUtils.isEmpty(getAuthInfo().getPassword())) {
                authed = true;
            } else if (!TextUtils.isEmpty(getAuthInfo().getRemote_token())) {
                authed = true;
            }
        }
        return authed;
    }

    /**
     * Parses the stored JSON once and caches the result. A missing key, or the text "null" (what
     * setAuthInfo stores for a null argument), yields a new empty UserAuthInfo. A parse failure
     * does the same, and that object is cached, so the bad string is not parsed again.
     */
    public UserAuthInfo getAuthInfo() {
        if (userAuthInfo != null) {
            return userAuthInfo;
        } else {
            SharedPreferences sp = Database.getSharedPreferences();
            String authJsonStr = sp.getString(SP_KEY_AUTH, null);
            if (authJsonStr != null && !authJsonStr.equals("null")) {
                try {
                    userAuthInfo = Api.apiGson().fromJson(authJsonStr,
                            UserAuthInfo.class);
                    return userAuthInfo;
                } catch (Exception e) {
                    e.printStackTrace();
                    this.userAuthInfo = new UserAuthInfo();
                    return this.userAuthInfo;
                }
            } else {
                userAuthInfo = new UserAuthInfo();
                return userAuthInfo;
            }
        }
    }

    /**
     * commit writes to disk before returning, so this blocks the calling thread.
     */
    public void setAuthInfo(UserAuthInfo userAuthInfo) {
        this.userAuthInfo = userAuthInfo;
        SharedPreferences sp = Database.getSharedPreferences();
        sp.edit()
                .putString(SP_KEY_AUTH, Api.apiGson().toJson(userAuthInfo))
                .commit();
    }

    /**
     * Reads the field directly instead of calling getAuthInfo, so the auth info must already be
     * loaded or set.
     */
    public void updateAuthInfo() {
        if (userAuthInfo.isGuest())
            userAuthInfo.setGuest(false);
        setAuthInfo(userAuthInfo);
    }

    /**
     * Always calls the network, and saves the result before downstream observers receive it.
     */
    public Observable<UserInfo> syncUserInfo() {
        return UserApi.getUserInfo(getAuthInfo().getId(), false)
                .doOnNext(new Action1<UserInfo>() {
                    @Override
                    public void call(UserInfo userInfo) {
                        setUserInfo(userInfo);
                    }
                });
    }

    /**
     * If there is no stored profile, the API is called with true. If the stored value is an empty
     * string, only the API result is emitted. If a parsed stored profile exists, it is emitted
     * first and then the fresh one, so subscribers may get two onNext calls. Unreadable JSON falls
     * back to the API only. Every path subscribes on io and delivers on the main thread.
     */
    public Observable<UserInfo> getUserInfo() {
        SharedPreferences sp = Database.getSharedPreferences();
        final String userInfoStr = sp.getString(SP_KEY_USER, null);
        if (userInfoStr != null) {
            return Observable
                    .create(new Observable.OnSubscribe<UserInfo>() {
                        @Override
                        public void call(final Subscriber<? super UserInfo> subscriber) {

                            if (TextUtils.isEmpty(userInfoStr)) {
                                subscriber.add(UserApi.getUserInfo(getAuthInfo().getId(), false)
                                        .subscribe(new Observer<UserInfo>() {

                                            @Override
                                            public void onCompleted() {
                                                subscriber.onCompleted();
                                            }
                                            @Override
                                            public void onError(Throwable e) {
                                                subscriber.onError(e);
                                            }
                                            @Override
                                            public void onNext(UserInfo userInfo) {
                                                setUserInfo(userInfo);
                                                subscriber.onNext(userInfo);
                                            }
                                        }));
                            } else {
                                try {
                                    UserInfo storedUserInfo = Api.apiGson().fromJson(userInfoStr,
                                            UserInfo.class);
                                    // The cached copy reaches the subscriber before the network
                                    // result. A later network failure still ends the stream with
                                    // onError after it.
                                    subscriber.onNext(storedUserInfo);
                                    // Adding the inner subscription to the outer subscriber makes
                                    // unsubscribing from the outer stream cancel the network call.
                                    subscriber.add(UserApi.getUserInfo(getAuthInfo().getId(), false)
                                            .subscribe(new Observer<UserInfo>() {

                                                @Override
                                                public void onCompleted() {
                                                    subscriber.onCompleted();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    subscriber.onError(e);
                                                }

                                                @Override
                                                public void onNext(UserInfo userInfo) {
                                                    setUserInfo(userInfo);
                                                    subscriber.onNext(userInfo);
                                                }
                                            }));
                                } catch (Exception e) {
                                    // Corrupt stored JSON skips the cached emission and falls back
                                    // to the network result alone.
                                    subscriber.add(UserApi.getUserInfo(getAuthInfo().getId(), false)
                                            .subscribe(new Observer<UserInfo>() {

                                                @Override
                                                public void onCompleted() {
                                                    subscriber.onCompleted();
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    subscriber.onError(e);
                                                }

                                                @Override
                                                public void onNext(UserInfo userInfo) {
                                                    setUserInfo(userInfo);
                                                    subscriber.onNext(userInfo);
                                                }
                                            }));
                                }
                            }

                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        } else {

            return UserApi.getUserInfo(getAuthInfo().getId(), true)
                    .doOnNext(new Action1<UserInfo>() {
                        @Override
                        public void call(UserInfo userInfo) {
                            setUserInfo(userInfo);
                        }
                    })
                    .doOnError(new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            throwable.printStackTrace();
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());

        }
    }

    public void setUserInfo(UserInfo userInfo) {
        SharedPreferences sp = Database.getSharedPreferences();
        // A null userInfo stores null for the key, so getString returns null and getUserInfo then
        // takes its path for a missing profile.
        sp.edit()
                .putString(SP_KEY_USER, userInfo == null ? null
                        : Api.apiGson().toJson(userInfo))
                .commit();
    }

    public int getLatestAttentionMFSId() {
        SharedPreferences sp = Database
                .getSharedPreferences();
        // Returns -1 when no id has been saved.
        return sp.getInt(SP_KEY_LATEST_ATTENTION_MFS, -1);
    }

    public void setLatestAttentionMFSId(int mfsId) {
        SharedPreferences sp = Database
                .getSharedPreferences();
        sp.edit()
                .putInt(SP_KEY_LATEST_ATTENTION_MFS, mfsId)
                .commit();
    }
}

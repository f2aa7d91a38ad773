/*
 * Requests sign-in info from user/sign_in as a GET with no parameters and returns an Observable of
 * SignInInfo.
 */
package com.telrotro.wondering.server.api3;

import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.dto.SignInInfo;

import rx.Observable;

public class SignInApi {
    public static final String API_PATH_SIGNIN = "user/sign_in";
    public static Observable<SignInInfo> getSignInInfo() {
        return Api.createSimpleApi(SignInInfo.class, API_PATH_SIGNIN, Api.ReqMethodType.GET, new RequestParams());
    }
}

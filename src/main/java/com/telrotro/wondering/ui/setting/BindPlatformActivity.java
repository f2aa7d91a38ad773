/*
 * Lets the user attach a Weibo, QQ, WeChat or email identity to the current account. A tap in
 * onClick starts the chosen sign-in. Results come back through onActivityResult, the SDK listeners
 * or the WeChat event bus, and each third-party path ends in remoteBindGuest with a display name,
 * token, photo URL, identity string and platform number. remoteBindGuest asks the server to bind.
 * On success it rewrites and persists the stored UserAuthInfo and closes the screen; on error
 * 40109 it offers remoteLogin instead. mTencent, mSsoHandler and mWeiboAccessToken carry state
 * from the start of a sign-in to its callbacks.
 */
package com.telrotro.wondering.ui.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.miapi.MiPushApi;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserLogin;
import com.telrotro.wondering.provider.UserRegister;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.auth.UserRegisterActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.wxapi.WXEntryActivity;
import com.sharekit.smartkit.api.UsersAPI;
import com.sharekit.smartkit.core.BaseIUListener;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * Serves as the click listener for all four bind rows and implements FetcherCallback; its own
 * onComplete and onError handle fetcher results delivered to the activity itself.
 */
public class BindPlatformActivity extends ActionBarBaseActivity implements View.OnClickListener, FetcherEventToCallback.FetcherCallback {
    private static final String TAG = BindPlatformActivity.class.getSimpleName();
    /**
     * Request code for the email registration screen; onActivityResult closes this activity when
     * that screen returns RESULT_OK.
     */
    public static final int REQUEST_CODE = 99;

    @InjectView(R.id.setting_bind_user_weibo)
    LinearLayout mSettingBindUserWeibo;
    @InjectView(R.id.setting_bind_user_qq)
    LinearLayout mSettingBindUserQq;
    @InjectView(R.id.setting_bind_user_wechat)
    LinearLayout mSettingBindUserWechat;
    @InjectView(R.id.setting_bind_user_email)
    LinearLayout mSettingBindUserEmail;

    /**
     * Wired to back_wrapper by the injector's debounced listener, and only closes the screen.
     */
    @OnClick(R.id.back_wrapper) public void back(){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before inject so the bound views can be found; the rows then
        // take this activity as their click listener.
        setContentView(R.layout.setting_bind_user);
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        mSettingBindUserWeibo.setOnClickListener(this);
        mSettingBindUserQq.setOnClickListener(this);
        mSettingBindUserWechat.setOnClickListener(this);
        mSettingBindUserEmail.setOnClickListener(this);

        // Unregistering first keeps the activity from holding two registrations on the shared
        // WeChat bus; onDestroy removes it again, so the bus stops delivering to a finished
        // activity.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        WXEntryActivity.getEventBus().unregister(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting_bind_user_weibo:
                // Weibo: the SsoHandler is kept in a field because its result arrives later in
                // onActivityResult and must go back to that same handler; AuthDialogListener
                // receives the outcome.
                AuthInfo mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY","https://api.weibo.com/oauth2/default.html","email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
                mSsoHandler = new SsoHandler(this, mWeiboAuth);
                mSsoHandler.authorize(new AuthDialogListener());
                break;
            case R.id.setting_bind_user_qq:
                // QQ: mTencent is kept because onActivityResult and getUserInfo both read it, and
                // they rely on this tap having created it.
                mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
                mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        // The login result becomes a Gson tree, and its key-value map is read from
                        // the nameValuePairs member; access_token and openid are expected there
                        // and are passed to getUserInfo.
                        JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                        getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                        super.onComplete(o);
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel hides the loading dialog before the base listener runs.
                        hideLoadingDialog();
                        super.onCancel();
                    }
                });
                break;
            case R.id.setting_bind_user_wechat:
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "mofunshow_";
                // sendReq returning false is treated as WeChat being absent and shown as a toast;
                // otherwise the reply arrives later as a WXRegisterComplete or WXRegisterCancel
                // bus event.
                boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
                if(!hasWeChat){
                    Toast.makeText(getApplicationContext(),getString(R.string.setting_no_weixin),Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.setting_bind_user_email:
                // Email: opens registration in bind_guest mode and waits for a result, so
                // onActivityResult can close this screen once registration succeeds.
                Intent intent = new Intent(BindPlatformActivity.this,UserRegisterActivity.class);
                intent.setAction("bind_guest");
                startActivityForResult(intent, REQUEST_CODE);
                break;
        }
    }
    /**
     * Receives the WeChat sign-in result from the bus registered in onCreate.
     */
    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {
        //微信登录成功，同步数据到服务器
        WXRemoteBind(event);
    }
    /**
     * A cancelled WeChat sign-in only clears the loading dialog.
     */
    public void onEventMainThread(WXEntryActivity.WXRegisterCancel event) {
        hideLoadingDialog();
    }
    private void WXRemoteBind(WXEntryActivity.WXRegisterComplete data) {
        // The token argument joins openid and access token with a space; for example, openid o1
        // and token t1 give "o1 t1". The unionid is the identity, and 12 is the platform number.
        remoteBindGuest(data.wxGetUserInfoEntity.getNickname(),data.wxGetUserInfoEntity.getOpenid()+" "+data.wxGetTokenEntity.getAccess_token(),data.wxGetUserInfoEntity.getHeadimgurl(),data.wxGetUserInfoEntity.getUnionid(),12);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Email registration that returns RESULT_OK closes this screen; every result then also
        // passes through the SDK checks below.
        if (REQUEST_CODE == requestCode && resultCode == Activity.RESULT_OK) {
            finish();
        }
        // QQ 登录回调
        if(requestCode == 10100){
            // Only result code 10101 carries login data for mTencent to parse; as in onClick, the
            // listener's onComplete goes on to getUserInfo.
            if(resultCode == 10101){
                mTencent.handleLoginData(data, new BaseIUListener(){
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        Log.e("QQ Login","QQ Login Complete");
                        JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                        getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                    }

                    @Override
                    public void onError(UiError uiError) {
                        super.onError(uiError);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                    }
                });
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
        /**
         * 微博 SSO 授权回调
         */
        if (mSsoHandler != null) {
            // Every activity result is offered to the Weibo handler once a Weibo tap has created
            // it; before that, mSsoHandler is null and this is skipped.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
    /* 授权（微博） */
    SsoHandler mSsoHandler;
    UsersAPI mUsersAPI;
    /**
     * Created on the QQ tap and reused by onActivityResult, getUserInfo and its reAuth retry.
     */
    Tencent mTencent;
    /**
     * Set by AuthDialogListener so that the user-info subscriber can pass the same token to
     * remoteBindGuest.
     */
    Oauth2AccessToken mWeiboAccessToken;
    /**
     * Receives the Weibo authorization outcome. A valid token leads to a user-info request and
     * then to remoteBindGuest with platform number 3.
     */
    public class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            mWeiboAccessToken = Oauth2AccessToken
                    .parseAccessToken(values);
            // A token whose session isn't valid skips the server call and shows the auth-failed
            // toast.
            if (mWeiboAccessToken.isSessionValid()) {
                //提交认证请求
                com.telrotro.wondering.server.Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(),mWeiboAccessToken.getUid()).subscribe(new Subscriber<String>(){
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onNext(String response) {
                        // Empty responses are ignored. Otherwise name, profile_image_url and idstr
                        // from the JSON become the name, photo and identity for the bind.
                        if (!TextUtils.isEmpty(response)) {
                            //通知服务器数据绑定
                            JsonObject jsonObject = Api.apiGson().fromJson(response,JsonObject.class);
                            Log.e(TAG, response);
                            remoteBindGuest(jsonObject.get("name").getAsString(),mWeiboAccessToken.getToken(),jsonObject.get("profile_image_url").getAsString(),jsonObject.get("idstr").getAsString(),3);
                        }
                    }
                });

            } else {
                String code = values.getString("code", "");
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }
        }

        @Override
        public void onCancel() {
            // Cancel and SDK exceptions only hide the loading dialog and show no toast.
            hideLoadingDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideLoadingDialog();
        }
    }

    /**
     * For results delivered to the activity itself: it toasts success, closes the screen, binds
     * the push alias and clears cached user info through setUserInfo(null).
     */
    @Override
    public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
        Toast.makeText(this, R.string.auth_success, Toast.LENGTH_LONG).show();
        hideLoadingDialog();
        this.finish();
        bindPushAlias();
        Personalization.get().setUserInfo(null);
    }

    /**
     * Registers the push alias for the application context after a successful bind or
     * registration.
     */
    public void bindPushAlias(){
        MiPushApi.bindPushAlias(MEApplication.get());
    }

    @Override
    public void onError(DataFetcher.ErrorEvent event) {
        if (AppConfig.DEBUG) {
            Log.d(TAG, "userRegister doOnError", event.e);
        }
        hideLoadingDialog();
        // Error 40111 closes the screen and skips the generic handler. Error 40109 shows a dialog
        // whose two buttons only dismiss it, and then still reaches handleException along with
        // every other error.
        if(event.e instanceof ResponseResultExceptionEx){
            if(((ResponseResultExceptionEx) event.e).errorCode == 40111){
                this.finish();
                return;
            } else if(((ResponseResultExceptionEx) event.e).errorCode == 40109){
                new AlertDialog.Builder(this).setTitle(R.string.bind_guest_fail).setMessage(R.string.bind_guest_tips)
                    .setPositiveButton(
                            R.string.bind_guest_ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            })
                    .setNegativeButton(
                            R.string.bind_guest_cancel,
                            new DialogInterface.OnClickListener() {
                                public void onClick(
                                        DialogInterface dialog,
                                        int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
            }
        }
        ExceptionUtil.handleException(this, event.e);
    }

    /**
     * Asks the server to bind this device's guest account to a third-party identity, sending the
     * device UUID as a string. The callback is wrapped around userRegister before bindGuestUser is
     * issued.
     */
    public void remoteBindGuest(final String name, final String token, final String photo, final String ident, final int platformid) {
        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
			@Override
			public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
				// The result is read as the Integer user id, and the same photo URL fills all
				// three sizes. The type is platformid as a decimal string (7 becomes "7"), and
				// updateAuthInfo persists the record.
				UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
				userAuthInfo.setId((Integer) event.result);
				userAuthInfo.setName(name);
				userAuthInfo.setRemote_token(token);
				userAuthInfo.setPhoto_l(photo);
				userAuthInfo.setPhoto_m(photo);
				userAuthInfo.setPhoto_s(photo);
				userAuthInfo.setIndent(ident);
				userAuthInfo.setType(String.valueOf(platformid));
				Personalization.get().updateAuthInfo();
				Toast.makeText(BindPlatformActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
				hideLoadingDialog();
				BindPlatformActivity.this.finish();
				bindPushAlias();
			}

			@Override
			public void onError(DataFetcher.ErrorEvent event) {
				if (AppConfig.DEBUG) {
					Log.d(TAG, "userRegister doOnError", event.e);
				}
				hideLoadingDialog();
				if(event.e instanceof ResponseResultExceptionEx){
					// 40111 ends the screen quietly. 40109 shows a dialog whose positive button
					// retries as remoteLogin with the same arguments; in that case handleException
					// still runs after the dialog is shown.
					if(((ResponseResultExceptionEx) event.e).errorCode == 40111){
						BindPlatformActivity.this.finish();
						return;
					} else if(((ResponseResultExceptionEx) event.e).errorCode == 40109){
						new AlertDialog.Builder(BindPlatformActivity.this).setTitle(R.string.bind_guest_fail).setMessage(R.string.bind_guest_tips)
								.setPositiveButton(
										R.string.bind_guest_ok,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												remoteLogin(name,token,photo,ident,platformid);
												dialog.dismiss();
											}
										})
								.setNegativeButton(
										R.string.bind_guest_cancel,
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										}).create().show();
					}
				}
				ExceptionUtil.handleException(BindPlatformActivity.this, event.e);
			}
		});
        userRegister.bindGuestUser(name,platformid,token,ident,String.valueOf(new DeviceUuidFactory(getApplicationContext()).getDeviceUuid()),photo);
    }


    /**
     * Registers or logs in with the third-party identity through remote_register; it is reached
     * from the positive button when a bind is refused with 40109.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid) {
        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new com.telrotro.wondering.provider.FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                userAuthInfo.setId((Integer) event.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                userAuthInfo.setPhoto_l(photo);
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();
                Toast.makeText(BindPlatformActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                // The subclass hooks onPostExecute so that, after login completes, the device is
                // bound on the io scheduler; the reply goes to showWhenDebug, as an empty string
                // when it is null.
                UserLogin userLogin = new UserLogin(){

                    @Override
                    protected void onPostExecute(UserAuthInfo userAuthInfo) {
                        com.telrotro.wondering.server.Api.User()
                                .bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>(){

                            @Override
                            public void doOnNext(JsonObject item) {
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                };
                userLogin.login();
                hideLoadingDialog();
                BindPlatformActivity.this.finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                hideLoadingDialog();
                // 40111 is treated as success here. Name, token, identity and type are updated
                // while the id and photos keep their stored values, then a plain UserLogin runs.
                // Any other error goes to handleException.
                if (event.e instanceof ResponseResultExceptionEx
                        && ((ResponseResultExceptionEx) event.e).errorCode == 40111) {
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(name);
                    userAuthInfo.setRemote_token(remotetoken);
                    userAuthInfo.setIndent(indent);
                    userAuthInfo.setType(String.valueOf(platformid));
                    Personalization.get().updateAuthInfo();
                    Toast.makeText(BindPlatformActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                    UserLogin userLogin = new UserLogin();
                    userLogin.login();
                    BindPlatformActivity.this.finish();
                } else {
                    ExceptionUtil.handleException(BindPlatformActivity.this, event.e);
                }
            }
        });
        userRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    /**
     * Fetches the QQ profile with mTencent's token, so a QQ sign-in must have set mTencent first.
     * ret "0" binds with nickname, figureurl_qq_2, openid and platform number 7. ret "100030"
     * re-authorizes and calls this method again with the new token and openid; for example,
     * "100030", then reAuth, then a second reply of "0" ends in remoteBindGuest. Any other ret, an
     * error or a cancel shows auth-failed.
     */
    public void getUserInfo(final String access_token,final String openid){
        UserInfo info = new UserInfo(this, mTencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject object = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                if(object.get("ret").getAsString().equals("0")){
                    remoteBindGuest(object.get("nickname").getAsString(),access_token,object.get("figureurl_qq_2").getAsString(),openid,7);
                }else if(object.get("ret").getAsString().equals("100030")){
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            // reAuth is started through runOnUiThread. Its error and cancel
                            // callbacks are empty, so the flow ends there with no message.
                            mTencent.reAuth(BindPlatformActivity.this, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                                }

                                @Override
                                public void onError(UiError uiError) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    };
                    runOnUiThread(r);
                }else{
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(UiError uiError) {
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel() {
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }
        });
    }
    @Override
    protected void onPause() {
        super.onPause();
        // Hides the loading dialog whenever the screen leaves the foreground.
        hideLoadingDialog();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}

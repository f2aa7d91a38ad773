/*
 * Registration screen that creates an account by email, binds a guest to an email account, or
 * signs in through Weibo, WeChat or QQ, and then logs the user in. Email sign-up and guest binding
 * use a UserRegister whose bus delivers ExecuteCompletedEvent or ErrorEvent to the
 * onEventMainThread handlers here. A successful registration starts a UserLogin that reports back
 * through the same handlers. Social sign-in takes a token from the platform SDK, reads the
 * profile, and passes it to remoteLogin or WXRemoteLogin, which store it in Personalization and
 * log in. The intent action decides between plain registration and guest binding, and where the
 * back key goes.
 */
package com.telrotro.wondering.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.event.NewPrimsgEvent;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.miapi.MiPushApi;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserLogin;
import com.telrotro.wondering.provider.UserRegister;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.setting.WelcomeActivity;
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
import com.tendcloud.appcpa.TalkingDataAppCpa;

import rx.schedulers.Schedulers;

public class UserRegisterActivity extends ActionBarBaseActivity {

    private static final String TAG = "UserRegisterActivity";

    /**
     * Intent actions read by register(), the completion handler and onKeyDown; login() also sets
     * ACTION_FROM_LOGIN on the intent it sends to UserLoginActivity.
     */
    public static final String ACTION_FROM_LOGIN = "ACTION_FROM_LOGIN";
    public static final String ACTION_FROM_WELCOME = "ACTION_FROM_WELCOME";
    public static final String ACTION_BIND_GUEST = "bind_guest";
    /**
     * Each injected field below is filled by ButterKnife.inject in onCreate and is null before
     * that call.
     */
    @InjectView(R.id.header_wrapper)
    FrameLayout mHeaderWrapper;
    @InjectView(R.id.back_wrapper)
    FrameLayout mBackWrapper;
    @InjectView(R.id.login)
    TextView mLogin;
    @InjectView(R.id.user_nick)
    EditText mUserNick;
    @InjectView(R.id.user_email)
    EditText mUserEmail;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.btn_register)
    Button mBtnRegister;
    @InjectView(R.id.radioButton)
    RadioButton mRadioButton;
    @InjectView(R.id.agreement)
    TextView mAgreement;
    @InjectView(R.id.shortcut_login_explain)
    LinearLayout mShortcutLoginExplain;
    @InjectView(R.id.login_oauth_qq)
    ImageView mLoginOauthQq;
    @InjectView(R.id.login_oauth_wechat)
    ImageView mLoginOauthWechat;
    @InjectView(R.id.login_oauth_weibo)
    ImageView mLoginOauthWeibo;
    @InjectView(R.id.shortcut_login)
    LinearLayout mShortcutLogin;
    /**
     * Kept after authorize so that onActivityResult can hand the SSO result back to it; it stays
     * null until loginWeibo runs, which is what onActivityResult checks for.
     */
    SsoHandler mSsoHandler;
    UsersAPI mUsersAPI;
    /**
     * Set in AuthDialogListener.onComplete and read again inside the profile subscriber to pass
     * the token to remoteLogin.
     */
    Oauth2AccessToken mWeiboAccessToken;
    /**
     * Created in loginQQ; onActivityResult and getUserInfo dereference it, so both rely on loginQQ
     * having run first.
     */
    Tencent mTencent;
    /**
     * Set to true only when a guest-binding request is sent, and never set back to false in this
     * class; the ErrorEvent handler shows the bind-failure dialog only while it is true.
     */
    boolean isBind = false;

    /**
     * Replaces this screen with UserLoginActivity, tagging the intent ACTION_FROM_LOGIN, and
     * finishes this activity so it does not remain underneath.
     */
    @OnClick(R.id.login)
    public void login() {
        Intent loginIntent = new Intent(this, UserLoginActivity.class);
        loginIntent.setAction(ACTION_FROM_LOGIN);
        startActivity(loginIntent);
        finish();
    }

    @OnClick(R.id.back_wrapper)
    public void back() {
        // Calls onBackPressed directly, so the action-based routing in onKeyDown, which runs only
        // for key events, does not apply to this button.
        onBackPressed();

    }

    @OnClick(R.id.login_oauth_weibo)
    public void loginWeibo() {
        // The auth info carries the app key, the redirect URL and a comma-joined scope string. The
        // SSO result comes back through onActivityResult into mSsoHandler and then reaches
        // AuthDialogListener.
        AuthInfo mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html"
                , "email,direct_messages_read,direct_messages_write," +
                "friendships_groups_read,friendships_groups_write," +
                "statuses_to_me_read,follow_app_official_microblog," + "invitation_write");

        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    @OnClick(R.id.login_oauth_wechat)
    public void loginWechat() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mofunshow_";
        // sendReq returns false when the request could not be sent, and then only a toast is
        // shown. Otherwise the answer arrives later as a WXRegisterComplete or WXRegisterCancel
        // event on WXEntryActivity's bus.
        boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
        if (!hasWeChat) {
            Toast.makeText(getApplicationContext(), getString(R.string.login_no_wechat_alert), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.login_oauth_qq)
    public void loginQQ() {
        // The loading dialog shown here is hidden on cancel, by getUserInfo's error and cancel
        // paths, by remoteLogin's callbacks, or in onPause.
        showLoadingDialog();
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK's result object is turned into a Gson tree and its nameValuePairs member
                // is read for access_token and openid; if either member is missing, this line
                // throws.
                JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                super.onComplete(o);
            }

            @Override
            public void onError(com.tencent.tauth.UiError uiError) {
                super.onError(uiError);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
                super.onCancel();
            }
        });
    }

    @OnClick(R.id.btn_register)
    public void register() {
        // Both branches check nickname, then email, then password, and put an error only on the
        // first empty field, so at most one error appears per tap.
        if (ACTION_BIND_GUEST.equals(getIntent().getAction())) {
            if (mUserNick.getText().length() == 0) {
                mUserNick.setError(getString(R.string.login_nickname_empty_alert));
            } else if (mUserEmail.getText().length() == 0) {
                mUserEmail.setError(getString(R.string.login_username_empty_alert));
            } else if (mPassword.getText().length() == 0) {
                mPassword.setError(getString(R.string.login_password_empty_alert));
            } else {
                UserRegister register = new UserRegister();
                // Registering this activity on the fetcher's bus is what routes its completion or
                // error to onEventMainThread; it is done before the request starts so that the
                // result cannot be missed.
                register.getEventBus().register(this);
                isBind = true;
                // Guest binding also sends this device's UUID as the last argument of
                // bindGuestToEmailUser.
                register.bindGuestToEmailUser(mUserEmail.getText().toString(), mPassword.getText().toString(), mUserNick.getText().toString(), new DeviceUuidFactory(this).getDeviceUuid().toString());
            }
        } else {

            if (mUserNick.getText().length() == 0) {
                mUserNick.setError(getString(R.string.login_nickname_empty_alert));
            } else if (mUserEmail.getText().length() == 0) {
                mUserEmail.setError(getString(R.string.login_username_empty_alert));
            } else if (mPassword.getText().length() == 0) {
                mPassword.setError(getString(R.string.login_password_empty_alert));
            } else {

                UserRegister register = new UserRegister();
                register.getEventBus().register(this);
                register.register(mUserEmail.getText().toString(), mPassword.getText().toString(), mUserNick.getText().toString());
            }
        }
    }

    @OnClick(R.id.agreement)
    public void agreement() {
        // WebViewActivity receives the agreement address under the "url" extra and the page
        // heading under "Title".
        Intent webIntent = new Intent(this, WebViewActivity.class);
        webIntent.putExtra("url", AppConfig.getTelroTroAgreementUrl());
        webIntent.putExtra("Title", getString(R.string.login_agreement_title));
        startActivity(webIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auth_register);
        ButterKnife.inject(this);
        getSupportActionBar().hide();
        // Unregistering first means register never meets a subscriber that is already on the bus;
        // onDestroy removes it again.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);
        // The label is built as HTML: the localized lead-in, followed by the agreement title
        // wrapped in 《》 and coloured #ffc600.
        mAgreement.setText(Html.fromHtml(getString(R.string.read_and_agree) + "<font color=\"#ffc600\">《" + getString(R.string.login_agreement_title) + "》</font>"));
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsg) {
        super.onEventMainThread(primsg);
    }

    /**
     * Receives completions from every UserRegister and UserLogin that registered this activity. A
     * registration result leads to a UserLogin registered on the same bus, so this method runs a
     * second time through the UserLogin branch.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        // On a login completion the device is bound on an io thread and the screen closes with
        // RESULT_OK. bindPushAlias still runs after finish, because finish only schedules the
        // close.
        if (event.sender instanceof UserLogin) {
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
            if (event.result instanceof UserAuthInfo) {
                UserAuthInfo userAuthInfo = (UserAuthInfo) event.result;
                userAuthInfo.setId(userAuthInfo.getId());
                userAuthInfo.setName(userAuthInfo.getName());
                userAuthInfo.setRemote_token(userAuthInfo.getToken());
                userAuthInfo.setPhoto_l(userAuthInfo.getPhoto_l());
                userAuthInfo.setPhoto_m(userAuthInfo.getPhoto_m());
                userAuthInfo.setPhoto_s(userAuthInfo.getPhoto_s());
                userAuthInfo.setIndent(userAuthInfo.getIndent());
                Personalization.get().updateAuthInfo();
            }
            com.telrotro.wondering.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>() {
                @Override
                public void doOnNext(JsonObject item) {
                    // The debug-only toast shows the server's reply, or an empty string when the
                    // reply is null.
                    ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                }
            });
            setResult(RESULT_OK);
            finish();
            bindPushAlias();
        }
        // The success toast depends on the intent action, and only plain registration logs the
        // click_register_succeed event.
        if (event.sender instanceof UserRegister) {
            if (ACTION_BIND_GUEST.equals(getIntent().getAction())) {

                Toast.makeText(this, R.string.bind_success, Toast.LENGTH_LONG).show();
            } else {
                AppEvent.onEvent("click_register_succeed");
                Toast.makeText(this, R.string.reg_success, Toast.LENGTH_LONG).show();
            }
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
            // event.result must be an Integer here. For example, a result of 1234 stores id 1234
            // together with the typed email and password, and TalkingData receives "1234" for both
            // register and login.
            userAuthInfo.setId((int) event.result);
            userAuthInfo.setEmail(mUserEmail.getText().toString());
            userAuthInfo.setPassword(mPassword.getText().toString());
            Personalization.get().updateAuthInfo();
            Personalization.get().setUserInfo(null);

            TalkingDataAppCpa.onRegister(String.valueOf(event.result));
            TalkingDataAppCpa.onLogin(String.valueOf(event.result));
            // This login reports on a bus that points back to this activity, so its completion
            // arrives in the UserLogin branch above.
            UserLogin userLogin = new UserLogin();
            userLogin.getEventBus().register(this);
            userLogin.login();
            bindPushAlias();
        }
        // Runs for every completion event, whichever sender it came from, so the cached user info
        // is dropped even when neither branch matched.
        Personalization.get().setUserInfo(null);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {
        // The WeChat profile and token carried by the event go straight to WXRemoteLogin.
        WXRemoteLogin(event);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterCancel event) {
        // A cancelled WeChat authorization only needs the loading dialog hidden.
        hideLoadingDialog();
    }

    /**
     * 联合登陆方法， 当没有对应账号的时候，联合登陆需要在授权成功后访问此登陆方法，
     */
    private void WXRemoteLogin(final WXEntryActivity.WXRegisterComplete data) {
        // Follows the same flow as remoteLogin, with fields taken from the WeChat entities. The
        // remote token is the openid, a space and the access token (openid "o1" with token "t1"
        // gives "o1 t1"). The unionid is stored as indent, the head image URL fills all three
        // photo sizes, and the type is fixed at 12.
        UserRegister userRegister = new UserRegister();
        // FetcherEventToCallback turns this fetcher's completion and error events into the two
        // callbacks below; the activity itself is not registered on this fetcher's bus.
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                userAuthInfo.setId((int) event.result);
                userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token());
                userAuthInfo.setPhoto_l(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_m(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setPhoto_s(data.wxGetUserInfoEntity.getHeadimgurl());
                userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                userAuthInfo.setType(String.valueOf(12));
                Personalization.get().updateAuthInfo();
                Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                UserLogin userLogin = new UserLogin() {
                    @Override
                    protected void onPostExecute(UserAuthInfo userAuthInfo) {
                        // The device is bound from this login's onPostExecute, once the login has
                        // produced its UserAuthInfo.
                        com.telrotro.wondering.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>() {
                            @Override
                            public void doOnNext(JsonObject item) {
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });
                    }

                };
                userLogin.login();
                // Both the dialog and the screen close right after login() is started, without
                // waiting for the login to finish.
                UserRegisterActivity.this.hideLoadingDialog();
                UserRegisterActivity.this.finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                UserRegisterActivity.this.hideLoadingDialog();
                // Error code 40111 gets its own path: the WeChat profile is stored without an id
                // or photos, and a normal login is attempted. Any other error goes to
                // ExceptionUtil.
                if (event.e instanceof ResponseResultExceptionEx && ((ResponseResultExceptionEx) event.e).errorCode == 40111) {
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(data.wxGetUserInfoEntity.getNickname());
                    userAuthInfo.setRemote_token(data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token());
                    userAuthInfo.setIndent(data.wxGetUserInfoEntity.getUnionid());
                    userAuthInfo.setType(String.valueOf(12));
                    Personalization.get().updateAuthInfo();
                    Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                    // This UserLogin is not registered on any bus here, so its outcome never comes
                    // back to this activity.
                    UserLogin userLogin = new UserLogin();
                    userLogin.login();
                    finish();
                } else {
                    ExceptionUtil.handleException(UserRegisterActivity.this, event.e);
                }
            }
        });
        // The argument order differs from the stored fields: nickname, type 12, remote token,
        // unionid, head image URL.
        userRegister.remote_register(data.wxGetUserInfoEntity.getNickname(), 12,
                data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token(), data.wxGetUserInfoEntity.getUnionid(),
                data.wxGetUserInfoEntity.getHeadimgurl());
    }

    public void bindPushAlias() {
        // Called after email registration, after a login completion, and after remoteLogin
        // succeeds.
        MiPushApi.bindPushAlias(this);
    }

    public void onEventMainThread(DataFetcher.ErrorEvent event) {
        // A failed login replaces the stored auth info with a new one that holds only the typed
        // email and an empty password.
        if (event.sender instanceof UserLogin) {
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setEmail(mUserEmail.getText().toString());
            userAuthInfo.setPassword("");
            Personalization.get().setAuthInfo(userAuthInfo);
        }
        // An email-exists error, or a user-friendly error with code 40101, opens the bind-failure
        // dialog only when isBind is true, and both of its buttons just dismiss it.
        if (event.e instanceof MEAuthHttp.MEEmailAlreadyExistException
                || ((event.e instanceof MEException.MEUserFriendlyException) && ((MEException.MEUserFriendlyException) event.e).getErrorCode() == 40101)) {
            if (isBind) {
                new AlertDialog.Builder(this)
                        .setTitle(R.string.bind_guest_fail)
                        .setMessage(R.string.bind_guest_tips2)
                        .setPositiveButton(R.string.bind_guest_ok, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .setNegativeButton(R.string.bind_guest_cancel, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        }
        // Server and user-friendly errors show their own message as a toast; the loading dialog is
        // hidden in every case.
        if (event.e instanceof ResponseResultException) {
            ToastUtils.show(event.e.getMessage(), Toast.LENGTH_SHORT);
        }
        if (event.e instanceof MEException.MEUserFriendlyException) {
            ToastUtils.show(event.e.getMessage(), Toast.LENGTH_SHORT);
        }
        hideLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Leaving WXEntryActivity's bus here stops WeChat results from reaching an activity that
        // has been destroyed.
        WXEntryActivity.getEventBus().unregister(this);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The QQ check and the Weibo check are independent. A Weibo handler, once created, is
        // given every result, QQ ones included. The QQ path dereferences mTencent, so loginQQ must
        // have run first.
        if (requestCode == 10100) { // 10100 QQ登录
            if (resultCode == 10101) { // 10101 QQ登录
                mTencent.handleLoginData(data, new BaseIUListener() {
                    @Override
                    public void onComplete(Object o) {
                        super.onComplete(o);
                        Log.e("QQ Login", "QQ Login Complete");
                    }

                    @Override
                    public void onError(com.tencent.tauth.UiError uiError) {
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

        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Handles the Weibo SSO result. A valid session leads to a profile fetch and then remoteLogin
     * with platform id 3. An invalid session shows only the auth-failed toast.
     */
    public class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);

            if (mWeiboAccessToken.isSessionValid()) {
                com.telrotro.wondering.server.Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(), mWeiboAccessToken.getUid())
                        .subscribe(new rx.Subscriber<String>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onNext(String s) {
                                // An empty reply is ignored without any toast. A non-empty one
                                // must contain name, profile_image_url and idstr, which become the
                                // display name, photo and indent; a missing member throws.
                                if (!TextUtils.isEmpty(s)) {
                                    JsonObject jsonObject = Api.apiGson().fromJson(s, JsonObject.class);
                                    Log.e("UserRegisterActivity", s);
                                    remoteLogin(jsonObject.get("name").getAsString(), mWeiboAccessToken.getToken(),
                                            jsonObject.get("profile_image_url").getAsString(),
                                            jsonObject.get("idstr").getAsString(), 3);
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
            // Cancelling and SDK exceptions both just hide the loading dialog.
            hideLoadingDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideLoadingDialog();
        }
    }

    /**
     * Reads the QQ profile with the client's current token. A ret of "0" calls remoteLogin with
     * nickname, token, the figureurl_qq_2 photo, openid and platform id 7. A ret of "100030"
     * re-authorizes and, on success, calls getUserInfo again with the new token and openid. Any
     * other ret shows the auth-failed toast.
     */
    public void getUserInfo(final String access_token, final String openid) {

        UserInfo info = new UserInfo(this, mTencent.getQQToken());

        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {

                final JsonObject object = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                // ret is compared as a string, so "0" and "100030" have to match the returned text
                // exactly.
                if (object.get("ret").getAsString().equals("0")) {
                    remoteLogin(object.get("nickname").getAsString(), access_token, object.get("figureurl_qq_2").getAsString(), openid, 7);

                } else if (object.get("ret").getAsString().equals("100030")) {
                    // The reAuth call is posted with runOnUiThread, so it starts on the main
                    // thread whatever thread delivered this callback.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTencent.reAuth(UserRegisterActivity.this, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject jsonObject = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject
                                            .get("openid")
                                            .getAsString());
                                }

                                @Override
                                public void onError(UiError uiError) {

                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });
                } else {
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(UiError uiError) {
                hideLoadingDialog();
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Registers a third-party account through remote_register, and its outcome arrives through
     * FetcherEventToCallback. On success the returned id and profile are saved, one photo URL
     * fills all three sizes, and platformid is stored as text (3 becomes "3"). TalkingData then
     * records a register and a login, and a UserLogin binds the device when it finishes. Error
     * code 40111 stores the profile without id or photos and logs in; any other error goes to
     * ExceptionUtil.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid) {
        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                userAuthInfo.setId((int) event.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                userAuthInfo.setPhoto_l(photo);
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();

                TalkingDataAppCpa.onRegister(String.valueOf(event.result));
                TalkingDataAppCpa.onLogin(String.valueOf(event.result));

                Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                UserLogin userLogin = new UserLogin() {
                    @Override
                    protected void onPostExecute(UserAuthInfo userAuthInfo) {
                        com.telrotro.wondering.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new
                                                                                                                  SubscriberBase<JsonObject>() {
                            @Override
                            public void doOnNext(JsonObject item) {
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });

                    }

                };
                userLogin.login();
                // The dialog and screen close and the push alias is bound right after login()
                // starts, without waiting for the login's onPostExecute.
                UserRegisterActivity.this.hideLoadingDialog();
                UserRegisterActivity.this.finish();
                UserRegisterActivity.this.bindPushAlias();
            }

            @Override
            public void onError(final DataFetcher.ErrorEvent event) {
                UserRegisterActivity.this.hideLoadingDialog();
                if (event.e instanceof ResponseResultExceptionEx && ((ResponseResultExceptionEx) event.e).errorCode == 40111) {
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(name);
                    userAuthInfo.setRemote_token(remotetoken);
                    userAuthInfo.setIndent(indent);
                    userAuthInfo.setType(String.valueOf(platformid));
                    Personalization.get().updateAuthInfo();
                    Toast.makeText(UserRegisterActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                    UserLogin userLogin = new UserLogin();
                    userLogin.login();
                    finish();
                } else {
                    ExceptionUtil.handleException(UserRegisterActivity.this, event.e);
                }
            }
        });
        userRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    private void toWelcome() {
        // Returns to WelcomeActivity with action ACTION_JUMP_BACK and finishes this screen.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("ACTION_JUMP_BACK");
        startActivity(intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is routed here: from login it reopens UserLoginActivity, from welcome
        // it goes to WelcomeActivity, and guest binding gets the default handling. Any other key,
        // or back under another action, returns false without calling the base method.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getAction().equals(ACTION_FROM_LOGIN)) {
                toLogin();
            } else if (getIntent().getAction().equals(ACTION_FROM_WELCOME)) {
                toWelcome();
            } else if (getIntent().getAction().equals(ACTION_BIND_GUEST)) {
                return super.onKeyDown(keyCode, event);
            }
        }
        return false;
    }

    private void toLogin() {
        // The login screen is opened with LOGIN_TYPE false and no action, and this activity
        // finishes.
        Intent intent = new Intent(this, UserLoginActivity.class);
        intent.putExtra("LOGIN_TYPE", false);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The loading dialog is hidden whenever the screen pauses, for example while a platform's
        // auth screen is in front of it.
        hideLoadingDialog();
    }
}

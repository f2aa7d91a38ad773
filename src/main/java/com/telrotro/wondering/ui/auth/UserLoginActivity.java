/*
 * Runs the login screen, which offers email and password login plus sign-in through QQ, WeChat and
 * Weibo. For email login, login() writes the credentials into the shared Personalization auth info
 * and starts a UserLogin with this activity registered on its bus. The completed and error events
 * then come back through the onEventMainThread handlers. Each third-party path gets a token and a
 * profile from its SDK or the server and then calls remoteLogin, which registers the remote
 * account, stores the result in the auth info and runs UserLogin. WeChat results arrive as events
 * on WXEntryActivity's bus, which this activity joins in onCreate and leaves in onDestroy, while
 * QQ and Weibo results have to be passed from onActivityResult back to their SDKs.
 */
package com.telrotro.wondering.ui.auth;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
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
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.ForgetPwdActivity;
import com.telrotro.wondering.ui.home.NoWebConfig;
import com.telrotro.wondering.ui.setting.WelcomeActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.NetworkUtil;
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

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UserLoginActivity extends ActionBarBaseActivity {
    public static final java.lang.String LOGIN_TYPE = "LOGIN_TYPE";
    /**
     * When the launching intent carries this action, the back key opens WelcomeActivity instead of
     * just closing the screen.
     */
    public static final java.lang.String ACTION_LOGIN_CLICK = "ACTION_LOGIN_CLICK";
    /**
     * When the launching intent carries this action, the back key does nothing and the login
     * screen stays open.
     */
    public static final java.lang.String ACTION_ALREADY_LOGOUT = "ACTION_ALREADY_LOGOUT";

    @InjectView(R.id.back_wrapper)
    FrameLayout mBackWrapper;
    @InjectView(R.id.user_email)
    EditText mUserEmail;
    @InjectView(R.id.password)
    EditText mPassword;
    @InjectView(R.id.btn_login)
    Button mBtnLogin;
    @InjectView(R.id.btn_forget_passwd)
    Button mBtnForgetPasswd;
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
    @InjectView(R.id.register)
    TextView mRegister;

    @InjectView(R.id.header_wrapper)
    FrameLayout mHeaderWrapper;
    /**
     * This flag is true for one second after the first exit prompt. A second call to
     * showExitDialog inside that window takes the exit path.
     */
    private boolean isWaitingExit = false;
    public static final boolean LOGIN_TYPE_FIRST = true;
    public static final boolean LOGIN_TYPE_NOT_FIRST = false;

    /**
     * Stored in a field because onActivityResult must pass the Weibo result to it. It stays null
     * until loginWeibo has run.
     */
    SsoHandler mSsoHandler;

    // WebAPI
    UsersAPI mUsersAPI;

    /**
     * Goes through onKeyDown, so the on-screen back button behaves the same as the hardware back
     * key, including the checks on the intent action. The null event is fine, because the back
     * branch never reads it.
     */
    @OnClick(R.id.back_wrapper)
    public void back() {
        onKeyDown(KeyEvent.KEYCODE_BACK, null);
    }


    @OnClick(R.id.register)
    public void register() {
          AppEvent.onEvent("click_register");
          // Calls finish after starting registration, so registration takes the place of this
          // screen rather than sitting on top of it. The action tells the registration screen it
          // was opened from login.
          Intent intent = new Intent(this, UserRegisterActivity.class);
          intent.setAction("ACTION_FROM_LOGIN");
          startActivity(intent);
          finish();
    }

    /**
     * Created anew on each QQ click and then used by getUserInfo and onActivityResult. It is null
     * until the first QQ login.
     */
    Tencent mTencent;

    @OnClick(R.id.login_oauth_qq)
    public void loginQQ() {
        AppEvent.onEvent("login_qq");

        showLoadingDialog();

        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        // Logs out first, so the login that follows does not reuse a session from an earlier
        // attempt.
        mTencent.logout(this);


        mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK result is turned into a JSON tree with Gson, and its values sit under
                // the nameValuePairs member. The token and openid are read from there and passed
                // to getUserInfo.
                JsonObject nameValuePairs = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                getUserInfo(nameValuePairs.get("access_token").getAsString(), nameValuePairs.get("openid").getAsString());
                super.onComplete(o);
            }

            @Override
            public void onError(UiError uiError) {
                super.onError(uiError);
            }

            @Override
            public void onCancel() {
                // Hides the loading dialog shown at the start of loginQQ.
                hideLoadingDialog();
                super.onCancel();
            }
        });
    }

    @OnClick(R.id.login_oauth_wechat)
    public void loginWechat() {
        AppEvent.onEvent("login_weixin");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "mofunshow_";
        boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
        // sendReq returns false when the request could not be handed to WeChat. In that case the
        // toast is the only feedback.
        if(!hasWeChat){
            Toast.makeText(getApplicationContext(), getString(R.string.login_no_wechat_alert), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.login_oauth_weibo)
    public void loginWeibo() {
        AppEvent.onEvent("login_weibo");

        AuthInfo mWeiboAuth = new AuthInfo(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        // SSO 授权, 仅客户端
        mSsoHandler = new SsoHandler(this, mWeiboAuth);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    // Current Token
    Oauth2AccessToken mWeiboAccessToken;

    @OnClick(R.id.btn_login)
    public void login() {
        if(NetworkUtil.isNetConnecting()) {
            showLoadingDialog();
            if (mUserEmail.getText().length() == 0) {
                mUserEmail.setError(getString(R.string.login_username_empty_alert));
                // The loading dialog was shown just above, so it has to be hidden again before
                // this early return.
                hideLoadingDialog();
                return;
            }
            UserAuthInfo userAuthInfo = Personalization.get().getUserAuthInfo();
                userAuthInfo.setEmail(mUserEmail.getText().toString());
                userAuthInfo.setPassword(mPassword.getText().toString());
                // Saves the edited credentials before the UserLogin request starts.
                Personalization.get().updateAuthInfo();

                UserLogin userLogin = new UserLogin();
                // Registers on the bus before login() runs, so that the completed or error event
                // is not sent before this activity is listening.
                userLogin.getEventBus().register(this);
                userLogin.login();
        }else{
            NoWebConfig.noWebToast();
        }
    }

    @OnClick(R.id.btn_forget_passwd)
    public void forgetPasswd() {
        startActivity(new Intent(this, ForgetPwdActivity.class));
    }


    private static final String TAG = "UserLoginActivity";
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_auth_login);
        // Injection has to come after setContentView, because the lookups search the layout that
        // was just set.
        ButterKnife.inject(this);
        getSupportActionBar().hide();

        initLayout();

        // Unregisters before registering, so the register call never finds this instance already
        // subscribed, for example when onCreate runs again on the same bus.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);
    }

    private void initLayout() {
    }

    @Override
    public void onEventMainThread(NewPrimsgEvent primsgEvent){
        super.onEventMainThread(primsgEvent);
    }

    /**
     * Handles only a completion whose sender is a UserLogin. It shows a toast, reports the user id
     * to TalkingData when the result is a UserAuthInfo, returns RESULT_OK to the caller and closes
     * the screen. bindPushAlias still runs after finish, because finish only schedules the
     * teardown.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent e) {
        if (e.sender instanceof UserLogin) {
            Toast.makeText(this, R.string.login_success, Toast.LENGTH_LONG).show();
            if(e.result instanceof UserAuthInfo){ TalkingDataAppCpa.onLogin(String.valueOf(((UserAuthInfo)e.result).getId())); }
            setResult(RESULT_OK);

            finish();

            bindPushAlias();
        }
        // Runs for every completed event, not only for UserLogin ones.
        Personalization.get().setUserInfo(null);
    }


    private void toWelcome() {
        // The back key uses this when the screen was opened with ACTION_LOGIN_CLICK. It calls
        // finish so the welcome screen replaces login instead of stacking on top of it.
        Intent intent = new Intent(this, WelcomeActivity.class);
        intent.setAction("ACTION_JUMP_BACK");
        startActivity(intent);
        finish();
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterComplete wxRegisterComplete) {

        WXRemoteLogin(wxRegisterComplete);

    }

    public void onEventMainThread(WXEntryActivity.WXRegisterCancel wxRegisterCancel) {
        hideLoadingDialog();
    }

    /**
     * The remote token joins the openid and the access token with one space, so openid "o1" and
     * token "t1" become "o1 t1". The unionid is passed as the indent value.
     */
    private void WXRemoteLogin(WXEntryActivity.WXRegisterComplete wxRegisterComplete){

        // 12 = WeChat platform id
        remoteLogin(wxRegisterComplete.wxGetUserInfoEntity.getNickname(),
                wxRegisterComplete.wxGetUserInfoEntity.getOpenid() + " "
                        + wxRegisterComplete.wxGetTokenEntity.getAccess_token(),
                wxRegisterComplete.wxGetUserInfoEntity.getHeadimgurl(), wxRegisterComplete.wxGetUserInfoEntity.getUnionid(),
                12);

    }

    public void bindPushAlias(){
        MiPushApi.bindPushAlias(this);
    }

    public void onEventMainThread(DataFetcher.ErrorEvent e) {
        // When a UserLogin fails, the typed email is kept but the auth info is replaced with an
        // empty password.
        if (e.sender instanceof UserLogin) {
            UserAuthInfo userAuthInfo = new UserAuthInfo();
            userAuthInfo.setEmail(mUserEmail.getText().toString());
            userAuthInfo.setPassword(""); // 密码清空， 防止明文读取
            Personalization.get().setAuthInfo(userAuthInfo);
        }

        // For error code 40109, a dialog whose two buttons only dismiss it is shown in addition to
        // the generic handling below, not instead of it.
        if(e.e instanceof MEException && ((MEException)e.e).getErrorCode()==40109){
            new AlertDialog.Builder(this)
                    .setTitle(R.string.bind_guest_fail)
                    .setMessage(R.string.bind_guest_tips2)
                    .setPositiveButton(R.string.bind_guest_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setNegativeButton(R.string.bind_guest_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).create().show();
        }

        // Runs for every error event, including the 40109 case, and the loading dialog is hidden
        // afterwards.
        ExceptionUtil.handleException(this, e.e);
        hideLoadingDialog();
    }


    @Override
    protected void onDestroy() {
        // Leaves the WeChat bus that onCreate joined, so events are no longer delivered to a
        // destroyed activity.
        WXEntryActivity.getEventBus().unregister(this);
        hideLoadingDialog();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tencent login request / result codes
        if(requestCode == 10100) {
            // Only result code 10101 with non-null data is passed to the QQ SDK. Other results for
            // this request code fall straight through to super.
            if (resultCode == 10101) {
                if (data != null) {
                    // retrieve relevant extras for later use
                    mTencent.handleLoginData(data, new BaseIUListener() {
                        @Override
                        public void onComplete(Object o) {
                            super.onComplete(o);
                            Log.e("QQ Login", "QQ Login Complete");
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
            }
            super.onActivityResult(requestCode, resultCode, data);
        }

        // SSO 授权回调
        // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
        if (mSsoHandler != null) {
            // Once loginWeibo has created a handler, every activity result is passed to it,
            // whatever its request code.
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Turns a Weibo authorization into an app login. A valid token leads to a server call for the
     * Weibo profile, and remoteLogin then runs with the name, the token, profile_image_url and
     * idstr under platform 3. An invalid session shows the failure toast, and cancel or an SDK
     * exception only hides the loading dialog.
     */
    public class AuthDialogListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mWeiboAccessToken.isSessionValid()) {
                // The failure path goes through showAuthFailed, which posts to the UI thread,
                // because the thread this subscriber runs on is not fixed here.
                com.telrotro.wondering.server.Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(), mWeiboAccessToken.getUid()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        showAuthFailed();
                    }

                    @Override
                    public void onNext(String s) {
                        // An empty response body leads to no login attempt and no failure message.
                        if(!TextUtils.isEmpty(s)) {
                            JsonObject jsonObject = Api.apiGson().fromJson(s, JsonObject.class);
                            Log.e(TAG, s);
                            // 3 = Weibo platform id
                            remoteLogin(jsonObject.get("name").getAsString(),
                                    mWeiboAccessToken.getToken(), jsonObject.get("profile_image_url").getAsString(), jsonObject.get("idstr").getAsString(), 3);
                        }
                    }
                });

            } else {
                // 以下几种情况，您会收到 Code：
                // 1. 当您未在平台上注册的应用程序的包名与签名时；
                // 2. 当您注册的应用程序包名与签名不正确时；
                // 3. 当您在平台上注册的包名和签名与您当前测试的应用的包名和签名不匹配时。
                String code = values.getString("code", "");
                showAuthFailed();

            }
        }

        @Override
        public void onCancel() {
            hideLoadingDialog();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            hideLoadingDialog();
        }
    }

    /**
     * Loads the QQ profile with the current token. When ret is "0", remoteLogin runs with the
     * nickname, the access token, figureurl_qq_2 and the openid under platform 7. When ret is
     * "100030", the user is asked to authorize again. Any other ret value shows the failure toast.
     */
    public void getUserInfo(final String access_token, final String openid){
        UserInfo mInfo = new UserInfo(this, mTencent.getQQToken());
        mInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject nameValuePairs = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                if(nameValuePairs.get("ret").getAsString().equals("0")){
                    // 7 = QQ platform id
                    remoteLogin(nameValuePairs.get("nickname").getAsString(), access_token, nameValuePairs.get("figureurl_qq_2").getAsString(),
                            openid, 7);
                }else if(nameValuePairs.get("ret").getAsString().equals("100030")){
                    // reAuth is posted to the UI thread. Its onComplete calls getUserInfo again
                    // with the new token and openid, so the lookup repeats until ret changes.
                    // Errors and cancels during reAuth do nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mTencent.reAuth(UserLoginActivity.this, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject nameValuePairs = Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    getUserInfo(nameValuePairs.get("access_token").getAsString(), nameValuePairs.get("openid").getAsString());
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

                }else{
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(UiError uiError) {
                showAuthFailed();
            }

            @Override
            public void onCancel() {
                showAuthFailed();
            }
        });
    }

    /**
     * Posts its work to the UI thread, so both SDK callbacks and Rx callbacks can call it whatever
     * thread they run on.
     */
    private void showAuthFailed() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideLoadingDialog();
                ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Registers the remote account through UserRegister. The callback adapter is attached before
     * remote_register starts, so the result cannot arrive before a listener exists. On success the
     * auth info is filled in and saved, TalkingData is told, UserLogin runs and the screen closes.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid){
        UserRegister mUserRegister = new UserRegister();

        new FetcherEventToCallback(mUserRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent e) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                // The result has to be the Integer user id, or the cast fails.
                userAuthInfo.setId((Integer) e.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                // One photo URL fills all three photo sizes.
                userAuthInfo.setPhoto_l(photo);
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                // The platform id is stored as text, so 12 for WeChat is saved as "12".
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();

                TalkingDataAppCpa.onLogin(String.valueOf(e.result));

                Toast.makeText(UserLoginActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                // This anonymous UserLogin overrides onPostExecute, so that after login the device
                // is bound on the io scheduler. The reply is only shown as a toast through
                // showWhenDebug.
                UserLogin userLogin = new UserLogin(){

                    @Override
                    protected void onPostExecute(UserAuthInfo userAuthInfo) {
                        com.telrotro.wondering.server.Api.User().bindDevice(MEApplication.get()).subscribeOn(Schedulers.io()).subscribe(new SubscriberBase<JsonObject>() {
                            @Override
                            public void doOnNext(JsonObject item) {
                                // A null reply is shown as an empty string.
                                ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                            }
                        });

                    }

                };
                bindPushAlias();

                userLogin.login();


                hideLoadingDialog();
                finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent e) {
                hideLoadingDialog();

                // For error code 40111, the name, token, indent and type are saved and the login
                // still goes ahead. The id and photos keep their earlier values.
                if(e.e instanceof ResponseResultExceptionEx && ((ResponseResultExceptionEx)e.e).errorCode==40111) {
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(name);
                    userAuthInfo.setRemote_token(remotetoken);
                    userAuthInfo.setIndent(indent);
                    userAuthInfo.setType(String.valueOf(platformid));
                    Personalization.get().updateAuthInfo();

                    Toast.makeText(UserLoginActivity.this, R.string.auth_success, Toast.LENGTH_LONG).show();
                    // This is a plain UserLogin, so unlike the success path this branch neither
                    // binds the device nor sets a push alias.
                    UserLogin userLogin = new UserLogin();
                    userLogin.login();
                    finish();
                }else {
                    ExceptionUtil.handleException(UserLoginActivity.this, e.e);
                }
            }
        });
        // Starts the registration only after the callback above is connected.
        mUserRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Implements a press-twice-to-exit pattern. At t=0 a toast appears and the flag is set, and
     * the Timer clears it at t=1.0s. A second call at t=0.6s clears the flag and sends
     * KEYCODE_HOME to onKeyDown, which passes that key to super. A call at t=1.2s just shows the
     * toast again.
     */
    void showExitDialog() {
        if (isWaitingExit) {
            isWaitingExit = false;
            onKeyDown(KeyEvent.KEYCODE_HOME, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else {
            Toast.makeText(this, getResources().getString(R.string.exit_show_message), Toast.LENGTH_SHORT).show();
            isWaitingExit = true;
            Timer mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, not on the UI thread.
                    isWaitingExit = false;
                }
            }, 1000);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getIntent().getAction() != null && getIntent().getAction().equals(ACTION_LOGIN_CLICK)) {
                toWelcome();
            }else if(getIntent().getAction() != null && getIntent().getAction().equals(ACTION_ALREADY_LOGOUT)){
            }else{
                finish();
            }

        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onPause() {
        // Hides the loading dialog whenever this screen is paused, so the dialog is not left open
        // on a screen that is no longer active.
        super.onPause();
        hideLoadingDialog();
    }
}

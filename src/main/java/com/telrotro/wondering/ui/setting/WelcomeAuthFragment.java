/*
 * Offers the sign-in choices on the welcome screen: guest, WeChat, QQ, Weibo, or the regular login
 * activity. Guest registers an anonymous device user directly. Each of the three social paths
 * first gets a remote token and profile, then calls remoteLogin, which registers with the server
 * and logs in through UserLogin. WeChat results arrive as events from WXEntryActivity's bus, which
 * the fragment joins in onFragmentDataBind and leaves in onDestroyView. Weibo needs
 * onActivityResult forwarded to its SsoHandler. On success the flows finish the host activity.
 */
package com.telrotro.wondering.ui.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.gson.JsonObject;
import com.telrotro.wondering.R;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.event.AppEvent;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.miapi.MiPushApi;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserLogin;
import com.telrotro.wondering.provider.UserRegister;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.ui.BaseFragment;
import com.telrotro.wondering.ui.auth.UserLoginActivity;
import com.telrotro.wondering.util.ExceptionUtil;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;
import com.telrotro.wondering.wxapi.WXEntryActivity;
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

import rx.Observer;
import rx.Subscriber;
import rx.schedulers.Schedulers;

public class WelcomeAuthFragment extends BaseFragment {
    @InjectView(R.id.guest_wrapper)
    FrameLayout mGuestWrapper;
    @InjectView(R.id.introduction_image)
    ImageView mIntroductionImage;
    @InjectView(R.id.wechat_login)
    ImageButton mWechatLogin;
    @InjectView(R.id.qq_login)
    ImageButton mQqLogin;
    @InjectView(R.id.weibo_login)
    ImageButton mWeiboLogin;
    @InjectView(R.id.entrance)
    TextView mEntrance;
    @InjectView(R.id.entrance_wrapper)
    FrameLayout mEntranceWrapper;

    //weibo
    private Oauth2AccessToken mWeiboAccessToken;

    /**
     * Created by weiboLogin so that onActivityResult can pass the SSO result back to it; null
     * until the first Weibo click.
     */
    private SsoHandler mSsoHandler;
    /**
     * Set in onAttach before super. Used as the context for SDK calls and as the activity finished
     * when a flow succeeds.
     */
    private Activity mHostActivity;
    /**
     * Recreated on each QQ click and reused by getUserInfo and reAuth, so getUserInfo relies on
     * qqLogin having run first.
     */
    private Tencent mTencent;

    public WelcomeAuthFragment(){}

    public static WelcomeAuthFragment newInstance(){
        return new WelcomeAuthFragment();
    }


    /**
     * Opens UserLoginActivity and finishes the host, so pressing back does not return to this
     * screen.
     */
    @OnClick(R.id.entrance_wrapper)
    public void entranceLogin(){
        Intent intent = new Intent();
        intent.setClass(mHostActivity, UserLoginActivity.class);
        startActivity(intent);
        mHostActivity.finish();
    }

    @OnClick(R.id.guest_wrapper)
    public void entranceGuest(){
        AppEvent.onEvent("login_visitor");
        // The device UUID identifies the anonymous account. The reply is expected to carry an
        // integer id and a string token.
        Api.User().bindAnonymousUser(String.valueOf(new DeviceUuidFactory(mHostActivity.getApplicationContext()).getDeviceUuid())).subscribe(new Observer<JsonObject>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                if (mHostActivity != null){
                    ExceptionUtil.handleException(mHostActivity, e);
                }
            }

            @Override
            public void onNext(JsonObject args) {
                if (mHostActivity != null){
                    // The guest auth info is stored before bindDevice and bindPushAlias run. The
                    // host then finishes without waiting for bindDevice, which is subscribed on an
                    // io thread.
                    UserAuthInfo newauthInfo = new UserAuthInfo();
                    newauthInfo.setId(args.get("id").getAsInt());
                    newauthInfo.setToken(args.get("token").getAsString());
                    newauthInfo.setGuest(true);
                    Personalization.get().setAuthInfo(newauthInfo);
                    TalkingDataAppCpa.onRegister(String.valueOf(newauthInfo.getId()));
                    TalkingDataAppCpa.onLogin(String.valueOf(newauthInfo.getId()));
                    Api.User().bindDevice(MEApplication.get())
                            .subscribeOn(Schedulers.io())
                            .subscribe(new SubscriberBase<JsonObject>() {
                                @Override
                                public void doOnNext(JsonObject item) {
                                    ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                                }
                            });
                    bindPushAlias();
                    mHostActivity.finish();
                }
            }
        });
    }

    @OnClick(R.id.wechat_login)
    public void wechatLogin(){
        AppEvent.onEvent("login_weixin");
        SendAuth.Req req = new SendAuth.Req();
        // Asks for the user-info scope. The outcome comes back through WXEntryActivity's bus as
        // WXRegisterComplete or WXRegisterCancel.
        req.scope = "snsapi_userinfo";
        req.state = "mofunshow_";
        // A false result from sendReq is treated as WeChat being unavailable, and only a toast is
        // shown.
        boolean hasWeChat = MEApplication.getWeixinApi().sendReq(req);
        if (!hasWeChat){
            Toast.makeText(mHostActivity.getApplicationContext(), getString(R.string.login_no_wechat_alert), Toast.LENGTH_SHORT).show();
        }
    }

    @OnClick(R.id.qq_login)
    public void qqLogin(){
        AppEvent.onEvent("login_qq");
        // The dialog is hidden again when the QQ login or profile fails or is cancelled, or when
        // remoteLogin finishes.
        showLoadingDialog();
        // A fresh instance is created and any previous session logged out before each login
        // attempt.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", mHostActivity);
        mTencent.logout(mHostActivity);
        mTencent.login(this, "get_simple_userinfo", new BaseIUListener() {
            @Override
            public void onComplete(Object o) {
                // The SDK result is turned into a Gson tree, and access_token and openid are read
                // from its nameValuePairs member. Those values then drive the profile fetch.
                JsonObject jsonObject = com.telrotro.api.Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                super.onComplete(o);
            }

            @Override
            public void onError(UiError uiError) {
                hideLoadingDialog();
                super.onError(uiError);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
                super.onCancel();
            }
        });
    }


    @OnClick(R.id.weibo_login)
    public void weiboLogin(){
        AppEvent.onEvent("login_weibo");
        // The redirect URL and the comma-joined scope list go to the SDK. The outcome reaches
        // AuthDialogListener once onActivityResult forwards it.
        AuthInfo mWeiboAuth = new AuthInfo(mHostActivity, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read," +
                "direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSsoHandler = new SsoHandler(mHostActivity, mWeiboAuth);
        mSsoHandler.authorize(new AuthDialogListener());
    }

    @Override
    protected void onFragmentLayoutInit() {

    }

    @Override
    protected void onFragmentDataBind() {
        // Unregistering first keeps a repeated data bind from registering this fragment twice.
        WXEntryActivity.getEventBus().unregister(this);
        WXEntryActivity.getEventBus().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The content view must exist before ButterKnife binds fields and click handlers against
        // the root view.
        setContentView(R.layout.welcome_auth_fragment);
        ButterKnife.inject(this, getFragmentViewRoot());
        return getFragmentViewRoot();
    }

    @Override
    public void onDestroyView() {
        // Leaves the bus before the view goes away, so WeChat events no longer reach this
        // fragment.
        WXEntryActivity.getEventBus().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onAttach(Activity activity) {
        mHostActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Weibo SSO handler, and to super, only after weiboLogin has
        // created that handler.
        if(mSsoHandler!=null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Delivered on the main thread for every DataFetcher completion; only a UserLogin sender is
     * treated as a finished login. The cached user info is cleared for every event, whatever its
     * sender.
     */
    public void onEventMainThread(DataFetcher.ExecuteCompletedEvent event) {
        if (event.sender instanceof UserLogin) {
            Toast.makeText(mHostActivity, R.string.login_success, Toast.LENGTH_LONG).show();
            if (event.result instanceof UserAuthInfo){
                // The user id is reported only when the result really is a UserAuthInfo.
                TalkingDataAppCpa.onLogin(String.valueOf(((UserAuthInfo)event.result).getId()));
            }
            mHostActivity.setResult(Activity.RESULT_OK);
            mHostActivity.finish();
            // finish() only schedules destruction, so mHostActivity is still usable here.
            bindPushAlias();
        }
        Personalization.get().setUserInfo(null);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterComplete event) {
        // WeChat profile and token came back, so remote registration starts.
        WXRemoteLogin(event);
    }

    public void onEventMainThread(WXEntryActivity.WXRegisterCancel event) {
        // Only the loading dialog is closed; the screen stays open for another choice.
        hideLoadingDialog();
    }

    private void WXRemoteLogin(WXEntryActivity.WXRegisterComplete data) {
        // The token sent is the openid and the access token joined by one space. The unionid
        // becomes the indent, and 12 is the platform id.
        remoteLogin(data.wxGetUserInfoEntity.getNickname(), data.wxGetUserInfoEntity.getOpenid() + " " + data.wxGetTokenEntity.getAccess_token(), data.wxGetUserInfoEntity.getHeadimgurl(), data.wxGetUserInfoEntity.getUnionid(), 12);
    }

    /**
     * Weibo SSO callback. A valid session fetches the profile and registers with platform id 3,
     * using "idstr" as indent. An invalid session, or a failed profile fetch, says the sign-in failed.
     */
    public class AuthDialogListener implements WeiboAuthListener {
        @Override
        public void onComplete(Bundle values) {
            // The SDK's bundle is parsed into a token, which is kept in a field so onNext can read
            // it later.
            mWeiboAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mWeiboAccessToken.isSessionValid()) {
                // The profile fetch reports errors with a toast. An empty reply in onNext is
                // ignored, so neither a toast nor remoteLogin follows.
                Api.SNS().getWBUserInfo(mWeiboAccessToken.getToken(), mWeiboAccessToken.getUid())
                        .subscribe(new Subscriber<String>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                ToastUtils.show(R.string.login_auth_failed, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onNext(String s) {
                                if (!TextUtils.isEmpty(s)){
                                    JsonObject jsonObject = com.telrotro.api.Api.apiGson().fromJson(s, JsonObject.class);
                                    remoteLogin(jsonObject.get("name").getAsString(), mWeiboAccessToken.getToken(),
                                            jsonObject.get("profile_image_url").getAsString(), jsonObject.get("idstr").getAsString(), 3);
                                }
                            }
                        });
            } else {
                String code = values.getString("code", "");
                ToastUtils.show(R.string.login_auth_failed, Toast.LENGTH_SHORT);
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

    public void bindPushAlias(){
        MiPushApi.bindPushAlias(mHostActivity);
    }

    /**
     * Registers the remote identity with UserRegister, reporting through FetcherEventToCallback,
     * which is set up before remote_register starts the request. On success, the server's id and
     * the profile are written into the stored auth info and saved. The push alias is bound,
     * UserLogin logs in, and bindDevice runs after that login posts its result. The dialog is then
     * hidden and the host finished.
     */
    public void remoteLogin(final String name, final String remotetoken, final String photo, final String indent, final int platformid){
        UserRegister userRegister = new UserRegister();
        new FetcherEventToCallback(userRegister, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent event) {
                UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                // event.result is cast to Integer and taken as the account id; any other type
                // would throw here.
                userAuthInfo.setId((Integer) event.result);
                userAuthInfo.setName(name);
                userAuthInfo.setRemote_token(remotetoken);
                userAuthInfo.setPhoto_l(photo);
                // The one photo URL fills all three photo sizes.
                userAuthInfo.setPhoto_m(photo);
                userAuthInfo.setPhoto_s(photo);
                userAuthInfo.setIndent(indent);
                userAuthInfo.setType(String.valueOf(platformid));
                Personalization.get().updateAuthInfo();
                TalkingDataAppCpa.onRegister(String.valueOf(event.result));
                Toast.makeText(mHostActivity,R.string.auth_success,Toast.LENGTH_LONG).show();
                // Overriding onPostExecute makes bindDevice wait until this login has produced its
                // result.
                UserLogin userLogin = new UserLogin() {
                    @Override
                    protected void onPostExecute(UserAuthInfo authInfo) {
                        Api.User().bindDevice(MEApplication.get())
                                .subscribeOn(Schedulers.io())
                                .subscribe(new SubscriberBase<JsonObject>() {
                                    @Override
                                    public void doOnNext(JsonObject item) {
                                        ToastUtils.showWhenDebug(item == null ? "" : item.toString(), Toast.LENGTH_SHORT);
                                    }
                                });
                    }
                };
                bindPushAlias();
                userLogin.login();
                hideLoadingDialog();
                mHostActivity.finish();
            }

            @Override
            public void onError(DataFetcher.ErrorEvent event) {
                hideLoadingDialog();
                // Already registered: log in with the existing remote account
                if (event.e instanceof ResponseResultExceptionEx && ((ResponseResultExceptionEx)event.e).errorCode == 40111){
                    // Unlike the success path, no id or photos are written here, so the stored id
                    // stays as it was.
                    UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
                    userAuthInfo.setName(name);
                    userAuthInfo.setRemote_token(remotetoken);
                    userAuthInfo.setIndent(indent);
                    userAuthInfo.setType(String.valueOf(platformid));
                    Personalization.get().updateAuthInfo();
                    Toast.makeText(mHostActivity,R.string.auth_success,Toast.LENGTH_LONG).show();
                    UserLogin userLogin = new UserLogin();
                    userLogin.login();
                    mHostActivity.finish();
                }else {
                    // Every other error goes to ExceptionUtil, with the dialog already hidden
                    // above.
                    ExceptionUtil.handleException(mHostActivity,event.e);
                }
            }
        });
        userRegister.remote_register(name, platformid, remotetoken, indent, photo);
    }

    public void getUserInfo(final String access_token, final String openid){
        // Builds the profile request from the token held by mTencent, which must have been set by
        // qqLogin.
        UserInfo info = new UserInfo(mHostActivity,mTencent.getQQToken());
        info.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                JsonObject object = com.telrotro.api.Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                // When ret is "0", nickname and figureurl_qq_2 become the name and photo, the QQ
                // access token the remote token, and the openid the indent, with platform id 7.
                if (object.get("ret").getAsString().equals("0")){
                    remoteLogin(object.get("nickname").getAsString(), access_token, object.get("figureurl_qq_2").getAsString(), openid, 7);
                }else if (object.get("ret").getAsString().equals("100030")){
                    // When ret is "100030", the token is re-authorized on the UI thread, and
                    // getUserInfo runs again with the new access_token and openid.
                    Runnable r=new Runnable() {
                        @Override
                        public void run() {
                            mTencent.reAuth(mHostActivity, "get_simple_userinfo", new IUiListener() {
                                @Override
                                public void onComplete(Object o) {
                                    JsonObject jsonObject = com.telrotro.api.Api.apiGson().toJsonTree(o).getAsJsonObject().get("nameValuePairs").getAsJsonObject();
                                    getUserInfo(jsonObject.get("access_token").getAsString(), jsonObject.get("openid").getAsString());
                                }

                                @Override
                                public void onError(UiError uiError) {

                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                            return;
                        }
                    };
                    mHostActivity.runOnUiThread(r);
                }else {
                    // Any other ret value ends the attempt with the dialog hidden and a
                    // failed-auth toast.
                    hideLoadingDialog();
                    ToastUtils.show(getString(R.string.login_auth_failed), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(UiError uiError) {
                // A profile error or cancel ends the QQ attempt in the same way as an unknown ret
                // value.
                hideLoadingDialog();
                ToastUtils.show(R.string.login_auth_failed, Toast.LENGTH_SHORT);
            }

            @Override
            public void onCancel() {
                hideLoadingDialog();
                ToastUtils.show(R.string.login_auth_failed, Toast.LENGTH_SHORT);
            }
        });
    }

}

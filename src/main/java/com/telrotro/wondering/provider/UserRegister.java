/*
 * Creates or links accounts through the Rx observables of Api.User(). It covers email
 * registration, third-party registration, and binding a guest device to a third-party or email
 * account. Each public method copies its arguments into fields, subscribes, and passes any
 * response from onNext to dataStore. dataStore writes the response into the shared auth info from
 * Personalization, starts device binding and posts the outcome on the event bus. None of the
 * public methods starts the inherited background task, so listeners hear only through those
 * events.
 */
package com.telrotro.wondering.provider;

import android.widget.Toast;

import com.google.gson.JsonObject;
import com.telrotro.net.ResponseResultException;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.core.MEException;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.parser.GsonHelper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.util.SubscriberBase;
import com.telrotro.wondering.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import rx.Subscriber;
import rx.schedulers.Schedulers;

public class UserRegister extends DataFetcher<Integer>
{
    public static final int ERROR_CODE_EMAIL_ALREADY_BIND = 40109;
    public static final int ERROR_CODE_EMAIL_ALREADY_REGISTER = 40101;
    private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    String name;
    String email;
    String password;
    String udid;
    int type;
    String remote_token;
    String userid;
    private String photo_l;

    /**
     * The two bind methods set these to true, and nothing in this class sets them back.
     */
    boolean isBindGuestTo3rdPlatform = false;
    boolean isBindGuestToEmail = false;

    /**
     * Registers through a third-party account, and a response delivered to onNext is stored by
     * dataStore. Errors delivered to onError are posted as an ErrorEvent (40111: the account exists,
     * the screens then sign in). Of the exceptions thrown while building the call, only
     * ResponseResultException is posted as an ErrorEvent.
     */
    public void remote_register(String p_user_name, int p_type, String p_token,
                                String p_userid, String p_photo_url)
    {
        type = p_type;
        remote_token = p_token;
        name = p_user_name;
        userid = p_userid;
        photo_l = p_photo_url;
        // In each of the four methods, an MEException thrown while building the call is only
        // printed, so listeners get no event for it.
        try
        {
            Api.User().remote_register(name, type, remote_token, userid, photo_l)
                    .subscribe(new Subscriber<JsonObject>()
                    {
                        @Override
                        public void onCompleted()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            getEventBus().post(new ErrorEvent(UserRegister.this, e));
                        }

                        @Override
                        public void onNext(JsonObject jsonObject)
                        {
                            dataStore(jsonObject);
                        }
                    });
        }
        catch (MEException e)
        {
            e.printStackTrace();
        }
        catch (ResponseResultException e)
        {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    /**
     * Registers with email, user name and password. Note that the API receives them in the order
     * email, name, password, not in the parameter order.
     */
    public void register(String p_email, String p_password, String p_userName)
    {
        email = p_email;
        password = p_password;
        name = p_userName;

        try
        {
            Api.User().register(email, name, password)
                    .subscribe(new Subscriber<JsonObject>()
                    {
                        @Override
                        public void onCompleted()
                        {
                        }

                        // Unlike the other three methods, onError here is empty, so an error
                        // delivered by the observable posts no event. Listeners hear only of a
                        // ResponseResultException thrown while building the call.
                        @Override
                        public void onError(Throwable e)
                        {
                        }

                        @Override
                        public void onNext(JsonObject jsonObject)
                        {
                            dataStore(jsonObject);
                        }
                    });
        }
        catch (MEException e)
        {
            e.printStackTrace();
        }
        catch (ResponseResultException e)
        {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    /**
     * Returns null because every method here reports through the event bus instead, so a started
     * task would carry no data.
     */
    @Override
    protected Integer doInBackground(Integer... params)
    {
        return null;
    }

    /**
     * Binds the guest identified by udid to a third-party account. Here onError posts an
     * ErrorEvent, and so does a ResponseResultException thrown up front.
     */
    public void bindGuestUser(String p_user_name, int p_type, String p_token,
                              String p_userid, String p_udid, String p_photo_url)
    {
        type = p_type;
        remote_token = p_token;
        name = p_user_name;
        userid = p_userid;
        photo_l = p_photo_url;
        udid = p_udid;
        isBindGuestTo3rdPlatform = true;
        try
        {
            // Passes udid on top of the remote_register arguments, using the six-argument form of
            // bindGuestToExistUser.
            Api.User().bindGuestToExistUser(name, type, remote_token, userid, udid, photo_l)
                    .subscribe(new Subscriber<JsonObject>()
                    {
                        @Override
                        public void onCompleted()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            getEventBus().post(new ErrorEvent(UserRegister.this, e));
                        }

                        @Override
                        public void onNext(JsonObject jsonObject)
                        {
                            dataStore(jsonObject);
                        }
                    });
        }
        catch (MEException e)
        {
            e.printStackTrace();
        }
        catch (ResponseResultException e)
        {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    /**
     * Binds the guest to an email account. Errors in onError are posted as an ErrorEvent, and a
     * thrown ResponseResultException is posted.
     */
    public void bindGuestToEmailUser(String p_email, String p_psw,
                                     String p_nickName, String p_udid)
    {
        email = p_email;
        password = p_psw;
        name = p_nickName;
        udid = p_udid;
        isBindGuestToEmail = true;

        try
        {
            // The four-argument form of bindGuestToExistUser takes email and password in place of
            // the platform token and user id.
            Api.User().bindGuestToExistUser(email, password, name, udid)
                    .subscribe(new Subscriber<JsonObject>()
                    {
                        @Override
                        public void onCompleted()
                        {
                        }

                        @Override
                        public void onError(Throwable e)
                        {
                            getEventBus().post(new ErrorEvent(UserRegister.this, e));
                        }

                        @Override
                        public void onNext(JsonObject jsonObject)
                        {
                            dataStore(jsonObject);
                        }
                    });
        }
        catch (MEException e)
        {
            e.printStackTrace();
        }
        catch (ResponseResultException e)
        {
            getEventBus().post(new ErrorEvent(this, e));
            e.printStackTrace();
        }
    }

    /**
     * Mutates the auth info object held by Personalization in place, then calls updateAuthInfo
     * once all five values from the response are set.
     */
    private void dataStore(JsonObject jsonObject)
    {
        UserAuthInfo userAuthInfo = Personalization.get().getAuthInfo();
        userAuthInfo.setToken(GsonHelper.getAsString(jsonObject, "token"));
        userAuthInfo.setId(GsonHelper.getAsInt(jsonObject, "id"));
        userAuthInfo.setEmail(GsonHelper.getAsString(jsonObject, "email"));
        userAuthInfo.setApprove(GsonHelper.getAsInt(jsonObject, "approve"));
        userAuthInfo.setName(GsonHelper.getAsString(jsonObject, "name"));
        Personalization.get().updateAuthInfo();
        {
            // Device binding runs on Schedulers.io() and is not awaited, so the event below is
            // posted right after subscribing. Its response text goes only to
            // ToastUtils.showWhenDebug.
            Api.User().bindDevice(MEApplication.get())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new SubscriberBase<JsonObject>()
                    {
                        @Override
                        public void doOnNext(JsonObject jsonObject)
                        {
                            ToastUtils.showWhenDebug(jsonObject == null ? "" : jsonObject.toString(), Toast.LENGTH_SHORT);
                        }
                    });

        }
        EventBus eventBus = getEventBus();
        // The event carries the id, read a second time from the same response JSON.
        Integer result = GsonHelper.getAsInt(jsonObject, "id");
        // exceptionInDoBackground is not assigned anywhere in this class, so an ErrorEvent here
        // comes only from a value left in the inherited field. Otherwise, listeners get an
        // ExecuteCompletedEvent with the id.
        if (exceptionInDoBackground != null)
        {
            eventBus.post(new ErrorEvent(this, exceptionInDoBackground));
        }
        else
        {
            eventBus.post(new ExecuteCompletedEvent<Integer>(this, result));
        }
    }
}

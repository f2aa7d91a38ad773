/*
 * Checks the account flows one layer below the screens. It calls the register, login and profile
 * providers and the API observables directly, and reads their results through two bridges:
 * eventsOf for a provider's posted event and outcomeOf for an observable's first item or error.
 * Both bridges only fill an AtomicReference, and await then idles the main looper in short steps
 * until that reference is set or ten seconds pass. Each test starts its own BackendServer, points
 * AppConfig at it and resets the Personalization singleton, so one test's sign-in cannot leak into
 * the next.
 */
package com.telrotro.wondering;

import android.app.AlertDialog;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserInfoReset;
import com.telrotro.wondering.provider.UserLogin;
import com.telrotro.wondering.provider.UserRegister;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.Api;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.UserApi;
import com.telrotro.wondering.util.ExceptionUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import rx.Observable;
import rx.Subscriber;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accounts through the app's providers and API classes, against the backend stand-in. Each step
 * the screens add between two calls (UserLoginActivity, UserRegisterActivity, WelcomeAuthFragment,
 * UserInfoActivity) is repeated here as those screens do it.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountsTest {
    /**
     * Fresh for each test; tests read its store to see what the app's requests changed.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void registeredEmailAccountSignsInAndPersonalizationKeepsIt() {
        UserRegister register = new UserRegister();
        AtomicReference<Object> registered = eventsOf(register);
        register.register("eve@example.com", "eve-pass", "Eve");
        // A completed register event carries the new user's id as an Integer.
        int id = (Integer) ((DataFetcher.ExecuteCompletedEvent) await(registered)).result;

        // UserRegisterActivity then stores the e-mail and password and signs in.
        UserAuthInfo auth = Personalization.get().getUserAuthInfo();
        // The register provider has already put the new id into the local auth info, and the
        // password is then added as the screen does.
        assertEquals(id, auth.getId());
        auth.setPassword("eve-pass");
        Personalization.get().updateAuthInfo();
        // signIn rewrites the e-mail and password itself, then runs UserLogin. Its completed event
        // carries the signed-in UserAuthInfo.
        UserAuthInfo signedIn = (UserAuthInfo) ((DataFetcher.ExecuteCompletedEvent) signIn("eve@example.com", "eve-pass")).result;

        assertEquals(id, signedIn.getId());
        assertEquals("Eve", signedIn.getName());
        assertTrue(Personalization.get().isAuthorized());
        // Decodes the stored JSON under SP_KEY_AUTH with the API's Gson. This shows the sign-in
        // was written to shared preferences and not only kept in memory.
        UserAuthInfo kept = com.telrotro.api.Api.apiGson().fromJson(
                Database.getSharedPreferences().getString(Personalization.SP_KEY_AUTH, null), UserAuthInfo.class);
        assertEquals(id, kept.getId());
        assertEquals(signedIn.getToken(), kept.getToken());
        assertEquals("Eve", kept.getName());
        assertEquals("eve@example.com", kept.getEmail());
    }

    @Test
    public void guestSignsInByDeviceIdAndItsTokenIsAccepted() {
        UserAuthInfo guest = signInAsGuest();

        assertTrue(Personalization.get().isAuthorized());
        assertTrue(Personalization.get().getAuthInfo().isGuest());
        // An authenticated call must accept the guest's token, and the server names guests "Guest"
        // followed by their id.
        UserInfo me = UserApi.getUserInfo(guest.getId(), false).toBlocking().first();
        assertEquals("Guest" + guest.getId(), me.getName());
        // Signing in again with the same device id returns the same guest rather than a new one.
        assertEquals(guest.getId(), signInAsGuest().getId()); // the same device, the same guest
    }

    @Test
    public void guestBecomesAnEmailAccountKeepingItsId() {
        int guestId = signInAsGuest().getId();

        UserRegister bind = new UserRegister();
        AtomicReference<Object> bound = eventsOf(bind);
        // Binding takes the device id, and the completed event's result is the guest id the
        // account keeps.
        bind.bindGuestToEmailUser("gus@example.com", "gus-pass", "Gus", deviceId());
        assertEquals(guestId, ((DataFetcher.ExecuteCompletedEvent) await(bound)).result);

        // Nothing is updated by hand here; the bind provider itself updates Personalization.
        UserAuthInfo auth = Personalization.get().getAuthInfo();
        assertFalse(auth.isGuest());
        assertEquals("gus@example.com", auth.getEmail());
        assertEquals("Gus", auth.getName());
        // The new e-mail and password sign into the same id.
        UserAuthInfo signedIn = (UserAuthInfo) ((DataFetcher.ExecuteCompletedEvent) signIn("gus@example.com", "gus-pass")).result;
        assertEquals(guestId, signedIn.getId());
    }

    @Test
    public void myProfileIsFetchedAndChanged() {
        // The account signed into here has id 1, which the profile calls below use.
        signIn("anna@example.com", "anna-pass");
        UserInfo before = UserApi.getUserInfo(1, false).toBlocking().first();
        assertEquals("Anna", before.getName());
        assertEquals("anna@example.com", before.getEmail());

        UserInfoReset reset = new UserInfoReset();
        AtomicReference<Object> changed = eventsOf(reset);
        // The arguments are positional. The checks below read back the name, gender, intro,
        // birthday and address they set.
        reset.reset("Annie", 2, "", null, "Learning by dubbing", "90", "1990-05-17", "Hangzhou", "");
        JsonObject answer = (JsonObject) ((DataFetcher.ExecuteCompletedEvent) await(changed)).result;
        // UserInfoActivity keeps the answer's token and name.
        Personalization.get().getUserAuthInfo().setToken(answer.get("token").getAsString());
        Personalization.get().getUserAuthInfo().setName(answer.get("name").getAsString());
        // Saved as the screen does, so the profile read below goes out with the answer's token.
        Personalization.get().updateAuthInfo();

        UserInfo after = UserApi.getUserInfo(1, false).toBlocking().first();
        assertEquals("Annie", after.getName());
        assertEquals(2, after.getGender());
        assertEquals("Learning by dubbing", after.getIntro());
        assertEquals("1990-05-17", after.birthday);
        assertEquals("Hangzhou", after.getAddress());
        assertEquals("Annie", Personalization.get().getAuthInfo().getName());
    }

    @Test
    public void passwordResetIsAskedForTheEmail() {
        // Called on the API directly; a successful answer arrives as a HashMap.
        Object answer = await(outcomeOf(Api.User().forgetPasswd("ben@example.com")));

        assertTrue(String.valueOf(answer), answer instanceof HashMap);
        assertEquals(Collections.singletonList("ben@example.com"), server.getStore().passwordResets());
    }

    // ---- error paths -----------------------------------------------------------------------

    @Test
    public void wrongPasswordReachesTheLoginCallerAsAnErrorEvent() {
        // A refused login comes back as an ErrorEvent, not a completed one.
        Object event = signIn("anna@example.com", "not-her-pass");

        Throwable e = ((DataFetcher.ErrorEvent) event).e;
        assertTrue(String.valueOf(e), e instanceof ResponseResultExceptionEx);
        // The server's code and message are carried through to the exception unchanged.
        assertEquals(40102, ((ResponseResultExceptionEx) e).errorCode);
        assertEquals("wrong e-mail or password", e.getMessage());
    }

    @Test
    public void takenEmailIsRefusedAsEmailAlreadyExistAndShownByExceptionUtil() throws Exception {
        // UserRegister drops the Observable's error; UserImpl.register has ExceptionUtil show it.
        UserRegister register = new UserRegister();
        AtomicReference<Object> events = eventsOf(register);
        register.register("anna@example.com", "pass", "Another Anna");
        // No event is posted for this refusal, so the loop waits up to 10 s for the toast instead,
        // idling the main looper.
        for (long end = System.currentTimeMillis() + 10000;
             ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end; ) {
            idleMainLooperBriefly();
        }
        assertEquals("this e-mail is already registered", ShadowToast.getTextOfLatestToast());
        // Nothing reached the event bridge, so the error went only to the toast.
        assertNull(events.get());
        assertFalse(Personalization.get().isAuthorized());

        // The same refusal taken straight from the API arrives as MEEmailAlreadyExistException.
        Object refused = await(outcomeOf(Api.User().register("anna@example.com", "Another Anna", "pass")));
        assertTrue(String.valueOf(refused), refused instanceof MEAuthHttp.MEEmailAlreadyExistException);
    }

    @Test
    public void guestBoundToATakenEmailGetsTheRefusalAsAnErrorEvent() {
        signInAsGuest();

        UserRegister bind = new UserRegister();
        AtomicReference<Object> refused = eventsOf(bind);
        // Unlike plain registration, binding posts the refusal as an ErrorEvent.
        bind.bindGuestToEmailUser("anna@example.com", "pass", "Another Anna", deviceId());

        Throwable e = ((DataFetcher.ErrorEvent) await(refused)).e;
        assertTrue(String.valueOf(e), e instanceof MEAuthHttp.MEEmailAlreadyExistException);
        // The failed bind leaves the local auth info as a guest.
        assertTrue(Personalization.get().getAuthInfo().isGuest());
    }

    @Test
    public void badTokenRaisesAuthFailedAndTheLoginAlert() {
        UserAuthInfo auth = new UserAuthInfo();
        auth.setId(1);
        auth.setToken("not-a-token");
        // Installs a token the server cannot accept as the signed-in state.
        Personalization.get().setAuthInfo(auth);

        Object refused = await(outcomeOf(UserApi.getUserInfo(1, false)));
        assertTrue(String.valueOf(refused), refused instanceof MEAuthHttp.MEAuthFailedException);

        // Called by hand with the application context; for an auth failure it must show the
        // relogin alert.
        ExceptionUtil.handleException(MEApplication.get(), (Throwable) refused);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(MEApplication.get().getString(R.string.auth_failed_relogin),
                shadowOf(alert).getMessage().toString());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** As UserLoginActivity.login: stores e-mail and password, runs UserLogin; its event. */
    private static Object signIn(String email, String password) {
        // UserLogin.login() takes no arguments, so the credentials are stored in Personalization
        // first.
        UserAuthInfo auth = Personalization.get().getUserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().updateAuthInfo();
        UserLogin login = new UserLogin();
        // The bridge is attached before login() so that an early event is not missed.
        AtomicReference<Object> event = eventsOf(login);
        login.login();
        return await(event);
    }

    /** As WelcomeAuthFragment.entranceGuest: type 11 by the device id, kept as a guest. */
    private static UserAuthInfo signInAsGuest() {
        // The answer is a JSON object whose id and token are copied into a new auth info that is
        // marked as a guest.
        JsonObject args = (JsonObject) await(outcomeOf(Api.User().bindAnonymousUser(deviceId())));
        UserAuthInfo guest = new UserAuthInfo();
        guest.setId(args.get("id").getAsInt());
        guest.setToken(args.get("token").getAsString());
        guest.setGuest(true);
        Personalization.get().setAuthInfo(guest);
        // The server must hand out a non-zero id.
        assertNotEquals(0, guest.getId());
        return guest;
    }

    static String deviceId() {
        // Read from DeviceUuidFactory on each call. The guest tests need the same value every
        // time, since the server finds the guest by it.
        return String.valueOf(new DeviceUuidFactory(MEApplication.get()).getDeviceUuid());
    }

    /** Holds the fetcher's ExecuteCompletedEvent or ErrorEvent once posted. */
    private static AtomicReference<Object> eventsOf(DataFetcher<?> fetcher) {
        final AtomicReference<Object> event = new AtomicReference<>();
        // Registers callbacks on the fetcher. Each event overwrites the reference, so if both
        // kinds arrive the later one is kept.
        new FetcherEventToCallback(fetcher, new FetcherEventToCallback.FetcherCallback() {
            @Override
            public void onComplete(DataFetcher.ExecuteCompletedEvent completedEvent) {
                event.set(completedEvent);
            }

            @Override
            public void onError(DataFetcher.ErrorEvent errorEvent) {
                event.set(errorEvent);
            }
        });
        return event;
    }

    /** Subscribes; holds the first item, or the error. */
    private static <T> AtomicReference<Object> outcomeOf(Observable<T> observable) {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        // Subscribing starts the request at once; await reads the result later.
        observable.subscribe(new Subscriber<T>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // compareAndSet keeps whichever of item or error came first, so a later error
                // cannot hide a delivered item.
                outcome.compareAndSet(null, e);
            }

            @Override
            public void onNext(T item) {
                outcome.compareAndSet(null, item);
            }
        });
        return outcome;
    }

    /** Runs the main looper, where the app delivers its results, until one arrives (10 s at most). */
    private static Object await(AtomicReference<Object> result) {
        // A ten-second wall-clock deadline; each step idles the looper once and then checks the
        // reference.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            idleMainLooperBriefly();
            if (result.get() != null) {
                return result.get();
            }
        }
        // fail throws, so the return below is never reached.
        fail("nothing arrived within 10 s");
        return null;
    }

    private static void idleMainLooperBriefly() {
        // Runs everything already posted to the main looper, which is where the app delivers its
        // events.
        shadowOf(Looper.getMainLooper()).idle();
        try {
            // The short sleep lets network threads post their next result before the next idle.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // An interrupt is turned into a test failure.
            throw new AssertionError(e);
        }
    }
}

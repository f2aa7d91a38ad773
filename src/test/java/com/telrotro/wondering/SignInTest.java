package com.telrotro.wondering;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.SearchCache;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.auth.UserLoginActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.setting.SettingActivity;
import com.telrotro.wondering.ui.setting.WelcomeActivity;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Signing in from the welcome page and the login screen, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SignInTest {
    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SquareTest.hadTodaysReward(server, 1); // Anna, who signs in here, has had today's reward
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void emailSignInFromTheWelcomePageReachesHomeAndTakesThePushAlias() throws Exception {
        MiPushClient.setAlias(MEApplication.get(), "4", null); // the last user of this device
        UserLoginActivity login = openLogin(host);
        type(login, R.id.user_email, "anna@example.com");
        type(login, R.id.password, "anna-pass");
        assertTrue(login.findViewById(R.id.btn_login).performClick());

        waitForTop(host, HomeActivity.class);
        assertTrue(Personalization.get().isAuthorized());
        assertEquals(1, Personalization.get().getAuthInfo().getId());
        assertEquals("Anna", Personalization.get().getAuthInfo().getName());
        assertEquals(Collections.singletonList("1"), MiPushClient.getAllAlias(MEApplication.get()));
    }

    @Test
    public void wrongPasswordShowsTheServersRefusalAndStaysOnTheLoginScreen() throws Exception {
        UserLoginActivity login = openLogin(host);
        type(login, R.id.user_email, "anna@example.com");
        type(login, R.id.password, "not-her-pass");
        login.findViewById(R.id.btn_login).performClick();

        waitFor(host, "wrong e-mail or password");
        assertTrue(host.top() instanceof UserLoginActivity);
        assertFalse(Personalization.get().isAuthorized());
    }

    @Test
    public void emptyEmailIsMarkedOnItsFieldAndNobodySignsIn() throws Exception {
        UserLoginActivity login = openLogin(host);
        type(login, R.id.password, "anna-pass");
        login.findViewById(R.id.btn_login).performClick();

        assertEquals(login.getString(R.string.login_username_empty_alert),
                ((EditText) login.findViewById(R.id.user_email)).getError().toString());
        host.settle();
        assertNull(ShadowToast.getTextOfLatestToast()); // nothing was sent, so no refusal comes
        assertTrue(host.top() instanceof UserLoginActivity);
        assertFalse(Personalization.get().isAuthorized());
    }

    @Test
    public void signingOutInSettingsClearsTheAccountAndReturnsToTheWelcomeSignIn() throws Exception {
        HomeActivity home = signIn(host, "anna@example.com", "anna-pass");
        new SearchCache().appendSearchHistory("garden", true, 0);
        assertEquals(1, new SearchCache().getCount(0));

        WelcomeActivity welcome = signOut(host, home);
        assertEquals(WelcomeActivity.ACTION_WAIT_LOGIN, welcome.getIntent().getAction());
        assertFalse(Personalization.get().isAuthorized());
        assertEquals("null", Database.getSharedPreferences().getString(Personalization.SP_KEY_AUTH, ""));
        assertEquals(Collections.emptyList(), MiPushClient.getAllAlias(MEApplication.get()));
        assertEquals(0, new SearchCache().getCount(0));
    }

    @Test
    public void qqSignInOnTheLoginScreenMakesAnAccountForTheQqIdentity() throws Exception {
        UserLoginActivity login = openLogin(host);
        assertTrue(login.findViewById(R.id.login_oauth_qq).performClick());

        SquareTest.confirmTodaysReward(host);
        UserAuthInfo auth = Personalization.get().getAuthInfo();
        User user = server.getStore().user(auth.getId());
        assertEquals("7", auth.getType());
        assertEquals(auth.getIndent(), user.platforms.get("7"));
        assertEquals(auth.getName(), user.name);
        assertTrue(user.name.startsWith("QQ "));
        assertEquals(user, server.getStore().userByToken(auth.getToken()));
    }

    @Test
    public void qqSignInAgainOnTheWelcomePageIsAlreadyRegisteredAndSignsIntoTheSameAccount() throws Exception {
        UserLoginActivity login = openLogin(host);
        login.findViewById(R.id.login_oauth_qq).performClick();
        HomeActivity home = SquareTest.confirmTodaysReward(host);
        final int id = Personalization.get().getAuthInfo().getId();
        View page = signOut(host, home).findViewById(R.id.welcome_pager);

        assertTrue(page.findViewById(R.id.qq_login).performClick());
        waitUntil(host, "signed in again", () -> Personalization.get().getAuthInfo().getId() == id
                && server.getStore().userByToken(Personalization.get().getAuthInfo().getToken()) != null);
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals(null, server.getStore().user(id + 1));
    }

    /** Weibo grants at once; the profile is asked of Weibo's web API, which fails (no server): the sign-in fails and says so. */
    @Test
    public void weiboSignInOnTheLoginScreenGetsNoProfileFromWeiboAndTheScreenStays() throws Exception {
        UserLoginActivity login = openLogin(host);
        List<URI> requests = new CopyOnWriteArrayList<URI>();
        ProxySelector direct = recordRequests(requests);
        try {
            assertTrue(login.findViewById(R.id.login_oauth_weibo).performClick());
            waitUntil(host, "Weibo's web API called", () -> requests.contains(URI.create("https://api.weibo.com/")));
        } finally {
            ProxySelector.setDefault(direct);
        }
        waitFor(host, login.getString(R.string.login_auth_failed));
        assertTrue(host.top() instanceof UserLoginActivity);
        assertFalse(Personalization.get().isAuthorized());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Launches the app and takes the welcome page's "sign in with e-mail" to the login screen. */
    static UserLoginActivity openLogin(AppHost host) throws Exception {
        assertTrue(welcomeSignInPage(host).findViewById(R.id.entrance_wrapper).performClick());
        return (UserLoginActivity) waitForTop(host, UserLoginActivity.class);
    }

    /** Launches the app and enters as a guest on the welcome page; Home shows after the day's reward. */
    static HomeActivity signInAsGuest(AppHost host) throws Exception {
        assertTrue(welcomeSignInPage(host).findViewById(R.id.guest_wrapper).performClick());
        return SquareTest.confirmTodaysReward(host);
    }

    /** Launches the app (a first run) and turns to the welcome sign-in page; its view. */
    static View welcomeSignInPage(AppHost host) {
        FragmentActivity welcome = (FragmentActivity) host.launch();
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        host.settle();
        return welcome.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.welcome_pager + ":" + last).getView();
    }

    /** Signs in on the login screen reached from the welcome page; Home shows. */
    static HomeActivity signIn(AppHost host, String email, String password) throws Exception {
        UserLoginActivity login = openLogin(host);
        type(login, R.id.user_email, email);
        type(login, R.id.password, password);
        login.findViewById(R.id.btn_login).performClick();
        return (HomeActivity) waitForTop(host, HomeActivity.class);
    }

    static void type(Activity screen, int fieldId, String text) {
        ((EditText) screen.findViewById(fieldId)).setText(text);
    }

    /** Settings (from the "my" tab) → log out → yes; the welcome sign-in comes back. */
    static WelcomeActivity signOut(AppHost host, HomeActivity home) throws Exception {
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        Fragment my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        // the tab's profile has come (it hides one of these): one still on its way would find me signed out
        waitUntil(host, "my profile", () -> my.getView().findViewById(R.id.binding_wrapper).getVisibility() != View.VISIBLE
                || my.getView().findViewById(R.id.more_user_profile_wrapper).getVisibility() != View.VISIBLE);
        assertTrue(my.getView().findViewById(R.id.setting).performClick());
        Activity settings = waitForTop(host, SettingActivity.class);
        assertTrue(settings.findViewById(R.id.setting_logout).performClick());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // a profile that Home asked for on its last resume may answer now, signed out: the app then opens
        // the login screen over the welcome sign-in; going back from it shows the welcome sign-in
        waitUntil(host, "signed out", () -> host.top() instanceof WelcomeActivity || host.top() instanceof UserLoginActivity);
        if (host.top() instanceof UserLoginActivity) {
            host.top().finish();
        }
        return (WelcomeActivity) waitForTop(host, WelcomeActivity.class);
    }

    /** Settles until an activity of the type is on top; the backend answers on other threads. */
    static Activity waitForTop(AppHost host, Class<? extends Activity> type) throws Exception {
        waitUntil(host, "on top: " + type.getSimpleName(), () -> type.isInstance(host.top()));
        return host.top();
    }

    /** Settles until the latest toast says the text. */
    static void waitFor(AppHost host, String toast) throws Exception {
        waitUntil(host, "toast: " + toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Records the host (as https://HOST/) of each request the app's HTTP client opens (OkHttp asks
     * the default ProxySelector), all still sent direct; returns the selector to set back.
     */
    static ProxySelector recordRequests(final List<URI> uris) {
        final ProxySelector direct = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                uris.add(uri);
                return direct.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                direct.connectFailed(uri, address, e);
            }
        });
        return direct;
    }

    /** Settles until done (10 s at most). */
    static void waitUntil(AppHost host, String what, Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        host.settle();
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue(what + "; on top: " + host.top() + ", toast: " + ShadowToast.getTextOfLatestToast(), done.call());
    }
}

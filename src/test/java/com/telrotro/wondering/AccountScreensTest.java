/*
 * Drives the sign-up, guest-binding and password-reset screens under Robolectric against a
 * BackendServer started fresh for each test, with the app's API host pointed at it. Each test
 * clicks real views, then waits with the SignInTest helpers until the expected activity is in
 * front or an expected message shows. Only then does it check both the server's store and the
 * Personalization singleton. The waits matter because the app finishes its work asynchronously, so
 * state read too early would still be the old one.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.EditText;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.devices.DeviceUuidFactory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.ForgetPwdActivity;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.auth.UserLoginActivity;
import com.telrotro.wondering.ui.auth.UserRegisterActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.setting.BindPlatformActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ProxySelector;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import backend.BackendServer;
import backend.User;

import static com.telrotro.wondering.SignInTest.openLogin;
import static com.telrotro.wondering.SignInTest.type;
import static com.telrotro.wondering.SignInTest.waitFor;
import static com.telrotro.wondering.SignInTest.waitForTop;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Registering, turning a guest into an account and the forgotten password, on their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AccountScreensTest {
    private BackendServer server;
    /**
     * Shared by all the wait helpers; its top() is the activity currently in front.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        // A new server per test, so the store, including recorded password resets, starts from the
        // server's initial state each time.
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @After
    public void stopBackend() {
        // Stopped after each test, failed ones included, so the next test's server can start.
        server.stop();
    }

    @Test
    public void registeringFromTheLoginScreenMakesTheAccountAndSignsIn() throws Exception {
        UserRegisterActivity register = openRegister();
        // All three fields are set, so the account is created by the server rather than being
        // stopped by the local checks.
        fill(register, "Eve", "eve@example.com", "eve-pass");

        // Gets through the daily-reward step that follows sign-in before the store and the local
        // auth info are read.
        SquareTest.confirmTodaysReward(host);
        User eve = server.getStore().userByEmail("eve@example.com");
        assertEquals("Eve", eve.name);
        // The locally kept id must be the one the server assigned, which shows the app stored the
        // server's answer.
        assertEquals(eve.id, Personalization.get().getAuthInfo().getId());
        assertTrue(Personalization.get().isAuthorized());
    }

    @Test
    public void registerScreenCatchesEmptyFieldsAndShowsTheServersRefusals() throws Exception {
        UserRegisterActivity register = openRegister();
        // Each of the three calls leaves one field empty. The screen sets an EditText error on
        // that field instead of sending a request.
        fill(register, "", "eve@example.com", "eve-pass");
        assertEquals(register.getString(R.string.login_nickname_empty_alert), error(register, R.id.user_nick));
        fill(register, "Eve", "", "eve-pass");
        assertEquals(register.getString(R.string.login_username_empty_alert), error(register, R.id.user_email));
        fill(register, "Eve", "eve@example.com", "");
        assertEquals(register.getString(R.string.login_password_empty_alert), error(register, R.id.password));

        // A malformed address passes the local checks, so the refusal text waited for here comes
        // from the server.
        fill(register, "Eve", "eve.example.com", "eve-pass");
        waitFor(host, "not an e-mail address: eve.example.com");
        // The address already belongs to an account on the server. The refusal keeps the register
        // screen in front with nobody signed in.
        fill(register, "Another Anna", "anna@example.com", "pass");
        waitFor(host, "this e-mail is already registered");
        assertTrue(host.top() instanceof UserRegisterActivity);
        assertFalse(Personalization.get().isAuthorized());
        // The existing account keeps its original name, so the refused attempt changed nothing on
        // the server.
        assertEquals("Anna", server.getStore().userByEmail("anna@example.com").name);
    }

    /** WeChat grants and answers WXEntryActivity with a code; exchanging it with WeChat's web API fails (no server). */
    @Test
    public void onTheRegisterScreenWeChatsTokenExchangeFailsAndQqSignsUp() throws Exception {
        UserRegisterActivity register = openRegister();
        // A thread-safe list, because recorded requests are added from network threads while the
        // wait loop reads the list.
        List<URI> requests = new CopyOnWriteArrayList<URI>();
        // Routes requests through a recorder and returns the previous selector. The finally block
        // restores it so later tests connect directly again.
        ProxySelector direct = SignInTest.recordRequests(requests);
        try {
            assertTrue(register.findViewById(R.id.login_oauth_wechat).performClick());
            // The wait ends when WXEntryActivity has finished, leaving the register screen on top,
            // and a request to WeChat's API root has been recorded.
            SignInTest.waitUntil(host, "the code's exchange failed and WXEntryActivity finished", () -> host.top() == register
                    && requests.contains(URI.create("https://api.weixin.qq.com/")));
        } finally {
            ProxySelector.setDefault(direct);
        }
        // The failed exchange shows no toast and signs nobody in.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(Personalization.get().isAuthorized());

        // Unlike WeChat, the QQ path completes sign-up on the local server.
        assertTrue(register.findViewById(R.id.login_oauth_qq).performClick());
        SquareTest.confirmTodaysReward(host);
        User user = server.getStore().user(Personalization.get().getAuthInfo().getId());
        // The store keys platform bindings by type. "7" is the type this QQ sign-up keeps, and the
        // bound value is the auth info's indent.
        assertEquals(Personalization.get().getAuthInfo().getIndent(), user.platforms.get("7"));
    }

    @Test
    public void theAgreementOpensInTheWebView() throws Exception {
        UserRegisterActivity register = openRegister();
        assertTrue(register.findViewById(R.id.agreement).performClick());

        // Returns once WebViewActivity is in front; the address travels as its "url" extra.
        Activity web = waitForTop(host, WebViewActivity.class);
        assertEquals(AppConfig.getTelroTroAgreementUrl(), web.getIntent().getStringExtra("url"));
    }

    @Test
    public void theGuestReminderLeadsToTurningTheGuestIntoAnEmailAccount() throws Exception {
        HomeActivity home = SignInTest.signInAsGuest(host);
        final int guestId = Personalization.get().getAuthInfo().getId();
        // Guest sign-in binds the device id on the server, and waiting for that keeps the later
        // binding from racing it.
        SignInTest.waitUntil(host, "device bound", () -> AccountsTest.deviceId().equals(server.getStore().user(guestId).device));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        // The reminder is a dialog fragment tagged "binding" that appears when a guest opens My
        // page.
        DialogFragment reminder = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("binding");
        assertTrue(reminder.getDialog().findViewById(R.id.sign_in_binding).performClick());
        BindPlatformActivity bind = (BindPlatformActivity) waitForTop(host, BindPlatformActivity.class);
        bind.findViewById(R.id.setting_bind_user_email).performClick();
        UserRegisterActivity register = (UserRegisterActivity) waitForTop(host, UserRegisterActivity.class);
        // The bind flow reuses the register screen with ACTION_BIND_GUEST, so the same fill helper
        // works.
        assertEquals(UserRegisterActivity.ACTION_BIND_GUEST, register.getIntent().getAction());
        fill(register, "Gus", "gus@example.com", "gus-pass");

        waitForTop(host, HomeActivity.class);
        // Binding turns the same server user into an account: it keeps the same id, is no longer a
        // guest and has the typed e-mail.
        User gus = server.getStore().user(guestId);
        assertFalse(gus.guest);
        assertEquals("gus@example.com", gus.email);
        assertEquals(guestId, Personalization.get().getAuthInfo().getId());
        assertFalse(Personalization.get().getAuthInfo().isGuest());
    }

    @Test
    public void aGuestBindsQqAndALaterGuestBindingTheSameQqIsToldAndSignsIntoIt() throws Exception {
        HomeActivity home = SignInTest.signInAsGuest(host);
        int guestId = Personalization.get().getAuthInfo().getId();
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        DialogFragment reminder = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("binding");
        reminder.getDialog().findViewById(R.id.sign_in_binding).performClick();
        BindPlatformActivity bind = (BindPlatformActivity) waitForTop(host, BindPlatformActivity.class);
        // Binding QQ needs no form, and the app goes back to the home screen once it is done.
        assertTrue(bind.findViewById(R.id.setting_bind_user_qq).performClick());
        waitForTop(host, HomeActivity.class);
        User bound = server.getStore().user(guestId);
        assertFalse(bound.guest);
        assertEquals(Personalization.get().getAuthInfo().getIndent(), bound.platforms.get("7"));
        assertEquals("7", Personalization.get().getAuthInfo().getType());

        // signed out, a new guest: no reminder within the day; My page's binding entry instead
        assertTrue(SignInTest.signOut(host, home).findViewById(R.id.guest_wrapper).performClick());
        home = (HomeActivity) waitForTop(host, HomeActivity.class);
        final int secondGuest = Personalization.get().getAuthInfo().getId();
        // The new guest must be a different server user from the bound one.
        assertTrue(secondGuest != guestId);
        // Switching to the play tab and back opens My page again for the new guest.
        home.findViewById(R.id.home_tab_play_page).performClick();
        home.findViewById(R.id.home_tab_my_page).performClick();
        SquareTest.confirmTodaysReward(host); // the new guest's first day
        assertNull(home.getSupportFragmentManager().findFragmentByTag("binding"));
        // The entry is found in the view of the tab fragment currently held in realtabcontent.
        final View entry = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent)
                .getView().findViewById(R.id.binding_wrapper);
        // Waits for both visibility and a click listener, since a click before the listener is set
        // would do nothing.
        SignInTest.waitUntil(host, "binding entry", () -> entry.isShown() && entry.hasOnClickListeners());
        assertTrue(entry.performClick());
        bind = (BindPlatformActivity) waitForTop(host, BindPlatformActivity.class);
        bind.findViewById(R.id.setting_bind_user_qq).performClick();
        final String tips = bind.getString(R.string.bind_guest_tips);
        // The QQ identity already belongs to the first account, so the app asks with
        // bind_guest_tips before doing anything.
        SignInTest.waitUntil(host, "told: " + tips, () -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && tips.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        // Accepting signs into the account that owns that QQ identity, which is the first guest's
        // id.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        SignInTest.waitUntil(host, "signed into the QQ account",
                () -> Personalization.get().getAuthInfo().getId() == guestId && host.top() instanceof HomeActivity);
        // Accepting did not merge the second guest, which stays a guest on the server.
        assertTrue(server.getStore().user(secondGuest).guest);
    }

    @Test
    public void aForgottenPasswordIsAskedForOnItsScreen() throws Exception {
        ForgetPwdActivity forgot = openForgetPwd();
        type(forgot, R.id.user_email, "ben@example.com");
        // Confirm sends the reset request, and success returns to the login screen.
        forgot.findViewById(R.id.confirm).performClick();

        waitForTop(host, UserLoginActivity.class);
        // Exactly one reset was recorded on the server, for the typed address.
        assertEquals(Collections.singletonList("ben@example.com"), server.getStore().passwordResets());
    }

    @Test
    public void aForgottenPasswordNeedsAKnownWellFormedEmail() throws Exception {
        ForgetPwdActivity forgot = openForgetPwd();
        type(forgot, R.id.user_email, "ben.example.com");
        forgot.findViewById(R.id.confirm).performClick();
        // A malformed address is caught on the screen with the app's valid_eamil string, before
        // any request is sent.
        waitFor(host, forgot.getString(R.string.valid_eamil));
        assertTrue(host.top() instanceof ForgetPwdActivity);

        type(forgot, R.id.user_email, "nobody@example.com");
        forgot.findViewById(R.id.confirm).performClick();
        // A well-formed but unknown address is refused by the server. The screen stays open, shows
        // no success toast, and nothing is recorded.
        waitFor(host, "no account has this e-mail");
        assertFalse(ShadowToast.showedToast(forgot.getString(R.string.forget_pwd_send_success)));
        assertTrue(host.top() == forgot && !forgot.isFinishing());
        assertEquals(Collections.emptyList(), server.getStore().passwordResets());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private UserRegisterActivity openRegister() throws Exception {
        // Both helpers reach their screen from the login screen, as a user would.
        UserLoginActivity login = openLogin(host);
        assertTrue(login.findViewById(R.id.register).performClick());
        return (UserRegisterActivity) waitForTop(host, UserRegisterActivity.class);
    }

    private ForgetPwdActivity openForgetPwd() throws Exception {
        UserLoginActivity login = openLogin(host);
        assertTrue(login.findViewById(R.id.btn_forget_passwd).performClick());
        return (ForgetPwdActivity) waitForTop(host, ForgetPwdActivity.class);
    }

    /** Types the register form and taps the button (a ButterKnife click: settled for the next). */
    private void fill(UserRegisterActivity register, String nick, String email, String password) {
        // Empty strings are typed too, so every call replaces whatever the previous call left in
        // the fields.
        type(register, R.id.user_nick, nick);
        type(register, R.id.user_email, email);
        type(register, R.id.password, password);
        assertTrue(register.findViewById(R.id.btn_register).performClick());
        host.settle();
    }

    private static String error(Activity screen, int fieldId) {
        // Null when the field has no error, so a missing error fails the assertEquals against the
        // expected text.
        CharSequence error = ((EditText) screen.findViewById(fieldId)).getError();
        return error == null ? null : error.toString();
    }
}

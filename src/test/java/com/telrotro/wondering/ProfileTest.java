package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My page, profiles, follows, favourites, works and the album, through their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ProfileTest {
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @Test
    public void followBlockAndReportAnotherUserFromTheirProfile() throws Exception {
        signIn("ben@example.com", "ben-pass");
        final Activity profile = host.start(new Intent(MEApplication.get(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.USER_ID, 4));
        waitForTexts("Dora", "Follow", "Message");
        final TextView follow = (TextView) profile.findViewById(R.id.follow_title);

        profile.findViewById(R.id.follow).performClick();
        until(() -> follows(2, 4) && follow.getText().toString().equals("Following"));
        profile.findViewById(R.id.follow).performClick();
        until(() -> !follows(2, 4) && follow.getText().toString().equals("Follow"));

        profile.findViewById(R.id.report).performClick();
        View menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        assertEquals("Block", ((TextView) menu.findViewById(R.id.black_action_text)).getText().toString());
        menu.findViewById(R.id.black_action).performClick();
        until(() -> store.count("blacklist", "user_id", 2, "target_user_id", 4) == 1);

        profile.findViewById(R.id.report).performClick();
        menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        assertEquals("Unblock", ((TextView) menu.findViewById(R.id.black_action_text)).getText().toString());
        menu.findViewById(R.id.report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_yes).performClick();
        until(() -> store.count("reports", "reported_user_id", 4, "target_type", 4) == 1);
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Signs in by e-mail as UserLogin does (MEAuthHttp.auth keeps the id and token). */
    private static void signIn(String email, String password) throws Exception {
        UserAuthInfo auth = new UserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().setAuthInfo(auth);
        MEAuthHttp.instance().auth();
    }

    private boolean follows(int userId, int targetId) {
        return store.count("follows", "user_id", userId, "target_user_id", targetId) > 0;
    }

    /** Settles until the condition holds (the stand-in answers on other threads), 10 s at most. */
    private void until(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue(condition.call());
    }

    /** Settles until the top screen shows all the texts (the stand-in answers on other threads). */
    private void waitForTexts(String... texts) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!host.visibleTexts().containsAll(Arrays.asList(texts)) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue("shown: " + host.visibleTexts(), host.visibleTexts().containsAll(Arrays.asList(texts)));
    }
}

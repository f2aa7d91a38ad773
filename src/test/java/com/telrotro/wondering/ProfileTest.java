package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.personal.FriendActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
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
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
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

    @Test
    public void myPageShowsMyCountsAndBadgesAndItsFansListFollowsBackAndClearsTheNotice() throws Exception {
        signIn("anna@example.com", "anna-pass");
        addNotice(1, 1, 2); // two new fans
        addNotice(1, 4, 1); // one comment
        HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        final View my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        until(() -> text(my, R.id.user_name).equals("Anna") && text(my, R.id.new_fans_count).equals("2"));
        assertEquals("1", text(my, R.id.follow));
        assertEquals("3", text(my, R.id.fans));
        assertEquals("1", text(my, R.id.personal_home_msg_count));
        assertTrue(my.findViewById(R.id.personal_home_msg_count).isShown());

        my.findViewById(R.id.fans_wrapper).performClick();
        final Activity fans = host.settle();
        assertTrue(fans instanceof FriendActivity);
        until(() -> listedNames(fans).equals(Arrays.asList("Dora", "Chen Yu", "Ben")));
        assertEquals(0, store.count("notices", "user_id", 1, "type", 1));
        ListView list = (ListView) fans.findViewById(R.id.user_list).findViewById(android.R.id.list);
        View chen = row(list, "Chen Yu");
        assertEquals("Follow", text(chen, R.id.follow_btn));
        chen.findViewById(R.id.follow_btn).performClick();
        until(() -> follows(1, 3));
        assertEquals("Following each other", text(row(list, "Chen Yu"), R.id.follow_btn));
        assertEquals("Following each other", text(row(list, "Ben"), R.id.follow_btn));
        row(list, "Dora").performClick();
        assertTrue(host.settle() instanceof UserProfileActivity);
        assertEquals(4, host.top().getIntent().getIntExtra(UserProfileActivity.USER_ID, 0));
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

    private void addNotice(int userId, int type, int count) {
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", userId);
        notice.addProperty("type", type);
        notice.addProperty("count", count);
        store.table("notices").add(notice);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names the list's rows show, top down. */
    private static List<String> listedNames(Activity screen) {
        List<String> names = new ArrayList<>();
        ListView list = (ListView) screen.findViewById(R.id.user_list).findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof UserInfo) {
                names.add(((UserInfo) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The row of the list that shows the name, as its adapter draws it. */
    private static View row(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserInfo && ((UserInfo) item).getName().equals(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + name);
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

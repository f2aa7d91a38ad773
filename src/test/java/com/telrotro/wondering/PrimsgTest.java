package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.primsg.PrimsgDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Private messages: a chat with one user, the conversation list, the message centre, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PrimsgTest {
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
    public void stopBackend() throws Exception {
        server.stop();
        SectionPreviewTest.allowClicks();
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @Test
    public void aMessageWrittenFromAProfileReachesTheOtherSide() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        Activity profile = host.start(new Intent(MEApplication.get(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.USER_ID, 2));
        until(() -> host.visibleTexts().contains("Ben"));
        profile.findViewById(R.id.primsg).performClick();
        final PriMsgsDetailsActivity chat = (PriMsgsDetailsActivity) host.settle();
        until(() -> contents(chat).equals(Arrays.asList("Your storm scene was great!", "Thanks! Want to co-dub the next one?")));

        SignInTest.type(chat, R.id.reply_primsg_content, "Yes, Friday?");
        chat.findViewById(R.id.reply).performClick();
        until(() -> messages(2, 1).size() == 2 && shown(chat).get(2).status == 36);
        assertEquals("Yes, Friday?", messages(2, 1).get(1).getAsJsonObject("data").get("content").getAsString());
        assertEquals(1, messages(2, 1).get(1).get("unread").getAsInt());
        assertEquals("", ((TextView) chat.findViewById(R.id.reply_primsg_content)).getText().toString());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The messages the chat lists, top down. */
    private static List<PrimsgDetail> shown(Activity chat) {
        ListView list = ((com.telrotro.wondering.widget.PrimsgPullToAddHistory) chat.findViewById(R.id.primsg_details_list)).getRefreshableView();
        List<PrimsgDetail> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof PrimsgDetail) {
                shown.add((PrimsgDetail) list.getAdapter().getItem(i));
            }
        }
        return shown;
    }

    private static List<String> contents(Activity chat) {
        List<String> contents = new ArrayList<>();
        for (PrimsgDetail primsg : shown(chat)) {
            contents.add(primsg.data.content);
        }
        return contents;
    }

    /** The owner's copies of the messages from the sender, oldest first. */
    private List<JsonObject> messages(int ownerId, int senderId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : store.table("primsgs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("owner_id").getAsInt() == ownerId && row.get("sender_id").getAsInt() == senderId) {
                rows.add(row);
            }
        }
        return rows;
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
}

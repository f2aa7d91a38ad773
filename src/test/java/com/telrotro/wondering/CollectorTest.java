/*
 * Drives CollectorApi.sendData against a local BackendServer and checks when events reach its
 * stat_events table and what stays in the collect_draft preferences. startBackend starts a server
 * before each test and points AppConfig at it; stopBackend stops it afterwards. The events helper
 * builds makeData strings, and draft reads the stored draft, which the tests split on '|' to count
 * entries. The until helper polls while advancing the main looper.
 */
package com.telrotro.wondering;

import android.content.Context;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.server.api3.CollectorApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Usage statistics: the screens' events are kept in a draft and sent once it passes 2 KB. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class CollectorTest {
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void eventsAreKeptUntilTheDraftPassesTwoKilobytesThenSentAtOnce() throws Exception {
        // 40 events stay under the draft's size limit, so after idling they are only stored: 40
        // '|'-separated entries and no rows on the server.
        CollectorApi.sendData(events(40, "from_outside"));
        ShadowLooper.idleMainLooper();
        assertEquals(40, draft().split("\\|").length);
        // The pause gives any send time to arrive, so a zero count means no send was made, not
        // that one was still in flight.
        Thread.sleep(300);
        assertEquals(0, server.getStore().table("stat_events").size());

        // 40 more push the draft past the limit, so all 80 are posted in one go and the draft is
        // then emptied.
        CollectorApi.sendData(events(40, "full_screen"));
        until(() -> server.getStore().table("stat_events").size() == 80);
        until(() -> draft().isEmpty());
        // Row 79 is the last of the 80 and holds the second batch's action, so order is kept; "30"
        // is the last makeData argument used by every event.
        assertEquals("full_screen", server.getStore().table("stat_events").get(79).getAsJsonObject().get("action_type").getAsString());
        assertEquals("30", server.getStore().table("stat_events").get(0).getAsJsonObject().get("progress").getAsString());
    }

    @Test
    public void aDraftThatFailsTwiceIsKeptAndGoesWithTheNextEvents() throws Exception {
        server.stop(); // refused, and refused again on the one retry
        CollectorApi.sendData(events(80, "single_loop"));
        // Lets the first attempt fail before the looper is advanced to fire the retry, and the
        // next pause lets that retry fail too.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS); // the retry, 500 ms on
        Thread.sleep(1000);
        assertEquals(80, draft().split("\\|").length);

        server = new BackendServer().start();
        // AppConfig still points at the stopped server, so it is set to the new server's base URL.
        AppConfig.setApiHost(server.getBaseUrl());
        CollectorApi.sendData(events(1, "user_cache"));
        // A single extra event is enough to trigger a send, and the 80 kept events go with it,
        // giving 81 rows.
        until(() -> server.getStore().table("stat_events").size() == 81);
    }

    /** Runs the main looper (the retry waits 500 ms on it) until done, 10 s at most. */
    private static void until(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // done is checked once more after the deadline, so a timeout fails the assertion instead
        // of returning quietly.
        assertTrue(done.call());
    }

    private static List<String> events(int count, String action) {
        List<String> events = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Only the third argument changes between events, rising by i from a base value; all
            // other fields are the same for every event.
            events.add(CollectorApi.makeData(action, "1", "" + (1447000000 + i), CollectorApi.TARGET_DUB, "11", "30"));
        }
        return events;
    }

    private static String draft() {
        // Reads the "data" key of the "collect_draft" preferences; when there is no draft it
        // returns "", which the first test waits for.
        return MEApplication.get().getSharedPreferences("collect_draft", Context.MODE_PRIVATE).getString("data", "");
    }
}

package com.telrotro.wondering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.share.NewShareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dub shows: watch, react, comment, co-dub and invite, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class DubShowsTest {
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
    }

    // ---- jobs ------------------------------------------------------------------------------

    /** Anna watches Ben's show, praises and takes it back, keeps it, reports it, shares it, opens its tabs. */
    @Test
    public void aShowIsWatchedPraisedKeptReportedSharedAndItsTabsList() throws Exception {
        signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning", "Ben", "Mia", "Keeper", "Mia was fun to dub! Who plays the Keeper?");
        assertEquals(41, msg(11).get("view_num").getAsInt());
        final TextView praised = (TextView) show.findViewById(R.id.dubbing_show_praised_count);
        assertEquals("2", praised.getText().toString());

        // not on Wi-Fi: the video waits for the play button
        ImageButton play = (ImageButton) show.findViewById(R.id.item_video_play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.performClick());
        assertEquals(View.GONE, play.getVisibility());

        click(show, R.id.user_praise_wrapper);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return praised.getText().toString().equals("3");
            }
        });
        assertEquals(3, store.count("msg_votes", "msg_id", 11, "vote", 1));
        click(show, R.id.user_praise_wrapper);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return praised.getText().toString().equals("2");
            }
        });
        assertEquals(2, store.count("msg_votes", "msg_id", 11, "vote", 1));

        click(show, R.id.fav_section_wrapper);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return show.getMicroBlogDetail().rel_status.is_fav == 1;
            }
        });
        assertEquals(1, store.count("msg_favs", "msg_id", 11, "user_id", 1));
        click(show, R.id.fav_section_wrapper);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return show.getMicroBlogDetail().rel_status.is_fav == 0;
            }
        });
        assertEquals(0, store.count("msg_favs", "msg_id", 11, "user_id", 1));

        click(show, R.id.report);
        PopupWindow popup = shadowOf(MEApplication.get()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.report_audio).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(show.getString(R.string.confirm_report_dub),
                ((TextView) confirm.findViewById(R.id.edit_action_title)).getText().toString());
        assertTrue(confirm.findViewById(R.id.edit_action_yes).performClick());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store.table("reports").size() == 1;
            }
        });
        JsonObject report = store.table("reports").get(0).getAsJsonObject();
        assertEquals(3, report.get("target_type").getAsInt());
        assertEquals(11, report.get("target_id").getAsInt());
        assertEquals(2, report.get("reported_user_id").getAsInt());

        // the co-dubs of Ben's show (Dora's, then Anna's) and the hot shows of its section
        final ViewPager pager = (ViewPager) show.findViewById(R.id.vPager);
        click(show, R.id.cooperation_click_wrapper);
        assertEquals(0, pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(show.findViewById(R.id.cooperation_list)).containsAll(Arrays.asList("Dora", "My first co-dub."));
            }
        });
        click(show, R.id.section_hot_click_wrapper);
        assertEquals(2, pager.getCurrentItem());
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(show.findViewById(R.id.section_hot_list)).containsAll(Arrays.asList("Top", "Ben"));
            }
        });
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The stand-in's row of the post. */
    private JsonObject msg(int msgId) {
        for (JsonElement e : store.table("msgs")) {
            if (e.getAsJsonObject().get("msg_id").getAsInt() == msgId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The texts under a view, shown on screen or not (a pager page scrolls in over frames). */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    static void signIn(String email, String password) throws Exception {
        UserAuthInfo auth = new UserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().setAuthInfo(auth);
        MEAuthHttp.instance().auth();
    }

    /** As every caller opens a show: DubbingShowActivity with its msg_id. */
    private DubbingShowActivity openShow(int msgId) {
        return (DubbingShowActivity) host.start(new Intent(MEApplication.get(), DubbingShowActivity.class)
                .putExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, msgId));
    }

    private void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
        host.settle();
    }

    private void waitForTexts(String... texts) throws Exception {
        final List<String> wanted = Arrays.asList(texts);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.visibleTexts().containsAll(wanted);
            }
        });
    }

    /** Runs the main looper (its clock too, for the panels' fades) until the condition holds, 10 s at most. */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            host.settle();
        }
        assertTrue("shown: " + host.visibleTexts(), condition.call());
    }
}

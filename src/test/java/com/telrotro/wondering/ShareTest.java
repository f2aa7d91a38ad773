package com.telrotro.wondering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Share panels, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ShareTest {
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
    public void stopBackend() throws Exception {
        server.stop();
        SectionPreviewTest.allowClicks();
        Personalization.get().setAuthInfo(new UserAuthInfo());
    }

    /** Anna shares Ben's dub show to QQ: the server's action and the six platforms are offered, the share earns points. */
    @Test
    public void aDubShowIsSharedToQQForPoints() throws Exception {
        DubShowsTest.signIn("anna@example.com", "anna-pass");
        Activity show = openSharePanel(11);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("Weekly contest", "QQ", "QQ空间", "朋友圈", "微信好友", "新浪微博", "微信收藏")));
        assertFalse(host.visibleTexts().contains("Autumn contest")); // expired
        int score = store.user(1).score;
        NewShareFragment panel = panel(show);
        assertTrue(item(show, "QQ").performClick());
        run(() -> ("Shared! You earned 2 points").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(score + 3, store.user(1).score);
        run(() -> !panel.is_show);
    }

    /** The server's contest action takes the author's own show once; another's show is refused. */
    @Test
    public void theContestActionTakesTheAuthorsOwnShowOnce() throws Exception {
        DubShowsTest.signIn("ben@example.com", "ben-pass");
        Activity show = openSharePanel(11);
        NewShareFragment panel = panel(show);
        assertTrue(item(show, "Weekly contest").performClick());
        assertEquals("Your show has entered this week's contest.", dialogText());
        assertEquals(1, store.count("contest_entries", "msg_id", 11));
        run(() -> !panel.is_show);
        show.findViewById(R.id.mfs_detail_share).performClick();
        run(() -> panel.isAdded() && hasItem(show, "Weekly contest"));
        assertTrue(item(show, "Weekly contest").performClick());
        assertEquals("This show has already entered the contest.", dialogText());
        assertEquals(1, store.count("contest_entries", "msg_id", 11));

        DubShowsTest.signIn("anna@example.com", "anna-pass");
        Activity other = openSharePanel(11); // Ben's: the panel passes no show to the action
        assertTrue(item(other, "Weekly contest").performClick());
        assertEquals("Only your own dub show can enter the contest.", dialogText());
        assertEquals(1, store.table("contest_entries").size());
    }

    private Activity openSharePanel(int msgId) throws Exception {
        final Activity show = host.start(new Intent(MEApplication.get(), DubbingShowActivity.class)
                .putExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, msgId));
        run(() -> ((DubbingShowActivity) show).getMicroBlogDetail() != null);
        assertTrue(show.findViewById(R.id.mfs_detail_share).performClick());
        run(() -> hasItem(show, "QQ"));
        return show;
    }

    private static NewShareFragment panel(Activity show) {
        return (NewShareFragment) ((DubbingShowActivity) show).getSupportFragmentManager().findFragmentByTag("ShareFragment");
    }

    private String dialogText() throws Exception {
        run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        String text = ((TextView) dialog.findViewById(R.id.edit_action_describe)).getText().toString();
        dialog.dismiss();
        return text;
    }

    private static boolean hasItem(Activity show, String title) {
        try {
            return item(show, title) != null;
        } catch (AssertionError e) {
            return false;
        }
    }

    /** The panel's row with the title (rows are made when the grid is laid out). */
    private static View item(Activity show, String title) {
        GridView grid = (GridView) show.findViewById(R.id.gridView);
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) grid.getChildAt(i);
            if (title.equals(((TextView) row.findViewById(R.id.share_title)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no share item " + title);
    }

    /** Runs the main looper with its clock (the grid is laid out on a frame, the panel fades) until done, 10 s at most. */
    private void run(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            host.settle();
        }
        assertTrue("shown: " + host.visibleTexts(), done.call());
    }
}

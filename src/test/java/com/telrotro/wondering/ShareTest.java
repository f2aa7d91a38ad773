package com.telrotro.wondering;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.sharekit.smartkit.core.QQ;
import com.sharekit.smartkit.params.QQParams;
import com.tencent.tauth.IUiListener;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.myfavorite.MyFavoritesActivity;
import com.telrotro.wondering.ui.share.NewShareFragment;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

/** Share panels, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = ShareTest.SentToQQ.class, instrumentedPackages = "com.sharekit.smartkit.core")
public class ShareTest {
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
        SentToQQ.sent = null;
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "eventBusWXShare", new EventBus()); // earlier tests' screens stay registered
        ReflectionHelpers.setStaticField(WXEntryActivity.class, "eventBusWBShare", new EventBus());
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
        DubbingTest.signIn("anna@example.com", "anna-pass");
        Activity show = openSharePanel(11);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("Weekly contest", "QQ", "QQ空间", "朋友圈", "微信好友", "新浪微博", "微信收藏")));
        assertFalse(host.visibleTexts().contains("Autumn contest")); // expired
        int score = store.user(1).score;
        NewShareFragment panel = panel(show);
        assertTrue(item(show, "QQ").performClick());
        run(() -> ("Shared! You earned 2 points").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(score + 3, store.user(1).score);
        run(() -> !panel.is_show);
        show.findViewById(R.id.mfs_detail_share).performClick(); // WeChat takes a share as sent: its answer earns points too
        run(() -> panel.isAdded() && hasItem(show, "微信收藏"));
        assertTrue(item(show, "微信收藏").performClick());
        run(() -> store.user(1).score == score + 6 && host.top() == show);
    }

    /** Anna shares Ben's dub show to WeChat moments: the moments' share text is found, WeChat takes it as sent, the share earns points. */
    @Test
    public void aDubShowIsSharedToWeChatMomentsForPoints() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        Activity show = openSharePanel(11);
        int score = store.user(1).score;
        assertTrue(item(show, "朋友圈").performClick());
        run(() -> store.user(1).score == score + 3 && host.top() == show);
    }

    /** Anna shares Ben's dub show to Weibo: the stand-in takes it as sent, the screen gets the Weibo share event, the share earns points. */
    @Test
    public void aDubShowIsSharedToWeiboForPoints() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        Activity show = openSharePanel(11);
        int score = store.user(1).score;
        assertTrue(item(show, "新浪微博").performClick());
        run(() -> "Shared! You earned 2 points".equals(ShadowToast.getTextOfLatestToast()) && host.top() == show);
        assertEquals(score + 3, store.user(1).score);
    }

    /** The server's contest action takes the author's own show once; another's show is refused. */
    @Test
    public void theContestActionTakesTheAuthorsOwnShowOnce() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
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

        DubbingTest.signIn("anna@example.com", "anna-pass");
        Activity other = openSharePanel(11); // Ben's: the panel passes no show to the action
        assertTrue(item(other, "Weekly contest").performClick());
        assertEquals("Only your own dub show can enter the contest.", dialogText());
        assertEquals(1, store.table("contest_entries").size());
    }

    /** Ben shares Anna's explanation to QQ: QQ gets the explanation's share text, filled in with its title and author. */
    @Test
    public void anExplanationIsSharedToQQWithItsOwnText() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final Activity read = host.start(new Intent(MEApplication.get(), ExplainContentActivity.class)
                .putExtra(ExplainContentActivity.MESSAGE_ID, 1L));
        run(() -> ((TextView) read.findViewById(R.id.microBlogTitle)).length() > 0);
        assertTrue(read.findViewById(R.id.share).performClick());
        run(() -> hasItem(read, "QQ"));
        int score = store.user(2).score;
        NewShareFragment panel = panel(read);
        assertTrue(item(read, "QQ").performClick());
        run(() -> SentToQQ.sent != null && store.user(2).score == score + 3);
        assertEquals("Why light the lamp early?", sent("title"));
        assertEquals("Anna explains a line", sent("summary"));
        assertTrue(sent("target_url").contains("msg_id=1&"));
        assertEquals(store.url("film_1.png"), sent("image_url")); // its first picture
        run(() -> !panel.is_show);
    }

    /** Anna shares a kept section from the older panel: choosing WeChat sends nothing for a section; "invite friends" lists her friends but has no show to invite them to. */
    @Test
    public void theOlderPanelSendsNoSectionToWeChatAndItsInviteHasNoShow() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass"); // keeps sections 3 and 5
        final FragmentActivity favourites = (FragmentActivity) host.start(new Intent(MEApplication.get(), MyFavoritesActivity.class));
        final RecyclerView sections = (RecyclerView) favourites.findViewById(R.id.square_home_recommend);
        run(() -> sections.findViewHolderForAdapterPosition(1) != null);
        final ShareFragment panel = openOlderPanel(favourites, sections);
        int score = store.user(1).score;
        int toasts = ShadowToast.shownToastCount();
        assertTrue(favourites.findViewById(R.id.share_wechat_wrapper).performClick());
        run(() -> !panel.is_show);
        assertEquals(favourites, host.top()); // the panel just closes: no message, WeChat not opened, no points
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals(score, store.user(1).score);

        openOlderPanel(favourites, sections);
        assertTrue(favourites.findViewById(R.id.invite_friend_wrapper).performClick());
        final Activity invite = host.settle();
        assertTrue(invite instanceof FriendInviteActivity);
        assertEquals(0, invite.getIntent().getIntExtra("msg_id", -1)); // a section is no show
        run(() -> host.visibleTexts().contains("Ben"));
        android.widget.ListView rows = (android.widget.ListView) invite.findViewById(R.id.country_lvcountry);
        shadowOf(invite).setCurrentFocus(invite.findViewById(R.id.filter_edit)); // a phone's screen has a focus
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(invite.findViewById(R.id.confirm_button).isEnabled()); // Ben is picked
        assertTrue(invite.findViewById(R.id.confirm_button).performClick());
        host.settle();
        assertEquals(0, store.table("invites").size());
        assertFalse(invite.isFinishing());
    }

    /** Back closes the older panel and takes its dimmed backdrop with it; the screen stays. */
    @Test
    public void backClosesTheOlderPanelAndItsBackdrop() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final FragmentActivity favourites = (FragmentActivity) host.start(new Intent(MEApplication.get(), MyFavoritesActivity.class));
        final RecyclerView sections = (RecyclerView) favourites.findViewById(R.id.square_home_recommend);
        run(() -> sections.findViewHolderForAdapterPosition(1) != null);
        final ShareFragment panel = openOlderPanel(favourites, sections);
        final View backdrop = panel.getLlPageBg();
        favourites.onBackPressed();
        run(() -> !panel.is_show && backdrop.getParent() == null && !panel.isAdded());
        assertEquals(favourites, host.top());
    }

    /** Taps a section's share and waits for the older panel's entries to take taps (after its fade-in). */
    private ShareFragment openOlderPanel(FragmentActivity favourites, RecyclerView sections) throws Exception {
        assertTrue(sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.share_section_wrapper).performClick());
        run(() -> favourites.findViewById(R.id.invite_friend_wrapper) != null
                && favourites.findViewById(R.id.invite_friend_wrapper).hasOnClickListeners());
        return (ShareFragment) favourites.getSupportFragmentManager().findFragmentByTag("ShareFragment");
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
        return (NewShareFragment) ((FragmentActivity) show).getSupportFragmentManager().findFragmentByTag("ShareFragment");
    }

    private static String sent(String field) {
        return ReflectionHelpers.getField(SentToQQ.sent, field);
    }

    /** Keeps what the app hands to ShareKit's QQ; the stand-in then takes it as it does. */
    @Implements(QQ.class)
    public static class SentToQQ {
        static QQParams sent;
        @RealObject
        private QQ real;

        @Implementation
        protected void shareQQ(QQParams params, int type, IUiListener listener) {
            sent = params;
            reflector(StandIn.class, real).shareQQ(params, type, listener);
        }

        @ForType(QQ.class)
        interface StandIn {
            @Direct
            void shareQQ(QQParams params, int type, IUiListener listener);
        }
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

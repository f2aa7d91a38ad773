/*
 * Drives LearningPrepareActivity under Robolectric against a local BackendServer whose Store the
 * tests seed and read directly, so each test can check both the screen and the rows the app wrote.
 * startBackend gives every test a new server and resets static state that outlives a test: the
 * auth singleton, the favourite lock and ButterKnife's click switch. It also records each
 * DataSource handed to the shadow media players. The backend answers on other threads, so tests
 * poll with waitFor, which runs the main looper between checks. The static helpers signIn,
 * allowClicks, addDubShow, section and waitFor are also called from SectionWatchTest.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lsjwzh.media.exoplayercompat.MediaPlayerCompat;
import com.telrotro.api.Api;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.CourseApi;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.setting.AboutActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.Access;
import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Previewing a section (LearningPrepareActivity) against the backend stand-in, and the rules it
 * rests on: the local copy of a section's detail, the favourite, the hot dub shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = ShownSurfaceView.class)
public class SectionPreviewTest {

    /**
     * Assigned afresh in each startBackend; stopBackend stops the instance started for the same
     * test.
     */
    private BackendServer server;
    /**
     * Starts the screens under test, lists their visible texts and settles the main looper between
     * polls; one per test instance.
     */
    private final AppHost host = new AppHost();
    /** What the players were given to play. */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        // start() returns the running server, so the field holds the one whose base URL is handed
        // to the app on the next line.
        server = new BackendServer().start();
        // Must come before any screen start or direct API call, since both read the API host from
        // AppConfig.
        AppConfig.setApiHost(server.getBaseUrl());
        // An empty UserAuthInfo leaves the app signed out unless a test calls signIn.
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        // Tests wait for this flag to fall back to false as the sign that a favourite request has
        // finished, so each test must begin with it false.
        LearningPrepareActivity.favourite_locker = false; // static, shared by every instance
        // Reopens the click debounce before any performClick in this test.
        allowClicks();
        // the clip the stand-in serves plays for the section's length
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            // Every source a player is prepared with is kept in order, so tests can check which
            // URL or local file was played.
            played.add(dataSource);
            // MediaInfo takes the duration in ms and the preparation delay: an 11.5 s clip that is
            // prepared at once.
            return new ShadowMediaPlayer.MediaInfo(11500, 0);
        });
    }

    @After
    public void stopBackend() {
        // Stops the server this test started, after the test's screens are done with it.
        server.stop();
    }

    @Test
    public void previewPlaysTheSectionShowsItsHotDubsKeepsItAndStartsDubbingWithTheChosenRole() throws Exception {
        // Signed in so the favourite taps reach the server; in the store this user is id 2, which
        // favourites(2, 1) checks.
        signIn("ben@example.com", "ben-pass");
        // Two extra shows of section 1: 9002 with 9 praises should list before 9001 with 4.
        addDubShow(server.getStore(), 9001, 3, 1, 4, "Storm voices, take two");
        addDubShow(server.getStore(), 9002, 1, 1, 9, "The keeper and me");
        // The section_id extra selects the section whose detail, clip and hot shows the screen
        // loads.
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 1));

        // The source line appears only after the section detail has been read and bound.
        waitFor(() -> host.visibleTexts().contains("from.The Lighthouse Keeper"));
        // The participant count is rendered with a Chinese suffix; 210 is section 1's count in the
        // store.
        assertEquals("210人已参与配音", ((TextView) prepare.findViewById(R.id.view_count)).getText().toString());
        waitFor(() -> host.visibleTexts().contains("Wondering Team 上传"));

        // not on Wi-Fi: the clip plays once the play button is tapped
        View play = prepare.findViewById(R.id.item_video_play_btn);
        // Not on Wi-Fi the preview does not start by itself, so the button stays visible until
        // tapped.
        assertTrue(play.isShown());
        assertTrue(play.performClick());
        // Polled because the player prepares after the tap returns.
        waitFor(() -> prepare.getMfsDetailMediaController().isVideoPlaying());
        // The preview plays the section's _sub clip from the server, not the section_1.mp4 that
        // the full screen uses.
        assertTrue(played.contains(DataSource.toDataSource(server.getBaseUrl() + "files/section_1_sub.mp4")));

        // the hot dub shows, the most praised first
        ListAdapter hots = ((HeaderViewListAdapter) ((PullToRefreshListView) prepare.findViewById(R.id.section_hot_list))
                .getRefreshableView().getAdapter()).getWrappedAdapter();
        // Polled because the list fills only after the hot-show request comes back on another
        // thread.
        waitFor(() -> hots.getCount() == 6); // with the four seeded shows of the section
        // Item ids are msg ids. Ordered by praise, 9002 with 9 votes comes first and 9001 with 4
        // votes second, ahead of the seeded shows.
        assertEquals(9002L, hots.getItemId(0));
        assertEquals(9001L, hots.getItemId(1));

        // kept and let go again
        assertTrue(prepare.findViewById(R.id.fav_section_wrapper).performClick());
        // The first tap adds a section_favs row for user 2 and section 1. Waiting for the lock to
        // clear as well keeps the second tap from landing while the first request still holds it.
        waitFor(() -> favourites(2, 1) == 1 && !LearningPrepareActivity.favourite_locker);
        assertTrue(prepare.findViewById(R.id.fav_section_wrapper).performClick());
        // The second tap removes the same row, leaving none.
        waitFor(() -> favourites(2, 1) == 0 && !LearningPrepareActivity.favourite_locker);

        // two roles: the panel offers them, the chosen one is dubbed
        assertTrue(prepare.findViewById(R.id.goto_play).performClick());
        // The role choice is a PopupWindow, found through the application shadow's latest popup.
        PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(roles.isShowing());
        // role02 holds section 1's second role.
        assertEquals("Mia", ((TextView) roles.getContentView().findViewById(R.id.role02Name)).getText().toString());
        assertTrue(roles.getContentView().findViewById(R.id.role02).performClick());
        // Choosing a role starts LearningActivity directly; the intent carries the section id and
        // that role's id, 12.
        Intent dub = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals(1L, dub.getLongExtra("section_id", -1));
        assertEquals(12L, dub.getLongExtra(LearningActivity.KEY_ROLE_ID, -1));
        // Runs the posts the clicks left, including the debounce reopening, so this test does not
        // leave clicks shut for the next one.
        host.settle();
    }

    @Test
    public void hotDubShowsPageInTenAtATimeOnceTheListIsScrolledToItsEnd() throws Exception {
        // Eight unpraised shows spread over users 1 to 4 (1 + i % 4), giving twelve with the four
        // seeded ones, more than a page of ten.
        for (int i = 0; i < 8; i++) {
            addDubShow(server.getStore(), 9200 + i, 1 + i % 4, 1, 0, "Take " + i);
        }
        // Reads the total that the API reports for section 1's hot list straight from the server,
        // without the screen, as the count the list should end at.
        int all = MicroBlogApi.getSectionHots(0, 0, 1).toBlocking().first().count;
        assertTrue(all > 10);
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 1));
        PullToRefreshListView pull = (PullToRefreshListView) prepare.findViewById(R.id.section_hot_list);
        // The adapter is set once the section's details arrive on an io thread, so it can be null
        // right after start.
        waitFor(() -> pull.getRefreshableView().getAdapter() != null); // set once the section's details arrive (read on an io thread)
        ListAdapter hots = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        // The first page stops at ten although twelve exist.
        waitFor(() -> hots.getCount() == 10);
        // The footer image stays hidden while no further page has been asked for.
        assertFalse(prepare.findViewById(R.id.footer_img).isShown());

        // a fling that stops at the end of the list
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        // Settles so the list has laid out at its last row before the scroll state changes.
        host.settle();
        // Calls the pull list's scroll listener directly with IDLE, as the end of a fling would.
        // Idling at the last row asks for the next page.
        pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The next page brings the rest, twelve in all here.
        waitFor(() -> hots.getCount() == all);
        // After the further page has loaded, the footer image is set visible.
        assertEquals(View.VISIBLE, prepare.findViewById(R.id.footer_img).getVisibility());
    }

    @Test
    public void hotDubShowsThatAnswerBeforeTheSectionAreListedOnceAndNotFetchedAgain() throws Exception {
        // Fetches section 1's detail once and serializes it with the app's own Gson, so the
        // replacement route answers with what the normal one would.
        JsonElement detail = Api.apiGson().toJsonTree(CourseApi.getSectionDetail(1, true).toBlocking().first());
        // Replaces the public section/show route with a handler that answers late.
        server.route("section/show", Access.PUBLIC, request -> { // a slow answer: the hot shows come first
            try {
                // wait() requires the caller to hold the store's monitor, so the handler runs
                // synchronized on the store. Waiting gives that monitor up for up to 500 ms, long
                // enough for the hot-show request to be answered first.
                request.store.wait(500); // lets go of the store meanwhile, so they are answered
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set and still answers with the detail.
                Thread.currentThread().interrupt();
            }
            return detail;
        });
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 1));
        PullToRefreshListView pull = (PullToRefreshListView) prepare.findViewById(R.id.section_hot_list);
        waitFor(() -> pull.getRefreshableView().getAdapter() != null);
        ListAdapter hots = ((HeaderViewListAdapter) pull.getRefreshableView().getAdapter()).getWrappedAdapter();
        waitFor(() -> hots.getCount() == 4); // the section's four shows: all there are

        // scrolled to the end, nothing more is asked for
        pull.getRefreshableView().setSelection(pull.getRefreshableView().getCount() - 1);
        host.settle();
        pull.onScrollStateChanged(pull.getRefreshableView(), AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Leaves 500 ms for any further page request to come back before the count is read again.
        Thread.sleep(500);
        host.settle();
        // Still four: shows that arrived before the detail are not listed twice, and no further
        // page adds any.
        assertEquals(4, hots.getCount());
    }

    @Test
    public void thePlayButtonStillShownAfterAReturnReplacesThePlayerTheReturnStarted() throws Exception {
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 1));
        waitFor(() -> host.visibleTexts().contains("from.The Lighthouse Keeper"));
        View play = prepare.findViewById(R.id.item_video_play_btn);
        assertTrue(play.isShown()); // not on Wi-Fi

        // Starting another screen and finishing it pauses and then resumes the preview. On resume
        // the preview starts a player on its own.
        host.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).finish(); // away and back
        host.settle();
        // The return starts playback without a tap.
        waitFor(() -> prepare.getMfsDetailMediaController().isVideoPlaying());
        // The player the return created; its release is checked below.
        MediaPlayerCompat first = prepare.getMfsDetailMediaController().mVideoPlayer;
        // The play button is still shown even though that player is already running.
        assertTrue(play.isShown());
        assertTrue(play.performClick());
        waitFor(() -> prepare.getMfsDetailMediaController().isVideoPlaying());
        // Tapping started a new player, and the one the return made must have been released
        // instead of left running beside it.
        assertTrue(first.isReleased());
    }

    @Test
    public void aSingleRoleSectionGoesStraightToDubbing() throws Exception {
        // Section 5 has one role.
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 5));
        waitFor(() -> host.visibleTexts().contains("A Letter Without a Name"));
        // The role category view is hidden when there is only one role.
        assertFalse(prepare.findViewById(R.id.categoryRole).isShown());

        // With a single role no panel opens: the tap starts LearningActivity at once.
        assertTrue(prepare.findViewById(R.id.goto_play).performClick());
        Intent dub = shadowOf(prepare).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals(5L, dub.getLongExtra("section_id", -1));
        // No role id extra is put when there is no choice.
        assertFalse(dub.hasExtra(LearningActivity.KEY_ROLE_ID));
        host.settle();
    }

    @Test
    public void aSectionKeptLocallyIsReadBackBeforeTheServerIsAsked() throws Exception {
        // Fetches section 3 through the API, then saves it under <media dir>/3/ in the file named
        // by SECTION_DETAIL_FILE_NAME.
        SectionDetail fetched = CourseApi.getSectionDetail(3, true).toBlocking().first();
        assertTrue(fetched.saveToLocal());
        assertTrue(new File(AppConfig.getMediaDir() + "3/" + SectionDetail.SECTION_DETAIL_FILE_NAME).isFile());
        // Reads the file back synchronously; the name, the mp4 file and the three dialog lines
        // must survive the round trip.
        SectionDetail restored = SectionDetail.syncRestoreFromFile(3);
        assertEquals("Last Stop", restored.name);
        assertEquals(fetched.video_mp4.file, restored.video_mp4.file);
        assertEquals(3, restored.dialog_list.size());

        // Renames the live JsonObject in the store after saving, so the shown name tells which
        // copy the screen read.
        section(server.getStore(), 3).addProperty("name", "Last Stop (renamed)");
        host.start(new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 3));
        waitFor(() -> host.visibleTexts().contains("from.Midnight Train"));
        // The old name shows and the new one does not, so the screen used the local file rather
        // than the server's answer.
        assertTrue(host.visibleTexts().contains("Last Stop"));
        assertFalse(host.visibleTexts().contains("Last Stop (renamed)"));
    }

    @Test
    public void keepingASectionSignedOutIsRefusedAndTheIconGoesBack() throws Exception {
        // No signIn here, so the favourite request goes out signed out.
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 2));
        waitFor(() -> host.visibleTexts().contains("The Old Logbook"));
        ImageView icon = (ImageView) prepare.findViewById(R.id.fav_dubbing_show);

        assertTrue(prepare.findViewById(R.id.fav_section_wrapper).performClick());
        // The icon switches to selected at once, before the server answers.
        assertEquals(R.drawable.btn_section_collect_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());
        waitFor(() -> !LearningPrepareActivity.favourite_locker);
        // Once the request is refused and the lock clears, the icon goes back to normal and no row
        // was stored.
        assertEquals(R.drawable.btn_section_collect_normal, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(0, server.getStore().count("section_favs", "section_id", 2));
    }

    @Test
    public void anUnknownSectionShowsNothingAndOffersNoDubbing() throws Exception {
        // Section 99 is not in the store, so the detail request finds nothing.
        LearningPrepareActivity prepare = (LearningPrepareActivity) host.start(
                new Intent(RuntimeEnvironment.getApplication(), LearningPrepareActivity.class).putExtra("section_id", 99));
        // There is nothing to poll for, so a fixed 300 ms lets the failed request come back.
        Thread.sleep(300);
        host.settle();
        // The name field stays empty.
        assertEquals("", ((TextView) prepare.findViewById(R.id.mfs_section_name)).getText().toString());
        // The button has a listener (performClick returns true), but with no detail the tap starts
        // nothing.
        assertTrue(prepare.findViewById(R.id.goto_play).performClick());
        host.settle(); // lets the click's debounce end
        assertEquals(null, shadowOf(prepare).getNextStartedActivity());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Signs in as the login screen does (MEAuthHttp.auth keeps the id and token). */
    static void signIn(String email, String password) throws Exception {
        // Fills the credentials into the Personalization singleton's auth info and stores them
        // with updateAuthInfo. auth() reads them, so both steps must come first.
        UserAuthInfo auth = Personalization.get().getUserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().updateAuthInfo();
        // auth() has completed by the time it returns, as the next line checks isAuthorized at
        // once.
        MEAuthHttp.instance().auth();
        assertTrue(Personalization.get().isAuthorized());
    }

    /**
     * ButterKnife's click debounce is static and waits for a post to the main looper; a test that
     * ended before its looper ran leaves it shut for the next one.
     */
    static void allowClicks() throws Exception {
        // setAccessible lets the test write the field whatever its access; null is the target
        // because the field is static.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(null, true);
    }

    /** A dub show of the section as the user posted it (a row of "msgs"). */
    static void addDubShow(Store store, int msgId, int userId, int sectionId, int praise, String content) {
        // Top-level message fields with the dub details nested under attachment.dub. The dub
        // points at the section's own video name, section_<id>.mp4.
        JsonObject msg = new JsonObject();
        msg.addProperty("msg_id", msgId);
        msg.addProperty("user_id", userId);
        msg.addProperty("section_id", sectionId);
        msg.addProperty("attachment_type", 3);
        msg.addProperty("is_visible", 1);
        JsonObject dub = new JsonObject();
        dub.addProperty("role_id", 0);
        dub.addProperty("partner_msg_id", 0);
        dub.addProperty("allow_dubbing", 0);
        dub.addProperty("video", "section_" + sectionId + ".mp4");
        JsonObject attachment = new JsonObject();
        attachment.add("dub", dub);
        msg.add("attachment", attachment);
        msg.addProperty("content", content);
        // The day digit is msgId % 9 + 1, always 1 to 9, so the single digit after the "0" stays a
        // valid day; for 9001 it is 2.
        msg.addProperty("time", "2015-11-0" + (msgId % 9 + 1) + " 10:00:00");
        store.table("msgs").add(msg);
        // Praise is one msg_votes row per voter with vote 1. Voters are users 101 upward, so
        // praise 4 adds users 101 to 104 and praise 0 adds none.
        for (int voter = 1; voter <= praise; voter++) {
            JsonObject vote = new JsonObject();
            vote.addProperty("user_id", 100 + voter);
            vote.addProperty("msg_id", msgId);
            vote.addProperty("vote", 1);
            store.table("msg_votes").add(vote);
        }
    }

    /**
     * Adds 25 copies of section 6, "The Gardener" (ids 300 to 324), and restarts the stand-in on
     * the same store, which makes the copies' media; the API host follows it.
     */
    static BackendServer withCopiesOfSection6(BackendServer server) throws Exception {
        // Held while adding, so handlers that run under the same store monitor never see the table
        // half changed.
        synchronized (server.getStore()) {
            // Serialized once and parsed again for each id, so every copy is its own JsonObject
            // and setting its id leaves the others alone.
            String gardener = section(server.getStore(), 6).toString();
            // Ids 300 to 324, 25 copies.
            for (int id = 300; id < 325; id++) {
                JsonObject copy = new com.google.gson.JsonParser().parse(gardener).getAsJsonObject();
                copy.addProperty("id", id);
                server.getStore().table("sections").add(copy);
            }
        }
        // The caller must use the returned server: the one passed in is stopped, and the API host
        // now points at the new server's URL.
        server.stop();
        server = new BackendServer(server.getStore()).start();
        AppConfig.setApiHost(server.getBaseUrl());
        return server;
    }

    /**
     * A linear search by id that returns the live JsonObject, so edits change what the server
     * serves; the rename and has_card tests rely on that. An unknown id throws AssertionError and
     * fails the test.
     */
    static JsonObject section(Store store, int id) {
        for (com.google.gson.JsonElement e : store.table("sections")) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        throw new AssertionError("no section " + id);
    }

    private int favourites(int userId, int sectionId) {
        // Counts section_favs rows that match both the user and the section.
        return server.getStore().count("section_favs", "user_id", userId, "section_id", sectionId);
    }

    private void waitFor(Callable<Boolean> condition) throws Exception {
        // Uses this test's host for settling and for the failure text.
        waitFor(host, condition);
    }

    /** Settles until the condition holds; the backend answers on other threads (10 s at most). */
    static void waitFor(AppHost host, Callable<Boolean> condition) throws Exception {
        // The deadline is checked only after a failing poll, so a condition that already holds
        // returns at once; each round sleeps 20 ms and then runs the looper.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // On timeout the message lists the visible texts, showing where the screen stopped.
            assertTrue("not reached; shown: " + host.visibleTexts(), System.currentTimeMillis() < deadline);
            Thread.sleep(20);
            // Before any activity is on top there is nothing for AppHost.settle to work on, so
            // only the main looper is idled.
            if (host.top() == null) {
                shadowOf(Looper.getMainLooper()).idle(); // no screen yet
            } else {
                host.settle();
            }
        }
    }
}

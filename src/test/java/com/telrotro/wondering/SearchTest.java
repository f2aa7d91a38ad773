/*
 * Drives SearchActivity against a local BackendServer whose JSON store the tests seed and then
 * read back. It covers keyword searches across tabs, following from the people list, suggesting a
 * missing clip and handing a clip or section back to the caller. It also covers per-kind history,
 * paging, pull to refresh, tab colour contrast and direct SearchApi calls. Each test starts an
 * activity whose "type" extra imitates a caller: none, 1 or 2. It types through search(), then
 * polls with waitFor until texts or counts appear. Setup clears history, points AppConfig at the
 * server, hides the intro and signs in; teardown idles the looper, allows clicks, signs out and
 * stops the server.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.commom.MovieClip;
import com.telrotro.wondering.dto.commom.SearchMovieClip;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.search.User;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.SearchCache;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.SearchApi;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.ui.search.SearchAdapter;
import com.telrotro.wondering.ui.search.SearchNewResultsFragment;
import com.telrotro.wondering.ui.search.SectionMoreActivity;
import com.telrotro.wondering.widget.MovieClipCard;
import com.telrotro.wondering.widget.SearchUserView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Search (SearchActivity: the app's search, finding dubbing material, picking explanation
 * material, the history), signed in as Anna, with the backend stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SearchTest {

    /**
     * Replaced per test, and one test swaps in the server returned by withCopiesOfSection6, so
     * stopBackend stops whichever server is current.
     */
    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackendAndSignIn() throws Exception {
        // Both history kinds the tests use are emptied before each test, since SearchCache's store
        // persists between tests.
        new SearchCache().clearSearchHistory(0); // the app's database outlives a test
        new SearchCache().clearSearchHistory(1);
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        // Must be set before any activity starts, so no intro screen comes between the test and
        // the search.
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
    }

    @After
    public void stopBackend() throws Exception {
        // Queued main-looper work runs first, while the session and server still exist.
        shadowOf(Looper.getMainLooper()).idle();
        SectionPreviewTest.allowClicks();
        // An empty UserAuthInfo signs the user out for the next test.
        Personalization.get().setAuthInfo(new UserAuthInfo());
        server.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void oneKeywordFindsSectionsPeopleAndExplanationsAndAPersonIsFollowed() throws Exception {
        // Without a "type" extra the activity acts as the app's own search, with sections, people
        // and explanations tabs.
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)); // as Home
        search(search, "en");
        waitForTexts("A Letter Without a Name", "Storm Warning"); // the most dubbed first

        tapTab(search, R.id.search_titile_user);
        waitForTexts("Ben", "Chen Yu");
        // followButton returns the text of the single visible button of the three a person row
        // holds.
        assertEquals("Mutual", followButton("Ben")); // Anna and Ben follow each other
        assertEquals("Follow", followButton("Chen Yu")); // Chen follows Anna
        // addFocus is the plain follow button; performClick presses it without touch events.
        person("Chen Yu").findViewById(R.id.addFocus).performClick();
        waitFor(() -> "Mutual".equals(followButton("Chen Yu")));
        // Exactly one follows row from user 1, the signed-in user, to user 3 must now be in the
        // store.
        assertEquals(1, server.getStore().count("follows", "user_id", 1, "target_user_id", 3));

        tapTab(search, R.id.search_titile_explain);
        waitForTexts("\"Then\" at the start of a reply", "Carriage or car?");
    }

    @Test
    public void dubbingMaterialIsFoundAndOpenedAndAKeywordThatFindsNoneIsSuggested() throws Exception {
        // Type 1 searches dubbing material.
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 1)); // as DubbingActivity
        search(search, "zebra");
        // "zebra" matches no section, so the prompt offering a suggestion appears.
        waitForTexts("No clip found. Want it added?");
        MaterialTest.tap(host, "Suggest this");
        waitForTexts("Thanks! We will look for this clip.");
        // The first section_recommends row holds the keyword and user id 1, the signed-in user.
        JsonObject suggested = table("section_recommends").get(0).getAsJsonObject();
        assertEquals("zebra", suggested.get("content").getAsString());
        assertEquals(1, suggested.get("user_id").getAsInt());

        search(search, "letter");
        waitForTexts("A Letter Without a Name", "The Gardener");
        // Once a search finds clips, the suggestion offer is gone.
        assertFalse(host.visibleTexts().contains("Suggest this"));
        MaterialTest.tap(host, "The Gardener");
        Activity prepare = SignInTest.waitForTop(host, LearningPrepareActivity.class);
        // Tapping "The Gardener" opens LearningPrepareActivity with section_id 6; 0 would mean the
        // extra was missing.
        assertEquals(6, prepare.getIntent().getIntExtra("section_id", 0));
    }

    @Test
    public void aStarRolesNameFindsTheSectionsItIsDubbedIn() throws Exception {
        // as HomeFragmentAdapter's star strip: type 1 and the role's name; the search runs on its own
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1)
                .putExtra("keyword", "Mia"));
        // Advances the looper clock half a second, past the delay before the activity runs the
        // keyword it was started with.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // it waits half a second
        waitForTexts("Storm Warning", "The Old Logbook");
        // The keyword from the extra also shows in the search field.
        assertEquals("Mia", ((EditText) host.top().findViewById(R.id.search_edit_text)).getText().toString());
    }

    @Test
    public void aLineOfAFilmIsPreviewedAndHandedBackAsExplanationMaterial() throws Exception {
        // as ExplainEditorToolbar.addPicMixture: type 2, the choice comes back with result code 3
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 2));
        // An upper-case keyword still matches the lower-case titles.
        search(search, "LETTERS");
        waitForTexts("A Letter Without a Name", "The Gardener");
        assertFalse(host.visibleTexts().contains("More clips")); // two sections only
        // The first MovieClipCard in the list is the line; clicking it opens its preview, whose
        // Confirm hands it back.
        clipCards(search).get(0).performClick(); // "Someone has been leaving letters under the gate."
        MaterialTest.tap(host, "Confirm");
        host.settle();
        assertTrue(search.isFinishing());
        // Result code 3 and a "movieclip" extra holding the clip as JSON, read back with the app's
        // own Gson.
        assertEquals(3, shadowOf(search).getResultCode());
        MovieClip clip = Api.apiGson().fromJson(shadowOf(search).getResultIntent().getStringExtra("movieclip"),
                MovieClip.class);
        assertEquals(114, clip.movie_clip_id);
        // The subtitle video URL is built on the server's base URL.
        assertEquals(server.getBaseUrl() + "files/section_5_sub.mp4", clip.video_subtitle_mp4.file);
    }

    @Test
    public void searchedKeywordsAreKeptReusedDeletedAndCleared() throws Exception {
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 1));
        search(search, "Letter");
        waitForTexts("A Letter Without a Name");
        search(search, "storm");
        waitForTexts("Storm Warning");
        // Finishing and starting anew makes the history come from SearchCache's stored rows.
        search.finish();

        search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        // Latest first: "storm" was searched after "Letter".
        waitFor(() -> history().equals(Arrays.asList("storm", "Letter"))); // the latest first
        // Tapping a history entry runs that keyword again.
        MaterialTest.tap(host, "Letter");
        waitForTexts("A Letter Without a Name", "The Gardener");

        // A finger down on the field brings the history list back over the results.
        touchSearchField(search); // back to the history
        waitFor(() -> history().equals(Arrays.asList("storm", "Letter")));
        historyRow("Letter").findViewById(R.id.btnDelSearchResult).performClick();
        // Deletion shows at once, with no wait, and a new activity confirms it was stored.
        assertEquals(Arrays.asList("storm"), history());
        search.finish();
        search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        waitFor(() -> history().equals(Arrays.asList("storm")));

        // "Clear history" asks first; the positive button of the latest AlertDialog confirms.
        MaterialTest.tap(host, "Clear history");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals(Arrays.asList(), history());
        search.finish();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        waitFor(() -> history().isEmpty());
    }

    @Test
    public void aKeywordWithFromInItIsKeptInTheHistory() throws Exception {
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 1));
        search(search, "letter from");
        // waitFor polls until kind 1 in SearchCache holds exactly one row for the keyword.
        waitFor(() -> new SearchCache().getCount(1) == 1);
        search.finish();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        waitFor(() -> history().equals(Arrays.asList("letter from")));
    }

    /** The chosen tab (People) and the others read on their backgrounds (4.5:1, the floor for text); the chosen one stands apart. */
    @Test
    public void theChosenTabReadsAndStandsApartFromTheOthers() throws Exception {
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "en");
        tapTab(search, R.id.search_titile_user);
        TextView people = (TextView) search.findViewById(R.id.search_titile_user);
        TextView clips = (TextView) search.findViewById(R.id.search_titile_section);
        // Both the chosen and an unchosen tab must reach 4.5:1 against their own backgrounds.
        assertTrue(contrast(people) >= 4.5 && contrast(clips) >= 4.5);
        // The chosen tab is told apart by a different background colour.
        assertTrue(background(people) != background(clips));
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void historyIsKeptPerKindOfSearchOnceEachAndAnEmptyKeywordIsCaught() throws Exception {
        // The app's own search keeps its history apart from types 1 and 2.
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)); // the app's search
        search(home, "gate");
        waitForTexts("A Letter Without a Name");
        home.finish();
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 2)); // kept with type 1
        search(search, "letter");
        waitForTexts("A Letter Without a Name");
        search(search, "storm");
        waitForTexts("Storm Warning");
        // Searching "letter" again moves it to the top instead of adding a second row, giving
        // ["letter", "storm"].
        search(search, "letter");
        waitForTexts("A Letter Without a Name");
        // A keyword of spaces alone is refused with a message and not stored.
        search(search, "  ");
        SignInTest.waitFor(host, "Enter a search word");
        search.finish();

        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", 1));
        waitFor(() -> history().equals(Arrays.asList("letter", "storm"))); // not "gate"
        // The top activity is finished so the next one reads the app's own history alone.
        host.top().finish();
        host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        waitFor(() -> history().equals(Arrays.asList("gate")));
    }

    @Test
    public void moreThanSixSectionsOfferMoreAndTheOneChosenThereIsHandedBack() throws Exception {
        // Every store change in this class holds the store's lock.
        synchronized (server.getStore()) {
            // Sections 1 to 7 get an intro containing "letter", so seven match, one more than the
            // six the first result page shows.
            for (int id = 1; id <= 7; id++) { // seven sections about a letter, Anna's upload the most dubbed
                SectionPreviewTest.section(server.getStore(), id).addProperty("intro", "All about the letter.");
            }
            // Section 7 is made visible and given the highest view count.
            SectionPreviewTest.section(server.getStore(), 7).addProperty("is_visible", 1);
            SectionPreviewTest.section(server.getStore(), 7).addProperty("person_view_count", 1000);
        }
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                .putExtra("type", 2));
        search(search, "letter");
        waitForTexts("Roses at Dawn");
        ((RecyclerView) search.findViewById(R.id.search_list_view)).scrollToPosition(5); // the sixth: more
        // The sixth row is "More clips"; scrollToPosition(5) above brings it on screen so the tap
        // can find it.
        MaterialTest.tap(host, "More clips");
        Activity more = SignInTest.waitForTop(host, SectionMoreActivity.class);
        // The keyword travels to SectionMoreActivity, whose choice finishes the search with result
        // 3 and a "section" extra.
        assertEquals("letter", more.getIntent().getStringExtra("keyword"));
        MaterialTest.tap(host, "Roses at Dawn");
        MaterialTest.tap(host, "Confirm");
        host.settle();
        assertTrue(search.isFinishing());
        assertEquals(3, shadowOf(search).getResultCode());
        Section chosen = Api.apiGson().fromJson(shadowOf(search).getResultIntent().getStringExtra("section"), Section.class);
        assertEquals(7, chosen.id);
    }

    @Test
    public void resultsComeTwentyAtATimeAsTheListScrollsDown() throws Exception {
        // 44 copies plus the original post make 45 explanations containing "lamp".
        lampNotes(44);
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "lamp");
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0); // the first answer, else it lands in the tab's list
        tapTab(search, R.id.search_titile_explain);
        // The first page holds 20.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Each poll scrolls 300 px; pages arrive as 20, 40, then 45 (20 + 20 + 5).
        waitFor(() -> {
            list.scrollBy(0, 300); // down, as a person scrolls; near the end the next page is asked for
            return list.getAdapter().getItemCount() == 45;
        });
        java.util.Set<Integer> posts = new java.util.HashSet<>();
        // Collecting msg_id into a set shows no item was loaded twice: 45 distinct ids for 45
        // rows.
        for (Object shown : ((com.telrotro.wondering.ui.search.SearchHomeAdapter) list.getAdapter()).getmList()) {
            posts.add(((MicroBlogDetail) shown).msg_id);
        }
        assertEquals(45, posts.size()); // each once
    }

    @Test
    public void aTabChosenWhileMoreResultsAreComingShowsItsOwnAndPagingGoesOn() throws Exception {
        lampNotes(44);
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "lamp");
        final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        tapTab(search, R.id.search_titile_explain);
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        // Scrolling far past the end asks for page two while the tab is still explanations.
        list.scrollBy(0, 100000); // to the end: the next page is asked for
        search.findViewById(R.id.search_titile_user).performClick(); // People, before that page comes
        // errThumbnails is the empty view People shows for a keyword that matches no one.
        waitFor(() -> search.findViewById(R.id.errThumbnails).isShown()); // no one is called "lamp"
        tapTab(search, R.id.search_titile_explain);
        // Back on explanations, the list restarts at 20 rather than keeping the late page, and
        // paging still reaches 45.
        waitFor(() -> list.getAdapter().getItemCount() == 20);
        waitFor(() -> {
            list.scrollBy(0, 300);
            return list.getAdapter().getItemCount() == 45;
        });
    }

    @Test
    public void afterAPullToRefreshSectionsAndLinesStillPageOnToTheLast() throws Exception {
        // The Gardener has a line about letters: with "A Letter Without a Name", 27 sections, 27 lines
        server = SectionPreviewTest.withCopiesOfSection6(server);
        // Type 1 lists sections alone. Type 2 lists 6 sections first, then the lines, and only the
        // lines page.
        for (int type = 1; type <= 2; type++) { // sections alone, then 6 sections and the lines
            Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
                    .putExtra("type", type));
            search(search, "letter");
            final RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list_view);
            final List<Object> shown = ((SearchAdapter) list.getAdapter()).getmList();
            // The first page is 20 for type 1 and 6 + 20 = 26 for type 2.
            final int first = type == 1 ? 20 : 6 + 20;
            waitFor(() -> shown.size() == first);
            final SwipeRefreshLayout swipe = (SwipeRefreshLayout) search.findViewById(R.id.swipeLayout);
            // setRefreshing only shows the spinner, so onRefresh is called on each
            // SearchNewResultsFragment as a pull would call it.
            swipe.setRefreshing(true); // pulled down: the spinner shows and the results are asked for again
            for (Fragment f : ((FragmentActivity) search).getSupportFragmentManager().getFragments()) {
                if (f instanceof SearchNewResultsFragment) {
                    ((SearchNewResultsFragment) f).onRefresh();
                }
            }
            // After refreshing, the list holds only the first page again, not the first page
            // twice.
            waitFor(() -> !swipe.isRefreshing() && shown.size() == first);
            // All matches: 27 for type 1 and 6 + 27 = 33 for type 2.
            final int all = type == 1 ? 27 : 6 + 27;
            waitFor(() -> {
                list.scrollBy(0, 300); // down, as a person scrolls; near the end the next page is asked for
                return shown.size() == all;
            });
            search.finish();
        }
    }

    @Test
    public void followButtonsGoByTheServersAnswer() throws Exception {
        // A blacklist row with user_id 3 and target_user_id 1 means user 3 has blocked the
        // signed-in user.
        JsonObject blocked = new JsonObject(); // Chen has blocked Anna
        blocked.addProperty("id", 90);
        blocked.addProperty("user_id", 3);
        blocked.addProperty("target_user_id", 1);
        synchronized (server.getStore()) {
            table("blacklist").add(blocked);
        }
        Activity search = host.start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
        search(search, "en");
        waitForTexts("A Letter Without a Name");
        tapTab(search, R.id.search_titile_user);
        waitForTexts("Ben", "Chen Yu");

        // bothFocus is the mutual button; clicking it unfollows, and because user 2 still follows
        // back the row returns to "Follow".
        person("Ben").findViewById(R.id.bothFocus).performClick(); // Ben still follows Anna
        waitFor(() -> "Follow".equals(followButton("Ben")));
        assertEquals(0, server.getStore().count("follows", "user_id", 1, "target_user_id", 2));
        // Settling before the next click lets the first click's handling finish.
        host.settle();
        person("Chen Yu").findViewById(R.id.addFocus).performClick();
        // The follow request fails because of the block; the error text shows, the button stays
        // "Follow" and no follows row is stored.
        SignInTest.waitFor(host, "Could not like this");
        assertEquals("Follow", followButton("Chen Yu"));
        assertEquals(0, server.getStore().count("follows", "user_id", 1, "target_user_id", 3));
    }

    @Test
    public void searchesMatchAnyCaseGiveEachPersonTheirTieAndRefuseAnEmptyKeyword() throws Exception {
        List<String> people = new ArrayList<>();
        List<Integer> ties = new ArrayList<>();
        // SearchApi is called directly, and toBlocking().first() waits for its one answer.
        for (User user : SearchApi.searchUsers("N", 20, 0).toBlocking().first().list) {
            people.add(user.name);
            ties.add(user.rel_status.getIs_follow());
        }
        // the most followed first: Anna herself, Ben (each follows the other), Chen Yu (follows her)
        assertEquals(Arrays.asList("Anna", "Ben", "Chen Yu", "Wondering Team"), people);
        // Ties are read from rel_status.getIs_follow, in the same order as the people.
        assertEquals(Arrays.asList(-2, 2, 1, -1), ties);

        List<String> titles = new ArrayList<>();
        for (MicroBlogDetail post : SearchApi.searchExpl("LAMP", 20, 0).toBlocking().first().list) {
            titles.add(post.title);
        }
        // "LAMP" matches regardless of case, and only explanation posts come back.
        assertEquals(Arrays.asList("Why light the lamp early?"), titles); // not the dub shows
        SearchMovieClip line = SearchApi.searchMovieClip("SOMEONE", 20, 0).toBlocking().first().list.get(0);
        // The keyword comes back cased as the line writes it.
        assertEquals("Someone", line.keyword); // as the line writes it, to be marked in it
        assertEquals("Garden of Letters", line.movie_clip_info.movie_name);

        // A keyword of spaces and an empty suggestion must both be refused.
        for (rx.Observable<?> call : Arrays.asList(SearchApi.searchUsers(" ", 20, 0), SearchApi.sectionRecommend(""))) {
            try {
                call.toBlocking().first();
                throw new AssertionError("an empty keyword was taken");
            } catch (RuntimeException e) {
                // The failure can arrive wrapped or bare, so the cause is used when present;
                // either way it must be a ResponseResultExceptionEx with this error code.
                assertEquals(40001, ((ResponseResultExceptionEx) (e.getCause() != null ? e.getCause() : e)).errorCode);
            }
        }
        // The refused suggestion left no row.
        assertEquals(0, table("section_recommends").size());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** So many more explanations holding "lamp", copies of "Why light the lamp early?". */
    private void lampNotes(int count) {
        synchronized (server.getStore()) {
            // The first msgs row is serialised once and parsed afresh for each copy, so every copy
            // is its own JsonObject.
            String post = table("msgs").get(0).toString();
            for (int i = 0; i < count; i++) {
                JsonObject copy = new com.google.gson.JsonParser().parse(post).getAsJsonObject();
                // Ids run from 9300 to 9300 + count - 1, one distinct msg_id per copy.
                copy.addProperty("msg_id", 9300 + i);
                copy.addProperty("content", "Lamp note " + i);
                table("msgs").add(copy);
            }
        }
    }

    /** Types the keyword and presses the keyboard's search key. */
    private void search(Activity search, String keyword) throws Exception {
        EditText field = (EditText) search.findViewById(R.id.search_edit_text);
        field.setText(keyword);
        // Acts as the keyboard's search key, then settles so the request and its answer are
        // handled.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle();
    }

    private void tapTab(Activity search, int tab) {
        // Pending main-looper work runs before the click so the click is taken.
        host.settle(); // ButterKnife takes the next click
        search.findViewById(tab).performClick();
    }

    private static void touchSearchField(Activity search) {
        long now = SystemClock.uptimeMillis();
        // One ACTION_DOWN at (1, 1) in the field's own coordinates, with no up.
        search.findViewById(R.id.search_edit_text)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
    }

    /** The row of the person in the result list. */
    private SearchUserView person(String name) {
        // Only rows laid out as child views are searched, and each child is cast to
        // SearchUserView, so the People tab must be showing.
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.search_list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            SearchUserView row = (SearchUserView) list.getChildAt(i);
            if (name.equals(((TextView) row.findViewById(R.id.txtUserName)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("not listed: " + name);
    }

    /** The text of the one follow button the person's row shows. */
    private String followButton(String name) {
        String shown = null;
        // At most one of the three may be visible; if none is, null is returned.
        for (int id : new int[]{R.id.addFocus, R.id.focused, R.id.bothFocus}) {
            TextView button = (TextView) person(name).findViewById(id);
            if (button.getVisibility() == View.VISIBLE) {
                assertTrue("two buttons shown", shown == null);
                shown = button.getText().toString();
            }
        }
        return shown;
    }

    private List<MovieClipCard> clipCards(Activity search) {
        RecyclerView list = (RecyclerView) search.findViewById(R.id.search_list_view);
        List<MovieClipCard> cards = new ArrayList<>();
        // Only laid-out children are checked; rows of other kinds are skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof MovieClipCard) {
                cards.add((MovieClipCard) list.getChildAt(i));
            }
        }
        return cards;
    }

    /** The keywords the history lists, top down. */
    private List<String> history() {
        List<String> keywords = new ArrayList<>();
        android.widget.ListView list = (android.widget.ListView) host.top().findViewById(R.id.lvSearchHistory);
        // Reads the adapter's items, not the views, so entries off screen count too; null items
        // are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row != null) {
                keywords.add(((com.telrotro.wondering.dto.SearchHistory) row).history_context);
            }
        }
        return keywords;
    }

    private View historyRow(String keyword) {
        android.widget.ListView list = (android.widget.ListView) host.top().findViewById(R.id.lvSearchHistory);
        // Only laid-out rows are searched; children without a name view are passed over.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.tvSearchHistoryName);
            if (name != null && keyword.equals(name.getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("not in the history: " + keyword);
    }

    /** The tab's background colour (a plain shape). */
    private static int background(TextView tab) {
        // The background must be a GradientDrawable; its ColorStateList's default colour is
        // returned.
        return ((android.graphics.drawable.GradientDrawable) tab.getBackground()).getColor().getDefaultColor();
    }

    /** The contrast of the tab's text on its background, 1 (none) to 21. */
    private static double contrast(TextView tab) {
        // Relative luminances plus 0.05 are divided larger by smaller: white on black gives 1.05 /
        // 0.05 = 21, and equal colours give 1.
        double text = android.graphics.Color.luminance(tab.getCurrentTextColor()) + 0.05;
        double back = android.graphics.Color.luminance(background(tab)) + 0.05;
        return Math.max(text, back) / Math.min(text, back);
    }

    private JsonArray table(String name) {
        // The lock covers only fetching the live JsonArray; callers that change it take the lock
        // themselves, as lampNotes does.
        synchronized (server.getStore()) {
            return server.getStore().table(name);
        }
    }

    private void waitFor(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        // Polling is done by SectionPreviewTest.waitFor, which drives this host until the
        // condition holds.
        SectionPreviewTest.waitFor(host, condition);
    }

    private void waitForTexts(final String... texts) throws Exception {
        // containsAll checks presence only, not the order of the texts.
        waitFor(() -> host.visibleTexts().containsAll(Arrays.asList(texts)));
    }
}

/*
 * Exercises the dubbing material screens and their API calls against a local BackendServer. Each
 * test starts the server, marks the intro as seen and signs in one account through user/auth. Some
 * tests launch a screen through AppHost and then wait, tap and read lists until its data shows.
 * Others call the API wrappers directly and block on their Observables. Many tests read or check
 * the server's store tables directly. The helpers at the end share one pattern: they read or
 * search the view tree of host.top(), and they poll the main looper until the expected state
 * appears.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dao.FilmWrapper;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.commom.Film;
import com.telrotro.wondering.dto.commom.Section;
import com.telrotro.wondering.dto.commom.UploadCode;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.CollectionApi;
import com.telrotro.wondering.server.api3.FilmApi;
import com.telrotro.wondering.server.api3.MyFavoritiesApi;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.course.CollectionActivity;
import com.telrotro.wondering.ui.course.FilmActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.myfavorite.MaterialFavoriteAdapter;
import com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity;
import com.telrotro.wondering.ui.section.SectionBySortAdapter;
import com.telrotro.wondering.ui.section.SectionListBySortActivity;
import com.telrotro.wondering.ui.section.UploadListActivity;
import com.telrotro.wondering.ui.search.SearchActivity;
import com.telrotro.wondering.ui.search.SectionMoreActivity;
import com.telrotro.wondering.ui.square.DubbingActivity;
import com.telrotro.wondering.widget.SectionCard;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import rx.Observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The dubbing material (Home's second tab and the screens it opens), signed in as Anna, with the
 * backend stand-in answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class MaterialTest {

    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackendAndSignIn() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        // Without this flag the launch would open the welcome intro instead of the screen under
        // test.
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
        signIn("anna@example.com", "anna-pass");
        // Marks the day's reward as already given for user 1, so no reward dialog covers the
        // screens.
        SquareTest.hadTodaysReward(server, 1); // Anna has had today's reward
    }

    @After
    public void stopBackend() {
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes clicks again only once it has run
        server.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void materialTabShowsCollectionsTheAdAndTheMostDubbedSectionsAndASectionOpensItsPreview() throws Exception {
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.home_tab_play_page).performClick();
        waitForTexts("Everyday Phrases", "Movie Night", "A Letter Without a Name", "From: Garden of Letters");
        final ViewGroup ad = (ViewGroup) home.findViewById(R.id.ad_banner_place);
        // The ad banner is filled after its data arrives, so the test waits until it has exactly
        // one child.
        host.runUntil(() -> ad.getChildCount() == 1);

        // row 0 is the head; then the sections, the most dubbed first: 5 (300 dubbers), 1, 3, 6, 2, 4
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.square_home_recommend);
        // Seven rows: one head row plus six sections.
        assertEquals(7, list.getAdapter().getItemCount());
        list.scrollToPosition(6);
        // scrollToPosition only requests a scroll; the view holder exists once a layout pass has
        // bound it.
        host.runUntil(() -> list.findViewHolderForAdapterPosition(6) != null);
        // Only the last section card, at position 6, shows its bottom line; the card above it
        // hides it.
        assertEquals(View.VISIBLE, ((SectionCard) list.findViewHolderForAdapterPosition(6).itemView).bottom_line.getVisibility());
        assertEquals(View.INVISIBLE, ((SectionCard) list.findViewHolderForAdapterPosition(5).itemView).bottom_line.getVisibility());
        list.scrollToPosition(0);
        waitForTexts("A Letter Without a Name");
        tap("A Letter Without a Name");
        // Section 5 is the first section row, because it has the most dubbers.
        assertEquals(5, opened(home, LearningPrepareActivity.class).getIntExtra("section_id", 0));
        // the ad leads to its collection, an album card to its own, the head's buttons to their screens
        ((ViewGroup) ad.findViewById(R.id.ad_banner_viewpager)).getChildAt(0).performClick();
        assertEquals(2, opened(home, SectionListBySortActivity.class).getIntExtra("collection_id", 0));
        tap("Everyday Phrases");
        assertTrue(opened(home, SectionListBySortActivity.class).getStringExtra("collection").contains("Everyday Phrases"));
        int[] buttons = {R.id.album_recommended_more, R.id.all_resource, R.id.resource_collect, R.id.upload};
        Class<?>[] screens = {CollectionActivity.class, FilmActivity.class, SectionFavoritesActivity.class,
                UploadListActivity.class};
        // buttons[i] opens screens[i], so both arrays must stay the same length and in the same
        // order.
        for (int i = 0; i < buttons.length; i++) {
            shadowOf(Looper.getMainLooper()).idle(); // the buttons take one click at a time
            home.findViewById(buttons[i]).performClick();
            opened(home, screens[i]);
        }
    }

    @Test
    public void allCollectionsLeadToACollectionsSections() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        waitForTexts("Everyday Phrases", "Movie Night");
        tap("Movie Night");
        waitForTexts("Movie Night", "Scenes with two voices to dub with a friend.", "The Old Logbook");
        assertEquals(Arrays.asList("The Old Logbook", "The Stranger", "The Gardener"), sectionsShown());
    }

    @Test
    public void allCollectionsComeTwentyAtATimeAsTheListScrollsDown() throws Exception {
        // Locks the store because the server thread reads it while answering.
        synchronized (server.getStore()) {
            // Adds 23 collections, ids 3 to 25, to the 2 already there, so 25 collections exist: a
            // first page of 20, then a second page of 5.
            for (int id = 3; id <= 25; id++) {
                JsonObject row = new JsonObject();
                row.addProperty("id", id);
                row.addProperty("name", "Album " + id);
                row.addProperty("is_visible", 1);
                row.addProperty("sn", id);
                row.addProperty("intro", "");
                row.addProperty("time", "2015-11-01 09:00:00");
                row.addProperty("thumbnail", "collection_1.png");
                row.add("section_ids", new JsonArray());
                table("collections").add(row);
            }
        }
        host.start(new Intent(RuntimeEnvironment.getApplication(), CollectionActivity.class));
        final RecyclerView list = (RecyclerView) host.top().findViewById(R.id.recycler_view);
        // Only the first page of 20 arrives before any scroll.
        host.runUntil(() -> list.getAdapter().getItemCount() == 20);
        host.runUntil(() -> {
            list.scrollBy(0, 100); // down, as a person scrolls; near the end the next page is asked for
            return list.getAdapter().getItemCount() == 25;
        });
        // Keeps scrolling to the bottom, so that another page request would have had its chance to
        // add rows.
        host.runUntil(() -> {
            list.scrollBy(0, 100);
            return !list.canScrollVertically(1);
        });
        assertEquals(25, list.getAdapter().getItemCount()); // all there: no more asked for
    }

    @Test
    public void allFilmsAreFilteredByTypeAndAFilmLeadsToItsSections() throws Exception {
        final Activity films = host.start(new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class));
        waitForTexts("All types", "The Lighthouse Keeper", "Midnight Train", "Garden of Letters");
        tap("Thriller");
        // The filter counts as applied once a film of another type leaves the visible texts.
        host.runUntil(() -> !host.visibleTexts().contains("Garden of Letters"));
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("Midnight Train", "Thriller")));
        assertFalse(host.visibleTexts().contains("The Lighthouse Keeper"));
        tap("Midnight Train");
        waitForTexts("Midnight Train", "Director: Ivo Marsh", "Last Stop");
        assertEquals(Arrays.asList("Last Stop", "The Stranger"), sectionsShown());
    }

    @Test
    public void aCollectionOrAFilmNamedByItsIdAloneIsFetchedWithItsSections() throws Exception {
        // as the ad or a push of a section group (collection_id) or a film (film_id)
        Intent collection = new Intent(RuntimeEnvironment.getApplication(), SectionListBySortActivity.class);
        // Collection 2 is "Movie Night". Only its id is passed, so the screen must fetch the
        // collection and its sections.
        host.start(collection.putExtra("collection_id", 2));
        waitForTexts("Movie Night", "The Old Logbook");
        assertEquals(Arrays.asList("The Old Logbook", "The Stranger", "The Gardener"), sectionsShown());
        // Closes the first screen and settles, so that host.top() is the film screen for the
        // checks below.
        host.top().finish();
        host.settle();
        Intent film = new Intent(RuntimeEnvironment.getApplication(), SectionListBySortActivity.class);
        // Film 3 is "Garden of Letters", fetched with its director and sections.
        host.start(film.putExtra("film_id", 3));
        waitForTexts("Garden of Letters", "Director: Ada Finch", "A Letter Without a Name");
        assertEquals(Arrays.asList("A Letter Without a Name", "The Gardener"), sectionsShown());
    }

    @Test
    public void pickModePreviewsAFilmsSectionAndHandsTheChosenOneBack() throws Exception {
        // as ExplainHelper.addSections: type 2, and the clip comes back with result code 3
        Intent pick = new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class).putExtra("type", 2);
        Activity films = host.start(pick);
        waitForTexts("Garden of Letters");
        tap("Garden of Letters");
        waitForTexts("A Letter Without a Name");
        tap("A Letter Without a Name");
        tap("Confirm");
        host.settle();
        // In pick mode the chosen section is handed back, and the screen finishes instead of
        // opening a preview.
        assertTrue(films.isFinishing());
        assertEquals(3, shadowOf(films).getResultCode());
        // The result carries the section as JSON, which is read back with the app's own Gson.
        Section chosen = Api.apiGson().fromJson(shadowOf(films).getResultIntent().getStringExtra("section"), Section.class);
        assertEquals(5, chosen.id);
        // The subtitle video's URL starts with the server's base URL, because files are served
        // from the same host.
        assertEquals(server.getBaseUrl() + "files/section_5_sub.mp4", chosen.video_subtitle_mp4.file);
    }

    @Test
    public void dubbingActivityShowsTheSameMaterialAndItsSearchButton() throws Exception {
        Activity dubbing = host.start(new Intent(RuntimeEnvironment.getApplication(), DubbingActivity.class));
        waitForTexts("Everyday Phrases", "Movie Night", "A Letter Without a Name");
        dubbing.findViewById(R.id.search).performClick();
        // The search screen is opened with type 1.
        assertEquals(1, opened(dubbing, SearchActivity.class).getIntExtra("type", 0));
    }

    @Test
    public void moreSectionsOfASearchArePreviewedAndChosen() throws Exception {
        // as SearchNewResultsFragment.onClickMore, for results of "letter"
        Intent more = new Intent(RuntimeEnvironment.getApplication(), SectionMoreActivity.class).putExtra("keyword", "letter");
        Activity sections = host.start(more);
        // The keyword "letter" matches one section by its name and one by its line, in this order.
        waitForTexts("A Letter Without a Name", "The Gardener");
        // by its name, and by its line "...with the letters"
        assertEquals(Arrays.asList("A Letter Without a Name", "The Gardener"), sectionsShown());
        tap("The Gardener");
        tap("Confirm");
        host.settle();
        assertEquals(3, shadowOf(sections).getResultCode());
        assertEquals(6, Api.apiGson().fromJson(shadowOf(sections).getResultIntent().getStringExtra("section"), Section.class).id);
    }

    @Test
    public void myUploadsShowMyUploadCodeAndTheClipsIOwn() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), UploadListActivity.class));
        waitForTexts("My uploads", "Roses at Dawn"); // Anna's own clip, not yet shown to others
        // Reads the user's code from the first row of the server's upload_codes table, as the
        // prompt text must show it.
        String code = table("upload_codes").get(0).getAsJsonObject().get("code").getAsString();
        waitForTexts("Upload your own clips at " + server.getBaseUrl() + "upload with your code " + code);
        assertEquals(Arrays.asList("Roses at Dawn"), materialsShown());
    }

    @Test
    public void collectedMaterialsOpenAndAreDeletedTogether() throws Exception {
        Activity favorites = host.start(new Intent(RuntimeEnvironment.getApplication(), SectionFavoritesActivity.class));
        waitForTexts("Favourite clips", "A Letter Without a Name", "Last Stop");
        // materialsShown maps each entry to its name, so a favourite whose section no longer
        // exists appears as null.
        assertEquals(Arrays.asList("A Letter Without a Name", "Last Stop", null), materialsShown()); // 42 is gone
        tap("A Letter Without a Name");
        assertEquals(5, opened(favorites, LearningPrepareActivity.class).getIntExtra("section_id", 0));

        // The first visible "Delete" is on the card of the missing section, because that card
        // alone shows it outside edit mode.
        tap("Delete"); // on the card of the clip that is gone
        host.runUntil(() -> materialsShown().equals(Arrays.asList("A Letter Without a Name", "Last Stop")));
        // One of the three favourite rows is removed, so two remain.
        assertEquals(2, table("section_favs").size());

        tap("Edit");
        tap("Select all");
        tap("Delete");
        // Select all followed by Delete removes every favourite row; the list then empties.
        host.runUntil(() -> table("section_favs").size() == 0);
        host.runUntil(() -> materialsShown().isEmpty());
        assertFalse(host.visibleTexts().contains("Delete")); // out of edit mode
    }

    @Test
    public void dubbingHistoryListsTheSectionsIDubbedAndForgetsTheOnesIPick() throws Exception {
        Intent history = new Intent(RuntimeEnvironment.getApplication(), SectionFavoritesActivity.class);
        history.putExtra("page_title", "Dubbing history"); // as MyHomeFragment and HomeFragment
        history.putExtra("request_url", "section/used_section_list");
        history.putExtra("remove_url", "section/used_section_remove");
        history.putExtra("placeholder", R.drawable.pic_nohistory);
        host.start(history);
        waitForTexts("Dubbing history", "The Gardener", "Storm Warning");
        assertEquals(Arrays.asList("The Gardener", "Storm Warning"), materialsShown());

        tap("Edit");
        // Gives edit mode 100 ms to lay out its check boxes before one is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.square_home_recommend);
        // Position 1 is "Storm Warning", so only that entry is selected.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.checkSelected).performClick();
        tap("Delete");
        host.runUntil(() -> materialsShown().equals(Arrays.asList("The Gardener")));
        assertEquals(3, table("used_sections").size() + 1); // Anna's 1 is forgotten, her 6 and Ben's 2 stay
        // Row 1 of the table is the user's other entry, section 6.
        assertEquals(6, table("used_sections").get(1).getAsJsonObject().get("section_id").getAsInt());
    }

    // ---- rules and error paths -------------------------------------------------------------

    @Test
    public void filmsAreOrderedNewestOrMostDubbedFilteredByEveryGroupAndPaged() {
        // "new" orders films newest first. The paging arguments 0 and 30 take the whole list of
        // three.
        assertEquals(Arrays.asList("Garden of Letters", "Midnight Train", "The Lighthouse Keeper"),
                filmNames(FilmApi.getFilmList("", "", "", "new", 0, 30)));
        // dubbers of their sections: 450, 300, 260
        assertEquals(Arrays.asList("Garden of Letters", "The Lighthouse Keeper", "Midnight Train"),
                filmNames(FilmApi.getFilmList("", "", "", "hot", 0, 30)));
        // Each of the first three arguments is a filter group. Only one film matches all three,
        // and the combination "drama" with "love" matches none.
        assertEquals(Arrays.asList("The Lighthouse Keeper"), filmNames(FilmApi.getFilmList("drama", "family", "en", "new", 0, 30)));
        assertEquals(Arrays.asList(), filmNames(FilmApi.getFilmList("drama", "love", "", "new", 0, 30)));
        // With 1 and 1 as paging arguments, one film is skipped and one is returned: the second in
        // newest order. count still reports all 3.
        FilmWrapper page = FilmApi.getFilmList("", "", "", "new", 1, 1).toBlocking().first();
        assertEquals(3, page.count);
        assertEquals("Midnight Train", page.list.get(0).name);
    }

    @Test
    public void filmFiltersAreKeptAndShownFromTheKeptCopyOffline() throws Exception {
        host.start(new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class));
        waitForTexts("All types", "Midnight Train");
        host.top().finish();
        host.settle();

        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network the app treats itself as offline.
        shadowOf(network).setActiveNetworkInfo(null);
        try {
            host.start(new Intent(RuntimeEnvironment.getApplication(), FilmActivity.class));
            // The filter groups still show, read from the copy kept by the first launch, while no
            // films load.
            waitForTexts("All types", "Thriller", "All languages", "Most dubbed");
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.no_connect_to_midetia),
                    ShadowToast.getTextOfLatestToast());
            assertFalse(host.visibleTexts().contains("Midnight Train"));
        } finally {
            // Restores the network before the next test, even if an assertion failed.
            shadowOf(network).setActiveNetworkInfo(online); // the service outlives the test
        }
    }

    @Test
    public void unknownOrHiddenMaterialIsNotFoundAndOnlyTheOwnerListsAHiddenUpload() {
        // Id 99 matches nothing, and each call fails with error code 40401.
        assertEquals(40401, ((ResponseResultExceptionEx) errorOf(CollectionApi.getCollectionById(99))).errorCode);
        assertEquals(40401, ((ResponseResultExceptionEx) errorOf(FilmApi.getFilmById(99))).errorCode);
        assertEquals(40401, ((ResponseResultExceptionEx) errorOf(SectionApi.getSectionListByFilmId(99, 20, 0))).errorCode);
        for (Section section : SectionApi.getRecommandSection(20, 0).toBlocking().first().list) {
            assertFalse(section.name, section.id == 7); // Anna's upload is not shown yet
        }
        // The user's own upload is listed first in their own uploads, even though it is hidden
        // from the recommendations.
        assertEquals(7, SectionApi.getMyUploadList(20, 0).toBlocking().first().list.get(0).id);
        UploadCode code = SectionApi.getUploadCode().toBlocking().first();
        // A second request returns the same code, so codes persist per user.
        assertEquals(code.code, SectionApi.getUploadCode().toBlocking().first().code); // kept

        // Signing in as the second account replaces the stored token, so the calls below act for
        // that user.
        signIn("ben@example.com", "ben-pass");
        assertEquals(0, SectionApi.getMyUploadList(20, 0).toBlocking().first().count);
        // The second account gets a code of its own.
        assertNotEquals(code.code, SectionApi.getUploadCode().toBlocking().first().code);
    }

    @Test
    public void aPostedDubShowPutsItsSectionOnTopOfMyDubbingHistory() throws Exception {
        File mix = File.createTempFile("mix", ".aac");
        // Writes three bytes, so the upload has a non-empty file.
        Files.write(mix.toPath(), new byte[]{1, 2, 3});
        RequestParams upload = new RequestParams();
        upload.put("file", mix);
        upload.put("filetype", "aac");
        upload.put("is_temp", 0);
        // The upload answers with a stored file name, which the dub message then uses as its
        // whole_audio.
        String audio = Api.createJsonObjectApi("upload/upload", Api.ReqMethodType.POST, upload).toBlocking().first()
                .get("filename").getAsString();
        RequestParams dub = new RequestParams(); // as MidetiaShowUploader after the upload
        dub.put("section_id", 1);
        dub.put("role_id", 11);
        dub.put("whole_audio", audio);
        dub.put("content", "Once more, with the storm");
        Api.createJsonObjectApi("mb/dub_msg_send", Api.ReqMethodType.POST, dub).toBlocking().first();

        List<Integer> ids = new ArrayList<>();
        for (Section section : MyFavoritiesApi.getFavList(20, 0, "section/used_section_list").toBlocking().first().list) {
            ids.add(section.id);
        }
        // Section 1 moves ahead of section 6, because the new dub made it the latest.
        assertEquals(Arrays.asList(1, 6), ids); // 1 was dubbed before 6, and now again
    }

    @Test
    public void myListsNeedASignInAndARemoveTakesOnlySectionIds() {
        // The id "five" is not a number, so the whole request fails and no favourite is removed.
        assertTrue(errorOf(MyFavoritiesApi.removeFavs("3,five", "")) instanceof ResponseResultExceptionEx);
        assertEquals(3, table("section_favs").size()); // nothing removed
        // the history's remove leaves the favourites alone, and another user's rows stay
        MyFavoritiesApi.removeFavs("2, 3", "section/used_section_remove").toBlocking().first();
        assertEquals(3, table("section_favs").size());
        // Three rows stay: the user has no rows for sections 2 or 3, and other users' rows are
        // untouched.
        assertEquals(3, table("used_sections").size());

        // An empty auth info signs the app out, so the next call fails before any row is returned.
        Personalization.get().setAuthInfo(new UserAuthInfo());
        assertTrue(errorOf(MyFavoritiesApi.getFavList(20, 0, "")) instanceof MEAuthHttp.MEAuthFailedException);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** As user/auth answers the app's sign-in: the account and its token become the app's. */
    private static void signIn(String email, String password) {
        RequestParams params = new RequestParams();
        params.put("email", email);
        params.put("password", password);
        // Blocks on the call, so the sign-in completes before the test continues.
        JsonObject auth = Api.createJsonObjectApi("user/auth", Api.ReqMethodType.POST, params).toBlocking().first();
        UserAuthInfo user = new UserAuthInfo();
        user.setId(auth.get("id").getAsInt());
        user.setToken(auth.get("token").getAsString());
        // Later API calls use this token until another setAuthInfo replaces it.
        Personalization.get().setAuthInfo(user);
    }

    /**
     * Blocks on the call and returns the films' names in the order the server sent them.
     */
    private static List<String> filmNames(Observable<FilmWrapper> call) {
        List<String> names = new ArrayList<>();
        for (Film film : call.toBlocking().first().list) {
            names.add(film.name);
        }
        return names;
    }

    /** The error the call ends with. */
    private static Throwable errorOf(Observable<?> call) {
        try {
            // A blocking RxJava call rethrows a failure as a RuntimeException and wraps checked
            // errors in one, so one level of cause is unwrapped below.
            call.toBlocking().first();
        } catch (RuntimeException e) {
            return e.getCause() != null ? e.getCause() : e;
        }
        // Reached only when the call completed normally. It is thrown outside the try, so this
        // helper never catches it.
        throw new AssertionError("the call did not fail");
    }

    /** The activity the screen started last, which must be of the type; it is not opened. */
    private static Intent opened(Activity from, Class<?> type) {
        // Pops the start from both of Robolectric's records, so a later call to opened() does not
        // read this start again.
        shadowOf(from).getNextStartedActivity(); // the start is in both of its records
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        // Compares class names only; the started activity is never created.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    /** The names of the sections SectionListBySortActivity or SectionMoreActivity lists. */
    private List<String> sectionsShown() {
        // Both of those screens keep their sections in a SectionBySortAdapter under
        // R.id.recycler_view.
        RecyclerView list = (RecyclerView) host.top().findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (Section section : ((SectionBySortAdapter) list.getAdapter()).getmList()) {
            names.add(section.name);
        }
        return names;
    }

    /** The names of the sections the list of MaterialFavoriteAdapter holds, null for a gone one. */
    private List<String> materialsShown() {
        // The uploads screen uses a different list id from the favourites and history screens.
        RecyclerView list = (RecyclerView) host.top().findViewById(
                host.top() instanceof UploadListActivity ? R.id.recycler_view : R.id.square_home_recommend);
        List<String> names = new ArrayList<>();
        for (Object section : ((MaterialFavoriteAdapter) list.getAdapter()).getmList()) {
            // A missing section is kept as a Section with a null name, so its entry adds null.
            names.add(((Section) section).name);
        }
        return names;
    }

    private JsonArray table(String name) {
        // Locks the store while fetching, in the same way as the writes in the paging test.
        synchronized (server.getStore()) {
            return server.getStore().table(name);
        }
    }

    /** Taps the first visible text, as a person does: the nearest view from it up that takes clicks. */
    private void tap(String text) {
        tap(host, text);
    }

    static void tap(AppHost host, String text) {
        View view = null;
        // Polls up to 10 frames of 100 ms each, about one second, for the text to be laid out and
        // visible.
        for (int frame = 0; view == null && frame < 10; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays out what changed
            view = find(host.top().getWindow().getDecorView(), text);
        }
        assertTrue("not shown: " + text, view != null);
        // Climbs from the matched text to the nearest ancestor with a click listener, as a tap on
        // a row's label reaches the row.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        // performClick must return true, meaning a listener handled the tap.
        assertTrue(view.performClick());
    }

    private static View find(View view, String text) {
        // Skips views that are hidden or have no on-screen area, so off-screen rows and covered
        // dialogs never match.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return null;
        }
        // Matching is exact and case-sensitive on the whole text. The search is depth-first, so
        // the first visible match in child order wins.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private void waitForTexts(final String... texts) throws Exception {
        // Polls until every given text is visible at once; the order of the texts does not matter.
        host.runUntil(() -> host.visibleTexts().containsAll(Arrays.asList(texts)));
    }
}

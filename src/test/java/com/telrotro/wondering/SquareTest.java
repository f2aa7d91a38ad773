/*
 * Robolectric tests that drive Home's square tab, the screens it opens and the square API calls
 * against a local BackendServer and its seed store. Each UI test signs in through the app's own
 * auth call, records today's sign-in for that user id so no reward screen comes up, and then
 * launches the app from its launcher. Because answers arrive on other threads, every check polls
 * through AppHost until the expected text, view or setting shows up. Most checks compare the post
 * ids in an adapter's list, in order, with the seed data. The store, the Personalization singleton
 * and GlobalSettings are shared across steps, and the static helpers here are also called from
 * SignInTest.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogAttach;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.square.RecommendListInfo;
import com.telrotro.wondering.dto.square.RecommendMsgInfoItem;
import com.telrotro.wondering.dto.square.SquareDetailInfo;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.SquareApi;
import com.telrotro.wondering.ui.DailyActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.home.NoWebFragment;
import com.telrotro.wondering.ui.profile.MyHomeFragment;
import com.telrotro.wondering.ui.square.DirectorRecommandActivity;
import com.telrotro.wondering.ui.square.DirectorRecommandAdapter;
import com.telrotro.wondering.ui.square.DubbingFragment;
import com.telrotro.wondering.ui.square.HomeFragment;
import com.telrotro.wondering.ui.square.HomeFragmentAdapter;
import com.telrotro.wondering.ui.square.RecommandActivity;
import com.telrotro.wondering.ui.square.ShowActivity;
import com.telrotro.wondering.ui.square.SquareDetailActivity;
import com.telrotro.wondering.ui.square.SquareDtailAdapter;
import com.telrotro.wondering.ui.square.SquareSubjectActivity;
import com.telrotro.wondering.ui.square.SubjectDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.Access;
import backend.ApiError;
import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square tab of Home and the screens it opens, as a signed-in person who has had the day's
 * sign-in reward, against the backend stand-in and its seed content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SquareTest {

    /**
     * Reassigned inside a test when the server is swapped or restarted, so stopBackend always
     * stops the instance that is current at the end.
     */
    private BackendServer server;
    /**
     * JUnit creates a new test object for each method, so every test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        // The app's API base URL must point at this server before any app request, or sign-in and
        // feed calls would go to another host.
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @After
    public void stopBackend() {
        server.stop();
        Personalization.get().setAuthInfo(new UserAuthInfo()); // signed out for the next test
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void squareShowsTheRecommendedPostsTheAdAndTheBannersAndABannerOpensItsSection() throws Exception {
        // The id has to be this account's id in the store. With any other id, hadTodaysReward
        // records the wrong user, the reward screen opens on top of Home, and openHome's assertion
        // fails.
        HomeActivity home = openHome("ben@example.com", "ben-pass", 2);

        // the posts of the latest recommendations first, as dub and explanation cards
        host.waitForTexts("Nora needs a conductor!", "Anna");
        RecyclerView feed = (RecyclerView) square(home).getView().findViewById(R.id.square_recommend_home_fragment);
        // The adapter's own list is read, so this checks both which posts there are and their
        // order: 15, 12, 1, 11. The editor's picks screen shows the same order.
        assertEquals(Arrays.asList(15, 12, 1, 11), msgIds(((HomeFragmentAdapter) feed.getAdapter()).microBlogDetails));
        // the ad strip of activity/show and the red dot of a new editor's pick
        final ViewGroup ads = (ViewGroup) feed.findViewById(R.id.ad_banner_place);
        // The ad strip fills in later than the feed, so the test waits until the group has at
        // least one child.
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ads.getChildCount() > 0;
            }
        });
        // The dot is checked through the stored msg id and not through its view; 15 is the post of
        // the seed's newest pick.
        waitForDot(15);

        // a tap on the first banner opens its target, section 1
        final ViewGroup banners = (ViewGroup) square(home).getView().findViewById(R.id.home_banner_viewpager);
        // The test only taps once the first banner page exists and carries a tag, meaning banner
        // data has been bound; a tap before that finds nothing to open.
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banners.getChildAt(0) != null && banners.getChildAt(0).getTag() != null;
            }
        });
        // A real down/up touch pair at the centre goes through the view's touch handling rather
        // than through performClick.
        tap(banners);
        // Robolectric records the started intent without running the activity. A missing
        // section_id extra reads as the default 0, so it would fail the check for 1.
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LearningPrepareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("section_id", 0));
    }

    @Test
    public void coDubRequestsListTheDubsStillLookingForAPartnerMostPraisedFirst() throws Exception {
        HomeActivity home = openHome("dora@example.com", "dora-pass", 4);
        host.waitForTexts("Collaborative dubs");

        assertTrue(home.findViewById(R.id.cooperation_list).performClick());
        // settle returns the activity now on top, and the next line asserts its type.
        Activity requests = host.settle();
        assertTrue("on top: " + requests, requests instanceof SquareDetailActivity);
        host.waitForTexts("Looking for partners", "Ben", "Storm Warning");
        RecyclerView list = (RecyclerView) requests.findViewById(R.id.square_detail_listview);
        // These are the co-dubs still looking for a partner, most praised first. Compare the
        // co-dub menu call, which gives 11, 15 once post 16 is hidden.
        assertEquals(Arrays.asList(11, 15, 16), msgIds(((SquareDtailAdapter) list.getAdapter()).list));
    }

    @Test
    public void editorsPicksShowTheEditorsWordsWithTheirPostsLatestFirst() throws Exception {
        HomeActivity home = openHome("chen@example.com", "chen-pass", 3);
        waitForDot(15);

        assertTrue(home.findViewById(R.id.recommend_list).performClick());
        // The red dot is cleared by the tap itself, before the next screen has settled.
        assertEquals(View.GONE, home.findViewById(R.id.new_notice_recommend).getVisibility());
        Activity picks = host.settle();
        assertTrue("on top: " + picks, picks instanceof DirectorRecommandActivity);
        host.waitForTexts("Director's picks", "Wondering Team", "A Nora worth answering.", "Anna");
        RecyclerView list = (RecyclerView) picks.findViewById(R.id.square_detail_listview);
        List<Integer> msgIds = new ArrayList<Integer>();
        // Each pick wraps its post in msg_info, so ids are collected here rather than through
        // msgIds.
        for (RecommendMsgInfoItem pick : ((DirectorRecommandAdapter) list.getAdapter()).list) {
            msgIds.add(pick.msg_info.msg_id);
        }
        assertEquals(Arrays.asList(15, 12, 1, 11), msgIds);
    }

    @Test
    public void theRecommendationPageOpensASubjectAsAGridAndTheListOfSubjects() throws Exception {
        HomeActivity home = openHome("anna@example.com", "anna-pass", 1);
        // The recommendation page is started with an explicit intent instead of through a tap.
        home.startActivity(new Intent(home, RecommandActivity.class));
        final Activity page = host.settle();
        assertTrue("on top: " + page, page instanceof RecommandActivity);
        final RecyclerView subjects = (RecyclerView) waitForView(page, R.id.square_home_subject_activity_listview);
        // The seed holds two subjects; their rows are bound only after the list call returns.
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return subjects.getChildCount() == 2;
            }
        });

        // the subjects come latest first: the second is "Lighthouse nights", with its words on top
        assertTrue(subjects.getChildAt(1).performClick());
        // The tap on the second row opens that subject's detail screen, whose words are checked
        // next.
        Activity subject = host.settle();
        assertTrue("on top: " + subject, subject instanceof SubjectDetailActivity);
        host.waitForTexts("Lighthouse nights", "Storms, lamps and logbooks: the best of The Lighthouse Keeper.",
                "A neat note on an everyday pattern.");

        subject.onBackPressed();
        // Reference equality shows that going back returned to the same page instance and did not
        // create a new one.
        assertTrue(host.settle() == page);
        assertTrue(page.findViewById(R.id.square_home_subject_activity).performClick());
        final Activity all = host.settle();
        assertTrue("on top: " + all, all instanceof SquareSubjectActivity);
        // The adapter stays null until the subjects arrive, so it is checked before its count.
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                RecyclerView list = (RecyclerView) all.findViewById(R.id.square_detail_listview);
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 2;
            }
        });
    }

    @Test
    public void theDubsScreenShowsTheHotDubsThenTheNewOnes() throws Exception {
        HomeActivity home = openHome("ben@example.com", "ben-pass", 2);
        host.waitForTexts("Dubs");

        assertTrue(home.findViewById(R.id.audio_list).performClick());
        // The cast relies on the shortcut having opened ShowActivity; any other top activity
        // throws here.
        final ShowActivity dubs = (ShowActivity) host.settle();
        host.waitForTexts("Dubs", "Popular dubs", "New dubs");
        // Hot order is 11, 12, 15, 13, 14, 16. Post 16 comes last here, while it is first on the
        // new tab.
        assertEquals(Arrays.asList(11, 12, 15, 13, 14, 16), waitForPosts(dubs, "hot"));
        // Switching tabs lets waitForPosts find the fragment tagged "new" and wait for its own
        // list.
        assertTrue(dubs.findViewById(R.id.show_tab_new).performClick());
        assertEquals(Arrays.asList(16, 15, 14, 13, 12, 11), waitForPosts(dubs, "new"));
    }

    @Test
    public void theShortcutsLieBelowTheBannerAndEachTabShowsItsDataEachTimeItIsOpened() throws Exception {
        HomeActivity home = openHome("ben@example.com", "ben-pass", 2);
        host.waitForTexts("Nora needs a conductor!", "Dubs");
        View banner = home.findViewById(R.id.banner_place);
        int[] bannerAt = new int[2];
        int[] shortcutAt = new int[2];
        banner.getLocationOnScreen(bannerAt);
        home.findViewById(R.id.audio_list).getLocationOnScreen(shortcutAt);
        // The shortcut's top must lie at or below the banner's bottom edge. For example, a banner
        // at y 100 with height 200 needs the shortcut at y 300 or lower.
        assertTrue(shortcutAt[1] >= bannerAt[1] + banner.getHeight());

        // Clips, Me, the square and Clips again: each tab's view comes back with its data
        LauncherTest.assertTab(host, home, R.id.home_tab_play_page, 1, DubbingFragment.class, "Everyday Phrases");
        LauncherTest.assertTab(host, home, R.id.home_tab_my_page, 2, MyHomeFragment.class, "Level 2");
        LauncherTest.assertTab(host, home, R.id.home_tab_home_page, 0, HomeFragment.class, "Nora needs a conductor!");
        LauncherTest.assertTab(host, home, R.id.home_tab_play_page, 1, DubbingFragment.class, "Everyday Phrases");
    }

    @Test
    public void aPageOfClipsThatFailsToComeIsAskedForAgainByTheNextScroll() throws Exception {
        // The returned server replaces the field, so stopBackend stops this instance.
        server = SectionPreviewTest.withCopiesOfSection6(server); // 31 shown clips: a second page of 11
        HomeActivity home = openHome("ben@example.com", "ben-pass", 2);
        final RecyclerView list = (RecyclerView) LauncherTest.assertTab(host, home, R.id.home_tab_play_page, 1,
                DubbingFragment.class, "Everyday Phrases").getView().findViewById(R.id.square_home_recommend);
        // After the first page the adapter holds 21 items: 1 + 20.
        host.waitUntil(() -> list.getAdapter().getItemCount() == 1 + 20);

        // the second page fails: the error shows, and once the server is back a scroll brings it
        int port = server.getPort();
        // From now on the list endpoint answers with an internal error whose message the app shows
        // as a toast.
        server.route("section/recommend/list", Access.PUBLIC, request -> {
            throw new ApiError(ApiError.INTERNAL, "no clips now");
        });
        // Each poll scrolls 300 px further, because the next page is requested by scrolling and
        // not by time.
        host.waitUntil(() -> {
            list.scrollBy(0, 300);
            return "no clips now".equals(ShadowToast.getTextOfLatestToast());
        });
        server.stop();
        // The new instance shares the old store and does not have the failing route, which was set
        // on the stopped instance, so the next request succeeds.
        server = new BackendServer(server.getStore()).start(port);
        host.waitUntil(() -> {
            // Scrolling up and then down again gives the list a fresh scroll to its end. The count
            // of 32 is 1 + 31 once the second page of 11 has arrived.
            list.scrollBy(0, -300); // up a little and down to the end again
            list.scrollBy(0, 300);
            return list.getAdapter().getItemCount() == 1 + 31;
        });
    }

    @Test
    public void withoutNetworkTheSquareShowsTheOfflinePageAndATapBringsTheFeedBackOnceOnline() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be restored later in the test.
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network is how the app sees being offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        final HomeActivity home = openHome("ben@example.com", "ben-pass", 2);
        View retry = waitForView(home, R.id.pic_noweb);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NoWebFragment);

        // still offline: the page stays
        assertTrue(retry.performClick());
        // Advancing the main looper by a second runs the tasks the retry posted, while the offline
        // page stays.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root) instanceof NoWebFragment);

        // Restoring the saved network makes the next retry find a connection.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        assertTrue(retry.performClick());
        host.settle();
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.root) instanceof HomeFragment);
        host.waitForTexts("Nora needs a conductor!");
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void theRedDotLightsOnceForEachNewEditorsPick() throws Exception {
        openHome("dora@example.com", "dora-pass", 4);
        waitForDot(15);

        // This adds a newer pick, for post 16, straight into the store. The next launch reads it
        // and should light the dot again.
        server.getStore().table("recommends").add(pick(5, 2, 16));
        host.launch();
        waitForDot(16);

        // the same latest pick on the next start: no dot
        HomeActivity third = (HomeActivity) host.launch();
        host.waitForTexts("Director's picks");
        // The test checks that something stays absent, so there is no condition to wait for. It
        // idles the looper for a second and then polls 25 times, about half a second of real time,
        // so late answers can land before the final check.
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            host.settle();
        }
        assertEquals(View.GONE, third.findViewById(R.id.new_notice_recommend).getVisibility());
    }

    @Test
    public void squareMenusRankHotByPraiseAndNewByTimeLeaveHiddenPostsOutAndPage() {
        // hot: the most praised, then the most viewed; a hidden show is left out
        for (JsonElement msg : server.getStore().table("msgs")) {
            // The store row is changed directly. SquareApi is then called synchronously through
            // toBlocking, without the UI.
            if (msg.getAsJsonObject().get("msg_id").getAsInt() == 16) {
                msg.getAsJsonObject().addProperty("is_visible", 0);
            }
        }
        assertEquals(Arrays.asList(11, 12, 15, 13, 14), msgIds(menu(0, 0, 0).list));
        // 12 and 14 co-dub 11, 13 takes no partner
        assertEquals(Arrays.asList(11, 15), msgIds(menu(2, 0, 0).list));
        assertEquals(Arrays.asList(15, 14, 13, 12, 11), msgIds(menu(3, 0, 0).list));
        // With page size 2 and cursor 2, the call takes positions 2 and 3 of the hot list [11, 12,
        // 15, 13, 14], which are 15 and 13. count is the total of 5, not the page size.
        SquareDetailInfo page = menu(0, 2, 2);
        assertEquals(5, page.count);
        assertEquals(Arrays.asList(15, 13), msgIds(page.list));

        // first() blocks until the observable emits its first value or throws.
        RecommendListInfo group = SquareApi.getRecommendList(20, 0, 2).toBlocking().first();
        assertEquals(Arrays.asList(15, 12), msgIds(group.list));
        assertEquals(3, SquareApi.getSquareRecommendList(1, 1, 0, false).toBlocking().first().list.get(0).recommend_id);
    }

    @Test
    public void aPostWithNeitherADubNorAnExplanationTakesAnEmptyRow() {
        RecommendListInfo feed = new RecommendListInfo();
        MicroBlogDetail post = new MicroBlogDetail();
        post.attachment = new MicroBlogAttach();
        feed.list = Arrays.asList(post);
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        // A post whose attachment has neither a dub nor an explanation still has to get a non-null
        // holder for the view type given at position 1.
        HomeFragmentAdapter adapter = new HomeFragmentAdapter(null, feed, context, list);
        assertNotNull(adapter.onCreateViewHolder(list, adapter.getItemViewType(1)));
    }

    @Test
    public void aSubjectThatIsNotThereIsRefused() {
        try {
            // A blocking call wraps the API error in a RuntimeException. If the cause is not a
            // ResponseResultExceptionEx, the cast fails the test.
            SquareApi.getSquareSubjectDetail(99).toBlocking().first();
            fail("an unknown subject was answered");
        } catch (RuntimeException e) {
            assertEquals(40401, ((ResponseResultExceptionEx) e.getCause()).errorCode);
        }
        // A subject that exists is answered normally, which shows the refusal is specific to the
        // unknown id.
        assertEquals("Duets", SquareApi.getSquareSubjectDetail(2).toBlocking().first().title);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * Signs the person in (the intro seen, today's reward had) and starts the app from its
     * launcher; Home comes up on the square tab.
     */
    private HomeActivity openHome(String email, String password, int userId) throws Exception {
        // Order matters: the stored auth and the sign-in row must both exist before launch, or the
        // launcher shows the welcome or reward screen instead of Home.
        signIn(email, password);
        hadTodaysReward(server, userId);
        Activity top = host.launch();
        assertTrue("on top: " + top, top instanceof HomeActivity);
        return (HomeActivity) top;
    }

    /** Signs in through the app's auth call; the intro counts as seen. */
    static void signIn(String email, String password) throws Exception {
        // With this flag false, the launch skips the intro pages.
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false);
        UserAuthInfo auth = new UserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().setAuthInfo(auth);
        // The auth call uses the credentials that were just put into Personalization.
        MEAuthHttp.instance().auth();
    }

    /**
     * This builds one row of the recommends table with the columns the server's picks and the dot
     * logic read.
     */
    private static JsonObject pick(int recommendId, int groupId, int msgId) {
        JsonObject pick = new JsonObject();
        pick.addProperty("recommend_id", recommendId);
        pick.addProperty("recommend_group_id", groupId);
        pick.addProperty("msg_id", msgId);
        pick.addProperty("editor_id", 118944);
        pick.addProperty("time", "2015-11-09 10:00:00");
        pick.addProperty("content", "Who will be Lily?");
        pick.addProperty("description", "");
        return pick;
    }

    /**
     * The menu number picks the ranking: 0 is hot, 2 is co-dub requests and 3 is new, as the menu
     * test shows.
     */
    private static SquareDetailInfo menu(int menu, int pageSize, int cursor) {
        return SquareApi.getSquareDetail(menu, pageSize, cursor).toBlocking().first();
    }

    /** The dot was lit for the pick of the post: the app keeps the post's id when it lights it. */
    private void waitForDot(final int msgId) throws Exception {
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The default 0 means no dot has been recorded yet. Only the exact id passes, so
                // an older stored id keeps the wait going.
                return GlobalSettings.get().getIntSetting("last_recommend_msg_id", 0) == msgId;
            }
        });
    }

    private View waitForView(final Activity activity, final int id) throws Exception {
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                // isShown is false while the view or any ancestor is hidden, so the view must be
                // both attached and visible.
                return activity.findViewById(id) != null && activity.findViewById(id).isShown();
            }
        });
        return activity.findViewById(id);
    }

    /** The posts of the tab's list once they have come. */
    private List<Integer> waitForPosts(final ShowActivity show, final String tab) throws Exception {
        // Settling first lets a freshly switched tab's fragment be added under its tag before it
        // is looked up.
        host.settle();
        final RecyclerView list = (RecyclerView) show.getSupportFragmentManager().findFragmentByTag(tab)
                .getView().findViewById(R.id.square_detail_listview);
        host.waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
            }
        });
        return msgIds(((SquareDtailAdapter) list.getAdapter()).list);
    }

    /** The day's first sign-in brings its reward on top of Home; a tap on its button shows Home. */
    static HomeActivity confirmTodaysReward(AppHost host) throws Exception {
        // SignInTest also calls this after a sign-in that brings the day's reward.
        assertTrue(SignInTest.waitForTop(host, DailyActivity.class).findViewById(R.id.daily_confirm).performClick());
        return (HomeActivity) SignInTest.waitForTop(host, HomeActivity.class);
    }

    /** The stand-in keeps that the user has signed in today, so Home brings no reward screen. */
    static void hadTodaysReward(BackendServer server, int userId) {
        JsonObject signIn = new JsonObject();
        signIn.addProperty("user_id", userId);
        // The date is today's, taken from the local clock as yyyy-MM-dd, and matched per user id.
        signIn.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        server.getStore().table("sign_ins").add(signIn);
    }

    private static HomeFragment square(HomeActivity home) {
        // The cast holds only while the square tab is the current tab content.
        return (HomeFragment) home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
    }

    /** A finger put down on the middle of the view and lifted at once. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down event at the same point, which reads as a tap
        // and not a drag.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<Integer> msgIds(List<MicroBlogDetail> posts) {
        List<Integer> ids = new ArrayList<Integer>();
        // The ids keep the list's order, so the assertions check both membership and order.
        for (MicroBlogDetail post : posts) {
            ids.add(post.msg_id);
        }
        return ids;
    }
}

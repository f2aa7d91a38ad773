/*
 * Robolectric tests that start the app's Home page against a local backend server and check which
 * pages it opens: the splash ad page, the daily sign-in reward page and the level-up notice.
 * Before each test a fresh server starts, the app's API host is pointed at it, the signed-in user
 * in the Personalization singleton is reset, and a lifecycle callback begins recording ad pages.
 * That recorder adds the intent of each ADPageActivity created to adsOpened, so tests count and
 * inspect ads through it. Helpers poll GlobalSettings until the splash ad config is cached, let
 * real time pass while settling the host, and add sign-in rows to the server's store.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.SignInInfo;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.server.api3.SignInApi;
import com.telrotro.wondering.ui.DailyActivity;
import com.telrotro.wondering.ui.home.ADPageActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Home brings up when it starts: the splash ad after the splash, and the daily sign-in reward
 * or level-up notice.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class HomeStartTest {

    /**
     * Started anew for each test in startBackend and stopped in stopBackend.
     */
    private BackendServer server;
    private final AppHost host = new AppHost();
    /** The splash ads the app opened; here each closes at once, as the host runs a start's frames all at once. */
    private final List<Intent> adsOpened = new ArrayList<Intent>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        // Must come before any launch so every API call the app makes reaches this server.
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new AdRecorder());
    }

    @After
    public void stopBackend() {
        // showAd pauses frames; unpausing here keeps that static state from reaching the next
        // test.
        ShadowChoreographer.setPaused(false);
        server.stop();
        Personalization.get().setAuthInfo(new UserAuthInfo());
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void theNextStartShowsTheSplashAdAndATapOnItOpensItsTarget() throws Exception {
        // This first launch caches the ad config and leaves; only the launch below can show the
        // ad.
        startSignedIn("anna@example.com", "anna-pass", 1);
        host.launch();
        assertEquals(1, adsOpened.size());
        Intent ad = adsOpened.get(0);
        assertEquals(server.getBaseUrl() + "files/splash_1.png", ad.getStringExtra(ADPageActivity.KEY_AD_IMAGE_URL_PATH));
        // The default of 0 makes this fail if the skip time extra is absent.
        assertEquals(3, ad.getIntExtra(ADPageActivity.KEY_AD_SKIP_TIME, 0));

        // showAd reopens the page with frames paused, so the countdown cannot close it before the
        // click.
        assertTrue(showAd(ad).findViewById(R.id.ad_image).performClick());
        Activity target = host.settle();
        assertTrue("on top: " + target, target instanceof DubbingShowActivity);
        // A default of 0 here would mean the target opened without a msg_id extra.
        assertEquals(12, target.getIntent().getIntExtra("msg_id", 0));
    }

    @Test
    public void theDaysFirstVisitToHomeBringsTheSignInRewardOnce() throws Exception {
        // No sign-in row is added for today, so this launch earns the day's reward.
        SquareTest.signIn("ben@example.com", "ben-pass");
        host.launch();
        Activity daily = SignInTest.waitForTop(host, DailyActivity.class);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("You earned 5 points", "Signed in 1 days in a row")));
        // The reward of 5 brings user 2's score to 85, so it stood at 80 before.
        assertEquals(85, server.getStore().user(2).score);

        assertTrue(daily.findViewById(R.id.daily_confirm).performClick());
        HomeActivity home = (HomeActivity) SignInTest.waitForTop(host, HomeActivity.class);
        // a tab change asks again: nothing more today
        assertTrue(home.findViewById(R.id.home_tab_play_page).performClick());
        // Gives the tab change's sign-in request time to answer before checking that no new page
        // opened.
        settleFor(500);
        assertTrue(host.top() instanceof HomeActivity);
        assertEquals(85, server.getStore().user(2).score);
        // A single row means the second request recorded no new sign-in.
        assertEquals(1, server.getStore().table("sign_ins").size());
    }

    // ---- rules -----------------------------------------------------------------------------

    @Test
    public void theAdClosesWhenItsCountdownEndsOrOnSkip() throws Exception {
        // startSignedIn records today's sign-in, so no reward page comes between launch and Home.
        startSignedIn("anna@example.com", "anna-pass", 1);
        // here a start's frames run all at once: the ad opens and its countdown closes it
        assertTrue(host.launch() instanceof HomeActivity);
        assertEquals(1, adsOpened.size());

        assertTrue(showAd(adsOpened.get(0)).findViewById(R.id.click_skip_btn).performClick());
        assertTrue(host.settle() instanceof HomeActivity);
    }

    @Test
    public void anAdPastItsExpireDateIsNotShownButOneEndingTodayIs() throws Exception {
        // Mutating this object changes the server's row in place, so later requests see each new
        // expire date.
        JsonObject ad = server.getStore().table("welcome_images").get(0).getAsJsonObject();
        ad.addProperty("expire_date", day(-1));
        // The first start caches the config holding yesterday's expire date.
        startSignedIn("anna@example.com", "anna-pass", 1);
        ad.addProperty("expire_date", day(0));
        // this start has the ad it cached the last time, yesterday's: none; it caches today's
        host.launch();
        assertEquals(0, adsOpened.size());
        // The launch above fetched today's config; this waits until it is cached for the next
        // launch.
        waitForAdConfig(day(0));
        host.launch();
        assertEquals(1, adsOpened.size());
    }

    @Test
    public void aRiseToTheNextLevelBringsTheLevelUpNotice() throws Exception {
        SquareTest.signIn("ben@example.com", "ben-pass");
        host.launch();
        assertTrue(SignInTest.waitForTop(host, DailyActivity.class).findViewById(R.id.daily_confirm).performClick());
        HomeActivity home = (HomeActivity) SignInTest.waitForTop(host, HomeActivity.class);

        // Raised directly in the store; the tab change below fetches sign-in info again and sees
        // the new level.
        server.getStore().user(2).score = 100; // from 85 (level 2) to level 3
        assertTrue(home.findViewById(R.id.home_tab_my_page).performClick());
        SignInTest.waitForTop(host, DailyActivity.class);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("Level 3", "Voice")));
    }

    @Test
    public void signInDaysCountInARowAndASignedOutCallIsRefused() throws Exception {
        // Signed out, the blocking call surfaces the auth failure as a RuntimeException whose
        // cause is checked below.
        try {
            SignInApi.getSignInInfo().toBlocking().first();
            fail("answered without a sign-in");
        } catch (RuntimeException e) {
            assertTrue(e.getCause() instanceof MEAuthHttp.MEAuthFailedException);
        }
        // Yesterday and the day before form a run with today; the gap three days back stops it, so
        // the day four days back is not counted and c_count is 3.
        addSignIn(3, day(-1));
        addSignIn(3, day(-2));
        addSignIn(3, day(-4));
        SquareTest.signIn("chen@example.com", "chen-pass");
        SignInInfo first = SignInApi.getSignInInfo().toBlocking().first();
        assertEquals(5, first.getGet_score());
        assertEquals(3, first.getC_count());
        // 40 includes today's 5 points.
        assertEquals(40, first.getScore());
        // A second request on the same day earns nothing and leaves the count and score unchanged.
        SignInInfo again = SignInApi.getSignInInfo().toBlocking().first();
        assertEquals(0, again.getGet_score());
        assertEquals(3, again.getC_count());
        assertEquals(40, again.getScore());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * Signs in, has had today's reward, starts the app once (Home caches the splash ad) and
     * leaves it.
     */
    private void startSignedIn(String email, String password, int userId) throws Exception {
        SquareTest.signIn(email, password);
        // Today's row means this launch shows no reward page and goes straight to Home.
        addSignIn(userId, day(0));
        assertTrue(host.launch() instanceof HomeActivity);
        // Waits for the cache to hold the config with the ad's current expire date before the next
        // launch.
        waitForAdConfig(server.getStore().table("welcome_images").get(0).getAsJsonObject().get("expire_date").getAsString());
    }

    /** Opens the ad page again, its frames (the countdown) coming only as time passes. */
    private Activity showAd(Intent ad) {
        // With frames paused, the countdown advances only as the host settles over time.
        ShadowChoreographer.setPaused(true);
        Activity page = host.start(ad);
        assertTrue("on top: " + page, page instanceof ADPageActivity);
        return page;
    }

    /**
     * Only onActivityCreated acts; the other callbacks are required by the interface and do
     * nothing.
     */
    private class AdRecorder implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
            // Every other activity is ignored, so adsOpened counts ad pages alone.
            if (activity instanceof ADPageActivity) {
                adsOpened.add(activity.getIntent());
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

    private void waitForAdConfig(String expireDate) throws Exception {
        // Polls every 20 ms for up to 10 seconds, settling the host each round so pending
        // main-thread work runs.
        long deadline = System.currentTimeMillis() + 10000;
        // The default of "" contains no date, so the loop keeps polling until the setting is
        // written.
        while (!GlobalSettings.get().getStringSetting("SPLASH_AD_CONFIG", "").contains(expireDate)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        // Fails the test if the deadline passed before the config appeared.
        assertTrue(GlobalSettings.get().getStringSetting("SPLASH_AD_CONFIG", "").contains(expireDate));
    }

    private void settleFor(long millis) throws Exception {
        // Runs for the full time even when nothing is pending, settling the host every 20 ms.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Thread.sleep(20);
            host.settle();
        }
    }

    /**
     * Rows use the same user_id and date fields the server reads when counting sign-ins.
     */
    private void addSignIn(int userId, String date) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("date", date);
        server.getStore().table("sign_ins").add(row);
    }

    /** The date so many days from today, as the stand-in and the app write it. */
    private static String day(int offset) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, offset);
        // Locale.US keeps ASCII digits whatever the default locale; an offset of -1 gives
        // yesterday's date in yyyy-MM-dd form.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime());
    }
}

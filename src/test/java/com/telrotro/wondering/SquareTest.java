package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.DailyActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.square.HomeFragment;
import com.telrotro.wondering.ui.square.HomeFragmentAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The square tab of Home and the screens it opens, as a signed-in person who has had the day's
 * sign-in reward, against the backend stand-in and its seed content.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class SquareTest {

    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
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
        HomeActivity home = openHome("ben@example.com", "ben-pass", 2);

        // the posts of the latest recommendations first, as dub and explanation cards
        waitForTexts("Nora needs a conductor!", "Anna");
        RecyclerView feed = (RecyclerView) square(home).getView().findViewById(R.id.square_recommend_home_fragment);
        assertEquals(Arrays.asList(15, 12, 1, 11), msgIds(((HomeFragmentAdapter) feed.getAdapter()).microBlogDetails));
        // the ad strip of activity/show and the red dot of a new editor's pick
        final ViewGroup ads = (ViewGroup) feed.findViewById(R.id.ad_banner_place);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return ads.getChildCount() > 0;
            }
        });
        assertEquals(View.VISIBLE, feed.findViewById(R.id.new_notice_recommend).getVisibility());

        // a tap on the first banner opens its target, section 1
        final ViewGroup banners = (ViewGroup) square(home).getView().findViewById(R.id.home_banner_viewpager);
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return banners.getChildAt(0) != null && banners.getChildAt(0).getTag() != null;
            }
        });
        tap(banners);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(LearningPrepareActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("section_id", 0));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * Signs the person in (the intro seen, today's reward had) and starts the app from its
     * launcher; Home comes up on the square tab.
     */
    private HomeActivity openHome(String email, String password, int userId) throws Exception {
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false);
        UserAuthInfo auth = new UserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().setAuthInfo(auth);
        MEAuthHttp.instance().auth();
        hadTodaysReward(server, userId);
        Activity top = host.launch();
        assertTrue("on top: " + top, top instanceof HomeActivity);
        return (HomeActivity) top;
    }

    /** The day's first sign-in brings its reward on top of Home; a tap on its button shows Home. */
    static HomeActivity confirmTodaysReward(AppHost host) throws Exception {
        assertTrue(SignInTest.waitForTop(host, DailyActivity.class).findViewById(R.id.daily_confirm).performClick());
        return (HomeActivity) SignInTest.waitForTop(host, HomeActivity.class);
    }

    /** The stand-in keeps that the user has signed in today, so Home brings no reward screen. */
    static void hadTodaysReward(BackendServer server, int userId) {
        JsonObject signIn = new JsonObject();
        signIn.addProperty("user_id", userId);
        signIn.addProperty("date", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()));
        server.getStore().table("sign_ins").add(signIn);
    }

    private static HomeFragment square(HomeActivity home) {
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        return (HomeFragment) shown;
    }

    /** Settles until the condition holds; the backend answers on other threads. */
    private void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue("shown: " + host.visibleTexts(), condition.call());
    }

    private void waitForTexts(final String... texts) throws Exception {
        waitUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.visibleTexts().containsAll(Arrays.asList(texts));
            }
        });
    }

    /** A finger put down on the middle of the view and lifted at once. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static List<Integer> msgIds(List<MicroBlogDetail> posts) {
        List<Integer> ids = new ArrayList<Integer>();
        for (MicroBlogDetail post : posts) {
            ids.add(post.msg_id);
        }
        return ids;
    }
}

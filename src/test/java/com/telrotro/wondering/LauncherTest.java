/*
 * Drives a first launch end to end under Robolectric. Each test starts a fresh local
 * BackendServer, points the app's API host at it and clears the stored sign-in, so the app starts
 * with nobody signed in. The test launches through AppHost, jumps the welcome pager to its auth
 * page and signs in as a guest. It then waits for HomeActivity and checks each bottom tab with
 * assertTab. MaterialTest's helpers tap and waitForTexts, and the static assertTab here, all drive
 * the app through the same AppHost.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.profile.MyHomeFragment;
import com.telrotro.wondering.ui.setting.WelcomeActivity;
import com.telrotro.wondering.ui.setting.WelcomeAuthFragment;
import com.telrotro.wondering.ui.setting.WelcomeIntroFragment;
import com.telrotro.wondering.ui.square.DubbingFragment;
import com.telrotro.wondering.ui.square.HomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import backend.BackendServer;
import backend.User;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class LauncherTest {

    private BackendServer server;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        // The API host must point at this server before any screen starts, or the app's requests
        // would go elsewhere.
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo()); // no one signed in yet
    }

    @After
    public void stopBackend() {
        // Stopped after each test so the next test's start() gets a fresh server and store.
        server.stop();
    }

    @Test
    public void firstRunShowsTheIntroThenAGuestSignsInAndHomeShowsItsThreeTabs() throws Exception {
        Activity welcome = host.launch();
        assertTrue(welcome instanceof WelcomeActivity);
        // The flag is already expected to be false once the welcome screen is up.
        assertFalse(WelcomeActivity.isFirstShow());
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
        // Four pages: the intro pages, then the auth page at index 3.
        assertEquals(4, pager.getAdapter().getCount());
        assertTrue(page(welcome, 0) instanceof WelcomeIntroFragment);

        // Jumps to the last page without smooth scrolling; settle() then lets the pager create
        // that page's fragment.
        pager.setCurrentItem(3, false);
        host.settle();
        Fragment auth = page(welcome, 3);
        assertTrue(auth instanceof WelcomeAuthFragment);
        // performClick returns true only when a click listener is attached, so this also checks
        // that the guest option is wired.
        assertTrue(auth.getView().findViewById(R.id.guest_wrapper).performClick());

        SquareTest.confirmTodaysReward(host); // the day's first sign-in brings its reward
        HomeActivity home = (HomeActivity) SignInTest.waitForTop(host, HomeActivity.class);
        assertTrue(Personalization.get().isAuthorized());
        assertTrue(Personalization.get().getUserAuthInfo().isGuest());
        // The guest's id from the app's stored auth info must match a user row the server created.
        User guest = server.getStore().user(Personalization.get().getUserAuthInfo().getId());
        assertTrue(guest.guest);

        // square: its head shows once app_home/show and app_home/recommend have answered
        assertTab(host, home, R.id.home_tab_home_page, 0, HomeFragment.class, "Director's picks");
        // dubbing material: the collections, then the most dubbed section (of "Garden of Letters")
        assertTab(host, home, R.id.home_tab_play_page, 1, DubbingFragment.class,
                "Everyday Phrases", "Movie Night", "From: Garden of Letters");
        // my page: the guest's profile
        Fragment my = assertTab(host, home, R.id.home_tab_my_page, 2, MyHomeFragment.class, "Level 0");
        // The name shown on the profile tab must equal the name the server stored for the guest.
        assertEquals(guest.name, ((TextView) my.getView().findViewById(R.id.user_name)).getText().toString());
    }

    /** Taps a bottom-bar tab; its fragment shows, and then the texts its data brings. */
    static Fragment assertTab(AppHost host, HomeActivity home, int tabId, int index, Class<? extends Fragment> type,
            String... texts) throws Exception {
        // Settling after the click lets the fragment transaction commit before the checks below.
        assertTrue(home.findViewById(tabId).performClick());
        host.settle();
        // The tab's index in the bottom bar: 0 square, 1 dubbing material, 2 my page.
        assertEquals(index, home.getHostTab());
        assertTrue(home.findViewById(tabId).isSelected());
        Fragment shown = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        assertTrue(type.isInstance(shown));
        assertTrue(shown.isVisible());
        assertTrue(shown.getView().isShown());
        // Waits for the texts that arrive with the tab's data; called with no texts, it only waits
        // until an empty set is contained, which holds at once.
        host.waitForTexts(texts);
        return shown;
    }

    private static Fragment page(Activity pagerHost, int position) {
        // Uses the tag FragmentPagerAdapter gives its pages ("android:switcher:" + pager id + ":"
        // + item id). This relies on item ids equal to positions, and it gives null for a page not
        // yet created.
        return ((FragmentActivity) pagerHost).getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.welcome_pager + ":" + position);
    }
}

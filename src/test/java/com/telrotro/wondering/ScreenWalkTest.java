/*
 * Walks a new user, by touch alone, from the intro pages through the sign-in choices, the login
 * screen and back, guest entry and the daily screen to Home's three tabs. A local BackendServer
 * answers, and the auth info is emptied so the welcome screen comes first. Each listed control is
 * checked by reached: it must be fully shown, non-empty and on screen, and it must turn pressed
 * under a finger at its middle. The helper then cancels, so it never clicks. touch runs reached,
 * then a down and an up, and waits through SignInTest.waitForTop until the expected activity is on
 * top.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.DailyActivity;
import com.telrotro.wondering.ui.auth.UserLoginActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.setting.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import backend.BackendServer;
import net.frederico.showtipsview.ShowTipsView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new user's way in on a phone of 360 by 740 dp, by touch only: each control a screen offers is
 * shown whole, not 0 px, and a touch at its middle reaches it; the touches that go on reach the next screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class ScreenWalkTest {

    /**
     * One AppHost per test instance launches the activities and settles the main looper between
     * steps.
     */
    private final AppHost host = new AppHost();

    @Test
    public void aNewUserReachesEachControlFromTheFirstScreenToHomesTabs() throws Exception {
        BackendServer server = new BackendServer().start();
        // The finally block stops the server even when an assertion fails midway.
        try {
            // Must come before launch so every API call the screens make goes to the local server.
            AppConfig.setApiHost(server.getBaseUrl());
            Personalization.get().setAuthInfo(new UserAuthInfo()); // no one signed in yet
            Activity welcome = host.launch();
            ViewPager pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
            // Page 0 is already showing at launch. Each later page is settled before the next, and
            // after the loop the last page, which holds the sign-in buttons, is current.
            for (int page = 1; page < pager.getAdapter().getCount(); page++) {
                pager.setCurrentItem(page, false); // a swipe
                host.settle();
            }
            View signIn = welcome.getWindow().getDecorView();
            reached(signIn, R.id.qq_login, R.id.wechat_login, R.id.weibo_login, R.id.guest_wrapper);

            // The login entrance opens UserLoginActivity, whose every control is then checked.
            Activity login = touch(signIn, R.id.entrance_wrapper, UserLoginActivity.class);
            reached(login.getWindow().getDecorView(), R.id.register, R.id.user_email, R.id.password, R.id.btn_login,
                    R.id.btn_forget_passwd, R.id.login_oauth_qq, R.id.login_oauth_wechat, R.id.login_oauth_weibo);
            // Back yields a WelcomeActivity again, so the pager is looked up anew and jumped to
            // its last page, where guest_wrapper is.
            welcome = touch(login.getWindow().getDecorView(), R.id.back_wrapper, WelcomeActivity.class);
            pager = (ViewPager) welcome.findViewById(R.id.welcome_pager);
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            host.settle();

            Activity daily = touch(welcome.getWindow().getDecorView(), R.id.guest_wrapper, DailyActivity.class);
            HomeActivity home = (HomeActivity) touch(daily.getWindow().getDecorView(), R.id.daily_confirm,
                    HomeActivity.class);
            View bar = home.getWindow().getDecorView();
            reached(bar, R.id.btn_downloads_wrapper, R.id.btn_search_wrapper);
            // As a guest, touching the play tab raises a dialog while Home stays on top.
            touch(bar, R.id.home_tab_play_page, HomeActivity.class);
            Dialog binding = ShadowDialog.getLatestDialog(); // a guest is asked to link an account
            assertTrue(binding.isShowing());
            touch(binding.getWindow().getDecorView(), R.id.sign_in_go_on, HomeActivity.class);
            // Confirming the dialog lets the play tab open; getHostTab reads 1 for play, 2 for my
            // page and 0 for home in the checks below.
            assertEquals(1, home.getHostTab());
            // runUntil polls until a ShowTipsView is in the tree; its first Button is then touched
            // to close the tip before the next tab.
            host.runUntil(() -> PrimsgTest.first(bar, ShowTipsView.class) != null); // the tab's first tip comes over it
            touch(PrimsgTest.first(PrimsgTest.first(bar, ShowTipsView.class), Button.class), HomeActivity.class);
            touch(bar, R.id.home_tab_my_page, HomeActivity.class);
            assertEquals(2, home.getHostTab());
            reached(bar, R.id.setting);
            touch(bar, R.id.home_tab_home_page, HomeActivity.class);
            assertEquals(0, home.getHostTab());
        } finally {
            server.stop();
        }
    }

    /** Each control is shown whole, not 0 px, on the screen, and a finger put down at its middle presses it. */
    private static void reached(View window, int... ids) {
        // A missing id gives null, and the single-view reached then fails at getId.
        for (int id : ids) {
            reached(window.findViewById(id));
        }
    }

    private static void reached(View control) {
        // Named by resource entry for messages when the view has an id (View.NO_ID is -1), else by
        // toString.
        String name = control.getId() > 0 ? control.getResources().getResourceEntryName(control.getId())
                : control.toString();
        // shownWhole returns null when the control is not fully visible, which the next assertion
        // reports.
        Rect shown = AppHost.shownWhole(control);
        assertNotNull(name + " is not shown whole", shown);
        assertTrue(name + " is 0 px", shown.width() > 0 && shown.height() > 0);
        Rect screen = new Rect();
        // The root view's global visible rect is the window's area; the control's rect must lie
        // wholly inside it.
        control.getRootView().getGlobalVisibleRect(screen);
        assertTrue(name + " is off the screen", screen.contains(shown));
        finger(control, shown, MotionEvent.ACTION_DOWN);
        // Advances main-looper time by 200 ms, because inside a scrolling parent a view's pressed
        // state is set only after a short delay; read too early, isPressed would be false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200)); // a press in a scrolling view waits
        boolean pressed = control.isPressed();
        // Cancel releases the press without a click, so reached leaves the screen as it was.
        finger(control, shown, MotionEvent.ACTION_CANCEL);
        assertTrue(name + " is not reached by a touch", pressed);
    }

    private static void finger(View control, Rect shown, int action) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now; the coordinates are the centre of shown,
        // dispatched to the root view as a finger would land.
        MotionEvent event = MotionEvent.obtain(now, now, action, shown.centerX(), shown.centerY(), 0);
        control.getRootView().dispatchTouchEvent(event);
        // The event goes back to the MotionEvent pool once dispatched.
        event.recycle();
    }

    /** A finger down and up at the middle of the control; then the screen of the type is on top. */
    private Activity touch(View window, int id, Class<? extends Activity> next) throws Exception {
        return touch(window.findViewById(id), next);
    }

    private Activity touch(View control, Class<? extends Activity> next) throws Exception {
        // reached runs first, so an untouchable control fails before it is clicked; the down and
        // up at the same centre then make a click.
        reached(control);
        Rect shown = AppHost.shownWhole(control);
        finger(control, shown, MotionEvent.ACTION_DOWN);
        finger(control, shown, MotionEvent.ACTION_UP);
        return SignInTest.waitForTop(host, next);
    }
}

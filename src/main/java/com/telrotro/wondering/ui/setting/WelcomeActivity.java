package com.telrotro.wondering.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.telrotro.wondering.R;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.ui.ActionBarBaseActivity;
import com.telrotro.wondering.ui.home.HomeActivity;

/**
 * The launcher activity and the welcome screen.
 * <ul>
 * <li>Started by the launcher (action MAIN) it is the splash: it opens HomeActivity with
 * START_HOME_FROM_SPLASH and closes. HomeActivity brings this screen back on top of itself when
 * it is needed.</li>
 * <li>Started by HomeActivity on the first run (no action) it shows the intro pages
 * (WelcomeIntroFragment 0 to 2), then the sign-in page (WelcomeAuthFragment). From then on
 * isFirstShow() is false.</li>
 * <li>With ACTION_WAIT_LOGIN (HomeActivity, no user signed in) or ACTION_JUMP_BACK (back from the
 * login and register screens) it shows only the sign-in page.</li>
 * </ul>
 * A sign-in on the sign-in page finishes it, which shows HomeActivity again.
 */
public class WelcomeActivity extends ActionBarBaseActivity {

    public static final String ACTION_WAIT_LOGIN = "ACTION_WAIT_LOGIN";
    public static final String ACTION_JUMP_BACK = "ACTION_JUMP_BACK";

    /**
     * GlobalSettings flag, cleared once the intro has been shown (a flag not yet set reads true).
     */
    private static final String KEY_FIRST_SHOW = "WELCOME_FIRST_SHOW";
    private static final int INTRO_PAGE_COUNT = 3;
    private static final String STATE_SHOW_INTRO = "show_intro";

    private boolean mShowIntro;

    /**
     * True until the intro pages have been shown once.
     */
    public static boolean isFirstShow() {
        return GlobalSettings.get().getBoolSetting(KEY_FIRST_SHOW);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra(HomeActivity.START_HOME_FROM_SPLASH, true);
            startActivity(intent);
            finish();
            return;
        }
        setContentView(R.layout.welcome_activity);
        getSupportActionBar().hide();

        // A recreated screen keeps the pages it had.
        if (savedInstanceState != null) {
            mShowIntro = savedInstanceState.getBoolean(STATE_SHOW_INTRO);
        } else {
            mShowIntro = getIntent().getAction() == null && isFirstShow();
        }
        if (mShowIntro) {
            GlobalSettings.get().setBoolSetting(KEY_FIRST_SHOW, false);
        }
        ViewPager pager = (ViewPager) findViewById(R.id.welcome_pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mShowIntro ? INTRO_PAGE_COUNT + 1 : 1;
            }

            @Override
            public Fragment getItem(int position) {
                if (position < getCount() - 1) {
                    return WelcomeIntroFragment.newInstance(position);
                }
                return WelcomeAuthFragment.newInstance();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SHOW_INTRO, mShowIntro);
    }

    /**
     * Leaves the app: without a signed-in user, HomeActivity below would only bring this screen
     * back.
     */
    @Override
    public void onBackPressed() {
        ActivityCompat.finishAffinity(this);
    }
}

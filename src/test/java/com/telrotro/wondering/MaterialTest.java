package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.home.HomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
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
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
        RequestParams params = new RequestParams();
        params.put("email", "anna@example.com");
        params.put("password", "anna-pass");
        JsonObject auth = Api.createJsonObjectApi("user/auth", Api.ReqMethodType.POST, params).toBlocking().first();
        UserAuthInfo anna = new UserAuthInfo();
        anna.setId(auth.get("id").getAsInt());
        anna.setToken(auth.get("token").getAsString());
        Personalization.get().setAuthInfo(anna);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    // ---- jobs ------------------------------------------------------------------------------

    @Test
    public void materialTabShowsCollectionsTheAdAndTheMostDubbedSectionsAndASectionOpensItsPreview() throws Exception {
        Activity home = host.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        home.findViewById(R.id.home_tab_play_page).performClick();
        waitForTexts("Everyday Phrases", "Movie Night", "A Letter Without a Name", "From: Garden of Letters");
        final ViewGroup ad = (ViewGroup) home.findViewById(R.id.ad_banner_place);
        waitFor(() -> ad.getChildCount() == 1);

        RecyclerView list = (RecyclerView) home.findViewById(R.id.square_home_recommend);
        // row 0 is the head; then the sections, the most dubbed first: 5 (300 dubbers), 1, 3, 6, 2, 4
        assertEquals(7, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rootView).performClick();
        Intent preview = shadowOf(home).peekNextStartedActivity();
        assertEquals(LearningPrepareActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(5, preview.getIntExtra("section_id", 0));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Settles until the condition holds; the backend answers on other threads. */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            host.settle();
        }
        assertTrue(condition.call());
    }

    private void waitForTexts(final String... texts) throws Exception {
        waitFor(() -> host.visibleTexts().containsAll(Arrays.asList(texts)));
    }
}

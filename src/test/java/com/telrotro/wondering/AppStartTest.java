/*
 * Checks the app's start-up under Robolectric: the application built from the manifest, its open
 * database and installed API client, search history kept by SearchCache, and an API host setting
 * that outlives a second onCreate. The last test sends a real request to a local BackendServer and
 * reads the JSON it returns.
 */
package com.telrotro.wondering;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.SearchHistory;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.SearchCache;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import backend.BackendServer;
import se.emilsjolander.sprinkles.Sprinkles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationFromTheManifestOpensItsStorageAndInstallsTheApiClient() {
        // The application Robolectric builds from the manifest must be the very instance the
        // static accessor hands out.
        assertSame(RuntimeEnvironment.getApplication(), MEApplication.get());
        assertEquals("GooglePlay", MEApplication.get().getAppMetaData("UMENG_CHANNEL"));
        assertTrue(Sprinkles.getDatabase().isOpen());
        assertTrue(Api.getHttpClient() instanceof MEAuthHttp);
    }

    @Test
    public void searchHistoryIsSavedFoundAndDeleted() throws InterruptedException {
        SearchCache cache = new SearchCache();
        cache.appendSearchHistory("Hello World", false, 1);
        Thread.sleep(2); // newest first: the two must not share a millisecond
        cache.appendSearchHistory("hello world", false, 1);
        cache.appendSearchHistory("Goodbye", false, 2);

        // "WORLD" matches both spellings of hello world, case ignored, and not Goodbye.
        List<SearchHistory> found = cache.getSearchHistory("WORLD", 0, 0, 1);
        assertEquals(2, found.size());
        // The entry saved later comes first, which is why the two saves are kept a millisecond
        // apart.
        assertEquals("hello world", found.get(0).history_context);
        assertEquals(2, cache.getCount(1));

        // Only one of the two matching entries goes, so the count drops from 2 to 1.
        cache.delSearchHistoryBy("hello world", 1);
        assertEquals(1, cache.getCount(1));
        cache.clearSearchHistory(1);
        assertEquals(0, cache.getCount(1));
        // Entries saved with 2 as the last argument stay after those saved with 1 are cleared.
        assertEquals(1, cache.getCount(2));
    }

    @Test
    public void apiHostSettingSurvivesARestartAndRequestsGoThere() throws Exception {
        BackendServer server = new BackendServer().start();
        try {
            Personalization.get().setAuthInfo(new UserAuthInfo()); // no one signed in: another test's token is unknown here
            AppConfig.setApiHost(server.getBaseUrl());
            MEApplication.get().onCreate(); // start-up again: the host is read back from the app's settings
            assertEquals(server.getBaseUrl(), AppConfig.getApiRoot());

            RequestParams params = new RequestParams();
            params.put("id", 1);
            // The call blocks until the first JSON object arrives from the local server.
            JsonObject user = Api.createJsonObjectApi("user/info", Api.ReqMethodType.GET, params)
                    .toBlocking().first();
            assertEquals("Anna", user.get("name").getAsString());
        } finally {
            // The server stops even when an assertion fails, so later tests find it closed.
            server.stop();
        }
    }
}

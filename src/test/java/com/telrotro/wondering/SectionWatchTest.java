/*
 * Runs VideoFullScreenActivity and NoCardLearningActivity under Robolectric against a fresh
 * BackendServer per test, reusing SectionPreviewTest's signIn, allowClicks, section and waitFor
 * helpers. startBackend points the app at the server, clears the auth singleton and the click
 * debounce, runs SectionDownloadTest's download reset, and records each DataSource handed to the
 * shadow media players; tests read that list to learn when playback began and from where.
 * Full-screen tests build their intent with fullScreen, which carries the extras the inline player
 * passes, including subtitle JSON fetched from the server. The no-card tests let the screen
 * download section 6 or 3 into the media dir, then check the files, the played local path and the
 * rows written to the store.
 */
package com.telrotro.wondering;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrotro.api.Api;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.api3.SectionApi;
import com.telrotro.wondering.ui.course.NoCardLearningActivity;
import com.telrotro.wondering.ui.section.VideoFullScreenActivity;
import com.telrotro.wondering.ui.share.ShareFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static com.telrotro.wondering.SectionPreviewTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Watching a section: full screen (VideoFullScreenActivity, as the inline player opens it) and a
 * section without cards (NoCardLearningActivity, which downloads the section first).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = ShownSurfaceView.class)
public class SectionWatchTest {

    private BackendServer server;
    private final AppHost host = new AppHost();
    /**
     * Each DataSource given to a shadow player in this test, in order.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo());
        SectionPreviewTest.allowClicks();
        // Shared reset from SectionDownloadTest, run before any no-card screen starts a download.
        SectionDownloadTest.forgetDownloads();
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            played.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo(11500, 0);
        });
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void fullScreenPlaysWithSubtitlesKeepsTheSectionAndCarriesThePositionBackAndSendsThePlayRecord() throws Exception {
        SectionPreviewTest.signIn("ben@example.com", "ben-pass");
        // Chinese display on, so both subtitle views are filled.
        GlobalSettings.get().setDisplayChinese(true);
        // Opens at position 0 with the section name given, which enables the favourite.
        VideoFullScreenActivity screen = (VideoFullScreenActivity) host.start(fullScreen(1, "Storm Warning", 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the player binds a second after the screen opens
        // The full screen plays the server URL given in the video_url extra.
        waitFor(host, () -> played.contains(DataSource.toDataSource(server.getBaseUrl() + "files/section_1.mp4")));
        // Moves the main looper's clock on by 3.3 s; the subtitle views are read at that point in
        // playback.
        ShadowLooper.idleMainLooper(3300, TimeUnit.MILLISECONDS);

        // 3.3 s into the clip: the Keeper's first line
        assertEquals("Then we light the lamp early and keep it burning.", DubbingTest.text(screen, R.id.video_subtitle_en));
        assertEquals("那我们早点点灯，让它一直亮着。", DubbingTest.text(screen, R.id.video_subtitle_cn));
        assertEquals("Storm Warning", DubbingTest.text(screen, R.id.mfs_section_name));

        // Polled because the favourite request answers on a server thread; user 2 is the signed-in
        // user.
        assertTrue(screen.findViewById(R.id.fav_section_wrapper).performClick());
        waitFor(host, () -> server.getStore().count("section_favs", "user_id", 2, "section_id", 1) == 1);

        screen.onBackPressed();
        host.settle();
        // Back ends the screen with result code 1.
        assertEquals(1, shadowOf(screen).getResultCode());
        // The isloop flag comes back as false, the value fullScreen passed in.
        assertFalse(shadowOf(screen).getResultIntent().getBooleanExtra(VideoFullScreenActivity.ISLOOP, true));
        // The play position is carried back in the app-wide gSelectedPlayPosition; after 3.3 s of
        // play it is at least 3000 ms.
        assertTrue(MEApplication.get().gSelectedPlayPosition >= 3000);
        // Leaving also sends one play record, with item_id "1" as a string and user id 2.
        waitFor(host, () -> server.getStore().table("video_plays").size() == 1);
        assertEquals("1", server.getStore().table("video_plays").get(0).getAsJsonObject().get("item_id").getAsString());
        assertEquals(2, server.getStore().table("video_plays").get(0).getAsJsonObject().get("user_id").getAsInt());
    }

    @Test
    public void fullScreenPlaysTheClipInOnePlayer() throws Exception {
        host.start(fullScreen(1, "Storm Warning", 0)); // onCreate and onResume both ask for the bind
        // Two seconds covers the delayed bind asked for by both onCreate and onResume.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        waitFor(host, () -> !played.isEmpty());
        // A single recorded source shows the second bind request did not prepare a second player.
        assertEquals(1, played.size());
    }

    @Test
    public void withChineseSubtitlesOffOnlyTheEnglishLineShows() throws Exception {
        // Chinese display off, so only the English line is filled.
        GlobalSettings.get().setDisplayChinese(false);
        VideoFullScreenActivity screen = (VideoFullScreenActivity) host.start(fullScreen(1, "Storm Warning", 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(host, () -> !played.isEmpty());
        // Further into the clip the English line has moved on, while the Chinese view stays empty.
        ShadowLooper.idleMainLooper(6000, TimeUnit.MILLISECONDS);

        assertEquals("Will the ships really see it from so far away?", DubbingTest.text(screen, R.id.video_subtitle_en));
        assertEquals("", DubbingTest.text(screen, R.id.video_subtitle_cn));
    }

    @Test
    public void fullScreenWithoutASectionNameSaysSoAndOffersNoFavourite() throws Exception {
        // An empty section name is treated as bad data: a toast shows at start.
        VideoFullScreenActivity screen = (VideoFullScreenActivity) host.start(fullScreen(1, "", 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.fullscreen_data_err), ShadowToast.getTextOfLatestToast());
        // performClick returns false here, so the favourite wrapper has no click listener.
        assertFalse(screen.findViewById(R.id.fav_section_wrapper).performClick());
    }

    @Test
    public void aSectionWithoutCardsIsDownloadedThenPlaysAndCanBeKeptAndShared() throws Exception {
        SectionPreviewTest.signIn("ben@example.com", "ben-pass");
        // has_card false marks section 6 in the store as the kind of section this screen handles.
        SectionPreviewTest.section(server.getStore(), 6).addProperty("has_card", false);
        // Ids passed as longs; the screen downloads the section before it plays anything.
        NoCardLearningActivity watch = (NoCardLearningActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                NoCardLearningActivity.class).putExtra("course_id", 0L).putExtra("section_id", 6L));

        // The download lands in <media dir>/6/, and the player is given that local path, not a
        // URL.
        File video = new File(AppConfig.getMediaDir() + "6/section_6.mp4");
        waitFor(host, () -> played.contains(DataSource.toDataSource(video.getAbsolutePath())));
        // Both the video and the background audio equal the server's files byte for byte.
        assertArrayEquals(server.getStore().file("section_6.mp4").bytes, Files.readAllBytes(video.toPath()));
        assertArrayEquals(server.getStore().file("section_6_bg.aac").bytes,
                Files.readAllBytes(new File(AppConfig.getMediaDir() + "6/section_6_bg.aac").toPath()));
        assertTrue(host.visibleTexts().contains("The Gardener"));
        assertTrue(host.visibleTexts().contains("At dawn Lily meets the man who tends the roses."));
        // Watching writes one section_progress row to the server.
        waitFor(host, () -> server.getStore().table("section_progress").size() == 1);

        assertTrue(watch.findViewById(R.id.fav_section_wrapper).performClick());
        // User 2 is the signed-in user; polled because the server answers on another thread.
        waitFor(host, () -> server.getStore().count("section_favs", "user_id", 2, "section_id", 6) == 1);

        assertTrue(watch.findViewById(R.id.section_share_btn).performClick());
        host.settle();
        // The share tap adds a ShareFragment under the tag "ShareFragment"; is_show is its own
        // shown flag.
        ShareFragment share = (ShareFragment) watch.getSupportFragmentManager().findFragmentByTag("ShareFragment");
        assertTrue(share.isAdded());
        assertTrue(share.is_show);
    }

    @Test
    public void aSectionWhoseDetailsArriveBeforeTheScreenResumesStillShowsAndPlays() throws Exception {
        SectionPreviewTest.section(server.getStore(), 6).addProperty("has_card", false);
        // Built by hand so the lifecycle can stop before onResume while the details arrive.
        ActivityController<NoCardLearningActivity> watch = Robolectric.buildActivity(NoCardLearningActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoCardLearningActivity.class).putExtra("section_id", 6L));
        Prepared prepared = new Prepared();
        synchronized (server.getStore()) { // the stand-in answers nothing until the screen has started: details come before onResume
            watch.create().start().postCreate(null);
            // Registered inside the lock, so the subscription exists before the server can answer
            // and the event cannot be missed.
            SectionDownloader.get(6).getEventBus().register(prepared); // heard after the screen's delivery is queued
        }
        // Spins on the test thread without running the main looper until the downloader posts
        // PreparedEvent, at most 10 s.
        for (long deadline = System.currentTimeMillis() + 10000; !prepared.posted; Thread.sleep(10)) {
            assertTrue(System.currentTimeMillis() < deadline);
        }
        // Only now resume: the details arrived earlier, and the screen must still show and play
        // them.
        watch.resume().visible();

        File video = new File(AppConfig.getMediaDir() + "6/section_6.mp4");
        waitFor(host, () -> played.contains(DataSource.toDataSource(video.getAbsolutePath())));
        // The name view is filled from the details delivered before the resume.
        assertEquals("The Gardener", DubbingTest.text(watch.get(), R.id.course_a_sectin_name));
    }

    /** Hears the downloader's PreparedEvent on the thread that posts it. */
    public static class Prepared {
        /**
         * volatile because onEvent runs on the posting thread while the test thread polls the
         * flag.
         */
        volatile boolean posted;

        /**
         * Public, and taking PreparedEvent, so the downloader's bus can deliver to it once this
         * object is registered.
         */
        public void onEvent(SectionDownloader.PreparedEvent e) {
            posted = true;
        }
    }

    @Test
    public void aKeptSectionShowsAsKeptAndIsLetGo() throws Exception {
        SectionPreviewTest.signIn("ben@example.com", "ben-pass");
        // A section_favs row for user 2 and section 3 added before start, so the screen begins as
        // kept.
        JsonObject kept = new JsonObject();
        kept.addProperty("user_id", 2);
        kept.addProperty("section_id", 3);
        server.getStore().table("section_favs").add(kept);
        NoCardLearningActivity watch = (NoCardLearningActivity) host.start(new Intent(RuntimeEnvironment.getApplication(),
                NoCardLearningActivity.class).putExtra("section_id", 3L));
        ImageView icon = (ImageView) watch.findViewById(R.id.fav_section);
        // The icon has no drawable until the favourite state has been loaded.
        waitFor(host, () -> icon.getDrawable() != null);
        assertEquals(R.drawable.btn_section_collect_selected, shadowOf(icon.getDrawable()).getCreatedFromResId());

        assertTrue(watch.findViewById(R.id.fav_section_wrapper).performClick());
        // The tap deletes the row; the icon turns back to normal only after that answer.
        waitFor(host, () -> server.getStore().count("section_favs", "user_id", 2, "section_id", 3) == 0);
        waitFor(host, () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.btn_section_collect_normal);
    }

    @Test
    public void aNoCardScreenWithoutASectionClosesAtOnce() throws Exception {
        // No section_id extra: the screen finishes during start, so nothing is left on top.
        host.start(new Intent(RuntimeEnvironment.getApplication(), NoCardLearningActivity.class).putExtra("course_id", 0L));
        assertEquals(null, host.top());
    }

    /** The extras the inline player (MEItemMediaPlayer) hands to the full screen. */
    private Intent fullScreen(int sectionId, String name, long position) {
        // Mirrors the inline player's bundle. video_url points at the server's file for the
        // section.
        Bundle bundle = new Bundle();
        bundle.putString("video_url", server.getBaseUrl() + "files/section_" + sectionId + ".mp4");
        bundle.putLong("section_id", sectionId);
        bundle.putString("section_name", name);
        bundle.putLong("seek_position", position);
        // The subtitle is fetched through SectionApi and serialized with the app's Gson, so the
        // server must already be running.
        bundle.putString("subtitle", Api.apiGson().toJson(SectionApi.getSubtitle(sectionId).toBlocking().first()));
        bundle.putInt("video_state", 1);
        bundle.putInt("selected_item_position", 0);
        // isloop false is handed back in the result on leaving, as the first full-screen test
        // checks.
        bundle.putBoolean("isloop", false);
        bundle.putInt("section_is_fav", 0);
        bundle.putString("referer", "section");
        return new Intent(RuntimeEnvironment.getApplication(), VideoFullScreenActivity.class).putExtras(bundle);
    }
}

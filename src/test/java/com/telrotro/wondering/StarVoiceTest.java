/*
 * Robolectric tests for the star-voice screen, run against the in-process backend server. setUp
 * points the app's API host at that server and records every media source the player is given. It
 * also pauses frames and makes AudioRecord yield non-silent bytes at real-time pace. Each test
 * signs in, opens the activity through AppHost and holds the record button for a set time. It then
 * polls with run() until the screen shows the outcome, and checks the screen and the server's
 * star_voices table. tearDown stops the server, unpauses frames, calls
 * SectionPreviewTest.allowClicks() and resets the signed-in auth info, so tests do not leak state
 * into each other.
 */
package com.telrotro.wondering;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.voice.StarVoiceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** "Which star do you sound like", against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = DubbingTest.SleepingClock.class)
public class StarVoiceTest {
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();
    /**
     * Every data source the player is given, in order; the first test expects the user's
     * recording, then the best star's clip.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
        // Every clip reports 1500 ms duration and zero preparation delay, so playback can reach
        // the playing state without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1500, 0);
        });
        ShadowChoreographer.setPaused(true); // frames wait for the clock: the star screen's background animates without end
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            private int sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // 88200 bytes per second is 44100 samples times 2 bytes, so a 4096-byte read
                    // sleeps 4096000 / 88200 = 46 ms, and a 1500 ms hold yields about 1.5 s of
                    // audio.
                    Thread.sleep(sizeInBytes * 1000L / 88200); // 16-bit mono at 44.1 kHz, in real time
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                for (int i = offsetInBytes; i < offsetInBytes + sizeInBytes; i++) {
                    // The counter lives across reads, so the bytes cycle 0..63 without restarting
                    // at each buffer.
                    audioData[i] = (byte) (sample++ % 64); // a voice that is not silence
                }
                return sizeInBytes;
            }
        });
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        ShadowChoreographer.setPaused(false);
        SectionPreviewTest.allowClicks();
        Personalization.get().setAuthInfo(new UserAuthInfo());
    }

    /**
     * Anna is warned once, takes the suggested line, holds to record, and gets her stars, best first; she replays her
     * recording and the best star's voice, and shares the result.
     */
    @Test
    public void aHeldRecordingIsScoredAgainstTheStars() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        StarVoiceActivity star = open();
        StarVoiceActivity.StarWarningFragment warning =
                (StarVoiceActivity.StarWarningFragment) star.getSupportFragmentManager().findFragmentByTag("warning");
        assertTrue(warning.getDialog().findViewById(R.id.record_ok).performClick());
        run(() -> textOf(star, R.id.recommend_clip_content).equals("The storm is coming, and we are not ready."));
        assertTrue(star.findViewById(R.id.recommend_clip_change_btn).performClick());
        run(() -> textOf(star, R.id.recommend_clip_author).equals("Tom Vale"));

        // 1500 ms is past the one-second minimum that the too-short test checks from below.
        host.hold(star.findViewById(R.id.btn_control), 1500);
        run(() -> textOf(star, R.id.star_photo1_name).length() > 0);
        assertEquals(1, store.table("star_voices").size());
        int best = score(star, R.id.percent_text1);
        // Compares the first two and last two scores, so the descending order is checked at both
        // ends of the list.
        assertTrue(best >= score(star, R.id.percent_text2) && score(star, R.id.percent_text7) >= score(star, R.id.percent_text8));
        assertTrue(textOf(star, R.id.star_photo8_name).length() > 0); // eight of the nine stars
        // The stored first result must mention the best star shown, so it is written after scoring
        // with the same data.
        assertTrue(Database.getSharedPreferences().getString(StarVoiceActivity.FIRST_STAR_RESULT, "").contains(textOf(star, R.id.star_photo1_name)));

        assertTrue(star.findViewById(R.id.user_photo).performClick());
        run(() -> star.playState == StarVoiceActivity.PLAY);
        assertEquals(View.GONE, star.findViewById(R.id.listen_tips).getVisibility());
        assertTrue(star.findViewById(R.id.star_photo1).performClick());
        // Two sources means the user's recording was prepared and then the star's voice replaced
        // it; PLAY is checked again because the second clip restarts playback.
        run(() -> played.size() == 2 && star.playState == StarVoiceActivity.PLAY);
        assertEquals(DataSource.toDataSource(com.lsjwzh.media.audiofactory.Config.getRootPath() + "/voice.wav"), played.get(0)); // MP3Recorder's file
        assertEquals(DataSource.toDataSource(server.getBaseUrl() + "files/section_1_bg.aac"), played.get(1));

        assertTrue(star.findViewById(R.id.share_btn_qq).performClick());
        assertEquals("Shared", ShadowToast.getTextOfLatestToast()); // a share to QQ says nothing of WeChat
        star.finish();
        // The finished activity must be torn down before reopening, or the second open() could
        // still see the old fragment manager.
        host.settle();
        assertNull(open().getSupportFragmentManager().findFragmentByTag("warning")); // warned once
    }

    /** Once scored, the best star's name and score are on the screen, at the top of the result. */
    @Test
    public void theBestStarIsOnScreenOnceScored() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        StarVoiceActivity star = open();
        host.hold(star.findViewById(R.id.btn_control), 1500);
        run(() -> textOf(star, R.id.star_photo1_name).length() > 0 && host.visibleTexts().containsAll(
                Arrays.asList(textOf(star, R.id.star_photo1_name), textOf(star, R.id.percent_text1))));
    }

    /** A hold shorter than a second is not sent. */
    @Test
    public void aTooShortRecordingIsNotSent() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        StarVoiceActivity star = open();
        host.hold(star.findViewById(R.id.btn_control), 300);
        run(() -> star.getString(R.string.record_alert_need_more_time).equals(ShadowToast.getTextOfLatestToast()));
        // Half a second of real time and a settle give a late upload the chance to reach the
        // server before the table is counted.
        Thread.sleep(500);
        host.settle();
        assertEquals(0, store.table("star_voices").size());
    }

    private StarVoiceActivity open() {
        return (StarVoiceActivity) host.start(new Intent(MEApplication.get(), StarVoiceActivity.class));
    }

    private static String textOf(StarVoiceActivity star, int id) {
        return ((TextView) star.findViewById(id)).getText().toString();
    }

    /** "相似度 87%..." gives 87. */
    private static int score(StarVoiceActivity star, int id) {
        String text = textOf(star, id);
        // Text without '%' makes indexOf return -1 and substring throw, which fails the test
        // instead of returning a wrong number.
        return Integer.parseInt(text.substring(text.indexOf(' ') + 1, text.indexOf('%')));
    }

    /** Runs the main looper with its clock (the rocket and planet animate) until done, 15 s at most. */
    private void run(Callable<Boolean> done) throws Exception {
        // Wall-clock deadline, because the looper clock is advanced by hand and cannot bound real
        // waiting.
        long deadline = System.currentTimeMillis() + 15000;
        while (!done.call() && System.currentTimeMillis() < deadline) {
            // The real-time sleep lets the recorder, the HTTP threads and the server make progress
            // between looper passes.
            Thread.sleep(20);
            // With frames paused, each pass advances the clock 100 ms so timed work and animations
            // can move forward.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            host.settle();
        }
        // The condition is checked once more after the loop, so a timeout fails with the visible
        // texts and the star_voices rows in the message.
        assertTrue("shown: " + host.visibleTexts() + " tasks " + store.table("star_voices"), done.call());
    }
}

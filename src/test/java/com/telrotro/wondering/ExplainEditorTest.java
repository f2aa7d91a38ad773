/*
 * Drives the explanation editor under Robolectric against a local BackendServer to check how audio
 * and film-clip blocks are made and published. Each test opens a fresh editor with a typed title.
 * It then works the record panel, the file picker or the media menu, and polls the editor's block
 * list until a view of the expected class appears. Each block's JSON is read from its view tag.
 * Publishing goes through the submit button and the editor's confirm dialog, and the result is
 * checked in the server's Store, whose "msgs" table holds the sent explanation. Setup signs in as
 * user 4, with a silent microphone and a MediaPlayer that reports 1500 ms for every source.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.ui.expl.card.InnerSectionCard;
import com.telrotro.wondering.widget.AudioController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The explanation editor's audio and clip blocks: a recording from the panel, an audio file picked,
 * a film clip chosen, each published through the backend stand-in. Dora writes; the microphone
 * gives silence in real time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = DubbingTest.SleepingClock.class)
public class ExplainEditorTest {
    /**
     * A new server is started for each test in startBackend and stopped in stopBackend; store is
     * its data, which the assertions read directly.
     */
    private BackendServer server;
    private Store store;
    /**
     * Starts activities, settles the main looper and answers picker intents for every test and
     * helper below.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        // Points the app's API calls at this server's address; it must come before sign-in or any
        // screen makes a request.
        AppConfig.setApiHost(server.getBaseUrl());
        // Set before any recording starts; the byte-length checks below count on the recorder
        // receiving audio for as long as the test waits in real time.
        AppHost.silentMicrophone();
        // Every data source given to the shadow MediaPlayer reports a 1500 ms duration and no
        // preparation delay, so a block built from a recording or a picked file reads 1500 as
        // time_length whatever the file holds.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1500, 0); // as the recording lasts
            }
        });
        // Uploads and messages then belong to user 4, the owner id the assertions look for.
        SectionPreviewTest.signIn("dora@example.com", "dora-pass");
    }

    @After
    public void stopBackend() throws Exception {
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SectionPreviewTest.allowClicks();
        // Frees the server so the next test's new instance can start.
        server.stop();
    }

    @Test
    public void aRecordingFromThePanelBecomesAnAudioBlockAndIsPublished() throws Exception {
        final Activity edit = editor("How I say lighthouse");
        // At 32000 bytes per second (16-bit, 16 kHz, mono), 1.5 s of real time fills about 48000
        // bytes after the 44-byte WAV header.
        record(edit, 1500);
        edit.findViewById(R.id.stop_record).performClick();
        // The block is appended asynchronously once the recorder stops, so the test polls for it
        // rather than reading the list at once.
        AudioController block = awaitBlock(edit, AudioController.class);
        assertEquals(View.GONE, edit.findViewById(R.id.record_panel).getVisibility());
        JsonObject value = value(block);
        assertEquals(1500, value.get("time_length").getAsInt()); // as the player measures it
        // The block's value names the local copy by its absolute path.
        final File copy = new File(value.get("file").getAsString());
        SectionPreviewTest.waitFor(host, () -> copy.length() > 44 + 32000); // a second and more, copied to the media cache

        // Length is taken while the copy still exists, because publishing deletes it.
        long recorded = copy.length();
        JsonObject audio = publish(edit);
        String uploaded = audio.get("file").getAsString();
        // The upload belongs to user 4 and has the same length as the local copy, so the whole
        // recording was sent.
        assertEquals(4, store.file(uploaded).ownerId);
        assertEquals(recorded, store.file(uploaded).bytes.length);
        // Worked example: a copy of 48044 bytes gives (48044 - 44) * 1000 / 32000 = 1500 ms.
        assertEquals((recorded - 44) * 1000 / 32000, audio.get("time_length").getAsInt()); // from its WAV header: 16 kHz mono
        assertFalse(copy.exists()); // the local copy goes once uploaded
    }

    @Test
    public void noFileIsPickedWhileRecordingAndACancelledOrTooShortRecordingMakesNoBlock() throws Exception {
        final Activity edit = editor("Nothing recorded");
        final TextView time = (TextView) edit.findViewById(R.id.time_duration);
        record(edit, 1500);
        // Picking a file while the recorder runs is refused with a toast and does not open a
        // picker.
        edit.findViewById(R.id.audio_selected_wrapper).performClick();
        assertEquals(edit.getString(R.string.expl_stop_record), ShadowToast.getTextOfLatestToast());
        host.settle();
        // One second of recording shows as "00:01" in the panel's mm:ss timer.
        assertEquals("00:01", time.getText().toString());
        edit.findViewById(R.id.audio_cancel_wrapper).performClick();
        // The recorder stops off the main thread, so the timer reset is polled for rather than
        // asserted at once.
        SectionPreviewTest.waitFor(host, () -> time.getText().toString().equals("00:00")); // the recorder has ended

        // A zero-length wait starts and stops almost at once, under the app's minimum length, so
        // the only result is the "need more time" toast.
        record(edit, 0);
        edit.findViewById(R.id.stop_record).performClick();
        String tooShort = edit.getString(R.string.record_alert_need_more_time);
        SectionPreviewTest.waitFor(host, () -> ShadowToast.showedToast(tooShort));
        // The refused take leaves the editor with no audio block.
        assertTrue(blocks(edit, AudioController.class).isEmpty());
    }

    @Test
    public void aTooShortTakeAddedToARecordingKeepsTheTakesBefore() throws Exception {
        final Activity edit = editor("Two takes");
        record(edit, 1500);
        // The first take runs 1.5 s before the pause, so over a second of audio is kept.
        edit.findViewById(R.id.pause_record).performClick();
        host.settle();
        edit.findViewById(R.id.start_record).performClick(); // goes on with the same file
        host.settle();
        edit.findViewById(R.id.pause_record).performClick(); // within a second
        host.settle();
        // The block still appears after the short second take, and its file keeps the first take,
        // as the length check below shows.
        edit.findViewById(R.id.stop_record).performClick();
        AudioController block = awaitBlock(edit, AudioController.class);
        final File copy = new File(value(block).get("file").getAsString());
        SectionPreviewTest.waitFor(host, () -> copy.length() > 44 + 32000); // the first take's second and more
    }

    /**
     * For this test only, FastClock replaces the sleeping clock shadow so that the recorder's
     * sleeps pass 300 times faster.
     */
    @Test
    @Config(qualifiers = AppHost.SCREEN, shadows = FastClock.class)
    public void aRecordingStopsItselfAtTenMinutesInRedAndIsKept() throws Exception {
        Activity edit = editor("A long talk");
        // Starts recording and returns at once; the recorder reaches its ten-minute cap by itself
        // in about two seconds of real time.
        record(edit, 0);
        awaitBlock(edit, AudioController.class); // never stopped by hand
        assertEquals(View.GONE, edit.findViewById(R.id.record_panel).getVisibility());
        // At the cap the timer text turns red, and the panel closes as it does after a manual
        // stop.
        assertEquals(Color.RED, ((TextView) edit.findViewById(R.id.time_duration)).getCurrentTextColor());
    }

    @Test
    public void anAudioFilePickedBecomesAnAudioBlock() throws Exception {
        Activity edit = editor("The storm line, read slowly");
        // At 6000 bytes with an .mp3 name, the file passes both the extension rule and the size
        // rule.
        pickAudio(edit, audioFile("storm line.mp3", 6000));
        JsonObject value = value(awaitBlock(edit, AudioController.class));
        // 1500 comes from the MediaInfoProvider set in startBackend, not from the file's bytes.
        assertEquals(1500, value.get("time_length").getAsInt());
        final File copy = new File(value.get("file").getAsString()); // a copy in the media cache is uploaded
        // The copy sits in the media cache folder and keeps the .mp3 extension; its name is the
        // failure message.
        assertTrue(copy.getName(), copy.getParent().endsWith(AppConfig.getMEDIA_CACHE_PATH()) && copy.getName().endsWith(".mp3"));
        // Copying is asynchronous; it is complete when the copy reaches the source's 6000 bytes.
        SectionPreviewTest.waitFor(host, () -> copy.length() == 6000);
    }

    @Test
    public void aPickedFileThatIsNotMp3OrOver20MbIsRefused() throws Exception {
        Activity edit = editor("Two files refused");
        // Refused for its extension even though it is small.
        pickAudio(edit, audioFile("keeper.m4a", 6000));
        assertEquals(edit.getString(R.string.record_mp3_only), ShadowToast.getTextOfLatestToast());
        // 21 * 1024 * 1024 = 22020096 bytes, over the 20 MB limit; the name ends in .mp3, so only
        // the size rule applies.
        pickAudio(edit, audioFile("whole film.mp3", 21 * 1024 * 1024));
        assertEquals(edit.getString(R.string.record_file_too_big), ShadowToast.getTextOfLatestToast());
        // Neither refused pick leaves a block behind.
        assertTrue(blocks(edit, AudioController.class).isEmpty());
    }

    @Test
    public void aFilmClipChosenFromTheFilmsBecomesASectionBlockAndIsPublished() throws Exception {
        final Activity edit = editor("Letters nobody signs");
        edit.findViewById(R.id.add_media_wrapper).performClick();
        host.settle();
        edit.findViewById(R.id.explain_add_sections).performClick();
        // The picker started from the media menu carries the extra "type" = 2; settle returns the
        // activity now on top.
        assertEquals(2, host.settle().getIntent().getIntExtra("type", 0)); // the films, to pick from
        SectionPreviewTest.waitFor(host, () -> host.visibleTexts().contains("Garden of Letters"));
        MaterialTest.tap(host, "Garden of Letters");
        SectionPreviewTest.waitFor(host, () -> host.visibleTexts().contains("A Letter Without a Name"));
        MaterialTest.tap(host, "A Letter Without a Name"); // its preview, then confirmed
        MaterialTest.tap(host, "Confirm");
        // The picker activities close after Confirm, and the editor is on top again.
        SectionPreviewTest.waitFor(host, () -> host.top() == edit);
        InnerSectionCard card = awaitBlock(edit, InnerSectionCard.class);
        // The chosen clip's section id, 5, is stored in the card's tag value.
        assertEquals(5, value(card).get("section_id").getAsInt());
        Rect picture = AppHost.shownWhole(card.findViewById(R.id.item_mfs_video_mask));
        for (int id : new int[] {R.id.film_from, R.id.film_name}) { // the clip's name, not under its picture
            Rect text = AppHost.shownWhole(card.findViewById(id));
            // Both rectangles must exist and be disjoint, so the film name and clip name lie
            // beside the picture, not over it.
            assertTrue(text + " " + picture, text != null && picture != null && !Rect.intersects(text, picture));
        }

        assertEquals(5, publish(edit).get("section_id").getAsInt());
        // Exactly one message of user 4 carries section 5, so the clip was published once.
        assertEquals(1, store.count("msgs", "user_id", 4, "section_id", 5));
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The recorder's clock runs 300 times as fast as real time: its ten minutes pass in two seconds. */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class FastClock extends ShadowPausedSystemClock {
        /**
         * parkNanos(ms * 1000000 / 300): a recorder sleep of 1000 ms lasts about 3.33 ms, and 600
         * s of recorder time pass in 2 s.
         */
        @Implementation
        protected static void sleep(long ms) {
            LockSupport.parkNanos(ms * 1000000 / 300);
        }
    }

    /** A file of that many bytes in the device's music folder. */
    private static File audioFile(String name, long bytes) throws Exception {
        // The file goes under external storage's Music folder, which mkdirs creates if it is
        // missing.
        File file = new File(Environment.getExternalStorageDirectory(), "Music/" + name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength sizes the file without writing audio, which is enough for the name and
            // size checks.
            out.setLength(bytes);
        }
        return file;
    }

    /** Opens the record panel and picks the file from the device's audio. */
    private void pickAudio(Activity edit, File file) {
        // The ACTION_PICK answer must be registered before the tap that sends the pick intent.
        host.answer(Intent.ACTION_PICK, new Intent().setData(Uri.fromFile(file)));
        edit.findViewById(R.id.add_audio_wrapper).performClick();
        host.settle();
        // The picker button is reached only once the record panel opened above is shown.
        edit.findViewById(R.id.audio_selected_wrapper).performClick();
        host.settle();
    }

    /** A new explanation with its title typed. */
    private Activity editor(String title) {
        // Each call starts a new editor instance; the caller keeps the returned activity for its
        // clicks.
        Activity edit = host.start(new Intent(MEApplication.get(), ExplainEditActivity.class));
        SignInTest.type(edit, R.id.explainTitle, title);
        return edit;
    }

    /** Opens the record panel, starts and records for ms of real time. */
    private void record(Activity edit, long ms) throws Exception {
        // The panel must be open before start_record can be tapped.
        edit.findViewById(R.id.add_audio_wrapper).performClick();
        host.settle();
        edit.findViewById(R.id.start_record).performClick();
        host.settle();
        // A wall-clock wait while the looper settles, so the recorder fills its file in real time;
        // with ms = 0 it returns after the first poll.
        final long until = System.currentTimeMillis() + ms;
        SectionPreviewTest.waitFor(host, () -> System.currentTimeMillis() > until);
    }

    /** The block's content as its tag holds it, the value of {type, value}. */
    private static JsonObject value(View block) {
        // The tag's string is JSON shaped {type, value}; only the inner "value" object is
        // returned.
        return new JsonParser().parse(block.getTag().toString()).getAsJsonObject().getAsJsonObject("value");
    }

    /** The first block of the type, once the editor shows it. */
    private <T extends View> T awaitBlock(Activity edit, final Class<T> type) throws Exception {
        // Waits until at least one block of the type exists, then returns the first in layout
        // order.
        SectionPreviewTest.waitFor(host, () -> !blocks(edit, type).isEmpty());
        return blocks(edit, type).get(0);
    }

    /**
     * Scans only the direct children of the editor's block list and keeps their order; the result
     * is empty if none match.
     */
    private static <T extends View> List<T> blocks(Activity edit, Class<T> type) {
        ViewGroup list = (ViewGroup) edit.findViewById(R.id.linearLayout);
        List<T> found = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (type.isInstance(list.getChildAt(i))) {
                found.add(type.cast(list.getChildAt(i)));
            }
        }
        return found;
    }

    /** Submits and confirms; returns the value of the first media block of Dora's explanation, once the server holds it. */
    private JsonObject publish(Activity edit) throws Exception {
        // Submitting opens the editor's confirm dialog, which explainDialogYes accepts.
        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        ExplainTest.explainDialogYes(host);
        // Waits until user 4 has exactly one message of attachment_type 4, so each test publishes
        // once.
        SectionPreviewTest.waitFor(host, () -> store.count("msgs", "user_id", 4, "attachment_type", 4) == 1);
        for (JsonElement e : store.table("msgs")) {
            JsonObject msg = e.getAsJsonObject();
            if (msg.get("user_id").getAsInt() == 4 && msg.get("attachment_type").getAsInt() == 4) {
                for (JsonElement block : msg.getAsJsonObject("attachment").getAsJsonObject("expl").getAsJsonArray("content")) {
                    // Text blocks are skipped; the first block of any other type is returned.
                    if (!block.getAsJsonObject().get("type").getAsString().equals("text")) {
                        return block.getAsJsonObject().getAsJsonObject("value");
                    }
                }
            }
        }
        // Reached only if no matching message has a non-text block; the message lists the whole
        // table.
        throw new AssertionError("no media block: " + store.table("msgs"));
    }
}

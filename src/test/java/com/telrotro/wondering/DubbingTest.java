/*
 * Drives the app's dubbing flow end to end under Robolectric: each test signs in, starts
 * LearningActivity or DubbingShowActivity with intent extras, and pushes real touch events and
 * clicks through the screens. Every test gets a fresh BackendServer from startBackend, and
 * AppConfig points the app's API host at it. Outcomes are checked in three places: the server's
 * stored tables and files, the WAV files the app writes, and the on-screen texts and toasts. Audio
 * checks decode the mixed WAV and compare Goertzel tone powers over time windows. Recording,
 * downloading and mixing run on other threads, so waitFor sleeps in real time while host.settle
 * runs the main looper.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.google.gson.JsonElement;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.lsjwzh.media.audiofactory.AACUtil;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.media.vitamio.VitamioMediaPlayerImpl;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.ui.guide.UserGuide;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import backend.BackendServer;
import backend.StoredFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Dubbing a section on LearningActivity, started with the extras its callers pass, against the
 * backend stand-in. The microphone is Robolectric's AudioRecord source, fed a 1 kHz tone in real
 * time; bound services are the app's own (Robolectric's real service binding).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = {DubbingTest.SleepingClock.class, ShownSurfaceView.class})
public class DubbingTest {
    /** The tone the test speaks into the microphone. */
    static final int VOICE_HZ = 1000;

    // Created anew in startBackend for each test and stopped in stopBackend; lastShowOf,
    // startDubbing and the tests read its store.
    private BackendServer server;
    private final AppHost host = new AppHost();

    // Set up before each test: server and API host first, so the activities started later talk to
    // this test's backend.
    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        AppConfig.setApiHost(server.getBaseUrl());
        System.setProperty("robolectric.bindRealServices", "true");
        // Each read fills the buffer with 16-bit little-endian samples of a sine of amplitude 8000
        // at VOICE_HZ, sampled at 44100 Hz. It then sleeps as long as that much audio lasts, so a
        // recorder that is held for 1000 ms gets about one second of tone.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            // Kept across reads so the sine's phase carries on from one buffer to the next instead
            // of restarting at zero.
            long sample;

            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                for (int i = 0; i + 1 < sizeInBytes; i += 2, sample++) {
                    // Sample n is 8000·sin(2π·1000·n/44100); at n = 11 this is about
                    // 8000·sin(1.567) ≈ 8000.
                    short v = (short) (8000 * Math.sin(2 * Math.PI * VOICE_HZ * sample / 44100));
                    // Low byte first, then the high byte, the little-endian order that wavSamples
                    // reads back.
                    audioData[offsetInBytes + i] = (byte) v;
                    audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
                }
                // 88200 bytes per second is 44100 samples of 2 bytes each, so a 4410-byte buffer
                // sleeps 50 ms.
                realSleep(sizeInBytes * 1000L / 88200);
                return sizeInBytes;
            }
        });
        // Every source the shadow player opens reports an 11500 ms duration and no preparation
        // delay, which is the 11.5 s length the mix test expects.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(11500, 0);
            }
        });
    }

    // Runs after each test and undoes the shared state that outlives it: the service-binding
    // property, the signed-in user, and the backend.
    @After
    public void stopBackend() throws Exception {
        System.clearProperty("robolectric.bindRealServices");
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SectionPreviewTest.allowClicks();
        server.stop();
    }

    // Walks one line of section 5: slow play, normal replay, then a held take that must land as a
    // WAV and raise the done count.
    @Test
    public void dubASectionLineByLine() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = startDubbing(5, -1);
        assertTrue(host.visibleTexts().contains("Someone has been leaving letters under the gate."));
        assertEquals("0/3", text(learning, R.id.btn_preview_uncomplete_count));

        // the first card: slow, then normal speed
        View card = learning.findViewById(R.id.dialog_cards);
        card.findViewById(R.id.course_dialog_card_slow_play).performClick();
        host.settle();
        // Slow play sets the player's speed to 0.65; replay must put it back to 1, so the card's
        // two buttons are checked in this order.
        assertEquals(0.65f, ((VitamioMediaPlayerImpl) learning.mVideoLoader.getVideoPlayer()).getSpeed(), 0.001f);
        card.findViewById(R.id.course_dialog_card_replay).performClick();
        host.settle();
        assertEquals(1f, ((VitamioMediaPlayerImpl) learning.mVideoLoader.getVideoPlayer()).getSpeed(), 0.001f);

        // hold to record, then it replays and the count goes up
        File recording = new File(AppConfig.getRecordDir(), "114.wav");
        assertFalse(recording.exists());
        holdToRecord(learning, 1000);
        assertTrue(recording.exists());
        // Converts the WAV's data length to milliseconds, taking 44 header bytes and 88200 bytes
        // per second: 88244 bytes gives 1000 ms. The range 600 to 1600 allows for the press and
        // release waits in holdToRecord.
        long ms = (recording.length() - 44) * 1000 / 88200;
        assertTrue("recorded " + ms + " ms", ms > 600 && ms < 1600);
        assertEquals("1/3", text(learning, R.id.btn_preview_uncomplete_count));
    }

    // Dubs Mia's lines in section 1 and checks where each sound lands in the preview mix, by
    // comparing tone powers in short windows.
    @Test
    public void previewMixesMyLinesWithTheOriginalSoundOfTheOtherRole() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = dubAllLines(1, 12); // Mia: lines 101 (0-2.4 s) and 103 (5.4-8 s)

        File mix = new File(learning.mDubPreviewFilePath);
        assertTrue(host.visibleTexts().contains(learning.getString(R.string.post_dub_show)));
        short[] pcm = wavSamples(mix);
        // The samples are interleaved stereo, so frames are half the array; 11.5 s is the duration
        // set in the shadow player's media info.
        assertEquals(11.5, pcm.length / 2 / 44100.0, 0.2); // the background's length, stereo
        // 0.2 to 0.8 s lies inside Mia's first line, and 3.0 to 3.6 s inside the Keeper's line.
        // The recorded tone must be over 100 times stronger in the first window than in the
        // second.
        double myLine = power(pcm, VOICE_HZ, 0.2, 0.8);
        assertTrue("my voice over Mia's first line", myLine > 100 * power(pcm, VOICE_HZ, 3.0, 3.6));
        // The second take only has to reach a tenth of the first, which allows the two takes to
        // differ in level.
        assertTrue("my voice over Mia's second line", power(pcm, VOICE_HZ, 5.6, 6.2) > myLine / 10);
        double keeper = power(pcm, 440, 3.0, 3.6); // the Keeper's line, from the clip's own sound
        assertTrue("the original Keeper line", keeper > 100 * power(pcm, 440, 0.2, 0.8));
        // The 220 Hz background only has to pass a thousandth of the voice's power, so a
        // background mixed in quietly still passes.
        assertTrue("the background under it all", power(pcm, 220, 0.2, 0.8) > myLine / 1000);
    }

    // Posts a dubbed section with a message, then finds the new show row in the server store and
    // opens it from the success panel.
    @Test
    public void postTheDubShowWithAMessage() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = dubAllLines(5, -1);
        ((TextView) learning.findViewById(R.id.mfs_msg_content)).setText("My letter scene");
        learning.findViewById(R.id.btn_post_mfshow).performClick();
        JsonObject show = null;
        // Polls the store for up to 10 s, because the upload runs off the main thread; a row
        // appears only once it carries dub audio.
        for (long deadline = System.currentTimeMillis() + 10000; show == null && System.currentTimeMillis() < deadline; ) {
            waitFor(100);
            show = lastShowOf(2);
        }
        assertTrue("a dub show was made", show != null);
        assertEquals("My letter scene", show.get("content").getAsString());
        assertEquals(5, show.get("section_id").getAsInt());
        StoredFile audio = server.getStore().file(
                show.getAsJsonObject("attachment").getAsJsonObject("dub").get("audio").getAsString());
        // A stored file of 1000 bytes or fewer would count as no real recording.
        assertTrue(audio.bytes.length > 1000);
        // Gives the success view time to appear before the watch button is looked for.
        waitFor(300);
        assertTrue(host.visibleTexts().contains(learning.getString(R.string.watch_my_work)));
        learning.findViewById(R.id.watch_work).performClick();
        assertTrue(host.settle() instanceof DubbingShowActivity);
        // The show screen must be opened on the msg_id the server gave the new row.
        assertEquals(show.get("msg_id").getAsInt(), host.top().getIntent().getIntExtra("msg_id", 0));
    }

    // Covers three actions on the dubbing screen: favouriting the section, opening the explanation
    // editor for a line, and inviting a partner to the posted show.
    @Test
    public void favouriteTheSectionOpenALinesExplanationsAndInviteFriendsToMyShow() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = startDubbing(5, -1);
        assertTrue(learning.findViewById(R.id.fav_section_wrapper).performClick());
        for (long deadline = System.currentTimeMillis() + 5000;
             server.getStore().count("section_favs", "user_id", 2, "section_id", 5) == 0 && System.currentTimeMillis() < deadline; ) {
            waitFor(50);
        }
        assertEquals(1, server.getStore().count("section_favs", "user_id", 2, "section_id", 5));

        // a line with no explanation yet: write the first one
        assertTrue(learning.findViewById(R.id.dialog_cards).findViewById(R.id.view_dialog_expr).performClick());
        // The explanation editor is finished at once; control must come back to the same
        // LearningActivity so that dubbing can go on there.
        assertTrue(host.settle() instanceof ExplainEditActivity);
        host.top().finish();
        assertTrue(host.settle() == learning);

        dubAllLines(learning);
        learning.findViewById(R.id.btn_post_mfshow).performClick();
        // Waits for the post to reach the store before msg_id is read; a null row at the next step
        // would fail the test.
        for (long deadline = System.currentTimeMillis() + 10000; lastShowOf(2) == null && System.currentTimeMillis() < deadline; ) {
            waitFor(100);
        }
        waitFor(300);
        int msgId = lastShowOf(2).get("msg_id").getAsInt();
        assertTrue(learning.findViewById(R.id.invite_teacher).performClick());
        host.settle();
        // The sheet's partner button is clicked only after 600 ms of looper time, so that it is
        // shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600)); // the sheet fades in
        assertTrue(learning.findViewById(R.id.partner).performClick());
        Activity invite = host.settle();
        assertTrue(invite instanceof FriendInviteActivity);
        // invite_type 1 and the show's msg_id are the extras FriendInviteActivity must get.
        assertEquals(1, invite.getIntent().getIntExtra("invite_type", 0));
        assertEquals(msgId, invite.getIntent().getIntExtra("msg_id", 0));
    }

    // Dora opens Ben's show 11, picks co-dubbing from its record menu, and dubs the other role
    // over the partner's sound.
    @Test
    public void coDubWithAPartnersShowFromItsRecordThis() throws Exception {
        signIn("dora@example.com", "dora-pass");
        Intent watch = new Intent(MEApplication.get(), DubbingShowActivity.class);
        watch.putExtra("msg_id", 11); // Ben's Mia, open to a partner
        DubbingShowActivity show = (DubbingShowActivity) host.start(watch);
        // The record button is clicked only once the show's detail has loaded, which happens off
        // the main thread.
        for (long deadline = System.currentTimeMillis() + 10000;
             show.getMicroBlogDetail() == null && System.currentTimeMillis() < deadline; ) {
            waitFor(50);
        }
        assertTrue(show.findViewById(R.id.to_record_this).performClick());
        // The menu is the latest popup window the app shadow recorded, found right after the click
        // that opened it.
        PopupWindow menu = shadowOf(MEApplication.get()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(R.id.goto_cooperation).performClick());
        assertTrue(host.settle() instanceof LearningActivity);
        LearningActivity learning = (LearningActivity) host.top();
        // Ben's recording is fetched and its sound put on the clip for the lines he dubbed
        File partner = new File(AppConfig.getBufferDir(), "section_1.mp4");
        File withPartner = new File(AppConfig.getBufferDir(), "section_1_u.mp4");
        // Polls for up to 10 s for the file with the partner's sound put on the clip, which is
        // made after the download finishes.
        for (long deadline = System.currentTimeMillis() + 10000;
             !withPartner.exists() && System.currentTimeMillis() < deadline; ) {
            waitFor(50);
        }
        // The downloaded clip must match the stored file byte for byte in length; a partial
        // download fails here.
        assertEquals(server.getStore().file("section_1.mp4").bytes.length, partner.length());
        assertTrue(withPartner.length() > 0);

        LearningActivity mixed = dubAllLines(learning); // the Keeper: lines 102 (2.6-5.2 s) and 104 (8.2-11 s)
        short[] pcm = wavSamples(new File(mixed.mDubPreviewFilePath));
        // 2.8 to 3.4 s lies inside the Keeper's first line (2.6 to 5.2 s), which Dora dubs; 0.2 to
        // 0.8 s lies inside Ben's Mia.
        double mine = power(pcm, VOICE_HZ, 2.8, 3.4);
        assertTrue("my voice over the Keeper's line", mine > 100 * power(pcm, VOICE_HZ, 0.2, 0.8));
        // The 660 Hz tone must be over 100 times stronger during Mia's line than during the
        // Keeper's.
        assertTrue("Ben's Mia from his show", power(pcm, 660, 0.2, 0.8) > 100 * power(pcm, 660, 2.8, 3.4));
    }

    // Checks that each coach mark shows once and is dismissed. The flip guide is on the first card
    // and the record tip on the second; the third card shows neither.
    @Test
    public void coachMarksShowOnceEachWhileDubbing() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = startDubbing(1, 12);
        RecyclerView cards = (RecyclerView) learning.findViewById(R.id.dialog_cards);
        View flipGuide = learning.findViewById(R.id.flip_fragment);
        assertEquals(View.VISIBLE, flipGuide.getVisibility()); // the first card: how to flip
        assertTrue(flipGuide.performClick());
        assertEquals(View.GONE, flipGuide.getVisibility());

        // Scrolling is animated, so the test waits 500 ms before it looks for the record tip.
        cards.smoothScrollToPosition(1); // the next card: how to record
        waitFor(500);
        String recordTip = learning.getString(R.string.press_for_recording);
        assertTrue(host.visibleTexts().contains(recordTip));
        // The tip is dismissed by the view whose text is the confirm string; findByText returns
        // null if none is found, and the test then fails with a NullPointerException.
        assertTrue(findByText(learning.getWindow().getDecorView(), learning.getString(R.string.dayly_sing_confirm)).performClick());
        assertFalse(host.visibleTexts().contains(recordTip));

        cards.smoothScrollToPosition(2); // each shows once
        waitFor(500);
        assertEquals(View.GONE, flipGuide.getVisibility());
        assertFalse(host.visibleTexts().contains(recordTip));

        // the next coach mark of the chain (search a word) is a ShowcaseView; then it is done
        UserGuide.showSearchWordGuideWhenFirst(learning, learning.findViewById(R.id.nail));
        host.settle();
        ViewGroup content = (ViewGroup) learning.findViewById(android.R.id.content);
        View showcase = content.getChildAt(content.getChildCount() - 1);
        assertTrue(showcase instanceof ShowcaseView && ((ShowcaseView) showcase).isShowing());
        assertFalse(UserGuide.isFirstSearchWord());
        assertTrue(UserGuide.isFirstChangePlaySpeed());
    }

    // A press held for a second, then moved 300 px above the button and released there, must end
    // in the cancel toast, with no WAV file and no change in the count.
    @Test
    public void aTakeDraggedOffTheRecordButtonIsCancelledAndNotKept() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = startDubbing(5, -1);
        View record = learning.findViewById(R.id.btn_voice_record);
        int[] at = new int[2];
        // Touches are placed relative to the button's screen position, so a move to 300 px above
        // its top is off the button wherever it is laid out.
        record.getLocationOnScreen(at);
        touch(record, MotionEvent.ACTION_DOWN, at[0] + 5, at[1] + 5);
        waitFor(1000);
        touch(record, MotionEvent.ACTION_MOVE, at[0] + 5, at[1] - 300); // the finger slides up, off the button
        touch(record, MotionEvent.ACTION_UP, at[0] + 5, at[1] - 300);
        waitFor(800);
        assertEquals(learning.getString(R.string.record_alert_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(new File(AppConfig.getRecordDir(), "114.wav").exists());
        assertEquals("0/3", text(learning, R.id.btn_preview_uncomplete_count));
    }

    // In section 1 as Mia, the Keeper's card keeps the record button disabled, and Preview moves
    // to the first of Mia's lines not yet recorded.
    @Test
    public void previewLeadsToMyFirstUnrecordedLineAndTheOtherRolesLinesTakeNoRecording() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = startDubbing(1, 12); // Mia: lines 101 and 103; the Keeper: 102 and 104
        View record = learning.findViewById(R.id.btn_voice_record);
        ((RecyclerView) learning.findViewById(R.id.dialog_cards)).smoothScrollToPosition(1);
        waitFor(600);
        assertEquals(102, learning.getCurDialogItem().dialog_id);
        assertFalse(record.isEnabled());
        // A press on the disabled button must neither write 102.wav nor change the 0/2 count.
        touch(record, MotionEvent.ACTION_DOWN, 10, 10);
        waitFor(700);
        touch(record, MotionEvent.ACTION_UP, 10, 10);
        waitFor(800);
        assertFalse(new File(AppConfig.getRecordDir(), "102.wav").exists());
        assertEquals("0/2", text(learning, R.id.btn_preview_uncomplete_count));

        View preview = learning.findViewById(R.id.btn_preview);
        preview.performClick(); // back to my first line
        waitFor(600);
        assertEquals(101, learning.getCurDialogItem().dialog_id);
        holdToRecord(learning, 700);
        assertEquals("1/2", text(learning, R.id.btn_preview_uncomplete_count));
        preview.performClick(); // on past the Keeper's line to my second; nothing is mixed yet
        waitFor(600);
        assertEquals(103, learning.getCurDialogItem().dialog_id);
        assertTrue(learning.mDubPreviewFilePath.isEmpty());
    }

    // A 51-character message is refused on the device with no request sent. A valid message for a
    // section the server hides is refused by the server, and the post panel stays usable.
    @Test
    public void aLongMessageIsRefusedOnScreenAndAShowTheServerRefusesIsNotPosted() throws Exception {
        signIn("ben@example.com", "ben-pass");
        LearningActivity learning = dubAllLines(5, -1);
        TextView message = (TextView) learning.findViewById(R.id.mfs_msg_content);
        message.setText("The letters under the gate were from the old keeper"); // 51 characters
        learning.findViewById(R.id.btn_post_mfshow).performClick();
        host.settle();
        assertEquals(learning.getString(R.string.msg_content_overflow), ShadowToast.getTextOfLatestToast());
        assertTrue("nothing is sent", learning.getLoadingDailog() == null);

        // Sets is_visible to 0 on section 5's row in the store's sections table, so that the next
        // post meets a hidden section.
        for (JsonElement e : server.getStore().table("sections")) { // the section is withdrawn meanwhile
            if (e.getAsJsonObject().get("id").getAsInt() == 5) {
                e.getAsJsonObject().addProperty("is_visible", 0);
            }
        }
        message.setText("My letter scene");
        learning.findViewById(R.id.btn_post_mfshow).performClick();
        for (long deadline = System.currentTimeMillis() + 10000; System.currentTimeMillis() < deadline
                && !String.valueOf(ShadowToast.getTextOfLatestToast()).contains("no such section"); ) {
            waitFor(100);
        }
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("no such section"));
        assertTrue(lastShowOf(2) == null);
        assertTrue(learning.getLoadingDailog() == null);
        // After a refused post the success panel stays hidden and the post button stays on screen,
        // so the user can try again.
        assertEquals(View.GONE, learning.findViewById(R.id.success_view_panel).getVisibility());
        assertTrue(learning.findViewById(R.id.btn_post_mfshow).isShown());
    }

    // Wraps the stored background AAC in an M4A and unpacks it again; the unpacked file must hold
    // as many AAC samples as the source.
    @Test
    public void anM4aMadeFromABackgroundTrackConvertsBackToItsAacFrames() throws Exception {
        File aac = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bg.aac");
        Files.write(aac.toPath(), server.getStore().file("section_1_bg.aac").bytes);
        // The M4A and the unpacked AAC are named after the source file, so all three sit in the
        // cache directory.
        String m4a = aac.getPath() + ".m4a", back = m4a + ".aac";
        assertTrue(AACUtil.aacTom4a(aac.getPath(), m4a));

        assertTrue(AACUtil.m4aToaac(m4a, back));
        assertEquals(new AACTrackImpl(new FileDataSourceImpl(aac)).getSamples().size(),
                new AACTrackImpl(new FileDataSourceImpl(back)).getSamples().size());
    }

    // Registers an IOException with the shadow player for section 5's clip path before the
    // activity starts, so that opening the clip fails.
    @Test
    public void aClipThePlayerCannotOpenIsReported() throws Exception {
        signIn("ben@example.com", "ben-pass");
        // Built the same way as the background path in startDubbing: the media directory with the
        // section id appended, then the clip file name.
        File clip = new File(AppConfig.getMediaDir() + "5", "section_5.mp4");
        ShadowMediaPlayer.addException(DataSource.toDataSource(clip.getAbsolutePath()), new IOException("unreadable"));
        LearningActivity learning = startDubbing(5, -1);
        assertEquals(learning.getString(R.string.alert_unknown_exception), ShadowToast.getTextOfLatestToast());
    }

    // ---- helpers ---------------------------------------------------------------------------

    private static View findByText(View view, String text) {
        // Depth-first search in child order: the first TextView whose whole text equals the given
        // text is returned, and null if no view matches.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Starts dubbing, records each line of the role as Preview leads to it, then previews the mix. */
    private LearningActivity dubAllLines(long sectionId, long roleId) throws InterruptedException {
        return dubAllLines(startDubbing(sectionId, roleId));
    }

    // Makes at most five Preview and record rounds. The loop stops once the count view is hidden,
    // which happens when no line is left and Preview has started the mix.
    private LearningActivity dubAllLines(LearningActivity learning) throws InterruptedException {
        View preview = learning.findViewById(R.id.btn_preview);
        for (int line = 0; line < 5; line++) {
            preview.performClick(); // to the first line still to record; once none is left, the mix
            waitFor(600);
            if (learning.findViewById(R.id.btn_preview_uncomplete_count).getVisibility() != View.VISIBLE) {
                break;
            }
            holdToRecord(learning, 700);
        }
        // Mixing can take a while, so the test waits up to 20 s for mDubPreviewFilePath to stop
        // being empty, then asserts that it is set.
        for (long deadline = System.currentTimeMillis() + 20000;
             learning.mDubPreviewFilePath.isEmpty() && System.currentTimeMillis() < deadline; ) {
            waitFor(100);
        }
        assertFalse("the dub was mixed", learning.mDubPreviewFilePath.isEmpty());
        return learning;
    }

    // Scans the whole msgs table and keeps the last row of the user that has attachment_type 3 and
    // an audio entry under attachment.dub; it returns null if there is none.
    private JsonObject lastShowOf(int userId) {
        JsonObject last = null;
        for (JsonElement e : server.getStore().table("msgs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("user_id").getAsInt() == userId && row.get("attachment_type").getAsInt() == 3
                    && row.getAsJsonObject("attachment").getAsJsonObject("dub").has("audio")) {
                last = row;
            }
        }
        return last;
    }

    /** The 16-bit samples after a 44-byte WAV header. */
    static short[] wavSamples(File wav) throws Exception {
        // Assumes a 44-byte header; the integer division drops an odd trailing byte, and a file
        // shorter than 44 bytes gives a negative array size and throws.
        byte[] bytes = java.nio.file.Files.readAllBytes(wav.toPath());
        short[] samples = new short[(bytes.length - 44) / 2];
        java.nio.ByteBuffer.wrap(bytes, 44, samples.length * 2).order(java.nio.ByteOrder.LITTLE_ENDIAN)
                .asShortBuffer().get(samples);
        return samples;
    }

    /** Goertzel power of the tone in the left channel of 44.1 kHz stereo samples, from..to seconds. */
    static double power(short[] stereo, double hz, double from, double to) {
        // Goertzel recurrence for one frequency: s0 = x + coeff·s1 − s2 with coeff =
        // 2cos(2πf/44100). For 1000 Hz, coeff ≈ 2cos(0.1425) ≈ 1.980.
        double coeff = 2 * Math.cos(2 * Math.PI * hz / 44100);
        double s1 = 0;
        double s2 = 0;
        int n = 0;
        // The window 0.2 to 0.8 s reads frames 8820 to 35279, so n = 26460; the loop also stops at
        // the end of the array.
        for (int i = (int) (from * 44100); i < (int) (to * 44100) && 2 * i < stereo.length; i++, n++) {
            double s0 = stereo[2 * i] + coeff * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        // Squared magnitude of the bin divided by the number of samples read, so windows of
        // different lengths can be compared. Math.max keeps an empty window at 0 instead of
        // dividing by zero.
        return (s1 * s1 + s2 * s2 - coeff * s1 * s2) / Math.max(1, n);
    }

    /** As LearningPrepareActivity (one role) or RoleSelectPanel (a role) start it; waits for the cards. */
    private LearningActivity startDubbing(long sectionId, long roleId) throws InterruptedException {
        Intent intent = new Intent(MEApplication.get(), LearningActivity.class);
        intent.putExtra(LearningActivity.KEY_SECTION_ID, sectionId);
        // A role id of zero or less adds no role extra, which is how the tests start dubbing
        // without a chosen role.
        if (roleId > 0) {
            intent.putExtra(LearningActivity.KEY_ROLE_ID, roleId);
        }
        Activity started = host.start(intent);
        assertTrue(started instanceof LearningActivity);
        LearningActivity learning = (LearningActivity) started;
        File bg = new File(AppConfig.getMediaDir() + sectionId, "section_" + sectionId + "_bg.aac");
        long deadline = System.currentTimeMillis() + 10000;
        // Ready means the section's background AAC is on disk and no loading dialog is shown; the
        // wait is capped at 10 s.
        while (!(bg.length() > 0 && learning.getLoadingDailog() == null) && System.currentTimeMillis() < deadline) {
            waitFor(50);
        }
        // The downloaded background must be as long as the stored file, so a partly written
        // download fails here.
        assertEquals(server.getStore().file(bg.getName()).bytes.length, bg.length());
        return learning;
    }

    /** Holds the record button for ms (the microphone gives the tone meanwhile), then lets go. */
    void holdToRecord(Activity learning, long ms) throws InterruptedException {
        View record = learning.findViewById(R.id.btn_voice_record);
        assertTrue(record.isEnabled());
        // MotionEvent.obtain gets x = 10, y = 10, which is inside the button near its corner.
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        waitFor(ms);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // The 800 ms after release covers stopping the recorder and the replay that raises the
        // done count.
        waitFor(800);
    }

    private static void touch(View view, int action, float rawX, float rawY) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Settles for ms of real time: the recorder, downloads and mixing run on other threads. */
    void waitFor(long ms) throws InterruptedException {
        // The do-while settles at least once, even for 0 ms; each pass sleeps 20 ms in real time
        // and then runs the main looper.
        long deadline = System.currentTimeMillis() + ms;
        do {
            Thread.sleep(20);
            host.settle();
        } while (System.currentTimeMillis() < deadline);
    }

    private static void realSleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Keeps the thread's interrupt flag set instead of losing it, and returns early.
            Thread.currentThread().interrupt();
        }
    }

    /** Android's SystemClock.sleep blocks the thread (Robolectric's only moves its clock). */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class SleepingClock extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long ms) {
            realSleep(ms);
        }
    }

    /** As UserLoginActivity: e-mail and password kept, then user/auth. */
    static void signIn(String email, String password) throws Exception {
        // The e-mail and password go onto the Personalization singleton, which stopBackend resets
        // after each test; auth() is then called on MEAuthHttp.
        UserAuthInfo auth = new UserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        Personalization.get().setAuthInfo(auth);
        MEAuthHttp.instance().auth();
    }
}

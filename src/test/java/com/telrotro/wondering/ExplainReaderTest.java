/*
 * Runs the explanation reader screen (ExplainContentActivity) under Robolectric against a local
 * BackendServer. Each check opens it with a message id and a section id, and waits until its title
 * is filled in. Tests cover the menu's practise path into LearningActivity, the audio, GIF and
 * story cards of explanation 4, and commenting with an emoji and with the held voice button;
 * results are read back from the server's Store tables. The MediaPlayer shadow records every data
 * source it is asked about in played and reports 1500 ms for each, and the playback and
 * voice-comment checks rely on both.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.expl.card.GifCard;
import com.telrotro.wondering.ui.expl.card.InnerStoryCard;
import com.telrotro.wondering.widget.AudioController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The explanation reader's practise and media cards, and comments by emoji and by voice,
 * against the backend stand-in (content.json: explanation 1 by Anna on section 1; explanation 4
 * by the Wondering Team on section 5 with an audio, a GIF and a story block that holds explanation 1).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = DubbingTest.SleepingClock.class)
public class ExplainReaderTest {
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();
    /**
     * Filled in call order by the media info provider, so its last entry is the latest source the
     * player opened.
     */
    private final List<DataSource> played = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
        // Records the source, then reports a duration of 1500 ms; the voice comment's time_length
        // below comes from this.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1500, 0);
        });
    }

    @After
    public void stopBackend() throws Exception {
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SectionPreviewTest.allowClicks();
        server.stop();
    }

    /** "Practise" in the reader's menu: a section of two roles asks for one first, a section of one starts at once. */
    @Test
    public void aReaderPractisesTheSectionWithARoleOrStraightAway() throws Exception {
        SectionPreviewTest.signIn("ben@example.com", "ben-pass");
        Activity read = open(1, 1); // section 1 has two roles
        practise(read);
        // The role chooser popup is shown asynchronously, so this waits until its second-role
        // button exists.
        host.runUntil(() -> shadowOf(MEApplication.get()).getLatestPopupWindow() != null
                && shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.role02) != null);
        // Choosing the second role starts LearningActivity with section 1 and role id 12.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.role02).performClick();
        Activity learn = host.settle();
        assertTrue(learn instanceof LearningActivity);
        assertEquals(1L, learn.getIntent().getLongExtra("section_id", 0));
        assertEquals(12L, learn.getIntent().getLongExtra("KEY_ROLE_ID", 0));

        // With a single role there is no popup, and a new LearningActivity starts directly.
        practise(open(4, 5)); // section 5 has one
        // Comparing with learn tells the new LearningActivity from the one started earlier.
        host.runUntil(() -> host.top() instanceof LearningActivity && host.top() != learn);
        assertEquals(5L, host.top().getIntent().getLongExtra("section_id", 0));
    }

    /** The audio block plays, the GIF plays only while whole on the screen, the story block opens its explanation. */
    @Test
    public void theAudioGifAndStoryCardsShowPlayAndOpen() throws Exception {
        Activity read = open(4, 5);
        ViewGroup blocks = (ViewGroup) read.findViewById(R.id.explainContentWrapper);
        // The three blocks come in content order: audio, GIF, story.
        assertEquals(3, blocks.getChildCount());
        AudioController audio = (AudioController) blocks.getChildAt(0);
        GifCard gif = (GifCard) blocks.getChildAt(1);
        InnerStoryCard story = (InnerStoryCard) blocks.getChildAt(2);
        // The audio card shows its whole duration in mm:ss before anything has played.
        assertEquals("00:08", ((TextView) audio.findViewById(R.id.whole_time)).getText().toString());
        assertEquals(View.VISIBLE, gif.findViewById(R.id.gif_flag).getVisibility());
        assertEquals("Why light the lamp early?", ((TextView) story.findViewById(R.id.story_title)).getText().toString());
        assertEquals("\"Keep it burning\" means the light must not go out all night.",
                ((TextView) story.findViewById(R.id.story_content)).getText().toString());

        audio.findViewById(R.id.play_btn_wrapper).performClick();
        host.runUntil(() -> audio.playState == AudioController.PLAY);
        // The last source the player opened is the store's URL for section_5_bg.aac.
        assertEquals(DataSource.toDataSource(store.url("section_5_bg.aac")), played.get(played.size() - 1));

        // The current controller is kept so that a swap can be detected after scrolling.
        com.facebook.drawee.interfaces.DraweeController thumbnail = ((com.facebook.drawee.view.SimpleDraweeView) gif.findViewById(R.id.explainPic)).getController();
        assertTrue(!gif.isPlay); // not whole on the screen yet
        android.widget.ListView list = ((com.midetia.widget.PullToRefreshListViewExtend) read.findViewById(R.id.commentList)).getRefreshableView();
        // Scrolling 300 px brings the GIF wholly on screen; it then starts playing and its image
        // gets a new controller.
        list.scrollListBy(300);
        host.runUntil(() -> gif.isPlay); // the origin is asked for, to play
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) gif.findViewById(R.id.explainPic)).getController() != thumbnail);
        // Scrolling back takes it partly off screen, and playback stops.
        list.scrollListBy(-300);
        host.runUntil(() -> !gif.isPlay);

        // Tapping the story card opens the explanation it holds, id 1.
        story.findViewById(R.id.root_view).performClick();
        Activity inner = host.settle();
        assertTrue(inner instanceof ExplainContentActivity);
        assertEquals(1L, inner.getIntent().getLongExtra(ExplainContentActivity.MESSAGE_ID, 0));
    }

    /** Dora comments with an emoji and her text, then holds the voice button: recorded, uploaded, sent. */
    @Test
    public void aReaderCommentsWithAnEmojiThenByVoice() throws Exception {
        // Set before sign-in and the voice panel, so the held button records from the silent
        // source.
        AppHost.silentMicrophone();
        SectionPreviewTest.signIn("dora@example.com", "dora-pass");
        Activity read = open(1, 1);
        click(read, R.id.comment);
        click(read, R.id.btn_show_emoji_panel);
        host.runUntil(() -> read.findViewById(R.id.emojicons).isShown());
        GridView emoji = PrimsgTest.first(read.findViewById(R.id.emojicons), GridView.class);
        // Clicking grid position 0 inserts the first emoji into the comment field.
        emoji.performItemClick(null, 0, 0);
        TextView field = (TextView) read.findViewById(R.id.message_input_panel_text);
        // The typed text is the field's current text plus " Nice!", so the inserted emoji stays at
        // the front.
        SignInTest.type(read, R.id.message_input_panel_text, field.getText() + " Nice!");
        click(read, R.id.message_input_panel_send);
        // Waits for the table's fourth row, the new comment, since the server stores it
        // asynchronously.
        host.runUntil(() -> store.table("comments").size() == 4);
        JsonObject sent = lastComment();
        // The sent content is the adapter's first emoji item followed by the text.
        assertEquals(emoji.getAdapter().getItem(0) + " Nice!", sent.get("content").getAsString());
        assertEquals(1, sent.get("msg_id").getAsInt());

        click(read, R.id.comment);
        click(read, R.id.message_input_panel_switch); // the first tap sets the unset input type to text
        click(read, R.id.message_input_panel_switch);
        View hold = read.findViewById(R.id.message_input_panel_voice);
        assertTrue(hold.isShown());
        // Holding 1.5 s records a voice comment, which is uploaded and sent when released.
        host.hold(hold, 1500);
        host.runUntil(() -> store.table("comments").size() == 5);
        JsonObject voice = lastComment();
        assertEquals(1, voice.get("msg_id").getAsInt());
        assertEquals(4, voice.get("user_id").getAsInt());
        // The uploaded audio is longer than 44 bytes, a WAV header's size, so it holds samples.
        assertTrue(store.file(voice.get("audio").getAsString()).bytes.length > 44);
        // 1500 comes from the MediaInfoProvider, not from the held time.
        assertEquals(1500, voice.get("time_length").getAsInt());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Starts the reader as its callers do, with the post's and its section's ids, until its title shows. */
    private Activity open(long msgId, long sectionId) throws Exception {
        // Both extras are passed as longs, as the reader reads them.
        Activity read = host.start(new Intent(MEApplication.get(), ExplainContentActivity.class)
                .putExtra(ExplainContentActivity.MESSAGE_ID, msgId).putExtra(ExplainContentActivity.SECTION_ID, sectionId));
        // A non-empty title means the post's data has loaded.
        host.runUntil(() -> ((TextView) read.findViewById(R.id.microBlogTitle)).getText().length() > 0);
        return read;
    }

    /** A finger on the menu icon, then the menu's "practise" item. */
    private void practise(Activity read) throws Exception {
        View icon = read.findViewById(R.id.more_action);
        // Window coordinates of the icon's top-left corner.
        int[] at = new int[2];
        icon.getLocationInWindow(at);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // The touch lands at the icon's centre, e.g. an icon at (600, 40) of 96 x 96 is
            // touched at (648, 88); DOWN then UP makes a tap.
            MotionEvent event = MotionEvent.obtain(0, 0, action, at[0] + icon.getWidth() / 2f, at[1] + icon.getHeight() / 2f, 0);
            read.getWindow().getDecorView().dispatchTouchEvent(event);
            // recycle returns each obtained event to MotionEvent's pool after dispatch.
            event.recycle();
        }
        host.settle();
        // The tap opens a popup menu; its goto_play item starts practice.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.goto_play).performClick();
    }

    private void click(Activity activity, int id) {
        // performClick returns true only if a click listener handled it, so a dead button fails
        // here.
        assertTrue(activity.findViewById(id).performClick());
        host.settle();
    }

    private JsonObject lastComment() {
        // The last row of the comments table is the one most recently added.
        return store.table("comments").get(store.table("comments").size() - 1).getAsJsonObject();
    }
}

/*
 * Drives the private-message screens end to end against a local backend: each test signs in as
 * Anna (user 1), seeds rows in the backend's store, works the screens through AppHost, and then
 * checks both what the UI shows and what the server stored. startBackend runs before every test to
 * launch the server and point the app's API host at it, and stopBackend stops it and resets the
 * shared sign-in singleton so no test inherits another's session. The helpers build two-sided
 * message rows, read the chat list's items, fire pulls and long presses, and pick dialog options.
 * choose always acts on the latest alert dialog, so it must follow the longPress or click that
 * opened one.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.midetia.widget.PullToRefreshListViewExtend;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.primsg.PrimsgDetail;
import com.telrotro.wondering.miapi.MiPushApi;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.WebViewActivity;
import com.telrotro.wondering.ui.course.FilmActivity;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.ui.personal.FriendActivity;
import com.telrotro.wondering.ui.section.SectionListBySortActivity;
import com.telrotro.wondering.ui.voice.StarVoiceActivity;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;
import com.telrotro.wondering.ui.primsg.PriMsgUserSelectorActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.setting.SettingActivity;
import com.telrotro.wondering.widget.PrimsgPullToAddHistory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import com.xiaomi.mipush.sdk.PushServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLEncoder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Private messages: a chat with one user, the conversation list, the message centre, pushes. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class PrimsgTest {
    /**
     * A fresh server per test, started in startBackend and stopped in stopBackend.
     */
    private BackendServer server;
    /**
     * The server's in-memory tables, which tests seed directly and later query to check what the
     * app sent.
     */
    private Store store;
    /**
     * Starts activities, settles the main looper and polls conditions; every screen in these tests
     * is opened through it.
     */
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
        server = new BackendServer().start();
        store = server.getStore();
        // Must run before any screen loads, so every request a test triggers goes to this test's
        // server and not to a configured host.
        AppConfig.setApiHost(server.getBaseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        SectionPreviewTest.allowClicks();
        // Replacing the auth info with an empty one signs the user out, so the next test starts
        // unsigned and must call signIn itself.
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    @Test
    public void aMessageWrittenFromAProfileReachesTheOtherSide() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        // User 2's profile page; the wait below for "Ben" ensures the profile has loaded before
        // its message button is tapped.
        Activity profile = host.start(new Intent(MEApplication.get(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.USER_ID, 2));
        host.waitUntil(() -> host.visibleTexts().contains("Ben"));
        profile.findViewById(R.id.primsg).performClick();
        // settle returns the activity the click started, which must be the chat with the profile's
        // user.
        final PriMsgsDetailsActivity chat = (PriMsgsDetailsActivity) host.settle();
        // The two seeded messages, oldest first: Ben's line to Anna, then Anna's reply.
        host.waitUntil(() -> contents(chat).equals(Arrays.asList("Your storm scene was great!", "Thanks! Want to co-dub the next one?")));

        SignInTest.type(chat, R.id.reply_primsg_content, "Yes, Friday?");
        chat.findViewById(R.id.reply).performClick();
        // Two conditions must both hold: Ben's store now owns two rows sent by Anna, and the new
        // third row in the chat has reached status 36, the same status the seeded rows carry.
        host.waitUntil(() -> messages(2, 1).size() == 2 && shown(chat).get(2).status == 36);
        assertEquals("Yes, Friday?", messages(2, 1).get(1).getAsJsonObject("data").get("content").getAsString());
        // The receiver's copy starts unread, unlike the seeded rows, which the chat helper stores
        // with unread 0.
        assertEquals(1, messages(2, 1).get(1).get("unread").getAsInt());
        // A successful send also empties the input box.
        assertEquals("", ((TextView) chat.findViewById(R.id.reply_primsg_content)).getText().toString());
    }

    @Test
    public void olderMessagesPageInAboveUntilNoneAreLeft() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        for (int i = 1; i <= 40; i++) { // Chen and Anna, a minute apart
            chat(3, i % 2 == 0 ? 1 : 3, String.format("2015-11-09 10:%02d:00", i), "line " + i);
        }
        final PriMsgsDetailsActivity chat = openChat(3, "Chen Yu");
        host.waitUntil(() -> contents(chat).size() == 20);
        assertEquals("line 21", contents(chat).get(0));
        assertEquals("line 40", contents(chat).get(19));
        assertEquals(null, shown(chat).get(0).time_tag); // a minute after the one before

        // Pulling down asks for the page older than the top row; the 20 older lines are put above
        // the 20 already shown.
        pull(chat);
        host.waitUntil(() -> contents(chat).size() == 40);
        assertEquals("line 1", contents(chat).get(0));
        assertEquals("11-09 10:01", shown(chat).get(0).time_tag); // the first of all
        assertEquals("line 21", contents(chat).get(20));
        pull(chat);
        SignInTest.waitFor(host, "No more data");
        assertEquals(40, contents(chat).size());
    }

    @Test
    public void aShortLastPageOfOlderMessagesIsShownAboveTheRest() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        for (int i = 1; i <= 25; i++) { // a page of 20 and 5 older ones
            chat(3, i % 2 == 0 ? 1 : 3, String.format("2015-11-09 10:%02d:00", i), "line " + i);
        }
        final PriMsgsDetailsActivity chat = openChat(3, "Chen Yu");
        host.waitUntil(() -> contents(chat).size() == 20);

        pull(chat);
        SignInTest.waitFor(host, "No more data");
        host.waitUntil(() -> contents(chat).size() == 25);
        assertEquals("line 1", contents(chat).get(0));
        assertEquals("line 6", contents(chat).get(5));
    }

    @Test
    public void aMessageIsCopiedReportedAndDeletedOnItsOwnersSideOnly() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        final PriMsgsDetailsActivity chat = openChat(2, "Ben");
        host.waitUntil(() -> contents(chat).size() == 2);

        // Position 0 is Ben's message, drawn in the recipient bubble; a received message offers
        // Report besides Delete and Copy.
        assertEquals(Arrays.asList("Delete", "Copy", "Report"), longPress(chat, 0, R.id.recipient_content));
        // Option 1 is Copy, which puts the bubble's text on the system clipboard.
        choose(1);
        ClipboardManager clipboard = (ClipboardManager) MEApplication.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Your storm scene was great!", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        longPress(chat, 0, R.id.recipient_content);
        choose(2);
        // Reporting asks for a confirmation in its own dialog before anything is sent.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.edit_action_yes).performClick();
        SignInTest.waitFor(host, "Report sent");
        // Exactly one report row naming user 2 and target 2 must exist, so a duplicate send would
        // also fail here.
        assertEquals(1, store.count("reports", "reported_user_id", 2, "target_id", 2));

        // Position 1 is Anna's own message in the sender bubble; her own messages offer no Report.
        assertEquals(Arrays.asList("Delete", "Copy"), longPress(chat, 1, R.id.sender_content));
        choose(0);
        host.waitUntil(() -> contents(chat).equals(Arrays.asList("Your storm scene was great!")));
        // Deleting removes only the row with id 3 from the store; the row with id 4 stays.
        assertEquals(0, store.count("primsgs", "id", 3));
        assertEquals(1, store.count("primsgs", "id", 4)); // Ben keeps his copy
    }

    @Test
    public void aRefusedMessageIsMarkedFailedAndResentOnceAccepted() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        // A blacklist row with Ben as user_id and Anna as target, added straight to the store so
        // the server refuses Anna's messages to Ben.
        JsonObject block = new JsonObject();
        block.addProperty("user_id", 2);
        block.addProperty("target_user_id", 1);
        store.table("blacklist").add(block);
        final PriMsgsDetailsActivity chat = openChat(2, "Ben");
        host.waitUntil(() -> contents(chat).size() == 2);

        // Three spaces: the reply is still sent, and the server rejects it for missing content
        // before it checks the blacklist.
        SignInTest.type(chat, R.id.reply_primsg_content, "   ");
        chat.findViewById(R.id.reply).performClick();
        SignInTest.waitFor(host, "missing parameter: content");
        SignInTest.type(chat, R.id.reply_primsg_content, "Are you there?");
        chat.findViewById(R.id.reply).performClick();
        SignInTest.waitFor(host, "this user does not accept your messages");
        // Both refused attempts stay in the list at positions 2 and 3 with status 35 rather than
        // being dropped.
        host.waitUntil(() -> shown(chat).get(2).status == 35 && shown(chat).get(3).status == 35);
        // Checks the stored row count right after both refusals, so a refused send that left a row
        // behind would fail here.
        assertEquals(4, store.table("primsgs").size());

        // Lifting the block before the resend lets the server accept the same message.
        store.table("blacklist").remove(block);
        // A message at status 35 offers Resend as a third option; the long press targets position
        // 3, the second attempt.
        assertEquals(Arrays.asList("Delete", "Copy", "Resend"), longPress(chat, 3, R.id.sender_content));
        choose(2);
        host.waitUntil(() -> shown(chat).get(3).status == 36);
        // Ben's second row from Anna is the resent text, so Resend sends the failed message's own
        // content.
        assertEquals("Are you there?", messages(2, 1).get(1).getAsJsonObject("data").get("content").getAsString());
    }

    @Test
    @Config(qualifiers = AppHost.SCREEN, shadows = DubbingTest.SleepingClock.class)
    public void aVoiceMessageIsHeldRecordedUploadedAndSent() throws Exception {
        // Gives the recorder a microphone source that yields silence, so recording works without
        // audio hardware.
        AppHost.silentMicrophone();
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        final PriMsgsDetailsActivity chat = openChat(2, "Ben");
        host.waitUntil(() -> contents(chat).size() == 2);
        // Switches the input from text to the hold-to-talk button, which is hidden until then.
        chat.findViewById(R.id.input_type_change).performClick();
        View hold = chat.findViewById(R.id.btn_reply_voice);
        assertTrue(hold.isShown());

        host.touch(hold, MotionEvent.ACTION_DOWN);
        // Down then up with no time between them is rejected as too short, and nothing is sent.
        host.touch(hold, MotionEvent.ACTION_UP);
        SignInTest.waitFor(host, "The recording is too short");

        // A 1500 ms hold records, uploads the audio and sends a message once it is released.
        host.hold(hold, 1500);
        host.waitUntil(() -> messages(2, 1).size() == 2);
        JsonObject voice = messages(2, 1).get(1);
        assertEquals(2, voice.get("type").getAsInt());
        // audio_ori names the uploaded file as the store keys it, so it can be looked up as it
        // stands.
        String audio = voice.getAsJsonObject("data").get("audio_ori").getAsString();
        // The stored audio must be longer than 44 bytes; the string is passed as the assertion
        // message.
        assertTrue(audio, store.file(audio).bytes.length > 44);
        // The recorded length is reported in milliseconds, so 1500 ms held must yield at least
        // 1000.
        assertTrue(voice.getAsJsonObject("data").get("millisecond").getAsInt() >= 1000);
        host.waitUntil(() -> shown(chat).get(2).status == 36);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture's type is read from its bytes
    public void aPickedPictureIsUploadedAndSent() throws Exception {
        File picked = new File(MEApplication.get().getCacheDir(), "harbour.jpg");
        OutputStream out = new FileOutputStream(picked);
        // A real 40 by 30 JPEG is written, since the picture's type is read from its bytes.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Any ACTION_GET_CONTENT started from now on is answered with this file's Uri, standing in
        // for a picker.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picked)));
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        final PriMsgsDetailsActivity chat = openChat(2, "Ben");
        host.waitUntil(() -> contents(chat).size() == 2);

        // Tapping the image control starts the pick; the answer above then drives the upload and
        // the send with no further taps.
        chat.findViewById(R.id.image_wrapper).performClick();
        host.waitUntil(() -> messages(2, 1).size() == 2);
        JsonObject picture = messages(2, 1).get(1);
        assertEquals(1, picture.get("type").getAsInt());
        String url = picture.getAsJsonObject("data").get("file_ori").getAsString();
        // file_ori is a URL, and only its last path segment, for example harbour-upload.jpg from
        // .../files/harbour-upload.jpg, is the store's key, so the text after the last slash is
        // looked up.
        assertTrue(url, store.file(url.substring(url.lastIndexOf('/') + 1)).bytes.length > 0);
        host.waitUntil(() -> shown(chat).get(2).status == 36);
    }

    @Test
    public void feedbackFromSettingsReachesTheTeamWithAnEmojiAndTheDevice() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        Activity settings = host.start(new Intent(MEApplication.get(), SettingActivity.class));
        settings.findViewById(R.id.setting_feed_back).performClick();
        // The feedback entry in settings opens the same chat screen, addressed to a fixed
        // recipient.
        final PriMsgsDetailsActivity chat = (PriMsgsDetailsActivity) host.settle();
        // This chat has no seeded history, so the wait is for the loading dialog to close rather
        // than for rows.
        host.waitUntil(PrimsgTest::loaded);

        chat.findViewById(R.id.emoji_btn).performClick();
        host.settle();
        assertTrue(chat.findViewById(R.id.emojicons).isShown());
        // The emoji panel's first GridView; clicking its item 0 inserts that emoji into the reply
        // box.
        GridView emoji = first(chat.findViewById(R.id.emojicons), GridView.class);
        emoji.performItemClick(null, 0, 0);
        SignInTest.type(chat, R.id.reply_primsg_content,
                ((TextView) chat.findViewById(R.id.reply_primsg_content)).getText() + " the app is great");
        chat.findViewById(R.id.reply).performClick();
        host.waitUntil(() -> messages(118944, 1).size() == 1);
        String content = messages(118944, 1).get(0).getAsJsonObject("data").get("content").getAsString();
        // The sent content begins with the emoji, then the typed words, then " (device: ", so the
        // app appends device details after the user's text.
        assertTrue(content, content.startsWith(emoji.getAdapter().getItem(0) + " the app is great (device: "));
    }

    @Test
    public void theMessageCentreFromMyPageOpensAConversationAndStartsANewOne() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        SquareTest.hadTodaysReward(server, 1);
        // Anna follows Dora (4), so the user selector offers both Dora and Ben.
        follow(1, 4);
        HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        // The My page tab shows a fragment in realtabcontent; its message entry opens the message
        // centre.
        home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView().findViewById(R.id.msg_wrapper).performClick();
        final Activity centre = host.settle();
        assertTrue(centre instanceof MessageCenterActivity);
        host.waitUntil(() -> host.visibleTexts().containsAll(Arrays.asList("Ben", "Thanks! Want to co-dub the next one?")));

        // Row 0 of the adapter is the list's header, so row 1 is the first conversation, Ben's.
        conversations(centre).getAdapter().getView(1, null, conversations(centre)).performClick(); // below the list's header
        Activity chat = host.settle();
        // The conversation list passes the talker's id and name to the chat as extras.
        assertEquals(2, chat.getIntent().getIntExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_ID, 0));
        assertEquals("Ben", chat.getIntent().getStringExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_NAME));
        // Finishing the chat returns to the message centre for the next step.
        chat.finish();
        host.settle();

        centre.findViewById(R.id.btnWritePriMsg).performClick();
        final Activity selector = host.settle();
        assertTrue(selector instanceof PriMsgUserSelectorActivity);
        host.waitUntil(() -> host.visibleTexts().containsAll(Arrays.asList("Dora", "Ben")));
        ListView people = (ListView) selector.findViewById(R.id.user_selector_list);
        // Position 0 is Dora, since she is the most recent follow.
        people.performItemClick(null, 0, 0); // the latest followed first
        final PriMsgsDetailsActivity dora = (PriMsgsDetailsActivity) host.settle();
        assertEquals(4, dora.getIntent().getIntExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_ID, 0));
        // Picking a user closes the selector as well as opening the chat.
        assertTrue(selector.isDestroyed());
        host.waitUntil(PrimsgTest::loaded);
        SignInTest.type(dora, R.id.reply_primsg_content, "Hi Dora");
        dora.findViewById(R.id.reply).performClick();
        host.waitUntil(() -> messages(4, 1).size() == 1);
        dora.finish();
        // Once the chat closes and the centre reloads, Dora's new conversation appears as a second
        // row between header and footer.
        host.waitUntil(() -> conversations(centre).getAdapter().getCount() == 4); // header, Dora, Ben, footer
    }

    @Test
    public void aClearedConversationGoesFromMySideOnlyAndAPushedMessageBringsOneBack() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        // Registers this device for user 1's alias; without it sendToAlias has no device to
        // deliver to.
        MiPushApi.bindPushAlias(MEApplication.get());
        final Activity centre = host.start(new Intent(MEApplication.get(), MessageCenterActivity.class));
        host.waitUntil(() -> host.visibleTexts().contains("Ben"));

        // A long press on row 1, below the header, offers the conversation's options; option 0
        // clears it.
        conversations(centre).getAdapter().getView(1, null, conversations(centre)).performLongClick();
        choose(0);
        host.waitUntil(() -> !host.visibleTexts().contains("Ben"));
        // Clearing deletes every row Anna owns with Ben but none of Ben's.
        assertEquals(0, store.count("primsgs", "owner_id", 1));
        assertEquals(2, store.count("primsgs", "owner_id", 2)); // Ben keeps his side

        chat(3, 3, "2015-11-10 09:00:00", "Are you free tonight?"); // Chen writes, the server pushes
        // The push JSON carries a notification id (7), an action, a title, the content and the
        // talker's id as sid; the delivery returns true because alias "1" is bound.
        assertTrue(PushServer.sendToAlias(MEApplication.get(), "1",
                "{\"id\":7,\"action\":\"primsg\",\"title\":\"Chen Yu\",\"content\":\"Are you free tonight?\",\"data\":{\"sid\":\"3\"}}",
                true, false));
        // The pushed message brings a conversation back into the list, titled and previewed from
        // the push.
        host.waitUntil(() -> host.visibleTexts().containsAll(Arrays.asList("Chen Yu", "Are you free tonight?")));
        NotificationManager notifications = (NotificationManager) MEApplication.get().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is posted under the id from the push JSON.
        assertEquals("Are you free tonight?", shadowOf(notifications).getNotification(7).extras.getString(Notification.EXTRA_TEXT));
        // A private-message push also flags new private mail in shared preferences.
        assertEquals("new", Database.getSharedPreferences().getString("notify_primsg_state", ""));
        assertFalse(PushServer.sendToAlias(MEApplication.get(), "2", "{}", true, false)); // Ben is not on this device
    }

    @Test
    public void aTappedPushOpensHomeThenTheScreenOfItsAction() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        SquareTest.hadTodaysReward(server, 1);
        MiPushApi.bindPushAlias(MEApplication.get());
        // Each row pushes one action with its data and then checks where the Home intent it
        // produces will lead.
        String[][] routes = { // action, data, the screen, an extra it gets
                {"film_view", "{\"film_id\":\"2\"}", SectionListBySortActivity.class.getName(), "film_id=2"},
                {"section_group", "{\"collection_id\":\"1\"}", SectionListBySortActivity.class.getName(), "collection_id=1"},
                {"film_list", "{}", FilmActivity.class.getName(), "type=film_list"},
                {"section", "{\"section_id\":\"1\"}", LearningPrepareActivity.class.getName(), "section_id=1"},
                {"notice", "{}", MessageCenterActivity.class.getName(), null},
                {"primsg_list", "{}", MessageCenterActivity.class.getName(), null},
                {"comment", "{}", MessageCenterActivity.class.getName(), null},
                {"praised", "{}", MessageCenterActivity.class.getName(), null},
                {"invite", "{\"id\":\"11\"}", MessageCenterActivity.class.getName(), "msg_id=11"},
                {"webview", "{\"url\":\"http://example.com/a\"}", WebViewActivity.class.getName(), "url=http://example.com/a"},
                {"mb_dub", "{\"msg_id\":\"11\"}", DubbingShowActivity.class.getName(), "msg_id=11"},
                {"mb_expl", "{\"msg_id\":\"13\"}", ExplainContentActivity.class.getName(), "msg_id=13"},
                {"home", "{}", HomeActivity.class.getName(), null},
                {"square", "{}", HomeActivity.class.getName(), null},
                {"primsg", "{\"sid\":\"2\"}", PriMsgsDetailsActivity.class.getName(), "recipient_id=2"},
                {"fans", "{}", FriendActivity.class.getName(), "type=fans"},
                {"user", "{\"user_id\":\"4\"}", UserProfileActivity.class.getName(), "user_id=4"},
                {"star", "{}", StarVoiceActivity.class.getName(), null},
        };
        Intent tapped = null;
        // A throwaway activity's shadow records starts the same way AppHost records them, so the
        // pushed taps can be read from it.
        ShadowActivity record = shadowOf(Robolectric.buildActivity(Activity.class).get()); // the starts, as AppHost reads them
        for (int i = 0; i < routes.length; i++) {
            String[] route = routes[i];
            // Notification ids run from 1, so route i carries id i + 1, and that id reappears in
            // the expected action string below.
            PushServer.sendToAlias(MEApplication.get(), "1", "{\"id\":" + (i + 1) + ",\"action\":\"" + route[0]
                    + "\",\"title\":\"t\",\"content\":\"c\",\"data\":" + route[1] + "}", true, true);
            // Idling the main looper lets the push's start happen before it is read.
            shadowOf(Looper.getMainLooper()).idle();
            Intent home = record.getNextStartedActivityForResult().intent;
            // Every start also lands in the application's record, which is drained here so it does
            // not pile up for later reads.
            shadowOf(MEApplication.get()).getNextStartedActivity(); // the same start, in the other record
            // Every action routes through HomeActivity first; the real target travels in the
            // "bundle" extra.
            assertEquals(route[0], HomeActivity.class.getName(), home.getComponent().getClassName());
            Bundle bundle = home.getBundleExtra("bundle");
            assertEquals(route[0], route[2], bundle.getString("activity"));
            // The action is a fixed prefix plus the push id, so the third route, film_list,
            // expects "com.memory.me3".
            assertEquals(route[0], "com.memory.me" + (i + 1), bundle.getString("action"));
            if (route[3] != null) {
                String[] extra = route[3].split("=", 2);
                assertEquals(route[0], extra[1], String.valueOf(bundle.get(extra[0])));
            }
            if (route[0].equals("primsg")) {
                // The primsg route's Home intent is kept so it can be started for real after the
                // loop.
                tapped = home;
            }
        }

        // Starting Home with that bundle forwards straight to the chat with Ben, whose history
        // then loads.
        final PriMsgsDetailsActivity chat = (PriMsgsDetailsActivity) host.start(tapped); // the tap, through Home
        assertEquals(2, chat.getIntent().getIntExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_ID, 0));
        host.waitUntil(() -> contents(chat).size() == 2);
    }

    @Test
    public void aDeepLinkOpensTheScreenItNamesThroughHome() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        SquareTest.hadTodaysReward(server, 1);
        // The open link carries a URL-encoded JSON action with its data, the same shape a push
        // uses.
        String link = "mofunskywondering://open?" + URLEncoder.encode("{\"action\":\"user\",\"data\":{\"user_id\":\"4\"}}", "UTF-8");
        Activity profile = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(MEApplication.get(), HomeActivity.class));
        // Home hands a deep link on and the started activity is the target, not Home.
        assertTrue(profile instanceof UserProfileActivity);
        assertEquals(4, profile.getIntent().getIntExtra(UserProfileActivity.USER_ID, 0));
        host.waitUntil(() -> host.visibleTexts().contains("Dora"));

        // The show link names its target by path, with msg_id as a plain query parameter.
        Activity show = host.start(new Intent(Intent.ACTION_VIEW, Uri.parse("mofunskywondering://show?msg_id=11"))
                .setClass(MEApplication.get(), HomeActivity.class));
        assertTrue(show instanceof DubbingShowActivity);
        assertEquals(11, show.getIntent().getIntExtra("msg_id", 0));
    }

    @Test
    public void aCommentPushNotifiesAndLightsHomesBadgeUntilTheMessageCentreClearsIt() throws Exception {
        SectionPreviewTest.signIn("anna@example.com", "anna-pass");
        SquareTest.hadTodaysReward(server, 1);
        MiPushApi.bindPushAlias(MEApplication.get());
        final HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        assertFalse(home.findViewById(R.id.tab_new_message).isShown());

        // Notice rows for Anna: type 8 with count 1 and type 4 with count 2, which the centre
        // later lists on two lines.
        addNotice(1, 8, 1); // the server counts a comment on a show (and had two others), then pushes
        addNotice(1, 4, 2);
        PushServer.sendToAlias(MEApplication.get(), "1",
                "{\"id\":30,\"action\":\"comment\",\"title\":\"Ben\",\"content\":\"Ben commented on your show\",\"data\":{}}", true, false);
        // A comment push lights the badge on the Home tab bar.
        host.waitUntil(() -> home.findViewById(R.id.tab_new_message).isShown());
        NotificationManager notifications = (NotificationManager) MEApplication.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = shadowOf(notifications).getNotification(30);
        // The notification's tap target is read from its PendingIntent and leads to the message
        // centre.
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(MessageCenterActivity.class.getName(), tap.getComponent().getClassName());
        // Comment pushes set notifyState, a different preference key from the one private messages
        // use.
        assertEquals("new", Database.getSharedPreferences().getString("notifyState", ""));

        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        // Opening My page clears the Home badge right away.
        assertFalse(home.findViewById(R.id.tab_new_message).isShown());
        final View my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        host.waitUntil(() -> ((TextView) my.findViewById(R.id.personal_home_msg_count)).getText().toString().equals("2"));
        my.findViewById(R.id.msg_wrapper).performClick();
        Activity centre = host.settle();
        // The centre lists each notice row as a labelled line with its count, joined by a newline.
        assertEquals("Comments on your dub shows: 1\nNew comments: 2", ((TextView) centre.findViewById(R.id.notices)).getText().toString());
        // Opening the centre makes the server delete Anna's notice rows, so the same notices do
        // not return on the next load.
        host.waitUntil(() -> store.count("notices", "user_id", 1) == 0);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** Opens the chat with the extras the conversation list passes. */
    private PriMsgsDetailsActivity openChat(int userId, String name) {
        // The thumbnail extra is empty, so no avatar is loaded for the talker.
        return (PriMsgsDetailsActivity) host.start(new Intent(MEApplication.get(), PriMsgsDetailsActivity.class)
                .putExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_ID, userId)
                .putExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_NAME, name)
                .putExtra(PriMsgsDetailsActivity.KEY_RECIPIENT_THUMBNAIL, ""));
    }

    /** Both copies of a text message between Anna (1) and the talker. */
    private void chat(int talkerId, int senderId, String time, String content) {
        // Each message is stored twice, once owned by Anna and once by the talker, so each side
        // can delete its own copy; every row gets its own id from the store.
        for (int owner : new int[]{1, talkerId}) {
            JsonObject row = new JsonObject();
            row.addProperty("id", store.nextId("primsgs"));
            row.addProperty("owner_id", owner);
            row.addProperty("sender_id", senderId);
            // The receiver is whoever did not send: Anna when the talker sends, the talker when
            // Anna sends.
            row.addProperty("receiver_id", senderId == 1 ? talkerId : 1);
            row.addProperty("type", 0);
            // Seeded rows start at status 36 and read, like delivered history.
            row.addProperty("status", 36);
            row.addProperty("unread", 0);
            row.addProperty("time", time);
            JsonObject data = new JsonObject();
            data.addProperty("content", content);
            row.add("data", data);
            store.table("primsgs").add(row);
        }
    }

    /** The screen's loading dialog is gone: the chat knows its talker once its history is in. */
    private static boolean loaded() {
        // Depends on the screen having shown a loading dialog; the check passes once the latest
        // one closes.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    private static ListView conversations(Activity centre) {
        // The pull-to-refresh wrapper holds the ListView that actually carries the conversation
        // rows.
        return ((PullToRefreshListViewExtend) centre.findViewById(R.id.primsgList)).getRefreshableView();
    }

    /**
     * A notice row counts events of one type for one user; the server reads these when it reports
     * notices.
     */
    private void addNotice(int userId, int type, int count) {
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", userId);
        notice.addProperty("type", type);
        notice.addProperty("count", count);
        store.table("notices").add(notice);
    }

    /**
     * A follow row; the user selector lists the people the user follows.
     */
    private void follow(int userId, int targetId) {
        JsonObject row = new JsonObject();
        row.addProperty("user_id", userId);
        row.addProperty("target_user_id", targetId);
        store.table("follows").add(row);
    }

    /** A pull-down released over the list: the list hands it to its listener. */
    @SuppressWarnings("unchecked")
    private void pull(PriMsgsDetailsActivity chat) throws Exception {
        PrimsgPullToAddHistory list = (PrimsgPullToAddHistory) chat.findViewById(R.id.primsg_details_list);
        // The listener sits in a private field of the library base class, so it is read by
        // reflection and invoked directly, without simulating a touch gesture.
        Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        listener.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(list)).onPullDownToRefresh(list);
    }

    /** Long-presses the bubble of a message as its row draws it; returns the options offered. */
    private List<String> longPress(PriMsgsDetailsActivity chat, int position, int bubbleId) {
        ListView list = ((PrimsgPullToAddHistory) chat.findViewById(R.id.primsg_details_list)).getRefreshableView();
        // The adapter's positions include the header views, so message position 0 becomes adapter
        // row 1 when one header is present.
        int row = position + list.getHeaderViewsCount();
        // getView with no view to reuse builds a fresh row, and the long press goes to the given
        // bubble inside it, as a user's press would.
        list.getAdapter().getView(row, null, list).findViewById(bubbleId).performLongClick();
        List<String> options = new ArrayList<>();
        // Reads the option labels of the dialog the long press just opened, in the order shown.
        for (CharSequence option : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
            options.add(option.toString());
        }
        return options;
    }

    private void choose(int option) {
        // Clicks the option by index, then settles so whatever it started, a request or a dialog,
        // gets to run.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        host.settle();
    }

    /** The first view of the type in the tree, depth first. */
    static <T extends View> T first(View root, Class<T> type) {
        // Depth first, pre-order: the root is tested before its children, and children left to
        // right.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        // Returned when neither the root nor any descendant matches.
        return null;
    }

    /** The messages the chat lists, top down. */
    private static List<PrimsgDetail> shown(Activity chat) {
        ListView list = ((PrimsgPullToAddHistory) chat.findViewById(R.id.primsg_details_list)).getRefreshableView();
        List<PrimsgDetail> shown = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only PrimsgDetail items count, so other adapter items are skipped and index 0 is the
            // topmost message.
            if (list.getAdapter().getItem(i) instanceof PrimsgDetail) {
                shown.add((PrimsgDetail) list.getAdapter().getItem(i));
            }
        }
        return shown;
    }

    private static List<String> contents(Activity chat) {
        List<String> contents = new ArrayList<>();
        for (PrimsgDetail primsg : shown(chat)) {
            // Reads each message's text; a row whose data has no content yields null here.
            contents.add(primsg.data.content);
        }
        return contents;
    }

    /** The owner's copies of the messages from the sender, oldest first. */
    private List<JsonObject> messages(int ownerId, int senderId) {
        List<JsonObject> rows = new ArrayList<>();
        // Rows come back in the table's order, so index 1 is the second row that matches.
        for (JsonElement e : store.table("primsgs")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("owner_id").getAsInt() == ownerId && row.get("sender_id").getAsInt() == senderId) {
                rows.add(row);
            }
        }
        return rows;
    }
}

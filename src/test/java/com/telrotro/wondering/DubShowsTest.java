/*
 * Exercises the dub show screens under Robolectric. Each test signs in through DubbingTest.signIn,
 * starts a screen with AppHost, taps views, then uses host.runUntil to poll until the UI or the
 * BackendServer's Store shows the expected result. The Store tables read include msg_votes,
 * msg_favs, reports, comments, invites and teacher_invites. startBackend and stopBackend bracket
 * every test; stopBackend also resets Personalization's auth info and calls
 * SectionPreviewTest.allowClicks. The helpers at the end find list rows past their headers,
 * collect comment contents and view texts, open a show by msg_id, and click then settle.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.CommentListItem;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.microblog.DubbingShowActivity;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.ui.SortModel;
import com.telrotro.wondering.ui.microblog.DubbingShowListActivity;
import com.telrotro.wondering.ui.share.ReplyFragment;
import com.telrotro.wondering.ui.microblog.InviteCommentFragment;
import com.telrotro.wondering.ui.microblog.InviteTeacherActivity;
import com.telrotro.wondering.ui.microblog.TeacherMessageFragment;
import com.telrotro.wondering.ui.course.LearningPrepareActivity;
import com.telrotro.wondering.ui.primsg.PriMsgsDetailsActivity;
import com.telrotro.wondering.ui.sns.CooperationFriendActivity;
import com.telrotro.wondering.ui.sns.FriendInviteActivity;
import com.telrotro.wondering.widget.FavourableCommentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Dub shows: watch, react, comment, co-dub and invite, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class DubShowsTest {
    /**
     * Replaced by startBackend before every test; store is that server's Store, whose tables the
     * assertions read directly.
     */
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
    }

    @After
    public void stopBackend() throws Exception {
        server.stop();
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SectionPreviewTest.allowClicks();
    }

    // ---- jobs ------------------------------------------------------------------------------

    /** Anna watches Ben's show, praises and takes it back, keeps it, reports it, shares it, opens its tabs. */
    @Test
    public void aShowIsWatchedPraisedKeptReportedSharedAndItsTabsList() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning", "Ben", "Mia", "Keeper", "Mia was fun to dub! Who plays the Keeper?");
        // Read from the server's msgs row through msg rather than from the screen, so the count
        // checked is the one the backend recorded once the detail loaded.
        assertEquals(41, msg(11).get("view_num").getAsInt());
        final TextView praised = (TextView) show.findViewById(R.id.dubbing_show_praised_count);
        assertEquals("2", praised.getText().toString());

        // not on Wi-Fi: the video waits for the play button
        ImageButton play = (ImageButton) show.findViewById(R.id.item_video_play_btn);
        assertEquals(View.VISIBLE, play.getVisibility());
        assertTrue(play.performClick());
        assertEquals(View.GONE, play.getVisibility());

        // The first tap adds Anna's vote (3 rows with vote 1) and the second removes it (back to
        // 2). The counter text is polled because it changes only after later looper work.
        click(show, R.id.user_praise_wrapper);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return praised.getText().toString().equals("3");
            }
        });
        assertEquals(3, store.count("msg_votes", "msg_id", 11, "vote", 1));
        click(show, R.id.user_praise_wrapper);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return praised.getText().toString().equals("2");
            }
        });
        assertEquals(2, store.count("msg_votes", "msg_id", 11, "vote", 1));

        // The favourite toggles the same way. The check reads rel_status.is_fav on the activity
        // and msg_favs rows for user 1, Anna's id in the comment tests below.
        click(show, R.id.fav_section_wrapper);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return show.getMicroBlogDetail().rel_status.is_fav == 1;
            }
        });
        assertEquals(1, store.count("msg_favs", "msg_id", 11, "user_id", 1));
        click(show, R.id.fav_section_wrapper);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return show.getMicroBlogDetail().rel_status.is_fav == 0;
            }
        });
        assertEquals(0, store.count("msg_favs", "msg_id", 11, "user_id", 1));

        // The report popup's audio option opens a confirm dialog whose title must be
        // confirm_report_dub; confirming adds exactly one reports row.
        click(show, R.id.report);
        PopupWindow popup = shadowOf(MEApplication.get()).getLatestPopupWindow();
        assertTrue(popup.getContentView().findViewById(R.id.report_audio).performClick());
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(show.getString(R.string.confirm_report_dub),
                ((TextView) confirm.findViewById(R.id.edit_action_title)).getText().toString());
        assertTrue(confirm.findViewById(R.id.edit_action_yes).performClick());
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store.table("reports").size() == 1;
            }
        });
        JsonObject report = store.table("reports").get(0).getAsJsonObject();
        // Show report: target_type 3, target_id 11 (the show) and reported_user_id 2, Ben's id as
        // the invite test below also shows.
        assertEquals(3, report.get("target_type").getAsInt());
        assertEquals(11, report.get("target_id").getAsInt());
        assertEquals(2, report.get("reported_user_id").getAsInt());

        // the co-dubs of Ben's show (Dora's, then Anna's) and the hot shows of its section
        final ViewPager pager = (ViewPager) show.findViewById(R.id.vPager);
        click(show, R.id.cooperation_click_wrapper);
        // The pager's current page changes at once on the tap, while the list contents arrive
        // later and are polled.
        assertEquals(0, pager.getCurrentItem());
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(show.findViewById(R.id.cooperation_list)).containsAll(Arrays.asList("Dora", "My first co-dub."));
            }
        });
        click(show, R.id.section_hot_click_wrapper);
        assertEquals(2, pager.getCurrentItem());
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return texts(show.findViewById(R.id.section_hot_list)).containsAll(Arrays.asList("Top", "Ben"));
            }
        });
    }

    /** Anna comments on Ben's show from the input bar, with an emoji; an empty comment is caught first. */
    @Test
    public void aCommentIsSentFromTheInputBar() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning"); // the show has loaded
        click(show, R.id.detail_comment_click_wrapper);
        waitForComments(show, "Great timing on the second line!");
        // send_comment opens the input bar; sending with an empty field must raise the
        // empty_comment toast.
        click(show, R.id.send_comment);
        click(show, R.id.message_input_panel_send);
        assertEquals(show.getString(R.string.empty_comment), ShadowToast.getTextOfLatestToast());
        click(show, R.id.btn_show_emoji_panel);
        host.runUntil(new Callable<Boolean>() { // the panel follows the keyboard's leaving
            public Boolean call() {
                return show.findViewById(R.id.emojicons).isShown();
            }
        });
        // Clicking item 0 of the first emoji grid puts that emoji in the field, and the typed text
        // is then appended to it. The expected comment is therefore the item's text followed by "
        // What a storm!".
        GridView emoji = PrimsgTest.first(show.findViewById(R.id.emojicons), GridView.class);
        emoji.performItemClick(null, 0, 0);
        TextView field = (TextView) show.findViewById(R.id.message_input_panel_text);
        SignInTest.type(show, R.id.message_input_panel_text, field.getText() + " What a storm!");
        click(show, R.id.message_input_panel_send);
        waitForComments(show, emoji.getAdapter().getItem(0) + " What a storm!");
        // lastComment is the newest comments row, the one just sent: msg 11 by Anna, user id 1.
        JsonObject sent = lastComment();
        assertEquals(11, sent.get("msg_id").getAsInt());
        assertEquals(1, sent.get("user_id").getAsInt());
    }

    /** Anna holds the voice button for a spoken comment: it is recorded, uploaded and sent. */
    @Test
    @Config(qualifiers = AppHost.SCREEN, shadows = DubbingTest.SleepingClock.class)
    public void aVoiceCommentIsRecordedUploadedAndSent() throws Exception {
        // The microphone is silenced and the player reports 1500 ms for any source, so the sent
        // comment's time_length must come out as 1500.
        AppHost.silentMicrophone();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(1500, 0); // as the recording lasts
            }
        });
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning");
        click(show, R.id.send_comment);
        click(show, R.id.message_input_panel_switch);
        View hold = show.findViewById(R.id.message_input_panel_voice);
        assertTrue(hold.isShown());
        // Presses the voice view for 1500 ms; on release the recording is uploaded and then posted
        // as a comment.
        host.hold(hold, 1500);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                // The table goes from its seeded three comments to four, one of them the voice
                // comment.
                return store.table("comments").size() == 4;
            }
        });
        JsonObject voice = lastComment();
        assertEquals(11, voice.get("msg_id").getAsInt());
        // The comment's audio value must name a file the Store received, and that file must be
        // longer than 44 bytes.
        assertTrue(store.file(voice.get("audio").getAsString()).bytes.length > 44);
        assertEquals(1500, voice.get("time_length").getAsInt());
    }

    /** Anna reports Chen's comment and replies to it, then deletes her own, from each comment's panel. */
    @Test
    public void aCommentIsReportedRepliedToAndMyOwnDeleted() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning"); // the show has loaded
        click(show, R.id.detail_comment_click_wrapper);
        waitForComments(show, "Great timing on the second line!", "I'll dub the Keeper with you.");

        View panel = commentPanel(show, 1); // Chen's (the newest comes first)
        // Delete is hidden on another user's comment. Feedback opens an alert, and its positive
        // button files the report.
        assertEquals(View.GONE, panel.findViewById(R.id.delete).getVisibility());
        assertTrue(panel.findViewById(R.id.feedback).performClick());
        host.settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store.table("reports").size() == 1;
            }
        });
        JsonObject report = store.table("reports").get(0).getAsJsonObject();
        // Comment report: target_type 1, target_id 11 (Chen's comment, the same id the reply's
        // reply_to carries below) and reported user 3.
        assertEquals(Arrays.asList(1, 11, 3), Arrays.asList(report.get("target_type").getAsInt(),
                report.get("target_id").getAsInt(), report.get("reported_user_id").getAsInt()));

        assertTrue(commentPanel(show, 1).findViewById(R.id.reply).performClick());
        host.settle();
        SignInTest.type(show, R.id.message_input_panel_text, "Thanks!");
        click(show, R.id.message_input_panel_send);
        // The reply is listed with the "Reply to Chen Yu: " prefix, and its stored row points at
        // comment 11.
        waitForComments(show, "Reply to Chen Yu: Thanks!");
        assertEquals(11, lastComment().get("reply_to").getAsInt());

        panel = commentPanel(show, 1); // mine, below the reply
        // On Anna's own comment reply is hidden and delete is shown. Confirming removes comment id
        // 12, after which the list shows the reply and the older comment.
        assertEquals(View.GONE, panel.findViewById(R.id.reply).getVisibility());
        assertTrue(panel.findViewById(R.id.delete).performClick());
        host.settle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store.count("comments", "id", 12) == 0;
            }
        });
        waitForComments(show, "Reply to Chen Yu: Thanks!", "Great timing on the second line!");
    }

    /** Anna re-dubs Ben's open show from its record-this menu; a co-dub (not open to partners) goes straight to it. */
    @Test
    public void aShowIsReDubbedFromItsRecordThis() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning");
        // On an open show, record-this opens a popup menu whose re_record option starts
        // LearningPrepareActivity with section_id 1.
        click(show, R.id.to_record_this);
        PopupWindow menu = shadowOf(MEApplication.get()).getLatestPopupWindow();
        assertTrue(menu.getContentView().findViewById(R.id.re_record).performClick());
        assertTrue(host.settle() instanceof LearningPrepareActivity);
        assertEquals(1, host.top().getIntent().getIntExtra("section_id", 0));

        show = openShow(12); // Anna's co-dub of Ben's show
        waitForTexts("Keeping the lamp burning with Ben.");
        // The latest popup is kept so the check after the tap can compare instances: the same one
        // means no menu was opened.
        PopupWindow before = shadowOf(MEApplication.get()).getLatestPopupWindow();
        click(show, R.id.to_record_this);
        assertTrue(shadowOf(MEApplication.get()).getLatestPopupWindow() == before); // no menu
        // click already settled, so the top activity is read directly; the co-dub skipped the menu
        // and opened the same section.
        assertTrue(host.top() instanceof LearningPrepareActivity);
        assertEquals(1, host.top().getIntent().getIntExtra("section_id", 0));
    }

    /** Ben invites a partner, then a teacher, from his own show: the invite screen opens with its type. */
    @Test
    public void aPartnerOrATeacherIsInvitedFromMyShow() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning");
        // Round 1 uses options[0] (partner) and round 2 options[1] (teacher). type is also the
        // invite_type the FriendInviteActivity intent must carry.
        int[] options = {R.id.partner, R.id.teacher};
        for (int type = 1; type <= 2; type++) {
            click(show, R.id.invite_comment);
            final InviteCommentFragment panel = (InviteCommentFragment) show.getSupportFragmentManager()
                    .findFragmentByTag("InviteCommentFragment");
            final int option = options[type - 1];
            host.runUntil(new Callable<Boolean>() { // the options answer once the panel has faded in
                public Boolean call() {
                    return panel.getView() != null && panel.getView().findViewById(option).hasOnClickListeners();
                }
            });
            assertTrue(panel.getView().findViewById(option).performClick());
            Activity invite = host.settle();
            assertTrue(invite instanceof FriendInviteActivity);
            Intent opened = invite.getIntent();
            // The intent carries the round's type, Ben's user id 2 and show 11.
            assertEquals(Arrays.asList(type, 2, 11), Arrays.asList(opened.getIntExtra("invite_type", 0),
                    opened.getIntExtra("user_id", 0), opened.getIntExtra("msg_id", 0)));
            // Waiting for the show to be on top again and for the panel's is_show to drop lets the
            // next round open the panel afresh.
            invite.finish();
            host.runUntil(new Callable<Boolean>() {
                public Boolean call() {
                    return host.top() instanceof DubbingShowActivity && !panel.is_show;
                }
            });
        }
    }

    /** Ben invites teacher Anna from the list to comment on his show; a message over 100 characters is caught. */
    @Test
    public void aTeacherIsInvitedToCommentOnMyShow() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        InviteTeacherActivity invite = (InviteTeacherActivity) host.start(new Intent(MEApplication.get(),
                InviteTeacherActivity.class).putExtra(InviteTeacherActivity.MSG_ID, 11L));
        // "2" with the degree suffix and "12" are values in Anna's teacher row; the wait also
        // ensures the list has bound before its first child is tapped.
        waitForTexts("Anna", "2" + invite.getString(R.string.degree), "12");
        RecyclerView teachers = (RecyclerView) invite.findViewById(R.id.invite_recyclerview);
        assertTrue(teachers.getChildAt(0).findViewById(R.id.content).performClick());
        host.settle();
        final TeacherMessageFragment message = (TeacherMessageFragment) invite.getSupportFragmentManager()
                .findFragmentByTag("TeacherMessageFragment");
        host.runUntil(() -> message.getView().findViewById(R.id.invite_commit).hasOnClickListeners()); // faded in
        waitForTexts("I dub the quiet characters.", "15");

        // A 101-character message of 'a' goes one past the 100-character limit, so the
        // most_to_teacher toast shows and the panel stays open (is_show).
        SignInTest.type(invite, R.id.voice_to_teacher, new String(new char[101]).replace('\0', 'a'));
        click(invite, R.id.invite_commit);
        assertEquals(invite.getString(R.string.most_to_teacher), ShadowToast.getTextOfLatestToast());
        assertTrue(message.is_show);
        SignInTest.type(invite, R.id.voice_to_teacher, "Is my second line on time?");
        click(invite, R.id.invite_commit);
        // The wait_techer toast marks a successful send. The first teacher_invites row then holds
        // msg 11, Ben's id 2, teacher Anna's id 1 and the text.
        host.runUntil(() -> invite.getString(R.string.wait_techer).equals(ShadowToast.getTextOfLatestToast()));
        JsonObject sent = store.table("teacher_invites").get(0).getAsJsonObject();
        assertEquals(Arrays.asList(11, 2, 1, "Is my second line on time?"), Arrays.asList(sent.get("msg_id").getAsInt(),
                sent.get("user_id").getAsInt(), sent.get("teacher_user_id").getAsInt(), sent.get("content").getAsString()));
    }

    /** Anna plays Ben's show: its served video is prepared on the surface and plays; the controller pauses it. */
    @Test
    @Config(qualifiers = AppHost.SCREEN, shadows = ShownSurfaceView.class)
    public void aShowPlaysItsVideoAndPauses() throws Exception {
        // Records every source the shadow player is asked about, each reported as 11500 ms, so the
        // test can check that only the served video was used.
        final List<DataSource> played = new java.util.ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                played.add(source);
                return new ShadowMediaPlayer.MediaInfo(11500, 0);
            }
        });
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final DubbingShowActivity show = openShow(11);
        waitForTexts("Storm Warning"); // the show has loaded
        final View play = show.findViewById(R.id.item_video_play_btn);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return play.isShown();
            }
        });
        click(show, R.id.item_video_play_btn);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return show.getMfsDetailMediaController().isVideoPlaying();
            }
        });
        String video = show.getMicroBlogDetail().attachment.dub.video.file; // Ben's recording, served
        // The show's video path must be on this server's base URL, end in section_1.mp4, and be
        // the only source handed to the player.
        assertTrue(video, video.startsWith(server.getBaseUrl()) && video.endsWith("section_1.mp4"));
        assertEquals(Arrays.asList(DataSource.toDataSource(video)), played);
        // After playback starts, one tap on the controller's play control pauses it.
        click(show, R.id.video_controller_play_controller);
        assertFalse(show.getMfsDetailMediaController().isVideoPlaying());
    }

    /** A section's hot dub shows, ranked: the most praised first; a row opens its show. */
    @Test
    public void aSectionsHotShowsAreRankedAndOpenTheirShow() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final Activity list = host.start(new Intent(MEApplication.get(), DubbingShowListActivity.class)
                .putExtra(DubbingShowListActivity.SECTION_ID, 1));
        final android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                list.findViewById(R.id.section_hot_list)).getRefreshableView();
        // The pull-to-refresh list adds header rows, so the wrapped adapter is read to get the
        // shows' own positions and ids.
        final ListAdapter shows = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return shows.getCount() == 4;
            }
        });
        // Rank order from the server: 11, 12, 14, 16.
        assertEquals(Arrays.asList(11L, 12L, 14L, 16L), Arrays.asList(shows.getItemId(0), shows.getItemId(1),
                shows.getItemId(2), shows.getItemId(3)));
        waitForTexts("Top", "Ben", "Storm Warning");
        // row() offsets by the header count, so position 0 is show 11; its tap starts
        // DubbingShowActivity with that id under MICRO_BLOG_MSG_ID.
        assertTrue(row(rows, 0).performClick());
        Intent opened = shadowOf(list).getNextStartedActivity();
        assertEquals(DubbingShowActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(11, opened.getIntExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, 0));
    }

    /** The friends who co-dubbed Ben's show, newest first and once each, each opening the co-dub. */
    @Test
    public void theFriendsWhoCoDubbedMyShowAreListed() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        Personalization.get().syncUserInfo().toBlocking().first(); // his profile is kept: the page gets it, then the fresh one
        final Activity friends = host.start(new Intent(MEApplication.get(), CooperationFriendActivity.class)
                .putExtra("mofunshow_id", "11"));
        waitForTexts("Dora", "Keeper", "Anna");
        final android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                friends.findViewById(R.id.section_hot_list)).getRefreshableView();
        ListAdapter coDubs = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        // Newest first: co-dub 14 comes before 12.
        assertEquals(14L, coDubs.getItemId(0));
        assertEquals(12L, coDubs.getItemId(1));
        final long until = System.currentTimeMillis() + 1000; // the fresh profile lists no page more
        host.runUntil(() -> System.currentTimeMillis() > until);
        // After a further second of looper runs the count is still 2, so no further page added
        // rows.
        assertEquals(2, coDubs.getCount());
        assertTrue(row(rows, 0).performClick());
        // The row's intent carries the co-dub's id as msg_id, not the id of the show it was made
        // on.
        assertEquals(14, shadowOf(friends).getNextStartedActivity().getIntExtra("msg_id", 0));
    }

    /** Ben invites followed friends, sorted by letter and filtered by typing, to co-dub his show. */
    @Test
    public void followedFriendsAreSortedFilteredAndInvited() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final FriendInviteActivity invite = (FriendInviteActivity) host.start(new Intent(MEApplication.get(), FriendInviteActivity.class)
                .putExtra("user_id", 2).putExtra("msg_id", 11).putExtra(FriendInviteActivity.FRIEND_INVITE_TYPE, 1)
                .putExtra(FriendInviteActivity.PAGE_TITLE, "Invite a partner"));
        waitForTexts("Invite a partner", "Anna", "Chen Yu");
        final android.widget.ListView rows = (android.widget.ListView) invite.findViewById(R.id.country_lvcountry);
        // Sorted by letter: Anna comes first and row 1 falls under C. Confirm stays disabled until
        // a friend is picked.
        assertEquals("Anna", ((SortModel) rows.getAdapter().getItem(0)).getName());
        assertEquals("C", ((SortModel) rows.getAdapter().getItem(1)).getSortLetters());
        assertFalse(invite.findViewById(R.id.confirm_button).isEnabled());

        android.widget.EditText filter = (android.widget.EditText) invite.findViewById(R.id.filter_edit);
        assertTrue(filter.requestFocus());
        shadowOf(invite).setCurrentFocus(filter); // Robolectric's activity keeps its focus apart
        // "ch" leaves one row. Clicking it enables confirm, which stores an invite for msg 11 and
        // friend 3 from user 2 with type 1 and then finishes the screen.
        filter.setText("ch");
        host.settle();
        assertEquals(1, rows.getAdapter().getCount());
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(invite.findViewById(R.id.confirm_button).isEnabled());
        click(invite, R.id.confirm_button);
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return store.count("invites", "msg_id", 11, "friend_id", 3) == 1;
            }
        });
        assertEquals(1, store.count("invites", "user_id", 2, "invite_type", 1));
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return invite.isFinishing();
            }
        });
    }

    /** The "rate us" panel shows once, after two watched shows; disliking opens the feedback chat. */
    @Test
    public void theRateUsPromptShowsOnceAfterTwoWatchedShows() throws Exception {
        // Each call counts one watched show; start returns null after the first, since the prompt
        // has already closed itself.
        FavourableCommentActivity.setVideoWatchedCount();
        assertNull(new AppHost().start(rateUs(FavourableCommentActivity.DAILY_CHECK))); // one watched show is not enough: it closes at once
        FavourableCommentActivity.setVideoWatchedCount();
        Activity prompt = host.start(rateUs(FavourableCommentActivity.DAILY_CHECK));
        assertTrue(prompt.findViewById(R.id.panel_wrapper).isShown());
        assertTrue(prompt.findViewById(R.id.unlike).performClick());
        Intent chat = shadowOf(prompt).getNextStartedActivity();
        assertEquals(PriMsgsDetailsActivity.class.getName(), chat.getComponent().getClassName());
        // Disliking opens PriMsgsDetailsActivity with a recipient_id that must equal 118944.
        assertEquals(118944, chat.getIntExtra("recipient_id", 0));
        host.settle(); // the next tap is taken once the main looper has run
        assertTrue(prompt.findViewById(R.id.like).performClick());
        // No store app resolves in this test, so liking falls back to the no_appstore_installed
        // toast.
        assertEquals(MEApplication.get().getString(R.string.no_appstore_installed), ShadowToast.getTextOfLatestToast());

        FavourableCommentActivity.setVideoWatchedCount(); // no longer counted once shown
        // After a third call the stored count stays at 2, and the prompt is not shown again.
        assertEquals(2, Database.getSharedPreferences().getInt(FavourableCommentActivity.VIDEO_WATCHED_COUNT, 0));
        assertNull(new AppHost().start(rateUs(FavourableCommentActivity.DAILY_CHECK)));
        host.settle();
    }

    /** After my third work (operation 1) the prompt shows, once; with fewer works it closes. */
    @Test
    public void theRateUsPromptShowsOnceForThreeWorks() throws Exception {
        DubbingTest.signIn("chen@example.com", "chen-pass"); // two works
        // Chen's two works are below the threshold, so start either returns null or an activity
        // that finishes without showing the panel.
        final Activity closing = host.start(rateUs(FavourableCommentActivity.PRODUCTS)); // null if already closed
        host.runUntil(() -> closing == null || closing.isFinishing());
        assertTrue(closing == null || !closing.findViewById(R.id.panel_wrapper).isShown());
        DubbingTest.signIn("anna@example.com", "anna-pass"); // three
        final Activity prompt = host.start(rateUs(FavourableCommentActivity.PRODUCTS));
        host.runUntil(() -> prompt.findViewById(R.id.panel_wrapper).isShown());
        // Anna's second start returns null because the prompt shows only once.
        assertNull(new AppHost().start(rateUs(FavourableCommentActivity.PRODUCTS)));
        host.settle();
    }

    /** On a praise (operation 2) the prompt shows, once; liking opens the app's page in the store app. */
    @Test
    public void theRateUsPromptShowsOnceOnPraiseAndLikingOpensTheMarket() throws Exception {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + MEApplication.get().getPackageName()));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "com.example.market";
        storeApp.activityInfo.name = "com.example.market.Details";
        shadowOf(MEApplication.get().getPackageManager()).addResolveInfoForIntent(market, storeApp);
        Activity prompt = host.start(rateUs(FavourableCommentActivity.PRIASE));
        assertTrue(prompt.findViewById(R.id.panel_wrapper).isShown());
        assertTrue(prompt.findViewById(R.id.like).performClick());
        Intent opened = shadowOf(prompt).getNextStartedActivity();
        // The started intent must have the same action and URI as the one registered.
        assertEquals(Arrays.asList(Intent.ACTION_VIEW, market.getData()), Arrays.asList(opened.getAction(), opened.getData()));
        assertNull(new AppHost().start(rateUs(FavourableCommentActivity.PRIASE)));
        host.settle();
    }

    private static Intent rateUs(int operation) {
        return new Intent(MEApplication.get(), FavourableCommentActivity.class)
                .putExtra(FavourableCommentActivity.OPERATION, operation);
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** The row view of the adapter position (after the list's headers). */
    private static View row(android.widget.ListView list, int position) {
        // Scans only laid-out children, so a row that is off screen is not found; commentPanel
        // scrolls with setSelection first for that reason.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getPositionForView(list.getChildAt(i)) == position + list.getHeaderViewsCount()) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("row " + position + " not shown");
    }

    /**
     * Gathers the content of every CommentListItem in the list's adapter, skipping header items,
     * and waits until all wanted comments are present in any order. A null adapter counts as an
     * empty list.
     */
    private void waitForComments(final Activity show, final String... comments) throws Exception {
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                ListAdapter rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                        show.findViewById(R.id.mfs_comment_list)).getRefreshableView().getAdapter();
                List<String> shown = new java.util.ArrayList<>();
                for (int i = 0; rows != null && i < rows.getCount(); i++) {
                    if (rows.getItem(i) instanceof CommentListItem) {
                        shown.add(((CommentListItem) rows.getItem(i)).getContent());
                    }
                }
                return shown.containsAll(Arrays.asList(comments));
            }
        });
    }

    /** Taps the comment's row; its panel, once its buttons answer (after the fade-in). */
    private View commentPanel(DubbingShowActivity show, int position) throws Exception {
        final android.widget.ListView rows = ((com.handmark.pulltorefresh.library.PullToRefreshListView)
                show.findViewById(R.id.mfs_comment_list)).getRefreshableView();
        // A one-element array, so the anonymous Callables can read the fragment after it is
        // reassigned below.
        final ReplyFragment[] panel = {(ReplyFragment) show.getSupportFragmentManager().findFragmentByTag("ReplyFragment")};
        host.runUntil(new Callable<Boolean>() { // the last panel has faded out
            public Boolean call() {
                return panel[0] == null || !panel[0].is_show;
            }
        });
        // Scrolls the row into view, past the headers, so row() can find its view.
        rows.setSelection(position + rows.getHeaderViewsCount());
        host.settle();
        assertTrue(row(rows, position).performClick());
        host.settle();
        // Looked up again after the tap, since the panel may not have existed before it.
        panel[0] = (ReplyFragment) show.getSupportFragmentManager().findFragmentByTag("ReplyFragment");
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return panel[0].getView().findViewById(R.id.cancel).hasOnClickListeners();
            }
        });
        return panel[0].getView();
    }

    private JsonObject lastComment() {
        com.google.gson.JsonArray comments = store.table("comments");
        // Fails with an index error on an empty table, because the index would be -1.
        return comments.get(comments.size() - 1).getAsJsonObject();
    }

    /** The stand-in's row of the post. */
    private JsonObject msg(int msgId) {
        for (JsonElement e : store.table("msgs")) {
            if (e.getAsJsonObject().get("msg_id").getAsInt() == msgId) {
                return e.getAsJsonObject();
            }
        }
        // Returns null when no row has that msg_id; the only caller dereferences the result at
        // once.
        return null;
    }

    /** The texts under a view, shown on screen or not (a pager page scrolls in over frames). */
    private static List<String> texts(View view) {
        List<String> texts = new java.util.ArrayList<>();
        // Depth-first: a TextView's own text comes before its children's, and visibility is not
        // checked.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((android.view.ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** As every caller opens a show: DubbingShowActivity with its msg_id. */
    private DubbingShowActivity openShow(int msgId) {
        return (DubbingShowActivity) host.start(new Intent(MEApplication.get(), DubbingShowActivity.class)
                .putExtra(DubbingShowActivity.MICRO_BLOG_MSG_ID, msgId));
    }

    private void click(Activity activity, int id) {
        // performClick returns true only when a click listener ran, so a view with no listener
        // fails here; settle then runs the work the click queued.
        assertTrue(activity.findViewById(id).performClick());
        host.settle();
    }

    private void waitForTexts(String... texts) throws Exception {
        final List<String> wanted = Arrays.asList(texts);
        // Completes once every wanted text is among the host's visible texts, in any order.
        host.runUntil(new Callable<Boolean>() {
            public Boolean call() {
                return host.visibleTexts().containsAll(wanted);
            }
        });
    }
}

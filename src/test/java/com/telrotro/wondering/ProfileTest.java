/*
 * Robolectric tests that drive the profile screens against a local BackendServer. These include my
 * page, other users' profiles, follow and fan lists, the block list, favourites, works, the photo
 * album and the user-information form. Each test signs in, starts a screen through the shared
 * AppHost, clicks its views, and waits until both the screen and the server's Store reach the
 * expected state. The @Before method starts the server and points AppConfig at it before any
 * screen or API call runs. The @After method stops it and clears the signed-in user. Private
 * helpers seed Store rows directly (blocks, kept posts, notices) and find rows, tabs and pages
 * inside the screens for the assertions.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.app.DialogFragment;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.GlobalSettings;
import com.telrotro.wondering.core.MEApplication;
import com.google.gson.JsonObject;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.UserInfo;
import com.telrotro.wondering.dto.microblog.MicroBlogDetail;
import com.telrotro.wondering.dto.user.UserInfoWrapper;
import com.telrotro.wondering.exceptions.ResponseResultExceptionEx;
import com.telrotro.wondering.server.api3.ReportApi;
import com.telrotro.wondering.server.api3.UserApi;
import com.telrotro.wondering.ui.photoAlbum.Photo;
import com.telrotro.wondering.ui.photoAlbum.PhotoApi;
import com.telrotro.wondering.dto.microblog.ShowWrapper;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.net.RequestParams;
import com.telrotro.wondering.server.MEAuthHttp;
import com.telrotro.wondering.ui.home.HomeActivity;
import com.telrotro.wondering.ui.myfavorite.FavoritesActivity;
import com.telrotro.wondering.ui.myfavorite.MyFavoritesActivity;
import com.telrotro.wondering.ui.myfavorite.ShowContentFragment;
import com.telrotro.wondering.ui.share.ShareFragment;
import com.telrotro.wondering.ui.personal.CommentWorksActivity;
import com.telrotro.wondering.ui.personal.CommentWorksAdpater;
import com.telrotro.wondering.ui.myfavorite.SectionFavoritesActivity;
import com.telrotro.wondering.ui.personal.FriendActivity;
import com.telrotro.wondering.ui.personal.MessageCenterActivity;
import com.telrotro.wondering.ui.personal.LearnedSectionsActivity;
import com.telrotro.wondering.ui.personal.MFriendsGroupActivity;
import com.telrotro.wondering.ui.personal.MyWorksActivity;
import com.telrotro.wondering.ui.photoAlbum.MPhotoPagerActivity;
import com.telrotro.wondering.ui.photoAlbum.PhotoAlbumActivity;
import com.telrotro.wondering.ui.profile.MyFavoriteAdapter;
import com.telrotro.wondering.ui.profile.MyHomeFragment;
import com.telrotro.wondering.ui.profile.ProductFragment;
import com.telrotro.wondering.ui.profile.UserBlackListActivity;
import com.telrotro.wondering.ui.profile.UserFansFragment;
import com.telrotro.wondering.ui.profile.UserFollowFragment;
import com.telrotro.wondering.widget.AudioShowCard;
import com.telrotro.wondering.widget.PageRecycleView;
import com.telrotro.wondering.widget.StoryShowCard;
import com.telrotro.wondering.ui.profile.UserProfileActivity;
import com.telrotro.wondering.ui.setting.BindPlatformActivity;
import com.telrotro.wondering.ui.setting.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import backend.BackendServer;
import rx.Observable;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** My page, profiles, follows, favourites, works and the album, through their screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class ProfileTest {
    private BackendServer server;
    /**
     * The server's data, written by the seeding helpers and read back through count, table, user
     * and file to check what a screen actually sent.
     */
    private Store store;
    /**
     * Starts activities, settles the main looper, waits on conditions and registers canned results
     * for outgoing intents; JUnit builds a new test instance per method, so each test gets its
     * own.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs before every test, so the API host is set before a test signs in or opens a screen that
     * loads data.
     */
    @Before
    public void startBackend() throws Exception {
        // Stored before any activity starts, so every screen opened later, including HomeActivity,
        // reads the setting as false.
        GlobalSettings.get().setBoolSetting("WELCOME_FIRST_SHOW", false); // the intro was seen
        // start() returns the same server, so the store and base URL below come from a running
        // instance.
        server = new BackendServer().start();
        store = server.getStore();
        // Every later API call, including the sign-in each test makes, goes to this base URL; it
        // must be set before the first request.
        AppConfig.setApiHost(server.getBaseUrl());
        // The second argument is a user id; the guest test makes the same call for the id it
        // creates, since it never signs in as user 1.
        SquareTest.hadTodaysReward(server, 1); // Anna, who opens Home here, has had today's reward
    }

    @After
    public void stopBackend() {
        // Pending main-thread tasks run here, before the server goes away underneath them.
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife's click debounce opens again
        // Stopped only after the looper is idle, so the tasks drained above still had a server to
        // talk to.
        server.stop();
        // A new empty UserAuthInfo replaces this test's token and guest flag, so the next test's
        // sign-in starts without them.
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
    }

    /**
     * Signed in as user 2 on user 4's profile: following is toggled twice, then user 4 is blocked
     * and reported through the report popup. The second popup must read Unblock, which shows the
     * screen picked up the block it just made.
     */
    @Test
    public void followBlockAndReportAnotherUserFromTheirProfile() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final Activity profile = host.start(new Intent(MEApplication.get(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.USER_ID, 4));
        host.waitForTexts("Dora", "Follow", "Message");
        final TextView follow = (TextView) profile.findViewById(R.id.follow_title);

        profile.findViewById(R.id.follow).performClick();
        // Store row and button label are checked in one condition, so the wait ends only when the
        // backend and the screen agree; the second click then undoes a follow the screen already
        // knows about.
        host.waitUntil(() -> follows(2, 4) && follow.getText().toString().equals("Following"));
        profile.findViewById(R.id.follow).performClick();
        host.waitUntil(() -> !follows(2, 4) && follow.getText().toString().equals("Follow"));

        profile.findViewById(R.id.report).performClick();
        // The report button opens a PopupWindow; the application shadow hands back the one shown
        // last.
        View menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        assertEquals("Block", ((TextView) menu.findViewById(R.id.black_action_text)).getText().toString());
        // The popup is held so the wait below can check that it closed after the block was sent.
        final PopupWindow blocking = shadowOf(MEApplication.get()).getLatestPopupWindow();
        menu.findViewById(R.id.black_action).performClick();
        // the screen has the answer once it closes the menu
        host.waitUntil(() -> store.count("blacklist", "user_id", 2, "target_user_id", 4) == 1 && !blocking.isShowing());

        profile.findViewById(R.id.report).performClick();
        menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        assertEquals("Unblock", ((TextView) menu.findViewById(R.id.black_action_text)).getText().toString());
        // The report entry of the second popup opens a dialog, and edit_action_yes confirms it.
        menu.findViewById(R.id.report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_yes).performClick();
        // A report on a user is stored with target_type 4 and the user id in reported_user_id; the
        // album test finds photo reports with target_type 5 and target_id instead.
        host.waitUntil(() -> store.count("reports", "reported_user_id", 4, "target_type", 4) == 1);
        // Read only after the report row exists, so the toast is the one shown for this report.
        assertEquals("Report sent", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Signed in as user 1, viewing user 2's profile: the works tab, then the following tab at
     * pager index 2 and the fans tab at index 3, each reached by clicking its count wrapper.
     */
    @Test
    public void anotherUsersProfileTabsShowTheirWorksTheirFollowsAndTheirFans() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final UserProfileActivity ben = (UserProfileActivity) host.start(
                new Intent(MEApplication.get(), UserProfileActivity.class).putExtra(UserProfileActivity.USER_ID, 2));
        // mUserInfo is filled once the profile loads; product_num is read only after that.
        host.waitUntil(() -> ben.mUserInfo != null);
        assertEquals("3", text(ben.getWindow().getDecorView(), R.id.product_num)); // two dubs, one explanation
        // tab() returns the view of the first ProductFragment that has one, and PrimsgTest.first
        // finds the first ListView inside it.
        final ListView works = PrimsgTest.first(tab(ben, ProductFragment.class), ListView.class);
        // post() returns null until the adapter holds that message, so this waits for all three of
        // user 2's works.
        host.waitUntil(() -> post(works, 2) != null && post(works, 11) != null && post(works, 16) != null);
        // Checked only after the three works appear, so the null means user 1's post is not in the
        // list, not that the list is still empty.
        assertNull(post(works, 1)); // Anna's own

        ben.findViewById(R.id.profile_following_wrapper).performClick();
        // The pager switch is posted to the main looper, so it is settled before getCurrentItem is
        // read.
        host.settle();
        assertEquals(2, ((ViewPager) ben.findViewById(R.id.profile_pager)).getCurrentItem());
        // The size is waited on first, and membership checked after, because this tab's order is
        // not under test.
        host.waitUntil(() -> listedNames(tab(ben, UserFollowFragment.class)).size() == 2);
        assertTrue(listedNames(tab(ben, UserFollowFragment.class)).containsAll(Arrays.asList("Anna", "Chen Yu")));
        ben.findViewById(R.id.profile_follower_wrapper).performClick();
        host.settle();
        assertEquals(3, ((ViewPager) ben.findViewById(R.id.profile_pager)).getCurrentItem());
        // An equals with a one-element list requires exactly one fan, not just that the name is
        // present.
        host.waitUntil(() -> listedNames(tab(ben, UserFansFragment.class)).equals(Arrays.asList("Anna")));
    }

    /**
     * User 1's my page: counts and badges come from seeded notices. Opening the fans list clears
     * the new-fan notice. Following a fan back turns their button into the mutual label, and
     * tapping a fan opens their profile.
     */
    @Test
    public void myPageShowsMyCountsAndBadgesAndItsFansListFollowsBackAndClearsTheNotice() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // addNotice(user, type, count): type 1 feeds the new-fans badge, which must read 2, and
        // type 4 the message badge, which must read 1.
        addNotice(1, 1, 2); // two new fans
        addNotice(1, 4, 1); // one comment
        HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        // The my-page tab's fragment sits in realtabcontent once the tab click has settled.
        final View my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        host.waitUntil(() -> text(my, R.id.user_name).equals("Anna") && text(my, R.id.new_fans_count).equals("2"));
        assertEquals("1", text(my, R.id.follow));
        assertEquals("3", text(my, R.id.fans));
        assertEquals("1", text(my, R.id.personal_home_msg_count));
        assertTrue(my.findViewById(R.id.personal_home_msg_count).isShown());
        // who I am comes first: my picture and name, each whole and apart, on the first screen above the counts
        Rect name = AppHost.shownWhole(my.findViewById(R.id.user_name));
        Rect picture = AppHost.shownWhole(my.findViewById(R.id.user_image));
        // shownWhole gives null for a view not wholly on screen, so null fails here; the message
        // prints both rectangles to show which one failed.
        assertTrue(name + " " + picture, name != null && picture != null && !Rect.intersects(name, picture));
        // The name must end at or above the top of the follow count, placing identity above the
        // numbers.
        assertTrue(name.bottom <= AppHost.shownWhole(my.findViewById(R.id.follow)).top);

        my.findViewById(R.id.fans_wrapper).performClick();
        final Activity fans = host.settle();
        assertTrue(fans instanceof FriendActivity);
        // The expected order is newest fan first, the same order the paging test checks through
        // the API.
        host.waitUntil(() -> listedNames(fans.getWindow().getDecorView()).equals(Arrays.asList("Dora", "Chen Yu", "Ben")));
        // Opening the fans list is what removes user 1's type-1 notice row.
        assertEquals(0, store.count("notices", "user_id", 1, "type", 1));
        ListView list = (ListView) fans.findViewById(R.id.user_list).findViewById(android.R.id.list);
        // row() draws a new view from the adapter with no recycled view, so it is a snapshot of
        // the row at that moment.
        View chen = row(list, "Chen Yu");
        assertEquals("Follow", text(chen, R.id.follow_btn));
        chen.findViewById(R.id.follow_btn).performClick();
        host.waitUntil(() -> follows(1, 3));
        // The row is drawn again rather than reusing the earlier snapshot, which would still show
        // the label from before the follow.
        assertEquals("Following each other", text(row(list, "Chen Yu"), R.id.follow_btn));
        assertEquals("Following each other", text(row(list, "Ben"), R.id.follow_btn));
        row(list, "Dora").performClick();
        assertTrue(host.settle() instanceof UserProfileActivity);
        // The profile opened from the fans list carries the tapped fan's id as its USER_ID extra.
        assertEquals(4, host.top().getIntent().getIntExtra(UserProfileActivity.USER_ID, 0));
    }

    /**
     * User 1 has blocked users 3 and 4. The list shows both, tapping one opens that profile with
     * the follow button hidden, and Unblock there removes only that row.
     */
    @Test
    public void blockedUsersAreListedAndOneIsUnblockedFromTheirProfile() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // Rows are written straight into the Store, so the block list has data before the screen
        // first asks for it.
        block(1, 3);
        block(1, 4);
        final Activity blocked = host.start(new Intent(MEApplication.get(), UserBlackListActivity.class));
        host.waitForTexts("Dora", "Chen Yu");
        final RecyclerView list = (RecyclerView) blocked.findViewById(R.id.recycler_view);
        // Position 0 holds the row seeded last, which got the larger id from nextId.
        assertEquals("Dora", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.user_name));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.content).performClick();
        final Activity dora = host.settle();
        assertEquals(4, dora.getIntent().getIntExtra(UserProfileActivity.USER_ID, 0));
        host.waitForTexts("Dora");
        // A blocked user's profile hides the follow button.
        assertFalse(dora.findViewById(R.id.follow).isShown());

        dora.findViewById(R.id.report).performClick();
        View menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        assertEquals("Unblock", text(menu, R.id.black_action_text));
        menu.findViewById(R.id.black_action).performClick();
        host.waitUntil(() -> store.count("blacklist", "user_id", 1, "target_user_id", 4) == 0);
        // The other block is untouched, so unblocking acts on one target only.
        assertEquals(1, store.count("blacklist", "user_id", 1, "target_user_id", 3));
    }

    @Test
    public void blockedUsersComeTwentyAtATimeAsTheListScrollsDown() throws Exception {
        // Each registration is only subscribed, not waited on, so the wait below is what makes
        // sure all of them have landed.
        for (int i = 0; i < 22; i++) { // 22 newcomers, each blocked by Anna
            com.telrotro.wondering.server.Api.User().register("new" + i + "@example.com", "Newcomer " + i, "pass").subscribe();
        }
        // 27 is the 5 users the server starts with plus the 22 registered here.
        SectionPreviewTest.waitFor(host, () -> store.users().size() == 27);
        for (backend.User user : store.users()) {
            // Only the new accounts have emails starting with "new", so user 1 blocks exactly
            // those 22.
            if (user.email.startsWith("new")) {
                block(1, user.id);
            }
        }
        // Sign-in comes after seeding, so the first request of the screen already sees every
        // block.
        DubbingTest.signIn("anna@example.com", "anna-pass");
        final Activity blocked = host.start(new Intent(MEApplication.get(), UserBlackListActivity.class));
        final RecyclerView list = (RecyclerView) blocked.findViewById(R.id.recycler_view);
        // 21 items: the first page of 20 rows plus the footer.
        host.waitUntil(() -> list.getAdapter().getItemCount() == 21); // the first 20 and the footer
        // Each pass scrolls another 300 pixels until the count reaches 23: 20 + 2 rows from the
        // second page + the footer.
        host.waitUntil(() -> {
            list.scrollBy(0, 300); // down, as a person scrolls; near the end the next page is asked for
            return list.getAdapter().getItemCount() == 23;
        });
    }

    /**
     * User 1's album: the add card uploads a picked picture. The photo opens in the full-screen
     * pager, where a long press reports it. Delete mode then removes it from both the store and
     * the grid.
     */
    @Test
    public void myAlbumAddsAPhotoOpensItFullScreenToReportAndDeletesIt() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // The add card's picker gets garden.jpg back without leaving the test.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture("garden.jpg"))));
        final Activity album = host.start(new Intent(MEApplication.get(), PhotoAlbumActivity.class));
        final PageRecycleView pages = (PageRecycleView) album.findViewById(R.id.recyclerView);
        // The first RecyclerView inside PageRecycleView holds the cards clicked below.
        final RecyclerView cards = PrimsgTest.first(pages, RecyclerView.class);
        // With no photos the grid holds a single item.
        host.waitUntil(() -> pages.getItems().size() == 1); // the add card

        cards.findViewHolderForAdapterPosition(0).itemView.performClick(); // the add card
        // After the upload the grid holds 3 items: the add card at position 0, the delete card at
        // 1 and the photo at 2.
        host.waitUntil(() -> store.count("user_photos", "user_id", 1) == 1 && pages.getItems().size() == 3);
        // Settling lets the RecyclerView lay out the new cards before position 2 is looked up.
        host.settle();
        cards.findViewHolderForAdapterPosition(2).itemView.performClick();
        Activity pager = host.settle();
        assertTrue(pager instanceof MPhotoPagerActivity);
        // The only user_photos row is the one just uploaded, so its id is the one the pager must
        // show.
        int photoId = store.table("user_photos").get(0).getAsJsonObject().get("id").getAsInt();
        // The pager receives the ids of the photos it pages through in an integer-list extra named
        // "ids".
        assertEquals(Arrays.asList(photoId), pager.getIntent().getIntegerArrayListExtra("ids"));
        ((MPhotoPagerActivity) pager).onLongClick(0); // the pager's long press
        // The long-press popup's report entry opens a dialog confirmed through edit_action_yes.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.edit_action_yes).performClick();
        // Photo reports are stored with target_type 5 and the photo id as target_id.
        host.waitUntil(() -> store.count("reports", "target_type", 5, "target_id", photoId) == 1);
        pager.finish();
        // Settling after finish returns the album to the top of the stack before its cards are
        // clicked again.
        host.settle();

        // Position 1 is the delete card; it switches the grid into delete mode.
        cards.findViewHolderForAdapterPosition(1).itemView.performClick(); // delete mode
        host.settle();
        cards.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.delete_icon).performClick();
        // Back to one item, the add card, once the row is gone from the store.
        host.waitUntil(() -> store.count("user_photos", "user_id", 1) == 0 && pages.getItems().size() == 1);
    }

    /**
     * Picking mode of my works returns a chosen work to the caller. The friends timeline lists
     * posts only from users user 1 follows.
     */
    @Test
    public void myWorksArePickedForTheEditorAndTheWorksOfThoseIFollowAreListed() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // A CHOOSE_LIST extra of "yes" puts the works screen into picking mode, where each card
        // shows an insert button.
        final Activity works = host.start(new Intent(MEApplication.get(), MyWorksActivity.class)
                .putExtra(MyWorksActivity.CHOOSE_LIST, "yes"));
        final ListView list = PrimsgTest.first(works.findViewById(R.id.my_works_wrapper), ListView.class);
        host.waitUntil(() -> post(list, 1) != null); // Anna's explanation among her works
        // Inserting finishes the screen at once with result code 20; the favourites test gets 21
        // from a kept dub show.
        PrimsgTest.first(post(list, 1), StoryShowCard.class).insert.performClick();
        assertTrue(works.isFinishing());
        assertEquals(20, shadowOf(works).getResultCode());
        Intent picked = shadowOf(works).getResultIntent();
        assertEquals("program", picked.getStringExtra("result_my_work_type"));
        // The picked work is handed back as JSON text, checked here only for its msg_id of 1.
        assertTrue(picked.getStringExtra("result_my_work_data").contains("\"msg_id\":1"));
        host.settle();

        // The screen is opened with the same title string resource my page uses for this link.
        Activity friends = host.start(new Intent(MEApplication.get(), MFriendsGroupActivity.class)
                .putExtra("title", MEApplication.get().getString(R.string.profile_mo_timelines)));
        final ListView posts = PrimsgTest.first(friends.findViewById(R.id.dynamic_friend_wrapper), ListView.class);
        host.waitUntil(() -> post(posts, 2) != null && post(posts, 11) != null); // by Ben, whom Anna follows
        assertNull(post(posts, 3)); // by Chen Yu, whom she does not
        assertNull(post(posts, 1)); // her own
    }

    /**
     * User 2's two-tab favourites: the dub show and the explanation appear on separate tabs.
     * Deleting the explanation in edit mode leaves the dub show, and picking mode returns the dub
     * show with result code 21.
     */
    @Test
    public void favouriteDubShowsAndExplanationsAreBrowsedDeletedAndPickedForTheEditor() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass"); // keeps Anna's dub show 12
        keep(2, 1); // and Anna's explanation 1
        final Activity favourites = host.start(new Intent(MEApplication.get(), FavoritesActivity.class));
        final RecyclerView list = (RecyclerView) favourites.findViewById(R.id.square_home_recommend);
        final MyFavoriteAdapter adapter = (MyFavoriteAdapter) list.getAdapter();
        // kept() reads the wrapprid of each ShowWrapper; the first tab lists dub shows, here only
        // 12.
        host.waitUntil(() -> kept(adapter).equals(Arrays.asList(12L)));
        // fav_title_2 switches the list to explanations, which reuses the same adapter instance.
        favourites.findViewById(R.id.fav_title_2).performClick();
        host.waitUntil(() -> kept(adapter).equals(Arrays.asList(1L)));

        favourites.findViewById(R.id.edit).performClick();
        host.settle();
        ((CheckBox) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.checkSelected)).setChecked(true);
        favourites.findViewById(R.id.action_delete_btn).performClick();
        // Both the msg_favs row and the adapter's list must empty before the test goes on.
        host.waitUntil(() -> store.count("msg_favs", "user_id", 2, "msg_id", 1) == 0 && adapter.getmList().isEmpty());
        // The dub show on the other tab keeps its row.
        assertEquals(1, store.count("msg_favs", "user_id", 2, "msg_id", 12));
        favourites.finish();
        host.settle();

        // CHOOSE_LIST "yes" again selects picking mode, this time on the favourites screen.
        final Activity picking = host.start(new Intent(MEApplication.get(), FavoritesActivity.class)
                .putExtra(FavoritesActivity.CHOOSE_LIST, "yes"));
        final RecyclerView shows = (RecyclerView) picking.findViewById(R.id.square_home_recommend);
        host.waitUntil(() -> kept((MyFavoriteAdapter) shows.getAdapter()).equals(Arrays.asList(12L)));
        host.settle();
        // The AudioShowCard's insert button finishes the screen with a result.
        PrimsgTest.first(shows.findViewHolderForAdapterPosition(0).itemView, AudioShowCard.class).insert.performClick();
        assertTrue(picking.isFinishing());
        assertEquals(21, shadowOf(picking).getResultCode());
    }

    /**
     * User 1's three-tab favourites: kept sections with share and delete, then kept dubs and kept
     * explanations, each deleted from its own page.
     */
    @Test
    public void threeTabFavouritesListSectionsDubsAndExplanationsRemoveEachAndShareASection() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass"); // keeps sections 3 and 5
        keep(1, 11);
        keep(1, 2);
        MyFavoritesActivity favourites = (MyFavoritesActivity) host.start(
                new Intent(MEApplication.get(), MyFavoritesActivity.class));
        // page() finds the ShowContentFragment whose mShowType equals the position; 0 is sections.
        final RecyclerView sections = (RecyclerView) page(favourites, 0).findViewById(R.id.square_home_recommend);
        // 4 items: a head, sections 5 and 3, and a foot, with section 5 at position 1.
        host.waitUntil(() -> sections.getAdapter().getItemCount() == 4 // a head, sections 5 and 3, a foot
                && text(sections.findViewHolderForAdapterPosition(1).itemView, R.id.txtSectionName).equals("A Letter Without a Name"));
        sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.share_section_wrapper).performClick();
        host.settle();
        // Sharing puts a ShareFragment into the sectionListPlaceHolder container.
        assertTrue(favourites.getSupportFragmentManager().findFragmentById(R.id.sectionListPlaceHolder) instanceof ShareFragment);
        sections.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        // After deleting section 5 the adapter drops to 3 items and section 3 moves up to position
        // 1.
        host.waitUntil(() -> store.count("section_favs", "user_id", 1, "section_id", 5) == 0 && sections.getAdapter().getItemCount() == 3
                && text(sections.findViewHolderForAdapterPosition(1).itemView, R.id.txtSectionName).equals("Last Stop"));
        assertEquals(1, store.count("section_favs", "user_id", 1, "section_id", 3));

        ((ViewPager) favourites.findViewById(R.id.myfavorities_main_viewPager)).setCurrentItem(1, false);
        // Position 1 is the first kept dub below the head; the wait also covers the holder not
        // being laid out yet.
        final RecyclerView dubs = (RecyclerView) page(favourites, 1).findViewById(R.id.square_home_recommend);
        host.waitUntil(() -> dubs.findViewHolderForAdapterPosition(1) != null && text(dubs.findViewHolderForAdapterPosition(1).itemView,
                R.id.personal_user_content).equals("Mia was fun to dub! Who plays the Keeper?"));
        // On this screen delete buttons appear only after editbtn switches the pages into delete
        // mode.
        favourites.findViewById(R.id.editbtn).performClick(); // delete mode
        host.settle();
        dubs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        // 2 items left, head and foot: dub 11 was the only kept dub show.
        host.waitUntil(() -> store.count("msg_favs", "user_id", 1, "msg_id", 11) == 0 && dubs.getAdapter().getItemCount() == 2);
        ((ViewPager) favourites.findViewById(R.id.myfavorities_main_viewPager)).setCurrentItem(2, false);
        final RecyclerView expls = (RecyclerView) page(favourites, 2).findViewById(R.id.square_home_recommend);
        host.waitUntil(() -> expls.findViewHolderForAdapterPosition(1) != null && text(expls.findViewHolderForAdapterPosition(1).itemView,
                R.id.msg_name).equals("\"Then\" at the start of a reply"));
        expls.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        // The same holds for explanations: message 2 was the only one kept, so head and foot
        // remain.
        host.waitUntil(() -> store.count("msg_favs", "user_id", 1, "msg_id", 2) == 0 && expls.getAdapter().getItemCount() == 2);
        assertEquals(1, store.count("msg_favs", "user_id", 2, "msg_id", 12)); // Ben's stays
    }

    /**
     * Three kept dubs; the second plays, then the first is deleted, so the third binds into the
     * playing row's view. That row must drop its video surface and show the play button and cover
     * again.
     */
    @Test
    public void aKeptDubRowThatWasPlayingStopsAndShowsItsCoverWhenTheNextShowMovesIntoIt() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        keep(1, 11);
        keep(1, 14);
        keep(1, 16);
        // Every media source reports an 11500 ms duration and no preparation delay, so playback
        // can start under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(11500, 0));
        MyFavoritesActivity favourites = (MyFavoritesActivity) host.start(
                new Intent(MEApplication.get(), MyFavoritesActivity.class));
        ((ViewPager) favourites.findViewById(R.id.myfavorities_main_viewPager)).setCurrentItem(1, false);
        final RecyclerView dubs = (RecyclerView) page(favourites, 1).findViewById(R.id.square_home_recommend);
        // Position 2 is the second kept dub, below the head and the first.
        host.waitUntil(() -> dubs.findViewHolderForAdapterPosition(2) != null);
        // Delete mode is on first, so the first row's delete button is there later.
        favourites.findViewById(R.id.editbtn).performClick(); // delete mode
        host.settle();

        // the second show plays
        View row = dubs.findViewHolderForAdapterPosition(2).itemView;
        // The row's text before deletion; a change in it shows the holder was rebound to another
        // show.
        String played = text(row, R.id.personal_user_content);
        // performClick returns true only when a click listener is attached, so this also checks
        // the button is live.
        assertTrue(row.findViewById(R.id.item_video_play_btn).performClick());
        TextureView video = PrimsgTest.first(row, TextureView.class); // its surface comes up, as on a device
        // Robolectric never creates the TextureView's surface, so the test hands it one and calls
        // the listener a device would call.
        SurfaceTexture surface = new SurfaceTexture(0);
        video.setSurfaceTexture(surface);
        video.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 640, 360);
        host.settle();
        // The play button hides while the video plays.
        assertEquals(View.GONE, row.findViewById(R.id.item_video_play_btn).getVisibility());

        // the first is deleted: the third show moves into the playing row
        dubs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete_btn).performClick();
        // 4 items: head, two remaining dubs and foot, with a different show now bound into the
        // same row view.
        host.waitUntil(() -> dubs.getAdapter().getItemCount() == 4 && !text(row, R.id.personal_user_content).equals(played));
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_video_play_btn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_mfs_video_mask).getVisibility());
        // No TextureView is left in the rebound row.
        assertEquals(null, PrimsgTest.first(row, TextureView.class));
    }

    /** Both kept sections' rows show their names on the screen as it opens: each row is shorter than the list. */
    @Test
    public void keptSectionsShowTheirNamesWithoutScrolling() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass"); // keeps sections 3 and 5
        // The screen opens on the sections page, so no pager switch is needed.
        host.start(new Intent(MEApplication.get(), MyFavoritesActivity.class));
        host.waitForTexts("A Letter Without a Name", "Last Stop");
    }

    @Test
    public void worksICommentedOnAndMyLearnedSectionsAreListed() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass"); // commented on Ben's dub show 11 only
        Activity commented = host.start(new Intent(MEApplication.get(), CommentWorksActivity.class));
        final RecyclerView list = (RecyclerView) commented.findViewById(R.id.recyclerview);
        // The adapter is null until the data arrives, and position 1 is the first row below the
        // head.
        host.waitUntil(() -> list.getAdapter() != null && list.findViewHolderForAdapterPosition(1) != null); // below the head
        assertEquals("Mia was fun to dub! Who plays the Keeper?",
                text(list.findViewHolderForAdapterPosition(1).itemView, R.id.personal_user_content));
        assertEquals("Ben", text(list.findViewHolderForAdapterPosition(1).itemView, R.id.personal_user_name));
        // getDataCount counts only the commented works, without the head.
        assertEquals(1, ((CommentWorksAdpater) list.getAdapter()).getDataCount());
        commented.finish();
        host.settle();

        Activity learned = host.start(new Intent(MEApplication.get(), LearnedSectionsActivity.class));
        final ListView works = PrimsgTest.first(learned.findViewById(R.id.container), ListView.class);
        // Learned sections appear as the posts 12, 15 and 1 in the first ListView under the
        // container.
        host.waitUntil(() -> post(works, 12) != null && post(works, 15) != null && post(works, 1) != null);
    }

    /**
     * User 1 on her own profile: a gallery picture becomes the home background. The information
     * form then takes a new nickname and a signature, refusing one of 51 characters. Choosing a
     * new photo saves the form and returns to a reloaded profile.
     */
    @Test
    public void myOwnProfileEditsMyInformationAndMyHomeBackground() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // Both the background and the photo choice below receive garden.jpg from this canned
        // result.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(Uri.fromFile(picture("garden.jpg"))));
        final UserProfileActivity profile = (UserProfileActivity) host.start(
                new Intent(MEApplication.get(), UserProfileActivity.class).putExtra(UserProfileActivity.USER_ID, 1));
        host.waitUntil(() -> profile.mUserInfo != null);
        profile.findViewById(R.id.profile_background).performClick(); // my home background
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        // bg_pic turns non-empty once the upload is stored.
        host.waitUntil(() -> !store.user(1).bg_pic.isEmpty());
        // The background is also written to the local path AppConfig gives.
        assertTrue(new File(AppConfig.getHomebg()).exists());

        profile.findViewById(R.id.edit_profile_wrapper).performClick();
        final Activity info = host.settle();
        // The form receives the user id as a long extra.
        assertEquals(1L, info.getIntent().getLongExtra(UserInfoActivity.USER_ID, 0));
        host.waitUntil(() -> text(info.getWindow().getDecorView(), R.id.setting_user_info_nick_name).equals("Anna"));
        ((EditText) info.findViewById(R.id.setting_user_info_nick_name)).setText("Annie");
        // The signature panel is a DialogFragment tagged "signature"; its decor view holds its own
        // setting_user_info_lines field.
        info.findViewById(R.id.setting_user_info_lines).performClick(); // the signature panel
        host.settle();
        View panel = ((DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("signature")).getDialog().getWindow().getDecorView();
        ((EditText) panel.findViewById(R.id.setting_user_info_lines)).setText(new String(new char[51]).replace('\0', 'a'));
        // The text set just before is 51 'a' characters, built by replacing the 51 NUL chars of a
        // new char array.
        panel.findViewById(R.id.confirm).performClick(); // 51 characters: refused, the panel stays
        assertEquals(MEApplication.get().getString(R.string.max_user_info_length), ShadowToast.getTextOfLatestToast());
        ((EditText) panel.findViewById(R.id.setting_user_info_lines)).setText("Quiet characters, loud lamps.");
        panel.findViewById(R.id.confirm).performClick();
        // Choosing the photo uploads it and saves the whole form.
        info.findViewById(R.id.setting_change_photo).performClick(); // a photo from the gallery, cropped, saves
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.select_photo).performClick();
        // host.top() == profile means the form has finished and the profile is back on top.
        host.waitUntil(() -> store.user(1).name.equals("Annie") && host.top() == profile);
        assertEquals("Quiet characters, loud lamps.", store.user(1).intro);
        assertEquals("anna-pass", store.user(1).password); // the password field left empty sends none
        // The photo field now names the uploaded file, which begins with "up".
        assertTrue(store.user(1).photo.startsWith("up"));
        host.waitUntil(() -> text(profile.getWindow().getDecorView(), R.id.user_name).equals("Annie")); // reloaded
        // The signed-in user's cached name follows the saved nickname.
        assertEquals("Annie", Personalization.get().getAuthInfo().getName());
    }

    /**
     * OnePlaceGeocoder replaces Geocoder for this test only.
     */
    @Test
    @Config(shadows = ProfileTest.OnePlaceGeocoder.class)
    public void myInformationTakesANewPasswordMyBirthdayMyCityWhereIAmAndAPhotoFromTheCamera() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        // The form is opened directly with a long user id.
        final Activity info = host.start(new Intent(MEApplication.get(), UserInfoActivity.class)
                .putExtra(UserInfoActivity.USER_ID, 1L));
        host.waitUntil(() -> text(info.getWindow().getDecorView(), R.id.setting_user_info_nick_name).equals("Anna"));
        // The password typed here is sent with the form at the end.
        SignInTest.type(info, R.id.setting_user_info_psw, "lamp-pass");

        info.findViewById(R.id.birthday_wrapper).performClick();
        host.settle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) ((FragmentActivity) info).getSupportFragmentManager()
                .findFragmentByTag("tagSlideDateTimeDialogFragment")).getDialog();
        // DatePicker months count from 0, so month 5 is June: the field then reads 1993-06-15.
        PrimsgTest.first(picker.getWindow().getDecorView(), DatePicker.class).updateDate(1993, 5, 15);
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        host.settle();
        assertEquals("1993-06-15", text(info.getWindow().getDecorView(), R.id.birthday));

        // With no last known location, the location tap shows location_failed and the city field
        // keeps its loaded value.
        info.findViewById(R.id.location_wrapper).performClick(); // no fix yet: the screen says so
        host.waitUntil(() -> MEApplication.get().getString(R.string.location_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Harbour Road 3", text(info.getWindow().getDecorView(), R.id.setting_city));
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(36.07);
        fix.setLongitude(120.38);
        // The shadow LocationManager now returns this fix for the network provider.
        shadowOf((LocationManager) MEApplication.get().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix);
        host.settle();
        info.findViewById(R.id.location_wrapper).performClick();
        // The geocoder shadow's address gives country, locality and sub-locality, joined by spaces
        // in the city field.
        host.waitUntil(() -> text(info.getWindow().getDecorView(), R.id.setting_city).equals("China Qingdao Shinan"));

        // a photo from the camera, cropped, saves the whole form
        host.answer(MediaStore.ACTION_IMAGE_CAPTURE, new Intent().setData(Uri.fromFile(picture("lamp.jpg"))));
        // The crop step returns the same picture, so upload has a file whatever crop does.
        host.answer("com.android.camera.action.CROP", new Intent().setData(Uri.fromFile(picture("lamp.jpg"))));
        info.findViewById(R.id.setting_change_photo).performClick();
        // take_photo goes through the capture and crop answers registered above.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.take_photo).performClick();
        // The form finishes once the save succeeds, with the new password stored.
        host.waitUntil(() -> store.user(1).password.equals("lamp-pass") && info.isFinishing());
        assertTrue(store.user(1).photo.startsWith("up"));
        assertEquals("1993-06-15", store.user(1).birthday);
        assertEquals("China Qingdao Shinan", store.user(1).address);
        // The location is stored as "latitude,longitude" from the fix set above.
        assertEquals("36.07,120.38", store.user(1).location);
        assertEquals("90", store.user(1).decade); // the screen has no decade to change: the server keeps it
        // the new password signed the old token out; the app keeps the new one
        assertEquals("Anna", UserApi.getUserInfo(1, false).toBlocking().first().getName());
    }

    /**
     * User 1's my page: the QR dialog encodes her id, and a scanned id is followed. Each link in
     * the table opens its activity.
     */
    @Test
    public void myPageShowsMyQrCodeFollowsAScannedOneAndOpensItsLinks() throws Exception {
        DubbingTest.signIn("anna@example.com", "anna-pass");
        HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        final Fragment my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent);
        host.waitUntil(() -> text(my.getView(), R.id.user_name).equals("Anna"));

        my.getView().findViewById(R.id.qrcode).performClick();
        // The QR button opens a list dialog; item 0 shows the user's own code.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // my QR code
        host.settle();
        DialogFragment qr = (DialogFragment) my.getFragmentManager().findFragmentByTag("qrcode");
        // The code encodes the user id as text, here "1".
        assertEquals("1", qr.getArguments().getString("encode_string"));
        assertTrue(((ImageView) qr.getView().findViewById(R.id.qr_image)).getDrawable() != null);
        qr.dismiss();

        // the scanner hands back the text of a code: Dora's id, to follow
        my.onActivityResult(MyHomeFragment.ACTIVITY_SQ_ACTIVITION, Activity.RESULT_OK, new Intent().putExtra("result", "4"));
        // Item 1 of the dialog shown after the scan result follows the scanned user.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        host.waitUntil(() -> follows(1, 4));

        // Each pair is a view id name and the activity class its click must open.
        String[][] links = {{"works_wrapper", MyWorksActivity.class.getName()},
                {"photos_wrapper", PhotoAlbumActivity.class.getName()},
                {"mo_timelines", MFriendsGroupActivity.class.getName()},
                {"fav_show", FavoritesActivity.class.getName()},
                {"dub_record", SectionFavoritesActivity.class.getName()},
                {"follow_wrapper", FriendActivity.class.getName()},
                {"msg_wrapper", MessageCenterActivity.class.getName()}};
        for (String[] link : links) {
            // The id is found by name at run time, so one loop covers every link.
            my.getView().findViewById(MEApplication.get().getResources().getIdentifier(link[0], "id",
                    MEApplication.get().getPackageName())).performClick();
            // link[0] is the failure message, naming the link that opened the wrong screen.
            assertEquals(link[0], link[1], host.settle().getClass().getName());
            // Finishing and settling bring my page back on top before the next link is clicked.
            host.top().finish();
            host.settle();
        }
    }

    /**
     * A guest account made through the raw auth API shows a "Guest" name plus its id, with a
     * binding entry that opens BindPlatformActivity.
     */
    @Test
    public void aGuestsMyPageOffersToBindTheAccount() throws Exception {
        // A device ident with type 11 is posted to user/auth, and the response gives the guest's
        // id and token.
        RequestParams params = new RequestParams();
        params.put("ident", "device-of-a-guest");
        params.put("type", 11);
        JsonObject guest = com.telrotro.api.Api.createJsonObjectApi("user/auth", com.telrotro.api.Api.ReqMethodType.POST,
                params).toBlocking().first();
        final UserAuthInfo auth = new UserAuthInfo();
        auth.setId(guest.get("id").getAsInt());
        auth.setToken(guest.get("token").getAsString());
        // The guest flag is what makes my page offer binding.
        auth.setGuest(true);
        Personalization.get().setAuthInfo(auth);
        // The guest, not user 1, is the one who opens Home here, so the reward is marked for the
        // guest's id.
        SquareTest.hadTodaysReward(server, auth.getId());
        HomeActivity home = (HomeActivity) host.start(new Intent(MEApplication.get(), HomeActivity.class));
        home.findViewById(R.id.home_tab_my_page).performClick();
        host.settle();
        final View my = home.getSupportFragmentManager().findFragmentById(R.id.realtabcontent).getView();
        // The name is "Guest" followed by the id, e.g. "Guest28" for id 28.
        host.waitUntil(() -> text(my, R.id.user_name).equals("Guest" + auth.getId()) && my.findViewById(R.id.binding_wrapper).isShown());
        my.findViewById(R.id.binding_wrapper).performClick();
        assertTrue(host.settle() instanceof BindPlatformActivity);
    }

    // ---- rules and error paths -------------------------------------------------------------

    @Test
    public void aUserWhoBlockedMeRefusesMyFollowAndTheProfileSaysSo() throws Exception {
        // Seeded before sign-in, so user 2's follow request already meets the block.
        block(4, 2); // Dora blocked Ben
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final Activity profile = host.start(new Intent(MEApplication.get(), UserProfileActivity.class)
                .putExtra(UserProfileActivity.USER_ID, 4));
        host.waitForTexts("Dora");
        profile.findViewById(R.id.follow).performClick();
        // The server's refusal reaches the screen as a toast with this exact text.
        host.waitUntil(() -> "this user does not accept your follow".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(follows(2, 4));
        // The label stays Follow after the refused request.
        assertEquals("Follow", text(profile.getWindow().getDecorView(), R.id.follow_title));
    }

    /**
     * API-level rules: fan lists page newest first and code each row's relation to the viewer. A
     * repeated follow adds no row and no second notice. Unfollow removes the row, and following a
     * missing user or oneself is refused with its error code.
     */
    @Test
    public void followListsPageNewestFirstAndCodeTheViewersRelationAndAFollowIsANoticeOnce() throws Exception {
        DubbingTest.signIn("ben@example.com", "ben-pass");
        // The second argument is the listed user, the third the page size and the fourth the start
        // offset: with 3 fans and a size of 2, offset 0 gives two rows.
        UserInfoWrapper first = UserApi.getFriendList(2, 1, 2, 0, "fans").toBlocking().first(); // Anna's fans
        assertEquals(3, first.count);
        assertEquals(Arrays.asList("Dora", "Chen Yu"), Arrays.asList(first.list.get(0).getName(), first.list.get(1).getName()));
        // is_follow codes: -1 for neither following, 0 when the viewer follows the row's user, 2
        // when both follow each other.
        assertEquals(-1, first.list.get(0).rel_status.is_follow); // Ben and Dora: neither follows
        assertEquals(0, first.list.get(1).rel_status.is_follow); // Ben follows Chen Yu
        // Offset 2 returns the third fan.
        UserInfoWrapper next = UserApi.getFriendList(2, 1, 2, 2, "fans").toBlocking().first();
        assertEquals("Ben", next.list.get(0).getName());
        UserInfoWrapper mine = UserApi.getFriendList(2, 2, 20, 0, "focus").toBlocking().first(); // Ben's follows
        assertEquals("Anna", mine.list.get(1).getName());
        assertEquals(2, mine.list.get(1).rel_status.is_follow); // Anna follows him back

        UserApi.addAttention(4).toBlocking().first();
        // The second call succeeds like the first.
        UserApi.addAttention(4).toBlocking().first(); // already followed: no second row, no second notice
        assertEquals(1, store.count("follows", "user_id", 2, "target_user_id", 4));
        assertEquals(1, store.count("notices", "user_id", 4, "type", 1));
        // The first notice row counts one new fan, not two.
        assertEquals(1, store.table("notices").get(0).getAsJsonObject().get("count").getAsInt());
        UserApi.removeAttention(4).toBlocking().first();
        assertFalse(follows(2, 4));
        // 40401 is the code for a user that does not exist, 40001 for following oneself.
        assertRefused(40401, UserApi.addAttention(999)); // no such user
        assertRefused(40001, UserApi.addAttention(2)); // oneself
    }

    /**
     * User 2 browsing user 1's album: the album is read-only, and saving a photo copies the
     * server's bytes to external storage. The photo API refuses to delete or re-register a photo
     * that is not his own, and reporting an unknown target kind is refused.
     */
    @Test
    public void anotherUsersAlbumIsReadOnlyItsPhotoIsSavedFullScreenAndOnlyMyOwnUploadsBecomeMyPhotos() throws Exception {
        // A photo row with id 7 for user 1, pointing at the server file avatar_1.png.
        JsonObject photo = new JsonObject();
        photo.addProperty("id", 7);
        photo.addProperty("user_id", 1);
        photo.addProperty("group_id", 0);
        photo.addProperty("file", "avatar_1.png");
        photo.addProperty("create_time", "2015-11-01 10:00:00");
        store.table("user_photos").add(photo);
        DubbingTest.signIn("ben@example.com", "ben-pass");
        final UserProfileActivity anna = (UserProfileActivity) host.start(
                new Intent(MEApplication.get(), UserProfileActivity.class).putExtra(UserProfileActivity.USER_ID, 1));
        host.waitUntil(() -> anna.mUserInfo != null);
        anna.findViewById(R.id.profile_gallery_wrapper).performClick();
        host.settle();
        // The gallery count shows the one seeded photo.
        assertEquals("1", text(anna.getWindow().getDecorView(), R.id.gallery_num));
        final PageRecycleView pages = PrimsgTest.first(anna.findViewById(R.id.profile_pager), PageRecycleView.class);
        host.waitUntil(() -> pages.getItems().size() == 1);
        // The grid holds only the photo, since add and delete cards belong to one's own album.
        assertEquals(7, ((Photo) pages.getItems().get(0)).id); // her photo, and no add or delete card
        PrimsgTest.first(pages, RecyclerView.class).findViewHolderForAdapterPosition(0).itemView.performClick();
        MPhotoPagerActivity pager = (MPhotoPagerActivity) host.settle();
        pager.onLongClick(0); // the pager's long press: save
        // The long-press popup's save entry downloads the photo.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.save).performClick();
        // the download may end before the screen sets its listener (no toast then): wait for the file itself
        File saved = new File(Environment.getExternalStorageDirectory(), "Wondering/avatar_1.png");
        // The saved file must match the stored bytes exactly, not just exist.
        host.waitUntil(() -> saved.exists() && Arrays.equals(store.file("avatar_1.png").bytes, Files.readAllBytes(saved.toPath())));

        // Deleting another user's photo returns the status "not your photo" instead of an error.
        assertEquals("not your photo", PhotoApi.deletePhoto("7").toBlocking().first().get("status"));
        assertEquals(1, store.count("user_photos", "user_id", 1));
        // Registering a file the caller did not upload is refused with 40401.
        assertRefused(40401, PhotoApi.uploadPhoto("avatar_1.png", 0)); // not uploaded by Ben
        // Kind 9 is no known report target, so the report is refused with 40001.
        assertRefused(40001, ReportApi.report(1, 9, 7, null, null)); // no such kind of target
    }

    /** The device's geocoder, which knows the one place the tests stand in (Robolectric's answers only the instance a test holds). */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Reporting the geocoder present lets the app call it at all.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address place = new Address(Locale.CHINA);
            place.setCountryName("China");
            place.setLocality("Qingdao");
            place.setSubLocality("Shinan");
            return Arrays.asList(place);
        }
    }

    // ---- helpers ---------------------------------------------------------------------------

    private void block(int userId, int targetId) {
        // Adds a blacklist row in which userId blocks targetId, with the next free blacklist id;
        // no API call is made.
        JsonObject row = new JsonObject();
        row.addProperty("id", store.nextId("blacklist"));
        row.addProperty("user_id", userId);
        row.addProperty("target_user_id", targetId);
        row.addProperty("time", "2015-11-01 10:00:00");
        store.table("blacklist").add(row);
    }

    /** The view of a pager's page fragment at the position (the pager's own tag). */
    private static View page(FragmentActivity activity, int position) {
        // Matches a page fragment by its mShowType rather than by its index in the fragment list,
        // which need not follow pager order.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ShowContentFragment && ((ShowContentFragment) f).mShowType == position) {
                return f.getView();
            }
        }
        // Fails the test when no page fragment has that show type.
        throw new AssertionError("no page " + position);
    }

    /** The view of the page fragment of the type (a profile's tab). */
    private static View tab(FragmentActivity activity, Class<? extends Fragment> type) {
        // Fragments without a view are skipped, so the result is always a laid-out view.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Adds a msg_favs row: userId keeps message msgId, with the next free fav_id.
     */
    private void keep(int userId, int msgId) {
        JsonObject fav = new JsonObject();
        fav.addProperty("fav_id", store.nextId("msg_favs"));
        fav.addProperty("user_id", userId);
        fav.addProperty("msg_id", msgId);
        fav.addProperty("time", "2015-11-08 10:00:00");
        store.table("msg_favs").add(fav);
    }

    /** The posts a favourites list holds, top down. */
    private static List<Long> kept(MyFavoriteAdapter adapter) {
        // The ids come out in the adapter's order, so an equals against a list checks order too.
        List<Long> ids = new ArrayList<>();
        for (Object item : adapter.getmList()) {
            ids.add(((ShowWrapper) item).wrapprid);
        }
        return ids;
    }

    /**
     * Seeds a notice row with no id: type picks which badge it feeds, and count is its number.
     */
    private void addNotice(int userId, int type, int count) {
        JsonObject notice = new JsonObject();
        notice.addProperty("user_id", userId);
        notice.addProperty("type", type);
        notice.addProperty("count", count);
        store.table("notices").add(notice);
    }

    /** The call ends in the app's error with the stand-in's code. */
    private static void assertRefused(int code, Observable<?> call) {
        // Passes only if the call fails with a ResponseResultExceptionEx carrying this errorCode.
        try {
            call.toBlocking().first();
            // fail throws an AssertionError, which the RuntimeException catch below does not take,
            // so a successful call fails the test.
            fail("not refused");
        } catch (RuntimeException e) {
            // The blocking call may wrap the error in a RuntimeException, so the cause is checked
            // when there is one, else the exception itself.
            Throwable cause = e.getCause() == null ? e : e.getCause();
            assertTrue(String.valueOf(cause), cause instanceof ResponseResultExceptionEx);
            assertEquals(code, ((ResponseResultExceptionEx) cause).errorCode);
        }
    }

    /** A small JPEG in the app's cache, as a picker would hand it over. */
    private static File picture(String name) throws Exception {
        // The file goes in the app's cache directory under the given name, overwriting any earlier
        // one.
        File picked = new File(MEApplication.get().getCacheDir(), name);
        OutputStream out = new FileOutputStream(picked);
        // A blank 40 by 30 bitmap saved as a JPEG at quality 90.
        Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return picked;
    }

    private static String text(View root, int id) {
        // Throws a ClassCastException when the view with that id is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The names the list's rows show, top down. */
    private static List<String> listedNames(View screen) {
        // Reads the list under user_list, the android.R.id.list inside it, and skips items that
        // are not UserInfo, such as headers.
        List<String> names = new ArrayList<>();
        ListView list = (ListView) screen.findViewById(R.id.user_list).findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof UserInfo) {
                names.add(((UserInfo) list.getAdapter().getItem(i)).getName());
            }
        }
        return names;
    }

    /** The row of the list that shows the name, as its adapter draws it. */
    private static View row(ListView list, String name) {
        // Returns the first row whose UserInfo name matches, drawn fresh from the adapter; fails
        // the test when none does.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof UserInfo && ((UserInfo) item).getName().equals(name)) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        throw new AssertionError("no row of " + name);
    }

    /** The row of a list of posts that shows the post, as its adapter draws it; null if absent. */
    private static View post(ListView list, int msgId) {
        // Matches on msg_id among MicroBlogDetail items and returns a freshly drawn row; null
        // while the post is absent, so it works as a wait condition.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof MicroBlogDetail && ((MicroBlogDetail) item).msg_id == msgId) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    private boolean follows(int userId, int targetId) {
        // True when at least one follows row links the two users.
        return store.count("follows", "user_id", userId, "target_user_id", targetId) > 0;
    }
}

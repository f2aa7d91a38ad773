/*
 * Covers explanations end to end under Robolectric: reading a post with its blocks and votes,
 * reporting, saving and viewing its picture, commenting and replying, writing, editing, and the
 * lists per section and per line. It also makes direct MicroBlogApi calls that the server must
 * refuse. Every test starts a fresh BackendServer, points AppConfig at it, clears the shared
 * sign-in, and then signs a user in through UserLogin. Because the server answers on other
 * threads, each step polls with await, which settles the top activity every 20 ms for up to 10 s,
 * and checks the views or the server's Store tables. A BitmapFactory shadow lets decodeFile report
 * the image type, as the class comment on the shadow explains.
 */
package com.telrotro.wondering;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.provider.DataFetcher;
import com.telrotro.wondering.provider.FetcherEventToCallback;
import com.telrotro.wondering.provider.UserLogin;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.expl.ExplainContentActivity;
import com.telrotro.wondering.ui.expl.ExplainEditActivity;
import com.telrotro.wondering.ui.expl.card.GifCard;
import com.telrotro.wondering.ui.expl.card.InnerSectionCard;
import com.telrotro.wondering.server.api3.MicroBlogApi;
import com.telrotro.wondering.ui.microblog.ExplShowListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Explanations: read, discuss, write and edit, and the lists per section and per line, through
 * the app's screens against the backend stand-in (content.json: explanation 1 by Anna on line
 * 102 of section 1, with a text, a picture and a section block; Ben has praised it and commented).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = ExplainTest.MimeTypedBitmapFactory.class)
public class ExplainTest {
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        AppConfig.setApiHost(server.getBaseUrl());
        // Also cleared before each test, so a test that signs nobody in starts signed out whatever
        // ran earlier.
        Personalization.get().setAuthInfo(new UserAuthInfo());
    }

    @After
    public void stopBackend() throws Exception {
        Personalization.get().setAuthInfo(new UserAuthInfo()); // the singleton outlives a test
        SectionPreviewTest.allowClicks();
        server.stop();
    }

    // ---- read ------------------------------------------------------------------------------

    @Test
    public void readsAnExplanationItsBlocksAndCountsThenBelittlesAndKeepsIt() throws Exception {
        // User 2 has already praised post 1, so the praise button starts selected and the vote row
        // is +1.
        signIn("ben@example.com", "ben-pass");
        final ExplainContentActivity read = open(1);

        assertShows(read, "Why light the lamp early?");
        assertShows(read, "Anna");
        assertShows(read, "Then we light the lamp early and keep it burning.");
        assertShows(read, "\"Keep it burning\" means the light must not go out all night.");
        LinearLayout blocks = (LinearLayout) read.findViewById(R.id.explainContentWrapper);
        // Three blocks in content order: the text, a GifCard for the picture, and an
        // InnerSectionCard.
        assertEquals(3, blocks.getChildCount());
        assertTrue(blocks.getChildAt(1) instanceof GifCard);
        assertTrue(blocks.getChildAt(2) instanceof InnerSectionCard);
        assertEquals("1", DubbingTest.text(read, R.id.praise_text));
        assertTrue(read.findViewById(R.id.praise_wrapper).isSelected());
        // Only the author sees the edit button.
        assertEquals(View.GONE, read.findViewById(R.id.edit).getVisibility());

        // Belittling replaces the praise: the belittle count becomes 1, praise falls to 0, and the
        // stored vote becomes -1.
        read.findViewById(R.id.belittle_wrapper).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DubbingTest.text(read, R.id.belittle_text).equals("1");
            }
        });
        assertEquals("0", DubbingTest.text(read, R.id.praise_text));
        assertEquals(-1, vote(2, 1));

        // Keeping the post adds one msg_favs row for user 2 and post 1.
        read.findViewById(R.id.fav).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return store.count("msg_favs", "user_id", 2, "msg_id", 1) == 1;
            }
        });
    }

    @Test
    public void aReaderReportsThePostSavesItsPictureAndOpensThePhotoPager() throws Exception {
        signIn("ben@example.com", "ben-pass");
        final ExplainContentActivity read = open(1);
        // The picture card is the second block.
        GifCard pic = (GifCard) ((ViewGroup) read.findViewById(R.id.explainContentWrapper)).getChildAt(1);

        read.findViewById(R.id.report).performClick();
        // Tapping the report popup opens the confirm dialog, which is then accepted.
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().performClick();
        explainDialogYes();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // A report on a post is stored with target_type 3; a comment report uses 1.
                return store.count("reports", "target_type", 3, "target_id", 1) == 1;
            }
        });

        // A long press opens a list dialog; item 0 saves the picture.
        pic.findViewById(R.id.explainPic).performLongClick();
        android.app.AlertDialog save = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(save).clickOnItem(0);
        // Saved under external storage in Mofunshow with the store's file name; done once its
        // length matches the stored bytes.
        final java.io.File saved = new java.io.File(android.os.Environment.getExternalStorageDirectory(), "Mofunshow/film_1.png");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return saved.length() == store.file("film_1.png").bytes.length;
            }
        });

        pic.findViewById(R.id.explainPic).performClick();
        Activity pager = host.settle();
        assertTrue(pager instanceof com.telrotro.wondering.ui.photoAlbum.MPhotoPagerActivity);
        // The pager gets a one-photo list holding the picture's URL, opened at index 0.
        assertEquals(java.util.Arrays.asList(store.url("film_1.png")), pager.getIntent().getStringArrayListExtra("photos"));
        assertEquals(0, pager.getIntent().getIntExtra("current_item", -1));
    }

    @Test
    public void theAuthorMayEditButNotReportAndAPostUnderReviewTakesNoComments() throws Exception {
        signIn("chen@example.com", "chen-pass");
        // Post 3 belongs to user chen and is under review, so its state label shows and the vote
        // buttons are hidden.
        ExplainContentActivity read = open(3);
        assertEquals(View.VISIBLE, read.findViewById(R.id.edit).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.report).getVisibility());
        assertEquals(View.VISIBLE, read.findViewById(R.id.expl_state).getVisibility());
        assertEquals(View.GONE, read.findViewById(R.id.evaluationButtonWrapper).getVisibility());
        read.findViewById(R.id.comment).performClick();
        android.app.AlertDialog notice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Commenting on a post under review shows the check_no_pass notice instead of the input
        // panel.
        assertEquals(read.getString(R.string.check_no_pass), shadowOf(notice).getMessage().toString());

        read.findViewById(R.id.edit).performClick();
        Activity edit = host.settle();
        assertTrue(edit instanceof ExplainEditActivity);
        // Editing passes the post id under ExplainEditActivity.MSG_ID.
        assertEquals(3L, edit.getIntent().getLongExtra(ExplainEditActivity.MSG_ID, 0));
    }

    @Test
    public void aRemovedPostShowsThePlaceholder() throws Exception {
        Intent intent = new Intent(MEApplication.get(), ExplainContentActivity.class);
        // Id 99 is absent from the store, and no sign-in is needed to see the placeholder.
        intent.putExtra(ExplainContentActivity.MESSAGE_ID, 99L);
        final Activity read = host.start(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return read.findViewById(R.id.no_content_holder).getVisibility() == View.VISIBLE;
            }
        });
        // The server's refusal is shown to the user as this toast text.
        assertEquals("this post has been removed", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    // ---- discuss ---------------------------------------------------------------------------

    @Test
    public void commentsRepliesDeletesHerOwnAndReportsAComment() throws Exception {
        signIn("dora@example.com", "dora-pass");
        final ExplainContentActivity read = open(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Comments load after the header, so the test waits for the first comment's row.
                return commentRow(read, "So the ships") != null;
            }
        });
        // The content view's grandparent is the whole row, which also holds the author's name.
        View ben = (View) commentRow(read, "So the ships").getParent().getParent();
        assertEquals("Ben", ((TextView) ben.findViewById(R.id.commentUserName)).getText().toString());

        read.findViewById(R.id.comment).performClick();
        type(read, R.id.message_input_panel_text, "Thanks, now I get it.");
        read.findViewById(R.id.message_input_panel_send).performClick();
        // The new comment is stored as user 4's on post 1.
        final JsonObject mine = awaitComment("Thanks, now I get it.");
        assertEquals(4, mine.get("user_id").getAsInt());
        assertEquals(1, mine.get("msg_id").getAsInt());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return commentRow(read, "Thanks, now I get it.") != null;
            }
        });

        // A reply opened from a comment's menu targets that comment.
        menu(read, "So the ships", R.id.reply);
        type(read, R.id.message_input_panel_text, "me too");
        read.findViewById(R.id.message_input_panel_send).performClick();
        // The app sends the reply with a "Reply to <author>: " prefix, and sets reply_to to the
        // comment's id, 1.
        JsonObject reply = awaitComment("Reply to Ben: me too");
        assertEquals(1, reply.get("reply_to").getAsInt());
        assertEquals(1, reply.get("msg_id").getAsInt());

        // Reporting the comment stores target_type 1 with the comment's id.
        menu(read, "So the ships", R.id.feedback);
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return store.count("reports", "target_type", 1, "target_id", 1) == 1;
            }
        });

        // Deleting is offered on the user's own comment and confirmed in a dialog.
        menu(read, "Thanks, now I get it.", R.id.delete);
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return store.count("comments", "id", mine.get("id").getAsInt()) == 0;
            }
        });
        // Of post 1's comments, the earlier one and the reply remain: 2.
        assertEquals(2, store.count("comments", "msg_id", 1));
    }

    @Test
    public void aCommentAfterAReplyGoesToThePostItself() throws Exception {
        signIn("dora@example.com", "dora-pass");
        final ExplainContentActivity read = open(1);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return commentRow(read, "So the ships") != null;
            }
        });
        menu(read, "So the ships", R.id.reply);
        type(read, R.id.message_input_panel_text, "me too");
        read.findViewById(R.id.message_input_panel_send).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return commentRow(read, "Reply to Ben: me too") != null;
            }
        });

        // A plain comment tap after a reply drops the reply target, so the next comment has no
        // reply_to key.
        read.findViewById(R.id.comment).performClick();
        type(read, R.id.message_input_panel_text, "And thanks for the post.");
        read.findViewById(R.id.message_input_panel_send).performClick();
        JsonObject next = awaitComment("And thanks for the post.");
        assertFalse(next.has("reply_to"));
        assertEquals(1, next.get("msg_id").getAsInt());
    }

    // ---- write -----------------------------------------------------------------------------

    @Test
    public void writesAnExplanationWithTextAndAPhotoAndPublishesIt() throws Exception {
        signIn("dora@example.com", "dora-pass");
        // A 40 x 30 JPEG is written to the cache dir to act as the picked photo.
        java.io.File picked = new java.io.File(MEApplication.get().getCacheDir(), "board.jpg");
        java.io.OutputStream out = new java.io.FileOutputStream(picked);
        android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // The ACTION_GET_CONTENT answer is registered before the editor starts, so the image
        // button receives this file.
        host.answer(Intent.ACTION_GET_CONTENT, new Intent().setData(android.net.Uri.fromFile(picked)));
        final Activity edit = host.start(new Intent(MEApplication.get(), ExplainEditActivity.class));
        final ViewGroup blocks = (ViewGroup) edit.findViewById(R.id.linearLayout);

        type(edit, R.id.explainTitle, "Carriage, car and coach");
        // A new editor holds one empty text block first.
        android.widget.EditText first = (android.widget.EditText) blocks.getChildAt(0);
        // The focused block decides where the picture is inserted.
        first.requestFocus();
        first.setText("All three are parts of a train.");
        edit.findViewById(R.id.add_media_wrapper).performClick();
        host.settle();
        edit.findViewById(R.id.explain_add_img).performClick();
        host.settle();
        await(new Callable<Boolean>() { // the photo shows, and its copy in the image cache is written
            public Boolean call() {
                for (int i = 0; i < blocks.getChildCount(); i++) {
                    // The photo block is an AspectRatioImageView whose tag is set; the tag's
                    // value.origin.file is the local cached copy.
                    if (blocks.getChildAt(i) instanceof com.midetia.widget.AspectRatioImageView
                            && blocks.getChildAt(i).getTag() != null) {
                        String copy = new com.google.gson.JsonParser().parse(blocks.getChildAt(i).getTag().toString())
                                .getAsJsonObject().getAsJsonObject("value").getAsJsonObject("origin").get("file").getAsString();
                        return new java.io.File(copy).length() > 0;
                    }
                }
                return false;
            }
        });

        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        explainDialogYes();
        final AtomicReference<JsonObject> published = new AtomicReference<>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (JsonElement e : store.table("msgs")) {
                    // Keeps the last message by user 4 and also waits for My Works, where the
                    // editor leads after publishing.
                    if (e.getAsJsonObject().get("user_id").getAsInt() == 4) {
                        published.set(e.getAsJsonObject());
                    }
                }
                return published.get() != null && host.top() instanceof com.telrotro.wondering.ui.personal.MyWorksActivity;
            }
        });
        assertEquals("Carriage, car and coach", published.get().get("content").getAsString());
        // The published blocks are under attachment.expl.content.
        com.google.gson.JsonArray content = published.get().getAsJsonObject("attachment").getAsJsonObject("expl").getAsJsonArray("content");
        assertEquals(2, content.size()); // the picture goes where the focus was, here above the text
        JsonObject pic = content.get(0).getAsJsonObject();
        assertEquals("pic", pic.get("type").getAsString());
        assertEquals("All three are parts of a train.", content.get(1).getAsJsonObject().getAsJsonObject("value").get("content").getAsString());
        String photo = pic.getAsJsonObject("value").getAsJsonObject("origin").get("file").getAsString();
        // The photo was uploaded as user 4's file.
        assertEquals(4, store.file(photo).ownerId);

        final Activity works = host.top(); // my works, where the new explanation opens as read
        await(new Callable<Boolean>() {
            public Boolean call() {
                return PrimsgTest.first(works.getWindow().getDecorView(), com.telrotro.wondering.widget.StoryShowCard.class) != null;
            }
        });
        // Tapping the new card in My Works opens its reader with the published msg_id.
        PrimsgTest.first(works.getWindow().getDecorView(), com.telrotro.wondering.widget.StoryShowCard.class).performClick();
        Activity read = host.settle();
        assertTrue(read instanceof ExplainContentActivity);
        assertEquals(published.get().get("msg_id").getAsLong(), read.getIntent().getLongExtra(ExplainContentActivity.MESSAGE_ID, 0));
    }

    @Test
    public void insertsOneOfMyWorksAndAFavouriteShowIntoANewExplanation() throws Exception {
        signIn("anna@example.com", "anna-pass");
        // Adds a favourite row for user 1 on show 11 before the editor opens, so the favourites
        // list offers it.
        JsonObject fav = new JsonObject(); // Anna keeps Ben's dub show
        fav.addProperty("fav_id", 1);
        fav.addProperty("user_id", 1);
        fav.addProperty("msg_id", 11);
        fav.addProperty("attachment_type", 3);
        fav.addProperty("time", "2015-11-05 10:00:00");
        store.table("msg_favs").add(fav);
        final Activity edit = host.start(new Intent(MEApplication.get(), ExplainEditActivity.class));
        type(edit, R.id.explainTitle, "Two takes on the storm");

        // The first card in My Works is show 15.
        pick(edit, R.id.explain_add_myworks); // her latest show first
        pick(edit, R.id.explain_add_fav);

        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        explainDialogYes();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // User 1 already has explanation 1, so 2 messages of type 4 means the new one was
                // stored.
                return store.count("msgs", "user_id", 1, "attachment_type", 4) == 2;
            }
        });
        String sent = store.table("msgs").toString();
        // Checks the raw JSON of the table for both dub blocks, each value holding only the
        // msg_id.
        assertTrue(sent, sent.contains("{\"type\":\"dub\",\"value\":{\"msg_id\":15}}"));
        assertTrue(sent, sent.contains("{\"type\":\"dub\",\"value\":{\"msg_id\":11}}"));
    }

    /** Opens the media panel and a list to pick from, and inserts its first dub show. */
    private void pick(Activity edit, int choice) throws Exception {
        edit.findViewById(R.id.add_media_wrapper).performClick();
        host.settle();
        edit.findViewById(choice).performClick();
        final Activity list = host.settle();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Waits until the first AudioShowCard has loaded and its insert button is shown.
                View found = PrimsgTest.first(list.getWindow().getDecorView(), com.telrotro.wondering.widget.AudioShowCard.class);
                return found != null && found.findViewById(R.id.show_card_insert).isShown();
            }
        });
        PrimsgTest.first(list.getWindow().getDecorView(), com.telrotro.wondering.widget.AudioShowCard.class)
                .findViewById(R.id.show_card_insert).performClick();
        // Inserting closes the list and returns to the editor.
        assertTrue(host.settle() == edit);
    }

    @Test
    public void theEditorRefusesAnEmptyOrLongTitleAndKeepsTheDraftWhenLeft() throws Exception {
        signIn("dora@example.com", "dora-pass");
        Activity edit = host.start(new Intent(MEApplication.get(), ExplainEditActivity.class));
        android.widget.EditText text = (android.widget.EditText) ((ViewGroup) edit.findViewById(R.id.linearLayout)).getChildAt(0);
        // Text without a title is refused with the need-title toast.
        text.setText("A carriage is one car of a train.");
        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        assertEquals(edit.getString(R.string.expl_need_title_content), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.settle();
        type(edit, R.id.explainTitle, "Carriage, car, coach, wagon, van and every other word English has for the parts of a long train");
        // The over-limit marker shows as soon as the long title is typed.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.over_limit_title).getVisibility());
        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        assertEquals(edit.getString(R.string.explain_long_title), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // Neither refused submit reached the server.
        assertEquals(0, store.count("msgs", "user_id", 4, "attachment_type", 4)); // nothing was sent

        type(edit, R.id.explainTitle, "Carriage");
        host.settle();
        // Cancel finishes the editor at once, and the toast tells that the draft is kept.
        edit.findViewById(R.id.cancel_button_wrapper).performClick();
        assertTrue(edit.isFinishing());
        assertEquals(edit.getString(R.string.explain_edit_exit_notice), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        host.settle();

        edit = host.start(new Intent(MEApplication.get(), ExplainEditActivity.class));
        // A new editor asks whether to open the saved draft; yes restores both the title and the
        // text block.
        explainDialogYes(); // open the draft
        assertEquals("Carriage", DubbingTest.text(edit, R.id.explainTitle));
        assertEquals("A carriage is one car of a train.",
                ((TextView) ((ViewGroup) edit.findViewById(R.id.linearLayout)).getChildAt(0)).getText().toString());
    }

    // ---- edit ------------------------------------------------------------------------------

    @Test
    public void theAuthorEditsHerExplanationItsBlocksLoadChangeAndAreUpdated() throws Exception {
        signIn("anna@example.com", "anna-pass");
        ExplainContentActivity read = open(1);
        read.findViewById(R.id.edit).performClick();
        final Activity edit = host.settle();
        final ViewGroup blocks = (ViewGroup) edit.findViewById(R.id.linearLayout);
        await(new Callable<Boolean>() { // text, picture (shown), a box, section card, a box to go on
            public Boolean call() {
                // Child 1's tag is set once the picture has loaded; child 3 is the section card.
                return blocks.getChildCount() == 5 && blocks.getChildAt(1).getTag() != null
                        && blocks.getChildAt(3) instanceof InnerSectionCard;
            }
        });
        assertEquals("Why light the lamp early?", DubbingTest.text(edit, R.id.explainTitle));
        android.widget.EditText text = (android.widget.EditText) blocks.getChildAt(0);
        assertEquals("\"Keep it burning\" means the light must not go out all night.", text.getText().toString());

        type(edit, R.id.explainTitle, "Why keep the lamp burning?");
        text.requestFocus();
        // append adds to the focused text block's existing content.
        text.append(" Ships steer by it.");
        edit.findViewById(R.id.submit_btn_wrapper).performClick();
        explainDialogYes();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return host.top() instanceof com.telrotro.wondering.ui.personal.MyWorksActivity;
            }
        });
        JsonObject msg = null;
        for (JsonElement e : store.table("msgs")) {
            // Finds post 1 in the store after the update; the last match wins.
            if (e.getAsJsonObject().get("msg_id").getAsInt() == 1) {
                msg = e.getAsJsonObject();
            }
        }
        assertEquals("Why keep the lamp burning?", msg.get("content").getAsString());
        com.google.gson.JsonArray content = msg.getAsJsonObject("attachment").getAsJsonObject("expl").getAsJsonArray("content");
        // The three blocks are kept in order, with the original picture file and section 1.
        assertEquals(3, content.size());
        assertEquals("\"Keep it burning\" means the light must not go out all night. Ships steer by it.",
                content.get(0).getAsJsonObject().getAsJsonObject("value").get("content").getAsString());
        assertEquals("film_1.png", content.get(1).getAsJsonObject().getAsJsonObject("value").getAsJsonObject("origin").get("file").getAsString());
        assertEquals(1, content.get(2).getAsJsonObject().getAsJsonObject("value").get("section_id").getAsInt());
        assertEquals(102, msg.getAsJsonObject("attachment").getAsJsonObject("expl").get("dialog_id").getAsInt());
    }

    // ---- a section's explanations ----------------------------------------------------------

    @Test
    public void aSectionListsItsExplanationsMostPraisedFirstAndOpensOneOrTheEditor() throws Exception {
        signIn("chen@example.com", "chen-pass");
        Intent intent = new Intent(MEApplication.get(), ExplShowListActivity.class);
        // The section id is passed as an int extra.
        intent.putExtra(ExplShowListActivity.SECTION_ID, 1);
        final Activity list = host.start(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(list).contains("\"Then\" at the start of a reply");
            }
        });
        List<String> shown = texts(list);
        // Post 1's title is listed above post 2's.
        assertTrue(shown.indexOf("Why light the lamp early?") < shown.indexOf("\"Then\" at the start of a reply"));
        assertTrue(shown.contains("Top"));
        // A title from another section must not be listed.
        assertTrue(!shown.contains("Carriage or car?")); // section 3's

        android.widget.ListView rows = ((com.midetia.widget.PullToRefreshListViewExtend)
                list.findViewById(R.id.section_hot_list)).getRefreshableView();
        // Finds the list row holding post 2's title; if several match, the last one is used.
        View second = null;
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (texts(rows.getChildAt(i)).contains("\"Then\" at the start of a reply")) {
                second = rows.getChildAt(i);
            }
        }
        second.performClick();
        Activity read = host.settle();
        assertTrue(read instanceof ExplainContentActivity);
        // The row opens the reader for post 2.
        assertEquals(2L, read.getIntent().getLongExtra(ExplainContentActivity.MESSAGE_ID, 0));

        read.finish();
        host.settle();
        // The list's explain button opens a new editor.
        list.findViewById(R.id.explain).performClick();
        assertTrue(host.settle() instanceof ExplainEditActivity);
    }

    // ---- per dialogue line ------------------------------------------------------------------

    @Test
    public void aLinesPageListsItsExplanationsAndTheAuthorPinsAndRemovesHers() throws Exception {
        signIn("anna@example.com", "anna-pass");
        Intent intent = new Intent(MEApplication.get(), com.telrotro.wondering.ui.microblog.ExplainWrapperActivity.class);
        intent.putExtra("sentence_cursor", 1).putExtra("section_id", 1L).putExtra("dialog_id", 102L);
        final Activity lines = host.start(intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return texts(lines).contains("Then we light the lamp early and keep it burning.")
                        && row(lines, "Why light the lamp early?") != null && row(lines, "\"Then\" at the start of a reply") != null;
            }
        });
        // The pager starts on the page given by sentence_cursor.
        assertEquals(1, ((android.support.v4.view.ViewPager) lines.findViewById(R.id.explainViewPager)).getCurrentItem());

        View mine = row(lines, "Why light the lamp early?");
        // The more button is hidden on a post by another user.
        assertEquals(View.GONE, row(lines, "\"Then\" at the start of a reply").findViewById(R.id.personal_user_more).getVisibility());
        mine.findViewById(R.id.personal_user_more).performClick();
        View menu = shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView();
        // The author's menu offers to pin the post.
        assertEquals("Pin to top", ((TextView) menu.findViewById(R.id.textViewFamous)).getText().toString());
        menu.findViewById(R.id.set_famous).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Pinning sets is_top on one message.
                return store.count("msgs", "is_top", 1) == 1;
            }
        });

        // The row is looked up again after pinning rather than reusing mine.
        row(lines, "Why light the lamp early?").findViewById(R.id.personal_user_more).performClick();
        shadowOf(MEApplication.get()).getLatestPopupWindow().getContentView().findViewById(R.id.delete_item).performClick();
        clickDialogButton(android.content.DialogInterface.BUTTON_POSITIVE);
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Deleting removes post 1 from the store and its row from the list.
                return store.count("msgs", "msg_id", 1) == 0 && row(lines, "Why light the lamp early?") == null;
            }
        });

        row(lines, "\"Then\" at the start of a reply").performClick();
        Activity read = host.settle();
        assertTrue(read instanceof ExplainContentActivity);
        assertEquals(2L, read.getIntent().getLongExtra(ExplainContentActivity.MESSAGE_ID, 0));
        read.finish();
        host.settle();
        // btnExplain opens a new editor for the line.
        lines.findViewById(R.id.btnExplain).performClick();
        assertTrue(host.settle() instanceof ExplainEditActivity);
    }

    // ---- the server's rules -----------------------------------------------------------------

    @Test
    public void theServerRefusesBadExplanationsOthersPostsAndRepeatedVotes() throws Exception {
        signIn("ben@example.com", "ben-pass");
        // A valid content array with one text block, reused by several calls below.
        String text = "[{\"type\":\"text\",\"value\":{\"content\":\"Hi\"}}]";
        // An explanation with this title is refused with 40001.
        assertRefused(40001, MicroBlogApi.updateExplain(0, "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341"
                + "\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341\u4e00\u4e8c\u4e09\u56db\u4e94\u516d\u4e03\u516b\u4e5d\u5341x", text));
        // An empty content array is refused.
        assertRefused(40001, MicroBlogApi.updateExplain(0, "Empty", "[]"));
        // A picture block naming this file is refused with 40401.
        assertRefused(40401, MicroBlogApi.updateExplain(0, "A picture", "[{\"type\":\"pic\",\"value\":{\"origin\":{\"file\":\"up9_1.jpeg\"}}}]"));
        // User 2 editing post 1 is refused with 40301.
        assertRefused(40301, MicroBlogApi.updateExplain(1, "Anna's, changed", text));
        // A second praise is refused with 40310.
        assertRefused(40310, MicroBlogApi.eplPraise(1)); // praised in content.json
        // Belittling succeeds and replaces the stored vote with -1.
        outcome(MicroBlogApi.eplBelittle(1));
        assertEquals(-1, vote(2, 1));
        // An empty comment is refused.
        assertRefused(40001, MicroBlogApi.createComment(1, 1, null, 0, "", false));
        // Details of a missing post are refused with 41601.
        assertRefused(41601, MicroBlogApi.getMicroBlogDetail(99, false));
        assertEquals(1, ((com.telrotro.wondering.dto.microblog.MicroBlogList) outcome(MicroBlogApi.getSectionExplHosts(10, 0, 3))).count);

        signIn("dora@example.com", "dora-pass");
        // As user 4, removing comment 1 is refused with 40301.
        assertRefused(40301, com.telrotro.wondering.server.Api.Mfs().removeComment(1)); // Ben's, on Anna's post
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** A device's decodeFile tells the picture's type, as Robolectric's decodeStream does (its decodeFile does not). */
    @org.robolectric.annotation.Implements(android.graphics.BitmapFactory.class)
    public static class MimeTypedBitmapFactory extends org.robolectric.shadows.ShadowBitmapFactory {
        @org.robolectric.annotation.Implementation
        protected static android.graphics.Bitmap decodeFile(String path, android.graphics.BitmapFactory.Options options) {
            // Reading the file as a stream lets decodeStream fill options, including the MIME
            // type.
            try (java.io.InputStream in = new java.io.FileInputStream(path)) {
                return android.graphics.BitmapFactory.decodeStream(in, null, options);
            } catch (java.io.IOException e) {
                // An unreadable path yields null, as BitmapFactory.decodeFile also returns null
                // for a file it cannot decode.
                return null;
            }
        }
    }

    /** Starts the reader as its callers do, with the post's id, and waits for its header. */
    private ExplainContentActivity open(long msgId) throws Exception {
        Intent intent = new Intent(MEApplication.get(), ExplainContentActivity.class);
        intent.putExtra(ExplainContentActivity.MESSAGE_ID, msgId);
        final ExplainContentActivity read = (ExplainContentActivity) host.start(intent);
        // A non-empty title means the post has loaded.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return DubbingTest.text(read, R.id.microBlogTitle).length() > 0;
            }
        });
        return read;
    }

    /** Signs in as UserLoginActivity does: the e-mail and password kept, then UserLogin. */
    private void signIn(String email, String password) throws Exception {
        UserAuthInfo auth = Personalization.get().getUserAuthInfo();
        auth.setEmail(email);
        auth.setPassword(password);
        // The credentials are saved on the shared auth info before UserLogin runs.
        Personalization.get().updateAuthInfo();
        final UserLogin login = new UserLogin();
        final AtomicReference<Object> event = new AtomicReference<>();
        // Registers callbacks on the login fetcher; either a completed event or an error ends the
        // wait.
        new FetcherEventToCallback(login, new FetcherEventToCallback.FetcherCallback() {
            public void onComplete(DataFetcher.ExecuteCompletedEvent completedEvent) {
                event.set(completedEvent);
            }

            public void onError(DataFetcher.ErrorEvent errorEvent) {
                event.set(errorEvent);
            }
        });
        // Login must start only after the callback is registered.
        login.login();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return event.get() != null;
            }
        });
        // An error event also ends the wait, so a failed login fails here.
        assertTrue(Personalization.get().isAuthorized());
    }

    /** Settles the app until the condition holds (10 s at most); the backend answers on other threads. */
    private void await(Callable<Boolean> condition) throws Exception {
        // Polls for at most 10000 ms of wall-clock time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (host.top() == null) {
                // With no activity on top there is nothing to settle, so only the main looper's
                // queued tasks are run.
                shadowOf(Looper.getMainLooper()).idle();
            } else {
                host.settle();
            }
            if (condition.call()) {
                return;
            }
            // The 20 ms pause gives the backend's threads time to answer between polls.
            Thread.sleep(20);
        }
        // The failure lists the texts currently shown.
        fail("not reached within 10 s; shown: " + host.visibleTexts());
    }

    /** The content view of the comment row that starts so, once the list shows it; or null. */
    private static TextView commentRow(Activity read, String start) {
        android.widget.ListView list = ((com.midetia.widget.PullToRefreshListViewExtend)
                read.findViewById(R.id.commentList)).getRefreshableView();
        // Scrolling to the first comment skips the header rows; only rows laid out now are
        // searched, so a comment far down the list is not found.
        list.setSelection(list.getHeaderViewsCount()); // scrolls to the first comment
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView content = (TextView) row.findViewById(R.id.commentContent);
            // Matches by prefix, so a start string such as "So the ships" needs only the first
            // words.
            if (content != null && content.getText().toString().startsWith(start)) {
                return content;
            }
        }
        return null;
    }

    /** Taps the comment row that starts so, then a button of the menu it opens. */
    private void menu(final Activity read, String start, final int button) throws Exception {
        // The content view's grandparent is the clickable row.
        View row = (View) commentRow(read, start).getParent().getParent();
        row.performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                View b = read.findViewById(button);
                // The menu's buttons appear asynchronously; the wait requires the button to be
                // shown and to have a listener.
                return b != null && b.isShown() && b.hasOnClickListeners();
            }
        });
        read.findViewById(button).performClick();
        host.settle();
    }

    private void explainDialogYes() {
        explainDialogYes(host);
    }

    /** Taps yes on the editor's ExplainDialog. */
    static void explainDialogYes(AppHost host) {
        // Takes the dialog shown last, which must be the editor's ExplainDialog.
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialog.getWindow().findViewById(R.id.edit_action_yes).performClick();
        host.settle();
    }

    private void clickDialogButton(int which) {
        android.app.AlertDialog dialog = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        // Fails if the last dialog has already been closed.
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        host.settle();
    }

    private static void type(Activity activity, int id, String text) {
        android.widget.EditText field = (android.widget.EditText) activity.findViewById(id);
        // Focus comes first, so the screen sees the field as active when its text changes.
        field.requestFocus();
        field.setText(text);
    }

    /** The comment with this content, once the server holds it. */
    private JsonObject awaitComment(final String content) throws Exception {
        final AtomicReference<JsonObject> found = new AtomicReference<>();
        await(new Callable<Boolean>() {
            public Boolean call() {
                for (JsonElement e : store.table("comments")) {
                    // Exact content match; if several comments match, the last one is kept.
                    if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
                        found.set(e.getAsJsonObject());
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    /** The call is refused with the code. */
    private void assertRefused(int code, rx.Observable<?> call) throws Exception {
        Object outcome = outcome(call);
        // The outcome must be the app's response exception, and its error code is checked below.
        assertTrue(String.valueOf(outcome), outcome instanceof com.telrotro.wondering.exceptions.ResponseResultExceptionEx);
        assertEquals(code, ((com.telrotro.wondering.exceptions.ResponseResultExceptionEx) outcome).errorCode);
    }

    /** The call's first item or its error, as the main looper delivers them. */
    private Object outcome(rx.Observable<?> call) throws Exception {
        final AtomicReference<Object> outcome = new AtomicReference<>();
        call.subscribe(new rx.Subscriber<Object>() {
            public void onCompleted() {
            }

            public void onError(Throwable e) {
                // compareAndSet keeps only the first item or error; completing with neither leaves
                // null, and await fails.
                outcome.compareAndSet(null, e);
            }

            public void onNext(Object item) {
                outcome.compareAndSet(null, item);
            }
        });
        await(new Callable<Boolean>() {
            public Boolean call() {
                return outcome.get() != null;
            }
        });
        return outcome.get();
    }

    /**
     * Returns the stored vote, 1 or -1, or 0 when the user has no vote on the post.
     */
    private int vote(int userId, int msgId) {
        for (JsonElement e : store.table("msg_votes")) {
            JsonObject v = e.getAsJsonObject();
            if (v.get("user_id").getAsInt() == userId && v.get("msg_id").getAsInt() == msgId) {
                return v.get("vote").getAsInt();
            }
        }
        return 0;
    }

    private static void assertShows(Activity activity, String text) {
        assertTrue(texts(activity).toString(), texts(activity).contains(text));
    }

    /** The list row (a direct child of a ListView) that shows the text. */
    private static View row(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        rows(activity.getWindow().getDecorView(), text, found);
        // The first match in depth-first order, or null.
        return found.isEmpty() ? null : found.get(0);
    }

    private static void rows(View view, String text, List<View> found) {
        if (view instanceof android.widget.ListView) { // scrolls down the list until the row shows
            android.widget.ListView list = (android.widget.ListView) view;
            // Moves the selection through each position, idling so the rows bind, and stops at the
            // first match.
            for (int position = 0; position < list.getCount() && found.isEmpty(); position++) {
                list.setSelection(position);
                shadowOf(Looper.getMainLooper()).idle();
                for (int i = 0; i < list.getChildCount(); i++) {
                    if (found.isEmpty() && texts(list.getChildAt(i)).contains(text)) {
                        found.add(list.getChildAt(i));
                    }
                }
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
    }

    /** Every text of the activity's views, shown or scrolled away. */
    private static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    /**
     * Depth-first, including views that are hidden or scrolled away; subclasses of TextView, such
     * as EditText and Button, count as well.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}

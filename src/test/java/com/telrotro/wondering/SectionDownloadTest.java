/*
 * Robolectric tests that download sections from a local BackendServer and check the written files
 * byte for byte against its Store, then drive LocalSectionsActivity, which lists them. Each test
 * starts a fresh server and points AppConfig at it. Each test also clears the in-process
 * downloader pool and queue singleton, so downloads are rebuilt only from what the app stored in
 * preferences and on disk. Holding the store's monitor keeps the backend from answering, so a test
 * can act while a request is still pending. AppHost starts activities and settles the main looper
 * between steps.
 */
package com.telrotro.wondering;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telrotro.wondering.core.AppConfig;
import com.telrotro.wondering.core.Database;
import com.telrotro.wondering.dto.UserAuthInfo;
import com.telrotro.wondering.dto.section.SectionDetail;
import com.telrotro.wondering.dto.section.SectionItem;
import com.telrotro.wondering.provider.downloader.CoMofunshowDownloader;
import com.telrotro.wondering.provider.downloader.SectionDownloadQueueManager;
import com.telrotro.wondering.provider.downloader.SectionDownloader;
import com.telrotro.wondering.provider.personal.Personalization;
import com.telrotro.wondering.ui.course.LearningActivity;
import com.telrotro.wondering.ui.microblog.DubbingShowListActivity;
import com.telrotro.wondering.ui.personal.LocalSectionsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import backend.BackendServer;
import backend.Store;

import static com.telrotro.wondering.SectionPreviewTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Downloading sections (SectionDownloader, QueueDownloader, SectionDownloadQueueManager,
 * CoMofunshowDownloader) and the list of downloaded sections (LocalSectionsActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN, shadows = ShownSurfaceView.class)
public class SectionDownloadTest {

    /**
     * A new server is started before each test and stopped after it, so no files or shows leak
     * between tests.
     */
    private BackendServer server;
    private Store store;
    private final AppHost host = new AppHost();

    @Before
    public void startBackend() throws Exception {
        server = new BackendServer().start();
        store = server.getStore();
        // Every request the app builds goes to this server's base URL from here on.
        AppConfig.setApiHost(server.getBaseUrl());
        Personalization.get().setAuthInfo(new UserAuthInfo());
        SectionPreviewTest.allowClicks();
        // Clearing here drops downloaders and the queue left in static fields by an earlier test
        // in the same process.
        forgetDownloads();
        // Robolectric's MediaInfo takes a duration and a preparation delay, so every clip reports
        // 9000 ms and prepares at once; without a provider the shadow player cannot prepare a data
        // source.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(9000, 0));
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void aQueuedDownloadOutlivesARestartGoesOnWhereItStoppedAndItsSectionIsThenListedAsDownloaded() throws Exception {
        // a run that queued "The Stranger" and ended with 1000 bytes of its clip written
        synchronized (store) {
            // Both calls run under the store's lock, so the queue records section 4 and pauses it
            // before the backend can answer any of its requests.
            SectionDownloadQueueManager.get().addToQueue(item(4));
            SectionDownloadQueueManager.get().pause(4);
        }
        // This acts as the restart: the next get() must rebuild the queue from preferences, with
        // no in-memory progress.
        forgetDownloads();
        File video = new File(AppConfig.getMediaDir() + "4/section_4.mp4");
        byte[] written = new byte[1000];
        Arrays.fill(written, (byte) 'x');
        video.getParentFile().mkdirs();
        // 1000 bytes of 'x' stand for the part of the clip an earlier run had already written.
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(written);
        }

        LocalSectionsActivity local = (LocalSectionsActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocalSectionsActivity.class));
        assertEquals("The Stranger", ((TextView) row(local, 0).findViewById(R.id.txtSectionName)).getText().toString());
        // While a section is still queued, its row shows the download controls.
        assertEquals(View.VISIBLE, row(local, 0).findViewById(R.id.downloadcontroll).getVisibility());
        // The details file and an empty queue together mark that the queue finished this section.
        waitFor(host, () -> new File(AppConfig.getMediaDir() + "4/" + SectionDetail.SECTION_DETAIL_FILE_NAME).isFile()
                && SectionDownloadQueueManager.get().getSectionsInQueue().isEmpty());

        byte[] served = store.file("section_4.mp4").bytes;
        byte[] kept = Files.readAllBytes(video.toPath());
        // Equal lengths plus the two ranges below prove a resume, not a restart. For example, if
        // the served clip is 5000 bytes, the kept file is 1000 x's followed by served bytes 1000
        // to 4999.
        assertEquals(served.length, kept.length);
        assertArrayEquals(written, Arrays.copyOf(kept, 1000)); // went on from byte 1000
        assertArrayEquals(Arrays.copyOfRange(served, 1000, served.length), Arrays.copyOfRange(kept, 1000, kept.length));
        // The subtitle clip and background audio had no partial file, so they arrive whole.
        assertArrayEquals(store.file("section_4_sub.mp4").bytes, Files.readAllBytes(new File(AppConfig.getMediaDir() + "4/section_4_sub.mp4").toPath()));
        assertArrayEquals(store.file("section_4_bg.aac").bytes, Files.readAllBytes(new File(AppConfig.getMediaDir() + "4/section_4_bg.aac").toPath()));

        // listed as downloaded when the screen is opened again: its own player, no download controls
        local.finish();
        // Settling lets the finished activity be torn down before a new one lists the same
        // sections.
        host.settle();
        local = (LocalSectionsActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocalSectionsActivity.class));
        assertEquals(1, recycler(local).getAdapter().getItemCount());
        // A finished row hides the download controls and shows the play button instead.
        assertEquals(View.GONE, row(local, 0).findViewById(R.id.downloadcontroll).getVisibility());
        assertEquals("The Stranger", ((TextView) row(local, 0).findViewById(R.id.txtSectionName)).getText().toString());
        assertEquals(View.VISIBLE, row(local, 0).findViewById(R.id.item_video_play_btn).getVisibility());
    }

    @Test
    public void aDownloadPausedWhileItsDetailsLoadStaysPausedUntilResumed() throws Exception {
        // The queue is stored under the manager's simple class name as a JSON array, so the
        // rebuilt queue holds section 3 as waiting.
        Database.getSharedPreferences().edit().putString(SectionDownloadQueueManager.class.getSimpleName(),
                com.telrotro.api.Api.apiGson().toJson(new SectionItem[]{item(3)})).commit();
        // Kept so the connection can be restored once the screen is open.
        NetworkInfo network = ((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        setOnline(null); // so the screen does not start the queue itself
        LocalSectionsActivity local = (LocalSectionsActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocalSectionsActivity.class));
        // Back online, but the screen has already decided not to start the queue.
        setOnline(network);
        ImageView state = (ImageView) row(local, 0).findViewById(R.id.downloadstate);
        // Not started yet, so the row shows the waiting icon.
        assertEquals(R.drawable.btn_waiting, shadowOf(state.getDrawable()).getCreatedFromResId());

        synchronized (store) { // the stand-in answers nothing meanwhile
            // The first click starts the download and shows the stop icon. The second click pauses
            // it while its details request is still unanswered, which shows the play icon.
            assertTrue(state.performClick());
            assertEquals(R.drawable.btn_stop, shadowOf(state.getDrawable()).getCreatedFromResId());
            assertTrue(SectionDownloader.get(3).isDownloading());
            assertTrue(state.performClick());
            assertEquals(R.drawable.btn_play, shadowOf(state.getDrawable()).getCreatedFromResId());
        }
        // Once the lock is released the pending reply can arrive. The pause must hold through it,
        // so no clip file appears.
        Thread.sleep(300);
        host.settle();
        assertFalse(SectionDownloader.get(3).isDownloading());
        assertFalse(new File(AppConfig.getMediaDir() + "3/section_3.mp4").exists());

        // A third click resumes, and the download then runs to the end with the full clip.
        assertTrue(state.performClick());
        waitFor(host, () -> SectionDownloader.get(3).hasDownloaded() && !SectionDownloader.get(3).isDownloading());
        assertArrayEquals(store.file("section_3.mp4").bytes, Files.readAllBytes(new File(AppConfig.getMediaDir() + "3/section_3.mp4").toPath()));
    }

    @Test
    public void aDownloadedSectionOpensToDubAndToItsHotDubsAndIsDeleted() throws Exception {
        // Each download goes through the queue and waits until its details are kept beside its
        // files.
        download(5);
        download(2);
        SectionPreviewTest.addDubShow(store, 9100, 4, 5, 2, "Letters at dawn");
        LocalSectionsActivity local = (LocalSectionsActivity) host.start(new Intent(RuntimeEnvironment.getApplication(), LocalSectionsActivity.class));
        assertEquals(2, recycler(local).getAdapter().getItemCount());
        // Rows are found by adapter item id, which is the section id.
        View letter = rowOf(local, 5);

        // one role: straight to dubbing
        assertTrue(letter.findViewById(R.id.btnPlay).performClick());
        // The -1 default makes a missing extra fail the comparison instead of passing unnoticed.
        Intent dub = shadowOf(local).getNextStartedActivity();
        assertEquals(LearningActivity.class.getName(), dub.getComponent().getClassName());
        assertEquals(5L, dub.getLongExtra("section_id", -1));

        // its hot dub shows
        assertTrue(letter.findViewById(R.id.show_more).performClick());
        // settle returns the activity now in front, which is the hot-dubs list opened by
        // show_more.
        DubbingShowListActivity hots = (DubbingShowListActivity) host.settle();
        waitFor(host, () -> host.visibleTexts().contains("Dora"));
        assertTrue(host.visibleTexts().contains("A Letter Without a Name"));
        hots.finish();
        host.settle();

        // two roles: the panel
        assertTrue(rowOf(local, 2).findViewById(R.id.btnPlay).performClick());
        // The roles panel is a PopupWindow rather than an activity, so it is read from the
        // application shadow.
        PopupWindow roles = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(roles.isShowing());
        assertEquals("Keeper", ((TextView) roles.getContentView().findViewById(R.id.role01Name)).getText().toString());
        roles.dismiss();

        // delete: outside the edit mode a row's delete does nothing; the edit button, then the row's delete
        assertTrue(rowOf(local, 5).findViewById(R.id.delete_btn).performClick());
        // Section 5's directory is still there, so the click had no effect outside edit mode.
        assertTrue(new File(AppConfig.getMediaDir() + "5").exists());
        assertTrue(local.findViewById(R.id.editbtn).performClick());
        // In edit mode the header's label switches to the done string.
        assertEquals(local.getString(R.string.local_section_done), ((TextView) local.findViewById(R.id.edit)).getText().toString());
        // Settling lets the rows rebind in edit mode before a delete is tried again.
        host.settle();
        assertTrue(rowOf(local, 5).findViewById(R.id.delete_btn).performClick());
        host.settle();
        // The delete removes the section's whole directory and its row, and leaves section 2's
        // files alone.
        assertFalse(new File(AppConfig.getMediaDir() + "5").exists());
        assertEquals(1, recycler(local).getAdapter().getItemCount());
        assertTrue(new File(AppConfig.getMediaDir() + "2/section_2.mp4").exists());
    }

    /** Two downloaded sections: both rows show their names on the screen as it opens. */
    @Test
    public void downloadedSectionsShowTheirNamesWithoutScrolling() throws Exception {
        download(5);
        download(2);
        // Neither row is scrolled to; both names must be drawn on the screen as it first lays out.
        host.start(new Intent(RuntimeEnvironment.getApplication(), LocalSectionsActivity.class));
        host.waitForTexts("A Letter Without a Name", "The Old Logbook");
    }

    @Test
    public void aPartnersShowIsDownloadedToTheBufferBesideTheSectionsFiles() throws Exception {
        // The partner's clip is served under files/ by the same server.
        String partner = server.getBaseUrl() + "files/section_2_sub.mp4";
        // The third argument is the served file's length, read from the store.
        CoMofunshowDownloader downloader = new CoMofunshowDownloader(1, partner, store.file("section_2_sub.mp4").bytes.length);
        Heard heard = new Heard();
        downloader.getEventBus().register(heard);
        downloader.start();
        // The downloader reports completion on its bus, and Heard turns that event into a flag
        // waitFor can poll.
        waitFor(host, () -> heard.complete);

        // The partner's clip goes to the buffer directory under its own name. The section's clip,
        // background audio and line files go to media directory 1.
        assertArrayEquals(store.file("section_2_sub.mp4").bytes,
                Files.readAllBytes(new File(AppConfig.getBufferDir() + "section_2_sub.mp4").toPath()));
        for (String name : new String[]{"section_1.mp4", "section_1_bg.aac", "line_101.fea", "line_104.fea"}) {
            assertArrayEquals(name, store.file(name).bytes, Files.readAllBytes(new File(AppConfig.getMediaDir() + "1/" + name).toPath()));
        }

        // the same co-dub opened again finds every file where it left it
        CoMofunshowDownloader again = new CoMofunshowDownloader(1, partner, store.file("section_2_sub.mp4").bytes.length);
        Heard heardAgain = new Heard();
        again.getEventBus().register(heardAgain);
        again.start();
        waitFor(host, () -> heardAgain.complete);
        assertTrue(new File(AppConfig.getBufferDir() + "section_2_sub.mp4").isFile());
        assertTrue(new File(AppConfig.getMediaDir() + "1/section_1.mp4").isFile());
    }

    @Test
    public void aSectionTheServerDoesNotHaveEndsInAnErrorAndLeavesNoFiles() throws Exception {
        // The server holds no section 77, so its details request fails.
        SectionDownloader downloader = SectionDownloader.get(77);
        Heard heard = new Heard();
        downloader.getEventBus().register(heard);
        downloader.start();
        waitFor(host, () -> heard.failed);
        assertFalse(downloader.isDownloading());
        // A failed details request must not create the section's directory.
        assertFalse(new File(AppConfig.getMediaDir() + "77").exists());
    }

    @Test
    public void keptDetailsCutOffMidWriteEndTheDownloadInAnError() throws Exception {
        File kept = new File(AppConfig.getMediaDir() + "5/" + SectionDetail.SECTION_DETAIL_FILE_NAME);
        kept.getParentFile().mkdirs();
        // The details file is Base64 of JSON cut off mid-string, so reading it back fails and the
        // downloader must report an error.
        Files.write(kept.toPath(), java.util.Base64.getEncoder().encode("{\"id\":5,\"name\":\"A Let".getBytes("utf-8")));
        SectionDownloader downloader = SectionDownloader.get(5);
        Heard heard = new Heard();
        downloader.getEventBus().register(heard);
        downloader.start();
        waitFor(host, () -> heard.failed);
        assertFalse(downloader.isDownloading());
    }

    // ---- helpers ---------------------------------------------------------------------------

    /**
     * The downloaders and the queue are kept per process; a test starts them as a new process
     * would, from what the app stored (the queue in its preferences, the files).
     */
    static void forgetDownloads() throws Exception {
        // The pool is a private static map. It is emptied through reflection because nothing else
        // reaches it.
        Field pool = SectionDownloader.class.getDeclaredField("sDownloaderPool");
        pool.setAccessible(true);
        ((Map<?, ?>) pool.get(null)).clear();
        // Setting the singleton field to null forces the next get() to build a new manager.
        Field queue = SectionDownloadQueueManager.class.getDeclaredField("_SectionDownloadQueueManager");
        queue.setAccessible(true);
        queue.set(null, null);
    }

    /** What a downloader's bus told. */
    public static class Heard {
        /**
         * Volatile so a flag set by whichever thread delivers the event is seen by the loop
         * polling it.
         */
        volatile boolean complete;
        volatile boolean failed;

        /**
         * Each handler accepts one event type, so a bus only flips the flag for the event it
         * posts.
         */
        public void onEventMainThread(CoMofunshowDownloader.CompleteEvent e) {
            complete = true;
        }

        public void onEventMainThread(SectionDownloader.ErrorEvent e) {
            failed = true;
        }
    }

    /** The queue's item for a section, as the section list makes it. */
    private SectionItem item(int sectionId) {
        // The store's JSON row for the section supplies the fields a listed item carries.
        JsonObject row = SectionPreviewTest.section(store, sectionId);
        SectionItem item = new SectionItem();
        item.section_id = sectionId;
        item.name = row.get("name").getAsString();
        item.thumbnail = store.imageSet(row.get("thumbnail").getAsString(), "590x332");
        // The item keeps the JSON booleans as 1 or 0.
        item.multi_role = row.get("multi_role").getAsBoolean() ? 1 : 0;
        item.has_card = row.get("has_card").getAsBoolean() ? 1 : 0;
        item.difficulty_level = row.get("difficulty_level").getAsInt();
        return item;
    }

    /** Downloads the section through the queue, which keeps its details beside its files. */
    private void download(int sectionId) throws Exception {
        SectionDownloadQueueManager.get().addToQueue(item(sectionId));
        // Both conditions are needed: the queue can be empty before the details file is written,
        // and the file alone does not show the queue moved on.
        waitFor(host, () -> new File(AppConfig.getMediaDir() + sectionId + "/" + SectionDetail.SECTION_DETAIL_FILE_NAME).isFile()
                && SectionDownloadQueueManager.get().getSectionsInQueue().isEmpty());
    }

    /**
     * A null network leaves the app with no active connection, which reads as offline.
     */
    private static void setOnline(NetworkInfo network) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(network);
    }

    private static RecyclerView recycler(LocalSectionsActivity local) {
        return (RecyclerView) local.findViewById(R.id.personal_local_recyclerview);
    }

    private static View row(LocalSectionsActivity local, int position) {
        // A position that is not laid out has no holder, so row returns null. That is why rowOf
        // scrolls first.
        RecyclerView.ViewHolder holder = recycler(local).findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The section's row, scrolled into view. */
    private View rowOf(LocalSectionsActivity local, long sectionId) {
        RecyclerView list = recycler(local);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (list.getAdapter().getItemId(i) == sectionId) {
                // The scroll only takes effect after settling, and only then is the row's holder
                // bound.
                list.scrollToPosition(i);
                host.settle();
                return row(local, i);
            }
        }
        // Failing here names the missing section instead of leading to a NullPointerException
        // later.
        throw new AssertionError("no row for section " + sectionId);
    }
}

/*
 * Checks under Robolectric that AudioPickerActivity fills its R.id.audios list from the cursor
 * that the media store provider returns for the external audio URI. Each test first builds a
 * MatrixCursor with id, display name, data path and date-added columns and passes it to
 * mediaStore. That call must come before the activity starts, so the activity's query reaches the
 * registered provider. The tests then wait for the list to fill, because it is filled only after
 * the main looper has run, not by the time start returns.
 */
package com.telrotro.wondering;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.telrotro.wondering.core.MEApplication;
import com.telrotro.wondering.widget.AudioPickerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The local audio list: the media store's audio files, by name. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppHost.SCREEN)
public class AudioPickerTest {
    /**
     * JUnit builds a fresh test instance for each test, so each test gets its own AppHost and no
     * host state carries across tests.
     */
    private final AppHost host = new AppHost();

    @Test
    public void theDevicesAudioFilesAreListedByName() throws Exception {
        // The column order here must match the value order in each addRow call, since MatrixCursor
        // maps values to columns by position.
        MatrixCursor audio = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED});
        audio.addRow(new Object[] {7, "storm line.mp3", "/sdcard/Music/storm line.mp3", 1447000000L});
        audio.addRow(new Object[] {3, "keeper.m4a", "/sdcard/Music/keeper.m4a", 1446000000L});
        mediaStore(audio);

        AudioPickerActivity picker = (AudioPickerActivity) host.start(new Intent(MEApplication.get(), AudioPickerActivity.class));
        // start returns before the list is filled, so this polls until two row views exist, one
        // per cursor row.
        SignInTest.waitUntil(host, "two rows", () -> ((ListView) picker.findViewById(R.id.audios)).getChildCount() == 2);
        assertTrue(host.visibleTexts().containsAll(Arrays.asList("storm line.mp3", "keeper.m4a")));
        // Position 0 holds id 7, the _ID of the first cursor row, so the adapter keeps the
        // cursor's ids and order rather than sorting by id (7 comes before 3).
        assertEquals(7, ((ListView) picker.findViewById(R.id.audios)).getAdapter().getItemId(0));
    }

    /** Made anew, as on a rotation, the screen lists the same files again. */
    @Test
    public void aRotationKeepsTheList() throws Exception {
        MatrixCursor audio = new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED});
        audio.addRow(new Object[] {7, "storm line.mp3", "/sdcard/Music/storm line.mp3", 1447000000L});
        mediaStore(audio);
        // Built through an ActivityController instead of host.start so that recreate is available;
        // setup drives the activity through create, start and resume.
        ActivityController<AudioPickerActivity> picker = Robolectric.buildActivity(AudioPickerActivity.class).setup();
        // Polls for up to 500 × 20 ms, about 10 s, until the first load shows a row, idling the
        // main looper each round so posted results are delivered.
        for (int i = 0; i < 500 && ((ListView) picker.get().findViewById(R.id.audios)).getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // recreate tears the activity down and builds a new instance as a configuration change
        // would; the count read afterwards comes from the new instance's list.
        picker.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ((ListView) picker.get().findViewById(R.id.audios)).getCount());
    }

    @Test
    public void noAudioFilesListNothing() throws Exception {
        // A cursor with the expected columns but no rows.
        mediaStore(new MatrixCursor(new String[] {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DATE_ADDED}));
        AudioPickerActivity picker = (AudioPickerActivity) host.start(new Intent(MEApplication.get(), AudioPickerActivity.class));
        // There is nothing to wait for, so one settle is run before reading the adapter, which
        // must already exist and report 0 items.
        host.settle();
        assertEquals(0, ((ListView) picker.findViewById(R.id.audios)).getAdapter().getCount());
    }

    /** The device's media store answers audio queries with these rows. */
    private static void mediaStore(final MatrixCursor audio) {
        // Registers this provider under the MediaStore authority in Robolectric's content
        // resolver, so the activity's audio query reaches it.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            public boolean onCreate() {
                return true;
            }

            public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
                // Only the external audio URI gets the rows; any other URI gets null. Every query
                // receives the same cursor object, including the second load after recreate.
                return uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) ? audio : null;
            }

            // The remaining overrides are required by the abstract ContentProvider and do nothing.
            public String getType(Uri uri) {
                return null;
            }

            public Uri insert(Uri uri, ContentValues values) {
                return null;
            }

            public int delete(Uri uri, String selection, String[] args) {
                return 0;
            }

            public int update(Uri uri, ContentValues values, String selection, String[] args) {
                return 0;
            }
        });
    }
}

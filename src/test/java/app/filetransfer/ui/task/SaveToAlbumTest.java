/*
 * Checks the save-to-album setting from end to end. The test flips the switch in SettingsActivity,
 * starts MainActivity and has TestDownloads serve a file. It then looks in MediaStore for a
 * published row with that display name. With the switch on, the copy must appear with its type and
 * bytes. With the switch off, the download must finish and no copy may appear.
 */
package app.filetransfer.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.Switch;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.TestDownloads;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.ui.activity.SettingsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SaveToAlbumTest {
    private TestDownloads server;

    @Before
    public void start() throws IOException {
        AppStart.startApplication();
        TestDownloads.clearAll();
        // A new server for each test, stopped in stop, after startApplication and clearAll have
        // removed earlier downloads.
        server = new TestDownloads();
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void saveToAlbum(boolean on) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        Switch toggle = settings.findViewById(R.id.autoSaveToAlbumSwitch);
        // Clicks only when the state differs, so calling this twice with the same value leaves the
        // switch where it was asked to be.
        if (toggle.isChecked() != on) {
            toggle.performClick();
        }
        settings.finish();
    }

    /** The album copy of the named file once it is published: its type and its bytes. */
    private static String album(String name) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri files = MediaStore.Files.getContentUri("external");
        // Only rows with IS_PENDING 0 are matched, so a copy still being written is not found yet
        // and the caller keeps waiting.
        try (Cursor cursor = resolver.query(files, new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE},
                MediaStore.MediaColumns.DISPLAY_NAME + "=? AND " + MediaStore.MediaColumns.IS_PENDING + "=0",
                new String[]{name}, null)) {
            // No matching row gives null, which is what both tests wait on or assert.
            if (!cursor.moveToFirst()) {
                return null;
            }
            try (InputStream in = resolver.openInputStream(ContentUris.withAppendedId(files, cursor.getLong(0)))) {
                // Type and content joined by a space, such as "image/jpeg not really a picture"
                // for the first file.
                return cursor.getString(1) + " " + new String(in.readAllBytes());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void completedDownloadIsCopiedIntoMediaStoreOnlyWhileTheSettingIsOn() throws Exception {
        // Granted before anything runs, so a missing permission cannot be why a copy is absent.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        saveToAlbum(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        server.download("holiday.jpg", "not really a picture".getBytes());
        // Polls for up to 10 seconds and runs the main looper between checks, since the copy
        // appears only after the download completes.
        AppStart.idleUntil("holiday.jpg in the album", () -> album("holiday.jpg") != null, 10_000);
        assertEquals("image/jpeg not really a picture", album("holiday.jpg"));

        saveToAlbum(false);
        File second = server.download("second.jpg", "another".getBytes());
        // In the negative case there is nothing to wait for, so the test waits for the download
        // itself. It then drains the looper and sleeps 500 ms to give any late copy time to appear
        // before asserting that it is absent.
        AppStart.idleUntil("second.jpg", () -> TestDownloads.completed(second), 10_000);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        assertNull(album("second.jpg"));
        // Runs MainActivity through pause, stop and destroy before the test ends.
        controller.pause().stop().destroy();
    }
}

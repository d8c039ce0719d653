/*
 * Drives MainActivity end to end with a connect link whose d parameter carries the URL-safe Base64
 * of a loopback address. It then checks that a file a SharingPeer shares there lands byte for byte
 * in the folder SharingPeer.chooseSaveFolder returned. One test delivers the link through a push
 * message and the notification it posts. The other broadcasts the link as if it came from a paired
 * device whose share needs a PIN, then types the PIN into the dialog. The application is started
 * before each test and the sending session is stopped after it, so the peer does not outlive the
 * test.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.util.Base64;
import android.widget.EditText;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.fcm.MyFirebaseCloudMessagingService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** An octofile://connect link reaching MainActivity binds to the peer and downloads. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MainActivityLinkTest {
    /**
     * URL_SAFE with NO_WRAP keeps the encoded address free of line breaks and of characters that
     * would need escaping inside the query string.
     */
    private static final String LINK = "octofile://connect?d=" + Base64.encodeToString(
            "http://127.0.0.1:15315".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
    /**
     * Set once per test in start, before any activity exists, and read by assertDownloaded, so
     * downloads are checked in the folder chosen up front.
     */
    private File folder;

    @Before
    public void start() {
        AppStart.startApplication();
        folder = SharingPeer.chooseSaveFolder();
    }

    @After
    public void stop() {
        SendingActivity.stopSession();
    }

    @Test
    public void aPushedLinkOpensTheHomeScreenWhichDownloadsIntoTheSettingsFolder() throws Exception {
        // A null first argument shares without a password, unlike the "2468" share in the next
        // test.
        SharingPeer.share(null, "report.pdf");
        Context context = RuntimeEnvironment.getApplication();
        // Automatic time is reported as on before the push is handled; this test relies on that
        // setting being 1.
        Settings.Global.putInt(context.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        Intent push = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
                .putExtra("message", "Files are waiting")
                .putExtra("content", "{\"url\":\"" + LINK + "\"}");
        // startCommand on a service built with the messaging-event intent hands the push to the
        // service, which must post at least one notification, since get(0) below fails on an empty
        // list.
        Robolectric.buildService(MyFirebaseCloudMessagingService.class, push).create().startCommand(0, 1);
        NotificationManager notifications = context.getSystemService(NotificationManager.class);
        // The notification's content intent stands for the user's tap, and its saved intent is
        // what MainActivity is launched with.
        PendingIntent tap = shadowOf(notifications).getAllNotifications().get(0).contentIntent;

        // setup runs create, start and resume with that intent, so the link is handled as it would
        // be at launch.
        Robolectric.buildActivity(MainActivity.class, shadowOf(tap).getSavedIntent()).setup();
        assertDownloaded("report.pdf");
    }

    @Test
    public void aLinkFromAPairedDeviceAsksForThePasswordAndTheTypedPinBindsAgain() throws Exception {
        SharingPeer.share("2468", "report.pdf");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Type 2 with a sender name and the link as content matches the broadcast the clipboard
        // service sends for a link from a paired device.
        main.sendBroadcast(new Intent("ClipboardAccessServiceActionReceived")
                .putExtra("type", 2).putExtra("from", "Pixel").putExtra("content", LINK));
        // The dialog opens asynchronously, so the main looper runs until it is showing, and the
        // test fails after 10 seconds.
        AppStart.idleUntil("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputView)).setText("2468");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertDownloaded("report.pdf");
    }

    /**
     * Polls for up to 15 seconds until the file reaches the expected length, then compares the
     * contents, so a partly written file is never read for the comparison.
     */
    private void assertDownloaded(String name) throws Exception {
        File file = new File(folder, name);
        byte[] expected = SharingPeer.bytesOf(name);
        AppStart.idleUntil(name + " on disk", () -> file.length() == expected.length, 15_000);
        assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}

/*
 * Checks the receive screen against a peer that SharingPeer runs in the same process. Discovery
 * lists the peer, and a tap binds to it and downloads its shared files into the folder chosen
 * before each test; the sending session is stopped afterwards. The tests cover the plain path from
 * the home screen's float button, a peer that refuses until a PIN is typed and later queues one
 * more file, and restarting NSD discovery after a failed start. peerRow and typePin hold the waits
 * every flow shares: one for the single discovered row, the other for a new password dialog.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;

import app.filetransfer.ui.task.AppSession;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ReceiveActivityTest {
    /**
     * Chosen in start before any activity exists; every file assertion resolves against it.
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
    public void aNearbyDeviceFoundOverNsdIsTappedAndItsFilesLandInTheSettingsFolder() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen's float button starts ReceiveActivity; the next started intent confirms
        // this and is reused to build that activity.
        main.findViewById(R.id.floatButton).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ReceiveActivity.class.getName(), intent.getComponent().getClassName());
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class, intent).setup().get();

        SharingPeer.share(null, "notes.txt", "photo.png");
        receive.findViewById(R.id.floatButton).performClick(); // refresh: discovery goes on
        SharingPeer.announce();
        View row = peerRow(receive);
        // The peer is this same device, so the row title is its model followed by
        // AppSession.currentUrl in parentheses.
        assertEquals(Equipment.Companion.getCurrent().getModel() + " (" + AppSession.currentUrl + ")",
                ((TextView) row.findViewById(R.id.titleTextView)).getText().toString());

        // One tap fetches both files; the wait compares each file's length with its shared bytes
        // for up to 15 seconds before the contents are read.
        row.performClick();
        File notes = new File(folder, "notes.txt");
        File photo = new File(folder, "photo.png");
        AppStart.idleUntil("both downloads", () -> notes.length() == SharingPeer.bytesOf("notes.txt").length
                && photo.length() == SharingPeer.bytesOf("photo.png").length, 15_000);
        assertArrayEquals(SharingPeer.bytesOf("notes.txt"), Files.readAllBytes(notes.toPath()));
        assertArrayEquals(SharingPeer.bytesOf("photo.png"), Files.readAllBytes(photo.toPath()));
        // The progress area must be hidden once both downloads have finished.
        assertEquals(View.GONE, receive.findViewById(R.id.progressContent).getVisibility());
    }

    @Test
    public void aRefusedPasswordAsksForThePinAndARepeatedTapNamesOnlyTheSkippedFiles() throws Exception {
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        // Shared with PIN 2468, so the first bind is refused and the password dialog opens.
        SharingPeer.share("2468", "notes.txt");
        SharingPeer.announce();
        View row = peerRow(receive);
        row.performClick();
        // typePin waits for a dialog other than the one last shown, so the same helper works for
        // the second tap too.
        typePin("2468");
        File notes = new File(folder, "notes.txt");
        AppStart.idleUntil("notes.txt", () -> notes.length() == SharingPeer.bytesOf("notes.txt").length, 15_000);
        assertArrayEquals(SharingPeer.bytesOf("notes.txt"), Files.readAllBytes(notes.toPath()));

        // The peer queues one more file; a new tap fetches it and names only the file already there.
        SharingPeer.queue("song.mp3");
        // The second tap requests the share again; notes.txt already exists and is skipped, so
        // only song.mp3 downloads.
        row.performClick();
        typePin("2468");
        File song = new File(folder, "song.mp3");
        AppStart.idleUntil("song.mp3", () -> song.length() == SharingPeer.bytesOf("song.mp3").length, 15_000);
        assertArrayEquals(SharingPeer.bytesOf("song.mp3"), Files.readAllBytes(song.toPath()));
        // Idles so that the toast posted after the download is shown before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        String skipped = ShadowToast.getTextOfLatestToast();
        assertTrue(skipped, skipped.startsWith(receive.getString(R.string.receive_skipped_existing_task)));
        // The toast must start with the skipped-existing text and name notes.txt, but not the
        // newly downloaded song.mp3.
        assertTrue(skipped, skipped.contains("notes.txt"));
        assertFalse(skipped, skipped.contains("song.mp3"));
    }

    @Test
    public void aFailedDiscoveryStartsAgainOnRefreshAndADeviceCodedWithALetterIsListed() {
        ReceiveActivity receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
        // The browser's own manager, so the shadow checks below read the same NsdManager the
        // activity uses.
        NsdManager nsd = receive.nsdBrowser.manager;
        // The platform drops a listener whose start failed, and says so.
        nsd.stopServiceDiscovery(receive.nsdBrowser);
        // After this failure report with FAILURE_MAX_LIMIT, a refresh must register the browser
        // for discovery again, which the wait checks for up to 10 seconds.
        receive.nsdBrowser.onStartDiscoveryFailed("_hypobenthos._tcp", NsdManager.FAILURE_MAX_LIMIT);
        receive.findViewById(R.id.floatButton).performClick();
        AppStart.idleUntil("discovery again", () -> shadowOf(nsd).getDiscoveryListeners("_hypobenthos._tcp") != null
                && shadowOf(nsd).getDiscoveryListeners("_hypobenthos._tcp").contains(receive.nsdBrowser), 10_000);

        // A service named Desk_X12 must be listed as "Desk (X12)": the part after the underscore
        // moves into parentheses.
        NsdServiceInfo found = new NsdServiceInfo();
        found.setServiceName("Desk_X12");
        found.setServiceType("_hypobenthos._tcp");
        found.setHost(InetAddress.getLoopbackAddress());
        found.setPort(15315);
        receive.nsdBrowser.onServiceFound(found);
        assertEquals("Desk (X12)", ((TextView) peerRow(receive).findViewById(R.id.titleTextView)).getText().toString());
    }

    /** Waits until the device list shows the one service found, and returns its row. */
    private static View peerRow(ReceiveActivity receive) {
        // The wait needs exactly one drawn row whose title is no longer the discovering
        // placeholder, so a header row still saying it is discovering is not taken for the peer.
        RecyclerView devices = receive.findViewById(R.id.devicesRecyclerView);
        String discovering = receive.getString(R.string.receive_header_device_discover_title);
        AppStart.idleUntil("the peer's row", () -> SharingPeer.drawn(devices) == 1 && !discovering.equals(
                ((TextView) devices.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString()), 10_000);
        return devices.getChildAt(0);
    }

    /** Waits for the password dialog that code 1001 opens, types the PIN and submits it. */
    private static void typePin(String pin) {
        // The dialog shown before the wait, so an earlier password dialog is not mistaken for the
        // new one.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        AppStart.idleUntil("the password dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != shown
                && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10_000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.inputView)).setText(pin);
        // The positive button submits the typed PIN, and the bind is tried again.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }
}

/*
 * Exercises device-to-device messages in which the paired device is this same app, reached over
 * loopback. Before each test MainActivity is set up and the test waits until its clipboard service
 * is registered with NSD under the current device's public id. That registration is then fed, with
 * a loopback host, to ClipboardSender's discovery browser so that sends target this app. One test
 * sends clipboard text through quick copy and checks the received dialog, the package-restricted
 * broadcast and the copy on confirm. The other checks that a connect link is ignored until the
 * sender is stored as a paired device.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.util.List;
import java.util.stream.Collectors;

import app.filetransfer.ui.task.AppSession;
import app.nearby.ClipboardSender;
import app.nearby.DatabaseManager;

/**
 * The paired device is this app itself: what its quick copy sends goes over UDP on
 * 127.0.0.1 to its own ClipboardAccessService, which MainActivity binds.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class QuickCopyTest {
    /**
     * The home screen, which binds the clipboard service and holds the connection that a received
     * link opens.
     */
    private MainActivity main;
    /**
     * The current device, used both as the sender and as the paired receiver.
     */
    private Equipment me;

    @Before
    public void start() {
        AppStart.startApplication();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        me = Equipment.Companion.getCurrent();
        // Once the clipboard service is registered, the network reports it to ClipboardSender's browser.
        NsdManager nsd = (NsdManager) RuntimeEnvironment.getApplication().getSystemService(Context.NSD_SERVICE);
        NsdServiceInfo key = new NsdServiceInfo();
        key.setServiceName(me.publicId());
        key.setServiceType("_hypobenthos._udp");
        // The listener is looked up with an NsdServiceInfo of the same name and type; registration
        // is asynchronous, hence the wait.
        AppStart.idleUntil("the clipboard service", () -> shadowOf(nsd).getRegistrationListener(key) != null, 10_000);
        NsdServiceInfo found = shadowOf(nsd).getRegisteredServiceInfo(shadowOf(nsd).getRegistrationListener(key));
        // The registered info carries no host, so loopback is set on it before it is reported as
        // found.
        found.setHost(InetAddress.getLoopbackAddress());
        ClipboardSender.instance.discoveryBrowser.onServiceFound(found);
    }

    @After
    public void stop() {
        SendingActivity.stopSession();
    }

    @Test
    public void quickCopyReachesThePairedDeviceWhichShowsTheTextAndCopiesIt() {
        // Storing this device makes it a paired sender, so its message is shown rather than
        // dropped.
        DatabaseManager.shared.database.equipmentDao().insert(me);
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "Meet at six"));
        // Send type 1 opens the screen with the quick copy list, and position 0 is the first
        // listed device.
        SendDevicesActivity send = Robolectric.buildActivity(SendDevicesActivity.class,
                new Intent(main, SendDevicesActivity.class).putExtra("SendDevicesActivityIntentExtraSendType", 1)).setup().get();
        RecyclerView quickCopy = send.findViewById(R.id.copyRecyclerView);
        quickCopy.findViewHolderForAdapterPosition(0).itemView.performClick();

        AppStart.idleUntil("the received text", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && "Meet at six".equals(messageOf(ShadowDialog.getLatestDialog())), 10_000);
        // The decrypted text is broadcast to this app alone.
        assertEquals(List.of(main.getPackageName()), shadowOf(RuntimeEnvironment.getApplication())
                .getBroadcastIntents().stream().filter(sent -> "ClipboardAccessServiceActionReceived".equals(sent.getAction()))
                .map(Intent::getPackage).collect(Collectors.toList()));
        String sent = send.getString(R.string.send_devices_quick_copy_result_success);
        AppStart.idleUntil("the sent toast", () -> sent.equals(ShadowToast.getTextOfLatestToast()), 5_000);
        // The clipboard is changed before confirming, so the check below proves that the dialog's
        // positive button copies the received text back.
        clipboard.setPrimaryClip(ClipData.newPlainText("text", "something else"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles so that the click's clipboard write happens before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Meet at six", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aLinkFromAnUnknownSenderIsIgnoredAndFromAPairedOneStartsReceiving() throws Exception {
        // The sending screen with a chosen device also sends it the connect link over UDP.
        AppSession.currentEquipment = me;
        Robolectric.buildActivity(SendingActivity.class).setup();
        // About half a second of idling and sleeping gives the link time to arrive; because this
        // device is not yet stored, no connection may be opened.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(main.connection);

        // Once this device is stored as paired, the link from a second sending screen is accepted.
        DatabaseManager.shared.database.equipmentDao().insert(me);
        AppSession.currentEquipment = me;
        Robolectric.buildActivity(SendingActivity.class).setup();
        AppStart.idleUntil("the link to be received", () -> main.connection != null, 10_000);
        // The connection URL is compared as text: localhost on port 15315.
        assertEquals("http://localhost:15315", main.connection.url.toString());
    }

    /**
     * Returns the dialog's message text, or null when the dialog has no standard message view.
     */
    private static String messageOf(Dialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}

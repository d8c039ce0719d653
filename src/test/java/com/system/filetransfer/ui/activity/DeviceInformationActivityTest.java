/*
 * Drives the device information screen end to end under Robolectric with native graphics, so the
 * QR bitmap is really drawn and can be decoded again. The single test waits for a push token, then
 * opens the screen from the home drawer. It checks the listed device details and decodes the QR
 * into a register link that carries this device's JSON. It then uses both export choices and
 * checks that the clipboard text and the saved PNG each carry that same link.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import app.nearby.PushClient;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceInformationActivityTest {
    @Before
    public void start() {
        // Runs before each test; every step below relies on the application having been started.
        AppStart.startApplication();
    }

    @Test
    public void theDrawerShowsThisDeviceItsRegisterQrAndExportsTheLinkAndThePicture() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits, with a limit of 10_000 as passed here, until PushClient holds a token; the label
        // names what was awaited.
        AppStart.idleUntil("the push token", () -> PushClient.INSTANCE.token != null, 10_000);
        RecyclerView drawer = main.findViewById(R.id.mNavigationRecyclerView);
        int row = 0;
        // Scans for the drawer item with code 2 and type 0; if none exists the index runs past the
        // list and get throws, failing the test.
        while (main.navigationItems.get(row).getCode() != 2 || main.navigationItems.get(row).getType() != 0) {
            row++;
        }
        // The drawer must already have bound this row, since findViewHolderForAdapterPosition
        // returns null for an unbound position and the click would then throw.
        drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The click only records the intent; the next activity is built from it by hand.
        Intent intent = shadowOf(main).getNextStartedActivity();
        DeviceInformationActivity info = Robolectric.buildActivity(DeviceInformationActivity.class, intent).setup().get();

        Equipment me = Equipment.Companion.getCurrent();
        String texts = info.getItemList().toString();
        // The whole item list text is the failure message, so a failed check shows what was
        // actually listed.
        assertTrue(texts, texts.contains(me.getName()) && texts.contains(me.getModel()) && texts.contains("IPv6"));
        assertTrue(texts, texts.contains(info.getString(R.string.device_information_service_available)));

        // The QR holds octofile://register?d=<Base64 of this device's JSON>.
        String link = SendingActivityTest.decodeQr(info.findViewById(R.id.codeImageView));
        Uri uri = Uri.parse(link);
        assertEquals("octofile", uri.getScheme());
        assertEquals("register", uri.getHost());
        // getQueryParameter turns '+' into a space, so spaces are turned back into '+' before
        // Base64 decoding; without this any '+' in the data would corrupt the JSON.
        String json = new String(Base64.decode(uri.getQueryParameter("d").replace(' ', '+'), Base64.DEFAULT), StandardCharsets.UTF_8);
        // Relies on Equipment's equality to match the device read back from the JSON against the
        // current one.
        assertEquals(me, new Gson().fromJson(json, Equipment.class));

        // Export → copy: the same link lands on the clipboard.
        shadowOf(info).clickMenuItem(R.id.action_export);
        // The export menu opens a dialog; its copy button is expected to put the shown link on the
        // clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.actionCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) info.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Export → image: a PNG of the QR, shared through the FileProvider.
        shadowOf(info).clickMenuItem(R.id.action_export);
        ShadowDialog.getLatestDialog().findViewById(R.id.actionExport).performClick();
        Intent chooser = shadowOf(info).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri png = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority shows the picture is shared as a FileProvider content Uri rather than a
        // raw file path.
        assertEquals("com.system.filetransfer.provider", png.getAuthority());
        File file = new File(Application.documentsPath, "Octofile_" + me.getName() + ".png");
        // Only the tail of the path is compared: the parent folder of documentsPath plus
        // Octofile_<name>.png, because the provider replaces the root with its own prefix.
        assertTrue(png.getPath(), png.getPath().endsWith("/" + file.getParentFile().getName() + "/" + file.getName()));
        try (FileInputStream in = new FileInputStream(file)) {
            // Decoding the saved file's bitmap must give back exactly the link that the screen
            // displays.
            assertEquals(link, SendingActivityTest.decodeQr(BitmapFactory.decodeStream(in)));
        }
    }
}

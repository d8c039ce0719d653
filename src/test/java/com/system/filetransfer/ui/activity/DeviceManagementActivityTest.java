/*
 * Covers adding, deleting and capping stored devices on the device management screen. One helper
 * builds the register link that another device's information screen would show for it. The other
 * renders such a link as a 400×400 QR PNG. The test feeds a link in from the clipboard and then
 * from a picked picture, reading the database's device table after each step. All steps share one
 * screen and one database, so their order matters: the delete must empty the table before the
 * laptop is added. The last add attempt, made with the laptop already stored, opens the upgrade
 * dialog instead of the add options.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.SystemType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.nearby.DatabaseManager;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceManagementActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    /** The register link another device's information screen shows for it. */
    static String registerLink(Equipment device) {
        String d = Base64.encodeToString(new Gson().toJson(device).getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        return "octofile://register?d=" + d.replace("\n", "");
    }

    @Test
    public void devicesAreAddedFromALinkOrAQrPictureDeletedAndCappedForNonPro() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView drawer = main.findViewById(R.id.mNavigationRecyclerView);
        int row = 0;
        // Finds the drawer item with code 3 and type 0, the row whose click starts the activity
        // built below; a missing item makes get throw.
        while (main.navigationItems.get(row).getCode() != 3 || main.navigationItems.get(row).getType() != 0) {
            row++;
        }
        drawer.findViewHolderForAdapterPosition(row).itemView.performClick();
        DeviceManagementActivity devices = Robolectric.buildActivity(DeviceManagementActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        RecyclerView list = devices.findViewById(R.id.recyclerView);

        // Add from the clipboard: the link's Base64 holds a '+', which the query turns into a space.
        Equipment tablet = new Equipment("b0b0cafe00000002", "Ty~s tablet", "T1", SystemType.Android.getValue(), "Android");
        // Guards the point of this step: if the chosen name and model ever produced no '+', the
        // space-to-plus handling would go unchecked.
        assertTrue(registerLink(tablet).contains("+"));
        ((ClipboardManager) devices.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", registerLink(tablet)));
        devices.findViewById(R.id.floatButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionAddFromClipboard).performClick();
        // The database is read straight after the click with no wait, so the add must be stored
        // synchronously, while the list row is awaited.
        assertEquals(Collections.singletonList(tablet), DatabaseManager.shared.database.equipmentDao().getAll());
        AppStart.idleUntil("the tablet's row", () -> list.getChildCount() == 1
                && "Ty~s tablet (T1)".equals(((TextView) list.getChildAt(0).findViewById(R.id.titleTextView)).getText().toString()), 5_000);

        // Select + delete.
        list.getChildAt(0).performLongClick();
        shadowOf(devices).clickMenuItem(R.id.action_delete);
        assertEquals(Collections.emptyList(), DatabaseManager.shared.database.equipmentDao().getAll());

        // A register link whose data is no device is unsupported.
        ((ClipboardManager) devices.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", "octofile://register?d=A"));
        devices.findViewById(R.id.floatButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionAddFromClipboard).performClick();
        assertEquals(devices.getString(R.string.receive_dialog_connect_unsupported_message), ShadowToast.getTextOfLatestToast());

        // Add from a picture of the laptop's QR code.
        Equipment laptop = new Equipment("c0c0cafe00000004", "Laptop", "X1", SystemType.Windows.getValue(), "Windows");
        // The picture is written into the app's cache folder and handed back below as a file Uri.
        File picture = qrPicture(devices.getCacheDir(), registerLink(laptop));
        devices.findViewById(R.id.floatButton).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.actionAddFromImage).performClick();
        Intent pick = shadowOf(devices).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picker's result straight to the activity, carrying the picture's Uri as a
        // real picker would.
        shadowOf(devices).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(Collections.singletonList(laptop), DatabaseManager.shared.database.equipmentDao().getAll());

        // Past the free device count a non-Pro user is offered the upgrade instead.
        devices.findViewById(R.id.floatButton).performClick();
        // With one device stored, the add button shows this dialog; the cast fails if any other
        // kind of dialog comes up.
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs queued main-looper work so the activity start caused by the button is recorded
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ProActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Renders text as a QR code into a 400×400 bitmap, black for set modules and white otherwise,
     * and writes it as qr.png in the folder, overwriting any earlier file. The bitmap and the
     * matrix must have the same size, because each pixel reads the matrix at the same x and y.
     */
    private static File qrPicture(File folder, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        File file = new File(folder, "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless and ignores the quality value, so the modules survive exactly for
            // the decoder.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

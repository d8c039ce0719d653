/*
 * Drives the receive screen's scan row through CodeScanActivity, using a picture put into
 * CodeScanner. The scanner's result is handed back to the receive screen with receiveResult. A
 * decoded connect link makes the screen download a file shared by SharingPeer into the chosen
 * folder. A picture without a code ends the scan with RESULT_CANCELED and an error extra. Answers
 * without usable data show the unsupported toast, and a link without a port shows a different one.
 * start() grants the camera and builds the receive screen that every test uses.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import androidx.recyclerview.widget.RecyclerView;

import com.budiyev.android.codescanner.CodeScanner;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import app.clipboard.CoroutineUtils;

/** The scan row opens the scanner, whose decoded text connects the receive screen. */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class CodeScanActivityTest {
    private File folder;
    private ReceiveActivity receive;

    @Before
    public void start() {
        AppStart.startApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Chosen before ReceiveActivity is built and kept, so the test can find the downloaded
        // file.
        folder = SharingPeer.chooseSaveFolder();
        receive = Robolectric.buildActivity(ReceiveActivity.class).setup().get();
    }

    @After
    public void stop() {
        // The picture is set on CodeScanner itself, so it is cleared to keep it from later tests.
        CodeScanner.setPicture(null);
        SendingActivity.stopSession();
    }

    @Test
    public void aScannedConnectCodeComesBackAndTheReceiveScreenDownloadsFromIt() throws Exception {
        SharingPeer.share(null, "notes.txt");
        // URL_SAFE | NO_WRAP gives one-line Base64 using - and _ in place of + and /, which fits
        // in a query parameter.
        String link = "octofile://connect?d=" + Base64.encodeToString(
                "http://127.0.0.1:15315".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
        CodeScanner.setPicture(CoroutineUtils.createQrCode(link, 375));

        Activity scanner = scan();
        assertEquals(Activity.RESULT_OK, shadowOf(scanner).getResultCode());
        assertEquals(link, shadowOf(scanner).getResultIntent().getStringExtra("SCAN_QR_CODE_DATA"));

        File notes = new File(folder, "notes.txt");
        // The file exists while it is still being written, so the test waits for its full length
        // before comparing bytes.
        AppStart.idleUntil("notes.txt", () -> notes.length() == SharingPeer.bytesOf("notes.txt").length, 15_000);
        assertArrayEquals(SharingPeer.bytesOf("notes.txt"), Files.readAllBytes(notes.toPath()));
    }

    @Test
    public void aPictureWithoutACodeEndsTheScanWithTheErrorResult() {
        Bitmap blank = Bitmap.createBitmap(375, 375, Bitmap.Config.ARGB_8888);
        blank.eraseColor(Color.WHITE);
        CodeScanner.setPicture(blank);

        Activity scanner = scan();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertTrue(shadowOf(scanner).getResultIntent().hasExtra("SCAN_QR_CODE_Error"));
    }

    @Test
    public void aConnectCodeWithoutUsableDataIsUnsupportedAndOneWithoutAPortIsTriedOnTheDefault() {
        String unsupported = receive.getString(R.string.receive_dialog_connect_unsupported_message);
        // One link has no d at all, and the other has a d too short to decode.
        for (String code : new String[]{"octofile://connect", "octofile://connect?d=A"}) {
            // Reset, so the latest toast comes from this answer alone.
            ShadowToast.reset();
            answer(code);
            // The code is the assertion message, so a failure names the input.
            assertEquals(code, unsupported, ShadowToast.getTextOfLatestToast());
        }
        // Nothing answers on port 80 here, so the bind's failure is shown.
        ShadowToast.reset();
        answer("octofile://connect?d=" + Base64.encodeToString(
                "http://127.0.0.1".getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP));
        // The bind failure's toast comes later, so the test waits for it. It must then differ from
        // the unsupported text.
        AppStart.idleUntil("the failed bind", () -> ShadowToast.getTextOfLatestToast() != null, 10_000);
        assertNotEquals(unsupported, ShadowToast.getTextOfLatestToast());
    }

    /** Taps the scan row and hands the given text back to the receive screen as the scan's result. */
    private void answer(String text) {
        // Hands the text straight back to the receive screen, without building the scanner.
        shadowOf(receive).receiveResult(tapScanRow().intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_QR_CODE_DATA", text));
    }

    /** Taps the scan row and returns the scanner request it makes. */
    private ShadowActivity.IntentForResult tapScanRow() {
        RecyclerView scanRows = receive.findViewById(R.id.sendRecyclerView);
        // Waits until exactly one row is drawn, which is the scan row clicked next.
        AppStart.idleUntil("the scan row", () -> SharingPeer.drawn(scanRows) == 1, 10_000);
        scanRows.getChildAt(0).performClick();
        ShadowActivity.IntentForResult started = shadowOf(receive).getNextStartedActivityForResult();
        assertEquals(CodeScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // 100 is the request code the receive screen uses when it starts the scanner.
        assertEquals(100, started.requestCode);
        return started;
    }

    /**
     * Taps the scan row, runs the scanner it starts until it finishes, and hands its result back
     * to the receive screen. Returns the finished scanner.
     */
    private Activity scan() {
        ShadowActivity.IntentForResult started = tapScanRow();
        Activity scanner = Robolectric.buildActivity(CodeScanActivity.class, started.intent).setup().get();
        // The scanner finishes by itself after reading the picture, so the test waits on
        // isFinishing.
        AppStart.idleUntil("the scanner's result", scanner::isFinishing, 10_000);
        // The scanner's own result code and intent go back to the receive screen, as they would
        // when a started activity finishes.
        shadowOf(receive).receiveResult(started.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
        return scanner;
    }
}

package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.util.Base64;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.WebServerResponseBeanKt;
import com.system.filetransfer.bean.database.Equipment;

import app.filetransfer.ui.task.AppSession;
import app.media.notify.TransferTask;
import app.nearby.NsdServiceRegistrar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendingActivityTest {
    /**
     * NO_PROXY keeps loopback requests from being routed through any proxy configured on the
     * machine.
     */
    static final OkHttpClient HTTP = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build();

    @Before
    public void start() {
        AppStart.startApplication();
    }

    @After
    public void stop() {
        // Runs even when a test fails, so a server left running cannot hold the port for the next
        // test.
        SendingActivity.stopSession();
        TransferTask.instance.reset();
    }

    /** Queues a file on disk, as the home tools leave it in TransferTask. */
    static SendFileBean queue(String name, byte[] bytes) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The file goes in the cache directory and is queued as a file-scheme URI, so its name and
        // size come straight from disk.
        File file = new File(context.getCacheDir(), name);
        Files.write(file.toPath(), bytes);
        SendFileBean bean = new SendFileBean(Uri.fromFile(file));
        TransferTask.instance.addElements(Collections.singletonList(bean));
        return bean;
    }

    static Response get(String url, String... headers) throws IOException {
        Request.Builder request = new Request.Builder().url(url);
        // Headers come as name/value pairs: "Range", "bytes=4-100" sets one header. An odd count
        // throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < headers.length; i += 2) {
            request.header(headers[i], headers[i + 1]);
        }
        // Runs the request synchronously; the caller must close the returned Response.
        return HTTP.newCall(request.build()).execute();
    }

    static JsonObject json(String url) throws IOException {
        try (Response response = get(url)) {
            // Closes the response once its body is read. The body must be a JSON object, or
            // getAsJsonObject throws.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    static String decodeQr(ImageView view) throws Exception {
        return decodeQr(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static String decodeQr(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        // Copies the bitmap into ARGB ints row by row, with the width as the stride, which is the
        // layout RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes it;
        // decode throws if no QR code is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /**
     * The "publicly" row on the devices screen starts the session; a receiver binds, gets
     * the task and its files and downloads the queued file with the Settings password; the service
     * is announced with its TXT record; the code and the QR link are shown; the exit dialog stops
     * it all and returns home.
     */
    @Test
    public void publiclyRowSharesQueuedFilesUntilTheExitDialog() throws Exception {
        // commit() writes synchronously, so the password setting is in place before the session
        // reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
                .putBoolean("SettingsKeyUsePassword", true).putString("SettingsKeyCurrentPassword", "4321").commit();
        byte[] bytes = "queued file contents".getBytes(StandardCharsets.UTF_8);
        SendFileBean file = queue("notes.txt", bytes);
        SendDevicesActivity devices = Robolectric.buildActivity(SendDevicesActivity.class).setup().get();
        // The served file list is built after the devices screen starts; waiting for it means row
        // 0 starts a session that already has the file.
        AppStart.idleUntil("the file list", () -> AppSession.fileMaps != null, 10_000);
        ((RecyclerView) devices.findViewById(R.id.sendRecyclerView)).findViewHolderForAdapterPosition(0).itemView.performClick();
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();

        // The session URL stored in AppSession doubles as the pairing code expected on screen, in
        // the service name and in the TXT record.
        String code = AppSession.currentUrl;
        AppStart.idleUntil("the pairing code", () -> code.equals(((TextView) sending.findViewById(R.id.codeTextView)).getText().toString()), 10_000);
        NsdManager nsd = (NsdManager) sending.getSystemService(Context.NSD_SERVICE);
        NsdServiceRegistrar registrar = AppSession.transferSession;
        // Registration finishes later, so the test polls the shadow NsdManager for the registrar's
        // service.
        AppStart.idleUntil("the NSD announce", () -> shadowOf(nsd).getRegisteredServiceInfo(registrar) != null, 10_000);
        NsdServiceInfo service = shadowOf(nsd).getRegisteredServiceInfo(registrar);
        Equipment me = Equipment.Companion.getCurrent();
        assertEquals("_hypobenthos._tcp", service.getServiceType());
        // The service name joins this device's model and the code with an underscore.
        assertEquals(me.getModel() + "_" + code, service.getServiceName());
        assertEquals(15315, service.getPort());
        assertEquals(code, new String(service.getAttributes().get("code"), StandardCharsets.UTF_8));
        assertEquals(me.getId(), new String(service.getAttributes().get("uuid"), StandardCharsets.UTF_8));

        Uri link = Uri.parse(decodeQr(sending.findViewById(R.id.codeImageView)));
        assertEquals("octofile://connect", link.getScheme() + "://" + link.getHost());
        // The d query parameter holds the server URL as URL-safe Base64 without line breaks; its
        // port must match the HTTP server.
        Uri server = Uri.parse(new String(Base64.decode(link.getQueryParameter("d"), Base64.URL_SAFE | Base64.NO_WRAP), StandardCharsets.UTF_8));
        assertEquals(15315, server.getPort());

        String base = "http://127.0.0.1:15315";
        // Every route checks the password parameter; the wrong one answers with the
        // verification_failed code in the JSON body rather than an HTTP error.
        assertEquals(WebServerResponseBeanKt.verification_failed, json(base + "/bind?password=1111").get("code").getAsInt());
        JsonObject bind = json(base + "/bind?password=4321");
        assertEquals(WebServerResponseBeanKt.success, bind.get("code").getAsInt());
        assertEquals(me.getId(), bind.getAsJsonObject("data").get("id").getAsString());
        assertEquals(TransferTask.instance.taskId, json(base + "/task?password=4321").get("data").getAsString());
        JsonObject listed = json(base + "/getFiles?password=4321").getAsJsonArray("data").get(0).getAsJsonObject();
        assertEquals(file.getId(), listed.get("fid").getAsString());
        assertEquals("notes.txt", listed.get("name").getAsString());
        // Downloads are addressed by fid, and the name in the path carries the file name.
        try (Response download = get(base + "/download/notes.txt?fid=" + file.getId() + "&password=4321")) {
            assertEquals(200, download.code());
            assertArrayEquals(bytes, download.body().bytes());
        }

        // Back opens the exit dialog instead of leaving; its positive button stops the server and
        // the announcement and returns home.
        sending.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.idleUntil("the exit", sending::isFinishing, 10_000);
        assertNull(shadowOf(nsd).getRegisteredServiceInfo(registrar));
        // Once stopped, the port must refuse connections: a ConnectException is the pass case, and
        // any answer fails the test.
        try {
            get(base + "/task").close();
            throw new AssertionError("the server still answers");
        } catch (ConnectException expected) {
        }
        Intent home = shadowOf(sending).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals(0, TransferTask.instance.size());
    }

    /** A refused announce leaves nothing to withdraw, so the session still stops. */
    @Test
    public void aSessionWhoseAnnounceWasRefusedStillStops() {
        // startSession is called without the activity; a non-null result means the server and
        // registrar were created.
        assertNotNull(SendingActivity.startSession(RuntimeEnvironment.getApplication()));
        NsdServiceRegistrar registrar = AppSession.transferSession;
        AppStart.idleUntil("the NSD announce", () -> registrar.nsdManager != null
                && shadowOf(registrar.nsdManager).getRegisteredServiceInfo(registrar) != null, 10_000);
        NsdServiceInfo service = shadowOf(registrar.nsdManager).getRegisteredServiceInfo(registrar);
        // The network refuses it: nothing stays registered and the failure is reported.
        registrar.nsdManager.unregisterService(registrar);
        registrar.onRegistrationFailed(service, NsdManager.FAILURE_ALREADY_ACTIVE);
        SendingActivity.stopSession();
        assertNull(AppSession.transferSession);
    }

    /**
     * The server's rules: routes are exact paths (a file named task.pdf is the file, not the task;
     * an unknown path is "unsupported"), an unknown fid is a 404, a Range past the end is clamped
     * to the file, and a stream of unknown length is sent whole without a length.
     */
    @Test
    public void serverMatchesExactRoutesAndServesOnlyWhatTheFileHas() throws Exception {
        byte[] bytes = "0123456789".getBytes(StandardCharsets.UTF_8);
        SendFileBean file = queue("task.pdf", bytes);
        // A content URI registered only as a stream on the shadow resolver gives the server no
        // size to report.
        Uri streamed = Uri.parse("content://org.example.cloud/doc/7");
        byte[] streamedBytes = "streamed without a size".getBytes(StandardCharsets.UTF_8);
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(streamed, new ByteArrayInputStream(streamedBytes));
        SendFileBean unsized = new SendFileBean(streamed);
        TransferTask.instance.addElements(Collections.singletonList(unsized));
        assertNotNull(SendingActivity.startSession(RuntimeEnvironment.getApplication()));
        String base = "http://127.0.0.1:15315";

        // The path /download/task.pdf must reach the file, not the /task route, because routes
        // match whole paths.
        try (Response response = get(base + "/download/task.pdf?fid=" + file.getId())) {
            assertEquals(200, response.code());
            assertArrayEquals(bytes, response.body().bytes());
        }
        assertEquals(WebServerResponseBeanKt.unsupported, json(base + "/rebind").get("code").getAsInt());
        try (Response response = get(base + "/download/task.pdf?fid=no-such-file")) {
            assertEquals(404, response.code());
        }
        // A Range of 4-100 on a 10-byte file is clamped to bytes 4 to 9: six bytes, "456789", with
        // total length 10.
        try (Response response = get(base + "/download/task.pdf?fid=" + file.getId(), "Range", "bytes=4-100")) {
            assertEquals(206, response.code());
            assertEquals("bytes 4-9/10", response.header("Content-Range"));
            assertEquals("456789", response.body().string());
        }
        // With no known size the body is streamed whole and no Content-Length header is sent.
        try (Response response = get(base + "/download/doc?fid=" + unsized.getId())) {
            assertEquals(200, response.code());
            assertNull(response.header("Content-Length"));
            assertArrayEquals(streamedBytes, response.body().bytes());
        }
    }
}

/*
 * Checks the feedback screen against a local PushApiServer, whose base URL reaches the app through
 * the app.api.base system property before the application starts. Each test opens the screen from
 * the home drawer, fills in the input, submits through the menu and answers the email dialog. The
 * stub server records request bodies by path, so the JSON sent to /r/feedback can be read back.
 * The second test changes the property mid-test, first to a closed port and then back, so it
 * relies on the property being read again for each upload.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.HomeDrawer;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.database.Equipment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;

import stubs.server.PushApiServer;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackActivityTest {
    private PushApiServer api;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl carries the one actually bound.
        api = PushApiServer.startOn(0);
        // Set before startApplication so the app starts with the stub server as its API base.
        System.setProperty("app.api.base", api.baseUrl());
        AppStart.startApplication();
    }

    @After
    public void stop() {
        // Cleared so that no stub URL is left behind for later tests.
        System.clearProperty("app.api.base");
        api.stop();
    }

    private FeedbackActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taps the drawer item found by its label string.
        HomeDrawer.tap(main, R.string.more_item_feedback);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /** Types the text, taps submit and returns the dialog that opens. */
    private static AlertDialog submit(FeedbackActivity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.inputView)).setText(text);
        shadowOf(feedback).clickMenuItem(R.id.action_submit);
        // The latest dialog is cast to AlertDialog in every case: the email prompt for accepted
        // text, the limit message otherwise.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    private static void sendWithEmail(AlertDialog dialog, String email) {
        ((EditText) dialog.findViewById(R.id.inputView)).setText(email);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void feedbackReachesTheApiServerAndClosesTheScreen() throws Exception {
        FeedbackActivity feedback = openFromDrawer();
        String text = "Sending photos to my laptop works well.";
        AlertDialog emailDialog = submit(feedback, text);
        assertEquals(feedback.getString(R.string.feedback_dialog_message), message(emailDialog));
        // Confirming the dialog starts the upload; the screen closes only after it has gone
        // through.
        sendWithEmail(emailDialog, "me@mail.example");

        AppStart.idleUntil("the screen to close", feedback::isFinishing, 10_000);
        JSONObject body = new JSONObject(api.bodies("/r/feedback").get(0));
        // The uuid field carries this device's id.
        assertEquals(Equipment.Companion.getCurrent().getId(), body.getString("uuid"));
        assertEquals(text, body.getString("content"));
        assertEquals("me@mail.example", body.getString("email"));
        assertEquals(feedback.getString(R.string.feedback_dialog_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongLengthsGetTheLimitDialogAndAServerErrorKeepsTheText() throws Exception {
        FeedbackActivity feedback = openFromDrawer();
        String limit = feedback.getString(R.string.feedback_dialog_limit_message);
        // 20 and 201 characters are both refused with the limit dialog, while 21 characters pass
        // further down.
        assertEquals(limit, message(submit(feedback, "x".repeat(20))));
        assertEquals(limit, message(submit(feedback, "x".repeat(201))));
        // Refused texts must never reach the server.
        assertTrue(api.bodies("/r/feedback").isEmpty());

        // Nothing listens on this port: the upload fails as it does on a server error.
        try (ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("app.api.base", "http://127.0.0.1:" + closed.getLocalPort());
        }
        // A blank email is accepted and the upload is still attempted.
        sendWithEmail(submit(feedback, "x".repeat(21)), "");
        String failed = feedback.getString(R.string.feedback_uploading_failed);
        AppStart.idleUntil("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        // On failure the screen stays open, so the typed text is not lost.
        assertFalse(feedback.isFinishing());

        // Sent again to the working server: a blank email goes as "".
        System.setProperty("app.api.base", api.baseUrl());
        sendWithEmail(submit(feedback, "x".repeat(21)), "");
        AppStart.idleUntil("the feedback", () -> !api.bodies("/r/feedback").isEmpty(), 10_000);
        // optString returns "missing" only when the key is absent, so this proves the email key is
        // sent with an empty value.
        assertEquals("", new JSONObject(api.bodies("/r/feedback").get(0)).optString("email", "missing"));
    }
}

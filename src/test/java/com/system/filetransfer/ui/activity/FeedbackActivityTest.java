package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.HomeDrawer;
import com.system.filetransfer.R;
import com.system.filetransfer.RecordingServer;
import com.system.filetransfer.bean.database.Equipment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import fi.iki.elonen.NanoHTTPD;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FeedbackActivityTest {
    private RecordingServer api;

    @Before
    public void start() throws Exception {
        api = new RecordingServer();
        System.setProperty("app.api.base", api.base());
        AppStart.startApplication();
    }

    @After
    public void stop() {
        System.clearProperty("app.api.base");
        api.stop();
    }

    private FeedbackActivity openFromDrawer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeDrawer.tap(main, R.string.more_item_feedback);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
    }

    /** Types the text, taps submit and returns the dialog that opens. */
    private static AlertDialog submit(FeedbackActivity feedback, String text) {
        ((EditText) feedback.findViewById(R.id.inputView)).setText(text);
        shadowOf(feedback).clickMenuItem(R.id.action_submit);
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
        sendWithEmail(emailDialog, "me@mail.example");

        AppStart.idleUntil("the screen to close", feedback::isFinishing, 10_000);
        RecordingServer.Call call = api.find("/r/feedback");
        assertEquals(Equipment.Companion.getCurrent().getId(), call.body.getString("uuid"));
        assertEquals(text, call.body.getString("content"));
        assertEquals("me@mail.example", call.body.getString("email"));
        assertEquals(feedback.getString(R.string.feedback_dialog_successful), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wrongLengthsGetTheLimitDialogAndAServerErrorKeepsTheText() {
        FeedbackActivity feedback = openFromDrawer();
        String limit = feedback.getString(R.string.feedback_dialog_limit_message);
        assertEquals(limit, message(submit(feedback, "x".repeat(20))));
        assertEquals(limit, message(submit(feedback, "x".repeat(201))));
        assertNull(api.find("/r/feedback"));

        api.status = NanoHTTPD.Response.Status.INTERNAL_ERROR;
        sendWithEmail(submit(feedback, "x".repeat(21)), "");
        String failed = feedback.getString(R.string.feedback_uploading_failed);
        AppStart.idleUntil("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()), 10_000);
        assertFalse(feedback.isFinishing());
        assertEquals("", api.find("/r/feedback").body.optString("email", "missing"));
    }
}

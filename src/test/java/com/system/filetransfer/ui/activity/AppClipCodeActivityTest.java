/*
 * Opens the sharing screen, taps its App Clip menu item, and builds the activity that the tap
 * started. It checks the two texts and that the QR image decodes to the expected link prefix. It
 * then checks that tapping the image shows the image viewer.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;

import app.media.notify.TransferTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.experimental.LazyApplication;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppClipCodeActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    @After
    public void stop() {
        SendingActivity.stopSession();
        // TransferTask.instance outlives the test, so reset clears anything this test queued.
        TransferTask.instance.reset();
    }

    /** The App Clip item of the sharing screen's menu shows the App Clip link's QR and its texts. */
    @Test
    public void sharingMenuOpensTheAppClipCode() throws Exception {
        SendingActivity sending = Robolectric.buildActivity(SendingActivity.class).setup().get();
        shadowOf(sending).clickMenuItem(R.id.action_app_clip);
        // Robolectric only records the start, so the activity is built from the recorded intent.
        AppClipCodeActivity clip = Robolectric.buildActivity(AppClipCodeActivity.class, shadowOf(sending).getNextStartedActivity()).setup().get();

        assertEquals(clip.getString(R.string.app_clip_message), ((TextView) clip.findViewById(R.id.messageTextView)).getText().toString());
        assertEquals(clip.getString(R.string.app_clip_requires), ((TextView) clip.findViewById(R.id.requiresTextView)).getText().toString());
        // decodeQr from SendingActivityTest reads the text back out of the QR image in that view.
        assertTrue(SendingActivityTest.decodeQr(clip.findViewById(R.id.codeImageView)).startsWith("https://appclips.example/action/connect?d="));
        clip.findViewById(R.id.codeImageView).performClick();
        assertEquals(View.VISIBLE, clip.findViewById(R.id.imageViewer).getVisibility());
    }
}

/*
 * Checks the download list screen that row 1 of the devices screen opens, by queuing a file with
 * SendingActivityTest.queue and fetching the link shown for it. @After stops the session and
 * empties the queue, so the server port is free for the next test.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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

import java.nio.charset.StandardCharsets;

import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendingServerActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    @After
    public void stop() {
        SendingActivity.stopSession();
        TransferTask.instance.reset();
    }

    /** The "downloadable list" row lists each queued file's link, and the link gives the file. */
    @Test
    public void downloadableListRowListsLinksThatDownloadTheFiles() throws Exception {
        byte[] bytes = "photo bytes".getBytes(StandardCharsets.UTF_8);
        SendingActivityTest.queue("photo one.jpg", bytes);
        SendDevicesActivity devices = Robolectric.buildActivity(SendDevicesActivity.class).setup().get();
        ((RecyclerView) devices.findViewById(R.id.sendRecyclerView)).findViewHolderForAdapterPosition(1).itemView.performClick();
        SendingServerActivity server = Robolectric.buildActivity(SendingServerActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();

        RecyclerView list = server.findViewById(R.id.recyclerView);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.titleTextView);
        TextView link = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.detailTextView);
        assertEquals("photo one.jpg", title.getText().toString());
        // The detail text is a complete URL usable as is, including for a file name with a space.
        try (Response response = SendingActivityTest.get(link.getText().toString())) {
            assertEquals(200, response.code());
            assertArrayEquals(bytes, response.body().bytes());
        }
    }
}

/*
 * Exercises downloads through the home panel and the downloads screen, with a local TestDownloads
 * server supplying the files. Each test starts from an empty download state: the pending list,
 * stored downloads and the transfer task are all cleared, and the server is stopped afterwards.
 * Helpers lay a RecyclerView out at a fixed size so its rows exist, read one text view from a row,
 * and drive the completed tab's selection and share menu. The first test follows a slow download
 * that stays at 50% until the server's release latch is counted down. The second works on finished
 * files. The third recreates the home screen and checks that stored and new downloads are each
 * listed once.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.TestDownloads;
import com.system.filetransfer.bean.SendFilePreviewBean;
import com.tonyodev.fetch2.Status;

import app.media.notify.TransferTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DownloadActivityTest {
    private TestDownloads server;
    /**
     * Two thousand zero bytes, used as the body of every file downloaded in these tests.
     */
    private final byte[] bytes = new byte[2000];

    @Before
    public void start() throws IOException {
        AppStart.startApplication();
        // A new install: no download yet.
        MainActivity.pendingDownloads.clear();
        TestDownloads.clearAll();
        // Resets the shared singleton so that copyElements later sees only what this test queued.
        TransferTask.instance.reset();
        server = new TestDownloads();
    }

    @After
    public void stop() {
        // Runs even when a test fails, so a server never outlives its test.
        server.stop();
    }

    /** Lays the list out and returns the row at the position, or null. */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        View row = row(list, position);
        // Returns null when the row is absent, so the idle predicates keep waiting instead of
        // throwing.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private static RecyclerView completedList(DownloadActivity downloads) {
        return downloads.completedFragment.rootView.findViewById(R.id.mTransferCompletedRecyclerView);
    }

    private static DownloadActivity openDownloads(MainActivity main) {
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), started.getComponent().getClassName());
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
        // Waits until the completed tab holds at least one item, so callers can read its rows at
        // once.
        AppStart.idleUntil("completed tab loaded", () -> completedList(downloads).getAdapter().getItemCount() > 0, 10_000);
        return downloads;
    }

    @Test
    public void homePanelFollowsADownloadAndOpensTheDownloadsScreenOnIt() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView home = controller.get().findViewById(R.id.downloadRecyclerView);
        File slow = server.download("slow.bin", bytes);
        // The server holds the slow download at 50% until release is counted down, so the progress
        // text can be awaited as exactly "50%".
        AppStart.idleUntil("home row at 50%", () -> "50%".equals(rowText(home, 0, R.id.mInTransitProgress)), 10_000);

        row(home, 0).performClick();
        Intent started = shadowOf(controller.get()).getNextStartedActivity();
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class, started).setup().get();
        // Opened from a downloading row, the screen lands on tab 0, the downloading tab.
        assertEquals(0, ((ViewPager) downloads.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView downloading = downloads.downloadingFragment.rootView.findViewById(R.id.downloadingRecyclerView);
        AppStart.idleUntil("downloading tab at 50%", () -> "50%".equals(rowText(downloading, 0, R.id.mInTransitProgress)), 10_000);

        // Counting down the release latch lets the slow download finish.
        server.release.countDown();
        // Waits on the home adapter's data first; only then is the row's text expected to read
        // 100%.
        AppStart.idleUntil("home row completed", () -> controller.get().downloadingAdapter.getDataList().get(0).getStatus() == Status.COMPLETED, 10_000);
        assertEquals("100%", rowText(home, 0, R.id.mInTransitProgress));
        AppStart.idleUntil("new completed download on top", () -> slow.getName().equals(rowText(completedList(downloads), 0, R.id.mInTransitName)), 10_000);
        assertEquals(View.GONE, downloads.completedFragment.rootView.findViewById(R.id.placeholderContent).getVisibility());
        // row returns null once the downloading list has no row 0, so this waits for the finished
        // download to leave that tab.
        AppStart.idleUntil("downloading tab emptied", () -> row(downloading, 0) == null, 10_000);
        assertEquals(View.VISIBLE, downloads.downloadingFragment.rootView.findViewById(R.id.placeholderContent).getVisibility());
        controller.pause().stop().destroy();
    }

    /** Selects a row of the completed tab (-1: all rows), opens the share options and taps one. */
    private static void choose(DownloadActivity downloads, int option, int position) {
        row(completedList(downloads), Math.max(position, 0)).performLongClick();
        if (position < 0) {
            shadowOf(downloads).clickMenuItem(R.id.action_select_all);
        }
        shadowOf(downloads).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
    }

    @Test
    public void completedDownloadsArePreviewedSentSharedAndDeleted() {
        File older = server.download("older.txt", bytes);
        // Each file is awaited to completion before the next one starts, so newer.txt finishes
        // last and must be listed first.
        AppStart.idleUntil("older.txt", () -> TestDownloads.completed(older), 10_000);
        File newer = server.download("newer.txt", bytes);
        AppStart.idleUntil("newer.txt", () -> TestDownloads.completed(newer), 10_000);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.moreImageView).performClick();
        // The more button's activity start is polled for before openDownloads takes the intent.
        AppStart.idleUntil("downloads opened", () -> shadowOf(main).peekNextStartedActivity() != null, 10_000);
        DownloadActivity downloads = openDownloads(main);
        // Opened from the more button, the screen lands on tab 1, the completed tab.
        assertEquals(1, ((ViewPager) downloads.findViewById(R.id.viewPager)).getCurrentItem());
        RecyclerView list = completedList(downloads);
        assertEquals("newer.txt", rowText(list, 0, R.id.mInTransitName));
        assertEquals("older.txt", rowText(list, 1, R.id.mInTransitName));

        choose(downloads, R.id.actionPreview, -1);
        assertEquals(FilePreviewActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());
        List<String> names = new ArrayList<>();
        for (SendFilePreviewBean bean : FilePreviewActivity.pendingPreviewList) {
            names.add(bean.getName());
        }
        assertEquals(List.of("newer.txt", "older.txt"), names);
        // Previewing every selected row hands the whole list to the preview screen through static
        // fields, starting at position 0.
        assertEquals(Integer.valueOf(0), FilePreviewActivity.pendingPosition);

        choose(downloads, R.id.actionSend, 1);
        // Sending row 1 queues the older file in the shared transfer task and returns to the home
        // screen.
        assertEquals(Uri.fromFile(older), TransferTask.instance.copyElements().get(0).getUri());
        assertEquals(MainActivity.class.getName(), shadowOf(downloads).getNextStartedActivity().getComponent().getClassName());

        choose(downloads, R.id.actionOpenWith, 0);
        Intent chooser = shadowOf(downloads).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // Open-with shares a FileProvider content Uri inside a chooser intent rather than a file
        // Uri.
        assertEquals("com.system.filetransfer.provider", shared.getAuthority());

        row(list, 1).performLongClick();
        shadowOf(downloads).clickMenuItem(R.id.action_delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        // Waits for both the file and its row to go; with one row left, row 1 reads as null, which
        // satisfies the second check.
        AppStart.idleUntil("older.txt deleted", () -> !older.exists() && !"older.txt".equals(rowText(list, 1, R.id.mInTransitName)), 10_000);
        assertTrue(newer.exists());

        // No file browser installed: the folder action opens nothing and the screen stays.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        shadowOf(downloads).clickMenuItem(R.id.action_folder);
        // The screen has to handle the failed start itself and stay open.
        assertFalse(downloads.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void recreatedHomeShowsItsDownloadsInTheirStateAndNewOnesOnce() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView firstHome = first.get().findViewById(R.id.downloadRecyclerView);
        File slow = server.download("slow.bin", bytes);
        AppStart.idleUntil("home row at 50%", () -> "50%".equals(rowText(firstHome, 0, R.id.mInTransitProgress)), 10_000);
        // The first home screen is destroyed while the download is still at 50%; the download
        // keeps running and finishes after the release.
        first.pause().stop().destroy();
        server.release.countDown();
        AppStart.idleUntil("slow.bin completed", () -> TestDownloads.completed(slow), 10_000);

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        RecyclerView home = second.get().findViewById(R.id.downloadRecyclerView);
        // The stored download, now finished, must show 100% on a freshly created home screen.
        AppStart.idleUntil("stored download completed on the home panel", () -> "100%".equals(rowText(home, 0, R.id.mInTransitProgress)), 10_000);
        File note = server.download("note.txt", bytes);
        AppStart.idleUntil("note.txt completed", () -> TestDownloads.completed(note), 10_000);
        // A download started after recreation is appended below the stored one, at position 1.
        assertEquals("note.txt", rowText(home, 1, R.id.mInTransitName));
        // Exactly two rows, so the new download must not be listed twice.
        assertEquals(2, home.getAdapter().getItemCount());
        second.pause().stop().destroy();
    }
}

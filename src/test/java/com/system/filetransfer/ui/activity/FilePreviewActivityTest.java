/*
 * Checks the file preview screen as opened from the completed downloads tab. Setup downloads three
 * files through TestDownloads, in this order: a 40×30 red PNG, a two-line text file and a small
 * archive named tool.apk. Each is awaited to completion, and package info for the archive is
 * registered with the shadow package manager. The completed tab lists the newest first, so
 * positions 0, 1 and 2 are the archive, the text and the image, and the preview pager shows them
 * in that same order. Helpers lay a window out at 720×1280, find a pager page by its fragment tag,
 * and pick a share option on a given page, returning the activity that option started.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.TestDownloads;
import com.system.filetransfer.ui.fragment.FilePreviewFragment;

import app.media.notify.TransferTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class FilePreviewActivityTest {
    private TestDownloads server;
    private File apk;
    private File text;

    @Before
    public void start() throws IOException {
        AppStart.startApplication();
        TestDownloads.clearAll();
        TransferTask.instance.reset();
        server = new TestDownloads();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        File image = server.download("picture.png", png.toByteArray());
        AppStart.idleUntil("picture.png", () -> TestDownloads.completed(image), 10_000);
        text = server.download("notes.txt", "first line\nsecond line\n".getBytes());
        AppStart.idleUntil("notes.txt", () -> TestDownloads.completed(text), 10_000);
        apk = server.download("tool.apk", new byte[]{'P', 'K', 3, 4, 0, 0});
        AppStart.idleUntil("tool.apk", () -> TestDownloads.completed(apk), 10_000);
        // The package manager reads this archive as the package com.example.tool.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.tool";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // Registered by the file's path, so reading the archive's package info yields
        // com.example.tool; the store link checked at the end depends on it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(apk.getPath(), info);
    }

    @After
    public void stop() {
        server.stop();
    }

    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the whole decor view makes the pager and its lists create and
        // bind their children.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** Opens the completed tab of the downloads screen and taps the row at the position. */
    private static FilePreviewActivity previewFromCompletedTab(int position) {
        // initialTab is static and read when the screen is built, so it opens on the completed tab
        // without any intent.
        DownloadActivity.initialTab = 1;
        DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
        RecyclerView list = downloads.completedFragment.rootView.findViewById(R.id.mTransferCompletedRecyclerView);
        // Layout runs again on every poll, because rows arrive asynchronously and only bind after
        // a layout pass.
        AppStart.idleUntil("completed list", () -> {
            layout(downloads);
            return list.findViewHolderForAdapterPosition(position) != null;
        }, 10_000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        Intent started = shadowOf(downloads).getNextStartedActivity();
        FilePreviewActivity preview = Robolectric.buildActivity(FilePreviewActivity.class, started).setup().get();
        layout(preview);
        return preview;
    }

    private static FilePreviewFragment page(FilePreviewActivity preview, int position) {
        // FragmentStateAdapter tags each page's fragment as "f" followed by its item id, and by
        // default the id equals the position.
        return (FilePreviewFragment) preview.getSupportFragmentManager().findFragmentByTag("f" + position);
    }

    @Test
    public void completedDownloadOpensPagesForAnApkATextAndAnImage() {
        FilePreviewActivity preview = previewFromCompletedTab(1);
        assertEquals(1, ((ViewPager2) preview.findViewById(R.id.viewPager)).getCurrentItem());
        // The title is position plus one over the count, two spaces, then the file name, here 2/3
        // for the text file.
        assertEquals("2/3  notes.txt", ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());
        // Pages load in the background, so each poll lays out again until all three fragments
        // exist, the text page has its adapter, and both picture pages show a drawable.
        AppStart.idleUntil("three pages shown", () -> {
            layout(preview);
            return page(preview, 0) != null && page(preview, 1) != null && page(preview, 2) != null
                    && page(preview, 1).textAdapter != null
                    && ((ImageView) page(preview, 0).rootView.findViewById(R.id.photoView)).getDrawable() != null
                    && ((ImageView) page(preview, 2).rootView.findViewById(R.id.photoView)).getDrawable() != null;
        }, 10_000);
        // The text is split into lines, with no empty entry after the final newline.
        assertEquals(List.of("first line", "second line"), page(preview, 1).textAdapter.getDataList());
    }

    private static Intent choose(FilePreviewActivity preview, int page, int option) {
        ((ViewPager2) preview.findViewById(R.id.viewPager)).setCurrentItem(page, false);
        shadowOf(preview).clickMenuItem(R.id.action_share);
        ShadowDialog.getLatestDialog().findViewById(option).performClick();
        return shadowOf(preview).getNextStartedActivity();
    }

    @Test
    public void previewOptionsShareOpenSendInstallOnceAndShowThePlayPage() {
        FilePreviewActivity preview = previewFromCompletedTab(1);
        Intent share = choose(preview, 1, R.id.actionShareTo).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.system.filetransfer.provider", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        Intent open = choose(preview, 1, R.id.actionOpenWith).getParcelableExtra(Intent.EXTRA_INTENT);
        // Open-with carries the MIME type text/plain for the .txt file.
        assertEquals("text/plain", open.getType());
        assertEquals(MainActivity.class.getName(), choose(preview, 1, R.id.actionSend).getComponent().getClassName());
        // Send queues the current file in the shared transfer task and starts the home screen.
        assertEquals(Uri.fromFile(text), TransferTask.instance.copyElements().get(0).getUri());

        // Installing asks once for the permission to install, and installs when it is granted.
        shadowOf(preview.getPackageManager()).setCanRequestPackageInstalls(false);
        Intent settings = choose(preview, 0, R.id.actionInstallApplicationPackage);
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        // A new task would end the request at once with a cancelled result.
        assertEquals(0, settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // Nothing else is started while the permission request is pending.
        assertNull(shadowOf(preview).getNextStartedActivity());
        // The flag is still false here, so the screen acts on the OK result alone when it starts
        // the install.
        shadowOf(preview).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = shadowOf(preview).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The install intent is started exactly once.
        assertNull(shadowOf(preview).getNextStartedActivity());

        Intent play = choose(preview, 0, R.id.actionViewInGooglePlay);
        // The store link is built from the package name registered in setup, not from the file
        // name.
        assertEquals(Uri.parse("market://details?id=com.example.tool"), play.getData());
    }
}

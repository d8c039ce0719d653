/*
 * Checks how files picked from the home tools, taken from the clipboard or shared by another app
 * end up queued in TransferTask.instance, and which screen each entry starts next. Each test
 * builds MainActivity with home(). It feeds files through pick(), which answers the document
 * picker with FileProvider URIs. It then follows the chain of started intents with nextStarted(),
 * building each next activity from the intent that call returns. State passes between screens only
 * through static holders (TransferTask.instance, AppSession, StringUtils.appMode,
 * FilePreviewActivity's pending fields). Work that finishes later is awaited with
 * AppStart.idleUntil, which polls a condition up to a limit of 10_000.
 */
package com.system.filetransfer.ui.activity;

import static com.system.filetransfer.ui.activity.MainActivityTest.rowTexts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.R;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.bean.database.Equipment;
import com.system.filetransfer.bean.database.SystemType;
import com.system.filetransfer.util.MyFileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import app.AppMode;
import app.StringUtils;
import app.filetransfer.ui.task.AppSession;
import app.media.notify.TransferTask;
import app.nearby.DatabaseManager;

/**
 * Queueing files from the home tools, the clipboard tool, the send preview and the
 * screen that chooses where to send.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SendFilesTest {
    @Before
    public void start() {
        // Runs before every test, so each test starts from the application setup AppStart provides
        // rather than relying on the lazily loaded application.
        AppStart.startApplication();
    }

    @Test
    public void pickedFilesAreQueuedShownInTheBarAndEmptiedByCloseAndBack() throws IOException {
        MainActivity home = home();
        // The two files are 1024 and 512 zero bytes, so the queue holds two entries with 1536
        // bytes in total.
        pick(home, "Photos", "image/*", file("a.jpg", 1024), file("b.jpg", 512));

        View bar = home.findViewById(R.id.previewConstraintLayout);
        assertEquals(2, TransferTask.instance.size());
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("2 files selected", text(home, R.id.previewMessageTextView));
        // The size label fills in later than the count, hence the wait: 1536 / 1024 = 1.5, shown
        // as "1.5 KB".
        AppStart.idleUntil("the total size", () -> "1.5 KB".equals(text(home, R.id.previewSizeTextView)), 10_000);

        // Closing the bar empties the whole queue and hides the bar, not just the last pick.
        home.findViewById(R.id.previewCloseButton).performClick();
        assertEquals(0, TransferTask.instance.size());
        assertEquals(View.GONE, bar.getVisibility());

        pick(home, "Files", "*/*", file("c.pdf", 10));
        assertEquals(1, TransferTask.instance.size());
        // With a non-empty queue, back clears the queue instead of leaving; the isFinishing check
        // proves the activity stays open.
        home.onBackPressed();
        assertEquals(0, TransferTask.instance.size());
        assertFalse(home.isFinishing());
    }

    @Test
    public void clipboardToolQueuesTheClipAndOpensQuickCopy() throws IOException {
        MainActivity home = home();
        // The clipboard holds an HTML item carrying both plain text and markup, plus a second item
        // with a file URI.
        Uri photo = MyFileProvider.toShareableUri(home, file("photo.jpg", 10));
        ClipData clip = ClipData.newHtmlText("note", "hello", "<b>hello</b>");
        clip.addItem(new ClipData.Item(photo));
        ((ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(clip);

        clickRow(home.findViewById(R.id.toolRecyclerView), R.id.tvToolsContent, "Clipboard");

        List<SendFileBean> queued = TransferTask.instance.copyElements();
        // Three entries are expected from two clip items: the plain text and the HTML each become
        // their own queued file, in that order, followed by the photo URI unchanged.
        assertEquals(3, queued.size());
        // read() opens the URI's path as a local file, so this only works because the text entries
        // are queued as file-path URIs.
        assertEquals("hello", read(queued.get(0).getUri()));
        assertEquals("<b>hello</b>", read(queued.get(1).getUri()));
        assertEquals(photo, queued.get(2).getUri());
        // Unlike picked files, the clipboard tool skips the preview bar and goes straight to the
        // devices screen, where the quick copy row is shown.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SendDevicesActivity.class.getName(), next.getComponent().getClassName());
        SendDevicesActivity devices = Robolectric.buildActivity(SendDevicesActivity.class, next).setup().get();
        RecyclerView quickCopy = devices.findViewById(R.id.copyRecyclerView);
        assertEquals(View.VISIBLE, quickCopy.getVisibility());
        assertEquals(Collections.singletonList("Quick copy"), rowTexts(quickCopy, R.id.titleTextView));
    }

    @Test
    public void previewBarOpensTheListWhichPreviewsDeletesAndSends() throws IOException {
        MainActivity home = home();
        pick(home, "Files", "*/*", file("a.txt", 3), file("b.txt", 4), file("c.txt", 5));
        home.findViewById(R.id.previewConstraintLayout).performClick();
        // The preview screen is built from the intent the bar tap started; nextStarted also checks
        // that it targets SendPreviewActivity.
        SendPreviewActivity preview = Robolectric.buildActivity(SendPreviewActivity.class, nextStarted(home, SendPreviewActivity.class)).setup().get();
        RecyclerView list = preview.findViewById(R.id.recyclerView);
        // The list adapter is filled after setup, so the test waits until all three queued files
        // appear.
        AppStart.idleUntil("the queued files", () -> list.getAdapter().getItemCount() == 3, 10_000);
        assertEquals(Arrays.asList("a.txt", "b.txt", "c.txt"), rowTexts(list, R.id.titleTextView));
        assertEquals("3 files selected", ((Toolbar) preview.findViewById(R.id.toolbar)).getTitle().toString());

        // A tap opens the file preview at that row.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        nextStarted(preview, FilePreviewActivity.class);
        // The file preview takes its position and list from static fields set before it starts,
        // not from intent extras; the tap on row 1 selects b.txt.
        assertEquals(Integer.valueOf(1), FilePreviewActivity.pendingPosition);
        assertEquals("b.txt", FilePreviewActivity.pendingPreviewList.get(1).getName());

        // A long press selects the row; delete removes it from the queue.
        list.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        // Lets the long press's selection mode settle so the toolbar menu holds the delete action.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Toolbar toolbar = preview.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getMenu().findItem(R.id.action_delete));
        toolbar.getMenu().performIdentifierAction(R.id.action_delete, 0);
        AppStart.idleUntil("the list without a.txt", () -> list.getAdapter().getItemCount() == 2, 10_000);
        assertEquals(Arrays.asList("b.txt", "c.txt"), names(TransferTask.instance.copyElements(), preview));
        // The home bar reads the same shared queue, so removing a.txt on the preview screen also
        // changes the home count to 2.
        assertEquals("2 files selected", text(home, R.id.previewMessageTextView));

        preview.findViewById(R.id.floatButton).performClick();
        // The send button starts the devices screen only after some pending work, so the test
        // polls until an intent is waiting.
        AppStart.idleUntil("the devices screen", () -> shadowOf(preview).peekNextStartedActivity() != null, 10_000);
        nextStarted(preview, SendDevicesActivity.class);
    }

    @Test
    public void devicesScreenOffersSavedDevicesProOnlyPastTheFirstAndTheOtherWays() throws IOException {
        // The database opens after startup; inserting before it exists would fail.
        AppStart.idleUntil("the database", () -> DatabaseManager.shared.database != null, 10_000);
        // Saved as DeviceManagementActivity saves a scanned device.
        DatabaseManager.shared.database.equipmentDao().insert(new Equipment("laptop-1", "Laptop", "X1", SystemType.Windows.getValue(), "Windows"));
        DatabaseManager.shared.database.equipmentDao().insert(new Equipment("phone-2", "Phone", "P2", SystemType.Android.getValue(), "Android"));
        MainActivity home = home();
        pick(home, "Files", "*/*", file("a.txt", 3));
        home.findViewById(R.id.floatButton).performClick();
        SendDevicesActivity devices = Robolectric.buildActivity(SendDevicesActivity.class, nextStarted(home, SendDevicesActivity.class)).setup().get();
        RecyclerView saved = devices.findViewById(R.id.devicesRecyclerView);
        AppStart.idleUntil("the saved devices", () -> saved.getAdapter().getItemCount() == 2, 10_000);
        // Rows show "name (model)", and every saved device after the first carries the "Pro only"
        // mark.
        assertEquals(Arrays.asList("Laptop (X1)", "Phone (P2)  Pro only"), rowTexts(saved, R.id.titleTextView));
        // Files queued from the picker hide the quick copy row, in contrast to the clipboard case.
        assertEquals(View.GONE, devices.findViewById(R.id.copyRecyclerView).getVisibility());

        // The second device needs Pro: the upgrade dialog leads to ProActivity.
        saved.findViewHolderForAdapterPosition(1).itemView.performClick();
        AlertDialog upgrade = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Sending to this device needs Pro.", ((TextView) upgrade.findViewById(android.R.id.message)).getText().toString());
        upgrade.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's activity start is posted, so the main looper is drained before the
        // intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        nextStarted(devices, ProActivity.class);

        // The first is free: the sharing session starts for it.
        saved.findViewHolderForAdapterPosition(0).itemView.performClick();
        nextStarted(devices, SendingActivity.class);
        // Tapping a free device records it in AppSession.currentEquipment before SendingActivity
        // starts.
        assertEquals("laptop-1", AppSession.currentEquipment.getId());

        RecyclerView others = devices.findViewById(R.id.sendRecyclerView);
        // Row 0 of the other list starts a session with no chosen device, and row 1 starts the
        // download list screen.
        assertEquals(Arrays.asList("Send to any device", "Download list"), rowTexts(others, R.id.titleTextView));
        others.findViewHolderForAdapterPosition(0).itemView.performClick();
        nextStarted(devices, SendingActivity.class);
        others.findViewHolderForAdapterPosition(1).itemView.performClick();
        nextStarted(devices, SendingServerActivity.class);
        devices.findViewById(R.id.floatButton).performClick();
        nextStarted(devices, DeviceManagementActivity.class);
        shadowOf(devices).clickMenuItem(R.id.action_help);
        nextStarted(devices, WebViewActivity.class);
    }

    @Test
    public void shareModeAndServedFilesFollowEachEntry() throws IOException {
        // Another app shares two files.
        Intent share = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("*/*")
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(Arrays.asList(
                        MyFileProvider.toShareableUri(RuntimeEnvironment.getApplication(), file("s1.txt", 1)),
                        MyFileProvider.toShareableUri(RuntimeEnvironment.getApplication(), file("s2.txt", 2)))));
        // A share intent opens the devices screen directly, switching the app to share mode and
        // building the served list from EXTRA_STREAM.
        Robolectric.buildActivity(SendDevicesActivity.class, share).setup();
        assertEquals(AppMode.ShareExtension, StringUtils.appMode);
        assertEquals(Arrays.asList("s1.txt", "s2.txt"), servedNames());

        // Later the user queues another file in the app and opens the devices screen again.
        MainActivity home = home();
        // Closing the bar empties the queue first, so only mine.txt is served later.
        home.findViewById(R.id.previewCloseButton).performClick();
        pick(home, "Files", "*/*", file("mine.txt", 3));
        home.findViewById(R.id.floatButton).performClick();
        Robolectric.buildActivity(SendDevicesActivity.class, nextStarted(home, SendDevicesActivity.class)).setup();
        // Opening the devices screen from home switches the mode back to App and rebuilds the
        // served list from the queue.
        assertEquals(AppMode.App, StringUtils.appMode);
        AppStart.idleUntil("the served files", () -> AppSession.fileMaps != null, 10_000);
        assertEquals(Collections.singletonList("mine.txt"), servedNames());
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs work posted during setup, so the tool list and preview bar are laid out before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    /** Taps the tool, then answers the document picker with the files, as the system does. */
    private static void pick(MainActivity home, String tool, String type, File... files) {
        clickRow(home.findViewById(R.id.toolRecyclerView), R.id.tvToolsContent, tool);
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        assertEquals(type, picker.getType());
        // The first URI creates the ClipData with an empty label and later URIs are appended. With
        // no files, picked stays null and the result carries no clip data.
        ClipData picked = null;
        for (File file : files) {
            Uri uri = MyFileProvider.toShareableUri(home, file);
            if (picked == null) {
                picked = ClipData.newRawUri("", uri);
            } else {
                picked.addItem(new ClipData.Item(uri));
            }
        }
        Intent result = new Intent();
        result.setClipData(picked);
        // Delivers the picker result to the activity as RESULT_OK, the way the system returns a
        // document pick; the idle after it lets the queue update.
        shadowOf(home).receiveResult(picker, Activity.RESULT_OK, result);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(RecyclerView list, int textId, String text) {
        // rowTexts is called first and its result dropped. The loop then only sees rows currently
        // attached as children, so a row that is not attached is not found and raises the
        // AssertionError.
        rowTexts(list, textId);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView title = row.findViewById(textId);
            // contentEquals compares against any CharSequence, so styled text in the row still
            // matches the plain tool name.
            if (title != null && text.contentEquals(title.getText())) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
        // getNextStartedActivity removes the intent it returns, so repeated calls check starts in
        // order. An earlier start left unread would be returned here and fail the class check.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("started " + expected.getSimpleName(), next);
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    private static File file(String name, int size) throws IOException {
        // Files go in the app's files directory; a repeated name overwrites the earlier file.
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static String read(Uri uri) throws IOException {
        return new String(Files.readAllBytes(new File(uri.getPath()).toPath()), StandardCharsets.UTF_8);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> names(List<SendFileBean> files, Context context) {
        List<String> names = new ArrayList<>();
        for (SendFileBean file : files) {
            // Names come from the bean's own preview information, resolved through the content
            // resolver, not from the URI text.
            names.add(file.previewInformation(context.getContentResolver()).getName());
        }
        return names;
    }

    private static List<String> servedNames() {
        List<String> names = new ArrayList<>();
        // Reads the "name" key of each served file map; this throws if AppSession.fileMaps has not
        // been built yet.
        for (Map<String, String> file : AppSession.fileMaps) {
            names.add(file.get("name"));
        }
        return names;
    }
}

/*
 * Tests the apps list screen with packages installed into Robolectric's package manager, each
 * backed by an APK file written to the cache dir. One test opens the list from the home tools.
 * There, user packages sort by name into the first tab and system packages go to the last, and
 * tapping a row exports that APK to the documents path and queues it. The other selects four
 * packages, one unreadable and one removed after selection, and extracts them. The failures show
 * as toasts while the rest still get queued. A finishing activity marks the end of both flows.
 */
package com.system.filetransfer.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.system.filetransfer.AppStart;
import com.system.filetransfer.Application;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.bean.ApplicationInformationBean;
import com.system.filetransfer.bean.SendFileBean;
import com.system.filetransfer.ui.fragment.ApplicationListFragment;

import app.media.notify.TransferTask;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ApplicationListActivityTest {
    @Before
    public void start() {
        AppStart.startApplication();
    }

    /** Installs a package whose APK is the file written here (none is written for null bytes). */
    private static void install(String packageName, String label, String version, int flags, byte[] apk) throws IOException {
        // The file is named after the package. With null bytes nothing is written, so sourceDir
        // points at a file that does not exist.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        if (apk != null) {
            Files.write(file.toPath(), apk);
        }
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = version;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        info.applicationInfo.sourceDir = file.getPath();
        info.applicationInfo.publicSourceDir = file.getPath();
        // The package manager shadow then lists the package with this label, version and flags.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static ApplicationListActivity waitForTabs(ApplicationListActivity activity) {
        // The tabs load after setup, so the test waits until the pager adapter, the first tab's
        // adapter and at least one drawn row all exist.
        AppStart.idleUntil("the tabs", () -> activity.pagerAdapter != null
                && activity.pagerAdapter.firstFragment.adapter != null
                && ((RecyclerView) activity.pagerAdapter.firstFragment.getView().findViewById(R.id.recyclerView)).getChildCount() > 0, 10_000);
        return activity;
    }

    /** Names of the example packages in a tab, in the order shown. */
    private static List<String> names(ApplicationListFragment tab) {
        List<String> names = new ArrayList<>();
        for (Object bean : tab.adapter.getDataList()) {
            // Only org.example packages are counted, so other packages in the host never change
            // the expected lists.
            if (((ApplicationInformationBean) bean).getPackageName().startsWith("org.example.")) {
                names.add(((ApplicationInformationBean) bean).getName());
            }
        }
        return names;
    }

    private static RecyclerView.ViewHolder row(ApplicationListFragment tab, String name) {
        List<?> list = tab.adapter.getDataList();
        for (int i = 0; i < list.size(); i++) {
            if (((ApplicationInformationBean) list.get(i)).getName().equals(name)) {
                RecyclerView recyclerView = tab.getView().findViewById(R.id.recyclerView);
                // A copy of i that the lambda can capture.
                int position = i;
                // A row off screen has no view holder until the list scrolls to it.
                recyclerView.scrollToPosition(position);
                AppStart.idleUntil("row " + name, () -> recyclerView.findViewHolderForAdapterPosition(position) != null, 5_000);
                return recyclerView.findViewHolderForAdapterPosition(position);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static File exported(String fileName) {
        return new File(Application.Companion.getDocumentsPath(), fileName);
    }

    private static boolean queued(File file) {
        for (SendFileBean bean : TransferTask.instance.copyElements()) {
            // A queued item matches when its uri's path equals the file's path.
            if (file.getPath().equals(bean.getUri().getPath())) {
                return true;
            }
        }
        return false;
    }

    /** The home "apps" tool: both tabs sorted by name, a tap exports and queues one APK. */
    @Test
    public void appsToolListsPackagesAndExportsTheTappedOne() throws Exception {
        // 3000 bytes with the first and last set, so a copy that drops or shifts bytes fails the
        // later assertArrayEquals.
        byte[] apk = new byte[3000];
        apk[0] = 'P';
        apk[2999] = 'K';
        install("org.example.zeta", "Zeta", "2.0", 0, apk);
        install("org.example.alpha", "Alpha", "1.5", 0, apk);
        // FLAG_SYSTEM sends Core to the last tab, away from the other two.
        install("org.example.core", "Core", "9", ApplicationInfo.FLAG_SYSTEM, apk);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView tools = main.findViewById(R.id.toolRecyclerView);
        // Position 5 of the tools list is the row that opens ApplicationListActivity, as the next
        // assertion checks.
        tools.findViewHolderForAdapterPosition(5).itemView.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ApplicationListActivity.class.getName(), intent.getComponent().getClassName());

        ApplicationListActivity activity = waitForTabs(Robolectric.buildActivity(ApplicationListActivity.class, intent).setup().get());
        // Alpha comes before Zeta although it was installed later, which shows the tab is sorted
        // by name.
        assertEquals(List.of("Alpha", "Zeta"), names(activity.pagerAdapter.firstFragment));
        assertEquals(List.of("Core"), names(activity.pagerAdapter.lastFragment));

        row(activity.pagerAdapter.firstFragment, "Alpha").itemView.performClick();
        // The export is named package_version.apk, here org.example.alpha_1.5.apk.
        File file = exported("org.example.alpha_1.5.apk");
        // The activity finishes once the export is done, so isFinishing serves as the wait
        // condition.
        AppStart.idleUntil("the export", activity::isFinishing, 10_000);
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
        assertTrue(queued(file));
    }

    /**
     * Select + extract: the dialog counts "(i/n)" with a percentage; an APK that cannot be read and
     * a package removed meanwhile are reported on the main thread and the queue goes on.
     */
    @Test
    public void extractGoesOnPastFailures() throws Exception {
        byte[] apk = new byte[2048];
        install("org.example.alpha", "Alpha", "1", 0, apk);
        // Broken has no file behind its sourceDir, so reading its APK fails.
        install("org.example.broken", "Broken", "1", 0, null);
        install("org.example.gone", "Gone", "1", 0, apk);
        install("org.example.zeta", "Zeta", "1", 0, apk);
        ApplicationListActivity activity = waitForTabs(Robolectric.buildActivity(ApplicationListActivity.class).setup().get());
        ApplicationListFragment tab = activity.pagerAdapter.firstFragment;
        // A long click selects Alpha and starts selection, and after that plain clicks add rows.
        row(tab, "Alpha").itemView.performLongClick();
        for (String name : new String[]{"Broken", "Gone", "Zeta"}) {
            row(tab, name).itemView.performClick();
        }
        // All four rows are selected, including the two that will fail.
        assertEquals(4, ((MultiSelectAdapter<?>) tab.adapter).getSelectedPositions().size());
        // Gone stays selected, but its package no longer exists when extraction runs.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("org.example.gone");

        shadowOf(activity).clickMenuItem(R.id.action_extract);
        AppStart.idleUntil("the queue", activity::isFinishing, 10_000);
        assertTrue(queued(exported("org.example.alpha_1.apk")));
        assertTrue(queued(exported("org.example.zeta_1.apk")));
        // Two toasts, one for Broken and one for Gone, while Alpha and Zeta are still queued.
        assertEquals(2, ShadowToast.shownToastCount());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The count covers all four packages, failures included, so it ends at "(4/4)" with the
        // message at 100%.
        assertTrue(((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString().endsWith(" (4/4)"));
        assertEquals("100%", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}

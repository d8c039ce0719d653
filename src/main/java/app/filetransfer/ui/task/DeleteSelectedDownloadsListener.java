/*
 * Handles the confirm button of a delete dialog on the download screen. It dismisses the dialog
 * and reads which ViewPager page is shown. Page 0 uses the downloading fragment and page 1 the
 * completed fragment; any other index does nothing. For those two pages it turns the adapter's
 * selected positions into Fetch download ids, asks the default Fetch instance to delete them,
 * clears the selection, then asks Fetch for all downloads again through a callback bound to the
 * same fragment.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

import androidx.viewpager.widget.ViewPager;

import app.ui.handlers.CompletedTasksCallback;
import app.ui.handlers.DownloadingTasksCallback;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.ui.activity.DownloadActivity;
import com.system.filetransfer.ui.fragment.DownloadCompletedFragment;
import com.system.filetransfer.ui.fragment.DownloadingFragment;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class DeleteSelectedDownloadsListener implements DialogInterface.OnClickListener {

    public final DownloadActivity activity;

    public DeleteSelectedDownloadsListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        List<Integer> selectedPositions;
        // Fallback for a null download list: with it, no position passes the size check, so no id
        // is collected.
        List list = CollectionsKt.emptyList();

        dialog.dismiss();
        ViewPager viewPager = (ViewPager) activity.findCachedView(R.id.viewPager);
        Intrinsics.checkNotNullExpressionValue(viewPager, "viewPager");
        // Page index 0 is the downloading list and 1 the completed list, matching the switch cases
        // below.
        int curIndex = viewPager.getCurrentItem();
        switch (curIndex) {
            case 0:
                DownloadingFragment downloadingFragment = activity.downloadingFragment;
                if (downloadingFragment != null) {
                    MultiSelectAdapter adapter = downloadingFragment.adapter;
                    selectedPositions = adapter != null ? adapter.getSelectedPositions() : null;
                    ArrayList<Integer> downloadIds = new ArrayList<Integer>();
                    // With no fragment, no adapter or an empty selection, nothing is deleted,
                    // cleared or reloaded.
                    if (selectedPositions != null && selectedPositions.size() > 0) {
                        DownloadingFragment downloading = activity.downloadingFragment;
                        if (downloading != null) {
                            List<Download> downloads = downloading.downloads;
                            list = downloads != null ? downloads : list;
                        }

                        for (int p : selectedPositions) {
                            // Positions past the end of the list are skipped; for example,
                            // position 5 with 3 downloads adds no id.
                            if (list.size() > p) {
                                downloadIds.add(((Download) list.get(p)).getId());
                            }
                        }

                        // Deletion is requested before the selection is cleared, so the ids come
                        // from the selection as it was when the dialog was confirmed.
                        Fetch.Impl.getDefaultInstance().delete(downloadIds);

                        DownloadingFragment fragment = activity.downloadingFragment;
                        if (fragment != null) {
                            MultiSelectAdapter adapter1 = fragment.adapter;
                            if (adapter1 != null) {
                                adapter1.clearSelection();
                            }
                        }

                        DownloadingFragment fragment1 = activity.downloadingFragment;
                        if (fragment1 != null) {
                            // The reload asks Fetch for every download and passes the result to a
                            // callback that holds this fragment.
                            Fetch.Impl.getDefaultInstance().getDownloads(new DownloadingTasksCallback<>(fragment1));
                        }
                    }
                }
                break;
            case 1:
                // Same steps as page 0, but the ids come from the completed fragment's
                // downloadList and the reload uses CompletedTasksCallback.
                DownloadCompletedFragment downloadCompletedFragment = activity.completedFragment;
                if (downloadCompletedFragment != null) {
                    MultiSelectAdapter adapter = downloadCompletedFragment.adapter;
                    selectedPositions = adapter != null ? adapter.getSelectedPositions() : null;
                } else {
                    // With no completed fragment, selectedPositions is null and the size check
                    // below skips all work.
                    selectedPositions = null;
                }
                ArrayList<Integer> downloadIds = new ArrayList<Integer>();
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    DownloadCompletedFragment downloadCompleted = activity.completedFragment;
                    if (downloadCompleted != null) {
                        List<Download> downloadList = downloadCompleted.downloadList;
                        list = downloadList != null ? downloadList : list;
                    }

                    for (int p : selectedPositions) {
                        if (list.size() > p) {
                            downloadIds.add(((Download) list.get(p)).getId());
                        }
                    }

                    Fetch.Impl.getDefaultInstance().delete(downloadIds);

                    DownloadCompletedFragment fragment = activity.completedFragment;
                    if (fragment != null) {
                        MultiSelectAdapter adapter1 = fragment.adapter;
                        if (adapter1 != null) {
                            adapter1.clearSelection();
                        }
                    }

                    DownloadCompletedFragment fragment1 = activity.completedFragment;
                    if (fragment1 != null) {
                        Fetch.Impl.getDefaultInstance().getDownloads(new CompletedTasksCallback<>(fragment1));
                    }
                }
                break;
        }
    }

}

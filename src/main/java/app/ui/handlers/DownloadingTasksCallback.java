/*
 * Fetch callback that filters the full download list down to entries that are active or waiting,
 * with status DOWNLOADING, NONE or QUEUED, and refreshes the downloading fragment. It shows the
 * placeholder when none match, replaces the fragment's downloads list in place, sorts it oldest
 * first by creation time, and passes it to the adapter when present.
 */
package app.ui.handlers;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.fragment.DownloadingFragment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * @see com.system.filetransfer.ui.fragment.DownloadingFragment
 */
public final class DownloadingTasksCallback<R> implements Func {
    public final DownloadingFragment fragment;

    public DownloadingTasksCallback(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object list) {
        // Every element must be a Download, otherwise the cast below throws.
        List tasks = (List) list;
        List result = new ArrayList();
        for (Object value : tasks) {
            boolean isDownloading;
            Download task = (Download) value;
            isDownloading = (task.getStatus() == Status.DOWNLOADING);
            boolean isNotProcessed = (task.getStatus() == Status.NONE);
            boolean isQueued = (task.getStatus() == Status.QUEUED);
            // Any other status, such as paused, completed or failed, is dropped from this screen.
            if (isDownloading || isNotProcessed || isQueued) {
                result.add(value);
            }
        }
        if (result.size() > 0) {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.findCachedViewById(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.GONE);
        } else {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.findCachedViewById(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.VISIBLE);
        }
        // Cleared before refilling, so the list always mirrors the latest callback and never
        // accumulates duplicates.
        fragment.downloads.clear();
        // Add all
        fragment.downloads.addAll(result);
        List downloads = fragment.downloads;
        if (downloads.size() > 1) {
            // Ascending creation order: times 300, 100 and 200 come out as 100, 200, 300, the
            // reverse of the completed screen.
            CoroutineUtils.sortWith(downloads, new ByKeyComparator());
        }
        BaseRecyclerAdapter adapter = fragment.adapter;
        // With no adapter yet, only the backing list changes.
        if (adapter != null) {
            adapter.setDataList(fragment.downloads);
        }
    }
}

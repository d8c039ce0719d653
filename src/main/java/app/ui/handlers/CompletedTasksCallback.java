/*
 * Fetch callback that receives the full list of downloads, keeps only those with status COMPLETED,
 * and refreshes the completed-downloads fragment. It toggles the placeholder view, refills the
 * fragment's downloadList in place, sorts it newest first by creation time, and passes it to the
 * fragment's adapter when one exists.
 */
package app.ui.handlers;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.fragment.DownloadCompletedFragment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.Func;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles completed downloads.
 *
 * @see com.system.filetransfer.ui.fragment.DownloadCompletedFragment
 */
public final class CompletedTasksCallback<R> implements Func {
    public final DownloadCompletedFragment fragment;

    public CompletedTasksCallback(DownloadCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object list) {
        // Every element must be a Download, otherwise the cast below throws.
        List tasks = (List) list;
        List completed = new ArrayList();
        for (Object t : tasks) {
            Download task = (Download) t;
            if (task.getStatus() == Status.COMPLETED) {
                completed.add(t);
            }
        }
        // The placeholder is hidden when at least one download is completed and shown when none
        // are, including when the input list is empty.
        if (completed.size() > 0) {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.getCachedView(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.GONE);
        } else {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.getCachedView(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.VISIBLE);
        }
        // The list is cleared before refilling, so downloads that are no longer completed
        // disappear, and repeated calls never duplicate entries.
        fragment.downloadList.clear();
        // Add all
        fragment.downloadList.addAll(completed);
        List downloadList = fragment.downloadList;
        // Sorting needs at least two entries. With creation times 100, 300 and 200,
        // ReverseKeyComparator orders them 300, 200, 100.
        if (downloadList.size() > 1) {
            CoroutineUtils.sortWith(downloadList, new ReverseKeyComparator());
        }
        BaseRecyclerAdapter adapter = fragment.adapter;
        // If the adapter is not set up yet, downloadList is still updated but nothing on screen
        // changes.
        if (adapter != null) {
            adapter.setDataList(fragment.downloadList);
        }
    }
}

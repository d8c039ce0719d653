package app.ui.handlers;

import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.fragment.DownloadCompletedFragment;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;

import e.a.a.s_2;
import e.a.b.m;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles completed downloads.
 *
 * @see com.system.filetransfer.ui.fragment.DownloadCompletedFragment
 */
public final class CompletedTasksCallback<R> implements m {
    public final DownloadCompletedFragment fragment;

    public CompletedTasksCallback(DownloadCompletedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object list) {
        // Every element must be an e.a.a.b, otherwise the cast below throws.
        List tasks = (List) list;
        List completed = new ArrayList();
        for (Object t : tasks) {
            e.a.a.b task = (e.a.a.b) t;
            if (task.L() == s_2.COMPLETED) {
                completed.add(t);
            }
        }
        // The placeholder shows only when no task is COMPLETED. An empty input therefore shows it.
        if (completed.size() > 0) {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.getCachedView(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.GONE);
        } else {
            ConstraintLayout placeholderContent =
                    (ConstraintLayout) fragment.getCachedView(com.system.filetransfer.R.id.placeholderContent);
            placeholderContent.setVisibility(View.VISIBLE);
        }
        // Clearing first replaces the list on each callback instead of appending duplicates.
        fragment.downloadList.clear();
        // Add all
        fragment.downloadList.addAll(completed);
        List downloadList = fragment.downloadList;
        // Lists with zero or one item need no sort.
        if (downloadList.size() > 1) {
            CoroutineUtils.sortWith(downloadList, new ReverseKeyComparator());
        }
        BaseRecyclerAdapter adapter = fragment.adapter;
        // Without an adapter, only the fragment's list is updated.
        if (adapter != null) {
            adapter.setDataList(fragment.downloadList);
        }
    }
}

/*
 * Receives the list from Fetch's getDownloads and puts its contents into the static
 * MainActivity.pendingDownloads, sorted in created-time order by DownloadComparator. It then hands
 * that same list to the activity's downloadingAdapter when one exists.
 */
package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;

import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.tonyodev.fetch2core.Func;

import java.util.List;

public final class LoadDownloadsCallback<R>
implements Func {
    public final LoadDownloadsCoroutine coroutine;

    public LoadDownloadsCallback(LoadDownloadsCoroutine loadDownloadsCoroutine) {
        this.coroutine = loadDownloadsCoroutine;
    }

    @Override
    public void call(Object object) {
        List result = (List) object;
        // Clearing first drops the old entries; the same list object is refilled rather than
        // replaced.
        MainActivity.pendingDownloads.clear();
        MainActivity.pendingDownloads.addAll(result);
        List downloads = MainActivity.pendingDownloads;
        if (downloads.size() > 1) {
            CoroutineUtils.sortWith(downloads, new DownloadComparator<>());
        }
        BaseRecyclerAdapter adapter = this.coroutine.activity.downloadingAdapter;
        if (adapter != null) {
            adapter.setDataList(MainActivity.pendingDownloads);
        }
    }
}

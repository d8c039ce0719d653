/*
 * Keeps the static MainActivity.pendingDownloads list and the activity's downloadingAdapter in
 * step with Fetch events. onAdded appends new downloads while the list holds fewer than two, and
 * it toggles the empty-state placeholder. onProgress and onCompleted find the entry with the same
 * id and replace it in both the adapter and the list, at the same index. onCompleted also hands
 * the file to a MainActivity save routine when the save-to-album setting is on. The other
 * callbacks do nothing.
 */
package app.filetransfer.ui.task;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.MainActivity;
import com.system.filetransfer.ui.activity.SettingsActivity;
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Error;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2core.DownloadBlock;

import java.util.Iterator;
import java.util.List;

public final class DownloadStateListener
implements FetchListener {
    /**
     * Its downloadingAdapter may be null, and onProgress, onAdded and onCompleted each check that
     * before using it.
     */
    public final MainActivity activity;

    public DownloadStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onStarted(Download download, List<? extends DownloadBlock> downloadBlocks, int totalBlocks) {
    }

    @Override
    public void onError(Download download, Error downloadError, Throwable throwable) {
    }

    @Override
    public void onProgress(Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
        if (MainActivity.pendingDownloads.size() > 0) {
            Iterator<Download> iterator = MainActivity.pendingDownloads.iterator();
            // n ends as the index of the first entry with a matching id, or -1 after a full pass
            // with no match; for list ids [7, 9], an update for id 9 gives n = 1, and one for id 5
            // gives -1 so nothing changes.
            int n = 0;
            while (true) {
                if (!iterator.hasNext()) {
                    n = -1;
                    break;
                }
                if (iterator.next().getId() == download.getId()) {
                    break;
                }
                ++n;
            }
            if (n != -1) {
                try {
                    // An exception from updateItem skips the list write below and is only printed.
                    BaseRecyclerAdapter adapter = this.activity.downloadingAdapter;
                    if (adapter != null) {
                        adapter.updateItem(n, download);
                    }
                    MainActivity.pendingDownloads.set(n, download);
                } catch (Exception exception) {
                    System.out.println(exception);
                }
            }
        }
    }

    @Override
    public void onDownloadBlockUpdated(Download download, DownloadBlock downloadBlock, int totalBlocks) {
    }

    @Override
    public void onAdded(Download download) {
        // Only the first onAdded while startupChecked is false raises reviewPending; later calls
        // leave both flags alone.
        if (!MainActivity.startupChecked) {
            MainActivity.startupChecked = true;
            MainActivity.reviewPending = true;
        }
        // at most two entries are kept in the list
        if (MainActivity.pendingDownloads.size() < 2) {
            MainActivity.pendingDownloads.add(download);
            // The adapter gets the same item, so its rows keep the indexes that onProgress and
            // onCompleted look up in the list.
            BaseRecyclerAdapter adapter = this.activity.downloadingAdapter;
            if (adapter != null) {
                adapter.appendItem(download);
            }
        }
        // Checked after the add, so the placeholder image and text are hidden whenever the list
        // holds anything, including when a third download was not added.
        if (MainActivity.pendingDownloads.size() > 0) {
            ImageView imageView = (ImageView) this.activity.findViewCached(R.id.downloadPlaceholder);
            imageView.setVisibility(View.GONE);
            TextView textView = (TextView) this.activity.findViewCached(R.id.downloadPlaceholderText);
            textView.setVisibility(View.GONE);
        } else {
            ImageView imageView = (ImageView) this.activity.findViewCached(R.id.downloadPlaceholder);
            imageView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) this.activity.findViewCached(R.id.downloadPlaceholderText);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onWaitingNetwork(Download download) {
    }

    @Override
    public void onPaused(Download download) {
    }

    @Override
    public void onResumed(Download download) {
    }

    @Override
    public void onCancelled(Download download) {
    }

    @Override
    public void onRemoved(Download download) {
    }

    @Override
    public void onDeleted(Download download) {
    }

    @Override
    public void onCompleted(Download download) {
        // This is the same lookup as in onProgress: the adapter row and the stored entry are both
        // replaced.
        Iterator<Download> iterator = MainActivity.pendingDownloads.iterator();
        // Unlike onProgress there is no size check first; an empty list simply yields n = -1.
        int n = 0;
        while (true) {
            if (!iterator.hasNext()) {
                n = -1;
                break;
            }
            if (iterator.next().getId() == download.getId()) {
                break;
            }
            ++n;
        }
        if (n != -1) {
            try {
                BaseRecyclerAdapter adapter = this.activity.downloadingAdapter;
                if (adapter != null) {
                    adapter.updateItem(n, download);
                }
                MainActivity.pendingDownloads.set(n, download);
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
        // The preference is read with a default of false, so the album step runs only when
        // SettingsKeySaveToAlbum is stored as true.
        if (SettingsActivity.preferences.getBoolean("SettingsKeySaveToAlbum", false)) {
            try {
                // API level 29 and above calls startDownloadSafely, lower levels call
                // startDownloadIfPermitted; a failure from either is printed and does not leave
                // the listener.
                if (Build.VERSION.SDK_INT >= 29) {
                    MainActivity.startDownloadSafely(this.activity, download);
                } else {
                    MainActivity.startDownloadIfPermitted(this.activity, download);
                }
            } catch (RuntimeException runtimeException) {
                System.out.println(runtimeException);
            } catch (Exception exception) {
                System.out.println(exception);
            }
        }
    }

    @Override
    public void onQueued(Download download, boolean waitingOnNetwork) {
    }
}

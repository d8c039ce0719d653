/*
 * Acts as the selection callback of the download list's multi-select adapter. Each check change
 * rebuilds the options menu, and each selection change sets the action bar title to a count or to
 * the screen's default title. It keeps no selection state of its own and reads everything from the
 * adapter at call time.
 */
package app.filetransfer.ui.task;

import androidx.appcompat.app.ActionBar;

import app.select.MultiSelectCallback;
import com.system.filetransfer.R;
import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.ui.activity.DownloadActivity;
import com.tonyodev.fetch2.Download;

import java.util.Collection;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps the download screen's action bar title in step with the adapter's selection state.
 */
public final class CompletedSelectionListener implements MultiSelectCallback<Download> {

    /**
     * Fixed at construction; both callbacks write to this activity's menu and action bar.
     */
    public final DownloadActivity activity;

    /**
     * Instantiates a new Download selection listener.
     *
     * @param activity the activity
     */
    public CompletedSelectionListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(MultiSelectAdapter<Download> adapter, int mode) {
        // A null adapter throws here, before the menu or title is touched.
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // The options menu is rebuilt on every check so its items can follow the current
        // selection.
        activity.invalidateOptionsMenu();
        // Once selection mode has ended, the default title comes back.
        if (!adapter.isSelectionMode()) {
            ActionBar supportActionBar = activity.getSupportActionBar();
            // getSupportActionBar is null when the activity has no action bar; the title update is
            // then skipped.
            if (supportActionBar != null) {
                supportActionBar.setTitle(activity.getString(R.string.title_activity));
            }
        }
    }

    @Override
    public void onSelectionChanged(MultiSelectAdapter<Download> adapter, List<Integer> selectedPositions) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (adapter.isSelectionMode()) {
            // The denominator counts every item in the adapter's data list.
            Collection collection = adapter.getDataList();
            Intrinsics.checkNotNullExpressionValue(collection, "adapter.dataList");
            int totalCount = collection.size();
            // A null or empty selection in selection mode also falls back to the default title.
            if (selectedPositions != null && selectedPositions.size() > 0) {
                ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    // Shows selected over total; for example, 3 selected out of 10 items gives
                    // "3/10".
                    supportActionBar.setTitle(selectedPositions.size() + "/" + totalCount);
                }
            } else {
                ActionBar supportActionBar = activity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(activity.getString(R.string.title_activity));
                }
            }
        } else {
            // Outside selection mode the default title returns, matching what onItemChecked sets
            // when the mode ends.
            ActionBar supportActionBar = activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(activity.getString(R.string.title_activity));
            }
        }
    }

}

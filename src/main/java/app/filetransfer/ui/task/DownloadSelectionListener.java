/*
 * Keeps the download screen's action bar title and options menu in step with a multi-select
 * adapter. When an item is checked, the menu is rebuilt, and outside selection mode the title goes
 * back to the screen title. When the selection changes in selection mode, the title shows the
 * selected count over the size of the whole data list. With no selection, or outside selection
 * mode, it shows the screen title.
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

public final class DownloadSelectionListener implements MultiSelectCallback<Download> {
    public final DownloadActivity activity;

    public DownloadSelectionListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemChecked(MultiSelectAdapter<Download> adapter, int mode) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        // Makes the activity re-prepare its options menu against the new selection state.
        this.activity.invalidateOptionsMenu();
        if (!adapter.isSelectionMode()) {
            // getSupportActionBar returns null when the activity has no action bar, so every title
            // update is guarded.
            ActionBar supportActionBar = this.activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(this.activity.getString(R.string.title_activity));
            }
        }
    }

    @Override
    public void onSelectionChanged(MultiSelectAdapter<Download> adapter, List<Integer> selectedPositions) {
        Intrinsics.checkNotNullParameter(adapter, "adapter");
        if (adapter.isSelectionMode()) {
            Collection dataList = adapter.getDataList();
            Intrinsics.checkNotNullExpressionValue(dataList, "adapter.dataList");
            int total = dataList.size();
            // A null or empty position list counts as no selection and falls back to the screen
            // title, so the title does not read "0/n".
            if (selectedPositions == null || selectedPositions.size() <= 0) {
                ActionBar supportActionBar = this.activity.getSupportActionBar();
                if (supportActionBar != null) {
                    supportActionBar.setTitle(this.activity.getString(R.string.title_activity));
                }
            } else {
                ActionBar supportActionBar = this.activity.getSupportActionBar();
                if (supportActionBar != null) {
                    // For example, 2 selected positions out of 5 entries in the adapter's data
                    // list give the title "2/5".
                    supportActionBar.setTitle(selectedPositions.size() + "/" + total);
                }
            }
        } else {
            ActionBar supportActionBar = this.activity.getSupportActionBar();
            if (supportActionBar != null) {
                supportActionBar.setTitle(this.activity.getString(R.string.title_activity));
            }
        }
    }
}

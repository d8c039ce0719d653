/*
 * Selection callback for the download list that passes both events on to whatever listener the
 * downloading fragment holds in selectionListener. The field is read at each event, so a listener
 * set or replaced after this object is created is still reached, and events are dropped while it
 * is null.
 */
package app.ui.handlers;

import app.select.MultiSelectCallback;

import com.system.filetransfer.adapter.MultiSelectAdapter;
import com.system.filetransfer.ui.fragment.DownloadingFragment;
import com.tonyodev.fetch2.Download;

import java.util.List;

/**
 * @see com.system.filetransfer.ui.fragment.DownloadingFragment
 * @see com.system.filetransfer.adapter.MultiSelectAdapter
 */
public final class ForwardingSelectionListener implements MultiSelectCallback<Download> {
    public final DownloadingFragment fragment;

    public ForwardingSelectionListener(DownloadingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemChecked(MultiSelectAdapter<Download> adapter, int mode) {
        // Call to downloadSource
        MultiSelectCallback downloadSource = fragment.selectionListener;
        if (null != downloadSource) {
            downloadSource.onItemChecked(adapter, mode);
        }
    }

    @Override
    public void onSelectionChanged(MultiSelectAdapter<Download> adapter, List<Integer> selection) {
        // Call to downloadSource
        MultiSelectCallback downloadSource = fragment.selectionListener;
        if (null != downloadSource) {
            downloadSource.onSelectionChanged(adapter, selection);
        }
    }
}

/*
 * Receives a MultiSelectAdapter's item-checked events with an int mode and its selected positions.
 */
package app.select;

import com.system.filetransfer.adapter.MultiSelectAdapter;

import java.util.List;

public interface MultiSelectCallback<DATA> {
    void onItemChecked(MultiSelectAdapter<DATA> adapter, int mode);

    void onSelectionChanged(MultiSelectAdapter<DATA> adapter, List<Integer> selectedPositions);
}

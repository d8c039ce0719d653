package app.ui.handlers;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

import com.tonyodev.fetch2.Download;

/**
 * Sorts downloads by their sort key.
 *
 */
public final class ByKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        // Ascending order of getCreated(). Elements that are not Download throw ClassCastException.
        return CoroutineUtils.compareValues(((Download) t).getCreated(), ((Download) t1).getCreated());
    }
}

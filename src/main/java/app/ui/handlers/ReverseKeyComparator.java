package app.ui.handlers;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

import com.tonyodev.fetch2.Download;

/**
 * Sorts downloads by their sort key in descending order.
 *
 */
public final class ReverseKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        // The arguments are swapped compared with ByKeyComparator, which gives descending order of
        // getCreated().
        return CoroutineUtils.compareValues(((Download) t1).getCreated(), ((Download) t).getCreated());
    }
}

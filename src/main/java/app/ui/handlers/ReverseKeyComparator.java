package app.ui.handlers;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

/**
 * Sorts downloads by their sort key in descending order.
 *
 */
public final class ReverseKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        // The arguments are swapped compared with ByKeyComparator, which gives descending order of
        // K().
        return CoroutineUtils.compareValues(((e.a.a.b) t1).K(), ((e.a.a.b) t).K());
    }
}

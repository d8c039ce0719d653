package app.ui.handlers;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

/**
 * Sorts downloads by their sort key.
 *
 */
public final class ByKeyComparator<T> implements Comparator<T> {
    @Override
    public final int compare(T t, T t1) {
        // Ascending order of K(). Elements that are not e.a.a.b throw ClassCastException.
        return CoroutineUtils.compareValues(((e.a.a.b) t).K(), ((e.a.a.b) t1).K());
    }
}

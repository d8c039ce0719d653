package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

/**
 * Sorts ascending by K(). The casts throw ClassCastException for elements of any other type.
 */
public final class DownloadComparator<T>
implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        long l = ((e.a.a.b)t).K();
        long l2 = ((e.a.a.b)t2).K();
        return CoroutineUtils.compareValues(l, l2);
    }
}

package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;

import java.util.Comparator;

import com.tonyodev.fetch2.Download;

/**
 * Sorts ascending by getCreated(). The casts throw ClassCastException for elements of any other
 * type.
 */
public final class DownloadComparator<T>
implements Comparator<T> {
    @Override
    public final int compare(T t, T t2) {
        long created = ((Download)t).getCreated();
        long otherCreated = ((Download)t2).getCreated();
        return CoroutineUtils.compareValues(created, otherCreated);
    }
}

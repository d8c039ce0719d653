/*
 * Orders File objects by their name using CoroutineUtils.compareValues; an element that is not a
 * File throws ClassCastException.
 */
package app.filetransfer.ui.task;

import app.clipboard.CoroutineUtils;

import java.io.File;
import java.util.Comparator;

public final class FileNameComparator<T> implements Comparator<T> {

    @Override
    public final int compare(T file, T file1) {
        return CoroutineUtils.compareValues(((File) file).getName(), ((File) file1).getName());
    }

}

/*
 * Builds the MediaStore column values for a file at a given path, and checks whether a path
 * exists, logging any that are missing. buildMediaValues takes the name, absolute path and length
 * from the File, and its timestamps from resolveTime.
 */
package app.media.notify;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

public final class AlbumNotifyHelper {
    public static final AlbumNotifyHelper instance = new AlbumNotifyHelper();

    public static final String TAG = AlbumNotifyHelper.class.getSimpleName();

    public final boolean fileExists(String path){
        boolean exists = new File(path).exists();
        if (!exists) {
            Log.e(TAG,"文件不存在 path = "+path);
        }
        return exists;
    }

    /**
     * A zero or negative time counts as unset and is replaced by the current wall-clock time in
     * milliseconds.
     */
    public final long resolveTime(long time) {
        if(time <= 0) {
            time = System.currentTimeMillis();
        }
        return time;
    }

    public final ContentValues buildMediaValues(String path, long time) {
        ContentValues contentValues = new ContentValues();
        File file = new File(path);
        long dateAdd = resolveTime(time);
        contentValues.put(MediaStore.MediaColumns.TITLE, file.getName());
        contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        // MediaStore dates are in seconds, so the millisecond value is divided by 1000: an input
        // of 1500 gives 1, and 0 gives the current time in seconds.
        contentValues.put(MediaStore.MediaColumns.DATE_MODIFIED, dateAdd / 1000);
        contentValues.put(MediaStore.MediaColumns.DATE_ADDED, dateAdd / 1000);
        contentValues.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        contentValues.put(MediaStore.MediaColumns.SIZE, file.length());
        return contentValues;
    }
}

/*
 * Holds the external storage read and write permission names as one array.
 */
package app.filetransfer.ui.task;

public final class StoragePermissions {

    public static final String[] permissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

}

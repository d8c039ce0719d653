/*
 * Holds only a constant list naming the write-external-storage permission, read where the app
 * checks for it or asks for it.
 */
package app.filetransfer.ui.task;

public final class WriteStoragePermissions {
    /**
     * The hasSelfPermissions check and the permission request both read this array, so they always
     * cover the same set.
     */
    public static final String[] PERMISSIONS = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
}

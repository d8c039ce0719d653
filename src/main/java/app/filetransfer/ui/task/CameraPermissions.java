/*
 * Holds the camera permission name in a one-element array.
 */
package app.filetransfer.ui.task;

public final class CameraPermissions {
    public static final String[] permissions = {"android.permission.CAMERA"};
}

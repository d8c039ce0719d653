/*
 * Wraps an android.hardware.Camera in a holder whose camera field is set once, at construction.
 */
package app.scan.core.camera.open;

import android.hardware.Camera;

/**
 * A camera opened by CameraManager. It is released by CameraManager.closeDriver.
 */
public final class OpenCamera {
    public final Camera camera;

    public OpenCamera(Camera camera) {
        this.camera = camera;
    }
}

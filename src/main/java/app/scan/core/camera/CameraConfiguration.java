/*
 * setTorch only writes into the Parameters it is given.
 */
package app.scan.core.camera;

import android.hardware.Camera;

import java.util.List;

/**
 * Writes camera settings into a Parameters object; the caller sets them on the camera.
 */
public final class CameraConfiguration {

    /**
     * Sets the torch flash mode, or turns the flash off. A camera without a flash lists no flash
     * modes, and its parameters are left unchanged. safeMode changes nothing here.
     */
    public void setTorch(Camera.Parameters parameters, boolean on, boolean safeMode) {
        String flashMode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
        List<String> supportedFlashModes = parameters.getSupportedFlashModes();
        // Example: a camera listing off and torch with on true gets torch. One listing only off
        // and auto is left with its current mode.
        if (supportedFlashModes != null && supportedFlashModes.contains(flashMode)) {
            parameters.setFlashMode(flashMode);
        }
    }
}

/*
 * Toggles the camera torch when the flash view is clicked. The wanted state is the opposite of the
 * view's selection, and it is compared with the flash mode the camera reports. Only when the two
 * differ are the parameters rewritten, with autofocus paused around the change, and the view's
 * selection updated.
 */
package app.scan.core;

import android.hardware.Camera;
import android.view.View;

import app.scan.core.camera.AutoFocusManager;
import app.scan.core.camera.CameraConfiguration;
import app.scan.core.camera.CameraManager;
import app.scan.core.camera.open.OpenCamera;

public final class FlashToggleClickListener implements View.OnClickListener {
    public final ScanActivity owner;

    public FlashToggleClickListener(ScanActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        ScanActivity activity = this.owner;
        CameraManager camera = activity.cameraManager;
        if (camera != null) {
            boolean flashOn = !activity.flashView.isSelected();
            // Holds the CameraManager's lock while its open camera, autofocus manager and torch
            // flag are read and replaced.
            synchronized (camera) {
                OpenCamera openCamera = camera.openCamera;
                if (openCamera != null) {
                    Camera device = openCamera.camera;
                    // current torch state as reported by the camera parameters
                    boolean torchOn = false;
                    if (device != null) {
                        Camera.Parameters parameters = device.getParameters();
                        if (parameters != null) {
                            String flashMode = parameters.getFlashMode();
                            // Both "on" and "torch" count as lit, and any other mode, or missing
                            // parameters, counts as off. For example, an unselected view gives
                            // flashOn true: if the mode is "off", the two differ and the torch is
                            // switched on, but if the mode is "torch", nothing happens.
                            torchOn = "on".equals(flashMode) || "torch".equals(flashMode);
                        }
                    }
                    if (flashOn != torchOn) {
                        AutoFocusManager focusManager = camera.autoFocusManager;
                        boolean wasFocusing = focusManager != null;
                        // Autofocus is stopped before setParameters, and a new manager is started
                        // afterwards, only if one was running.
                        if (wasFocusing) {
                            focusManager.stop();
                            camera.autoFocusManager = null;
                        }
                        camera.torchEnabled = flashOn;
                        CameraConfiguration configuration = camera.configuration;
                        Camera target = openCamera.camera;
                        Camera.Parameters parameters = target.getParameters();
                        configuration.setTorch(parameters, flashOn, false);
                        target.setParameters(parameters);
                        if (wasFocusing) {
                            (camera.autoFocusManager = new AutoFocusManager(camera.context, openCamera.camera)).start();
                        }
                        CameraManager.TorchListener listener = camera.torchListener;
                        // The cast requires the torch listener to be a CameraStateListener, whose
                        // owner's flash view then takes the new state.
                        if (listener != null) {
                            ((CameraStateListener) listener).owner.flashView.setSelected(flashOn);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Owns the one Camera of the scan screen. openDriver runs first, then startPreview, which also
 * starts the focus cycle; after that, requestPreviewFrame is called once per wanted frame.
 * closeDriver stops focus and releases the camera, and does nothing when no camera is open.
 * onLightLevel switches the torch from light readings. The synchronized methods share this
 * object's monitor with FlashToggleClickListener.
 */
package app.scan.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import app.scan.core.CameraStateListener;
import app.scan.core.camera.open.OpenCamera;

import java.io.IOException;

/**
 * Opens the back camera into a preview surface, hands out preview frames and switches the torch.
 * FlashToggleClickListener reads and writes its fields while holding this object's lock.
 */
public final class CameraManager {

    /** Marks a listener of camera actions; it has no callbacks. */
    public interface ActionListener {
    }

    /**
     * Marks the listener of torch changes. The torch code casts it to CameraStateListener to keep
     * the flash button in step.
     */
    public interface TorchListener {
    }

    public final Context context;
    public final CameraConfiguration configuration = new CameraConfiguration();
    /**
     * Set by openDriver and cleared by closeDriver; ScanActivity reads it to avoid opening twice.
     */
    public OpenCamera openCamera;
    /**
     * Non-null while focus is cycling; torch changes replace it with a fresh one.
     */
    public AutoFocusManager autoFocusManager;
    public boolean torchEnabled;
    public TorchListener torchListener;
    /** The last light level reported by onLightLevel. */
    public boolean dark;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the first back camera and shows its preview on holder, turned to the display's
     * rotation (back cameras are mounted at 90 degrees).
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // With no arguments, Camera.open opens the first back-facing camera.
        Camera camera = Camera.open();
        openCamera = new OpenCamera(camera);
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // The display rotation is 0 to 3 in quarter turns. Rotation 0 gives 90, 1 gives 0, and 3
        // gives (90 - 270 + 360) % 360 = 180; adding 360 keeps the result non-negative.
        camera.setDisplayOrientation((90 - rotation * 90 + 360) % 360);
        camera.setPreviewDisplay(holder);
    }

    public synchronized void startPreview() {
        Camera camera = openCamera.camera;
        camera.startPreview();
        // Each preview start gets a new focus manager bound to the current camera.
        autoFocusManager = new AutoFocusManager(context, camera);
        autoFocusManager.start();
    }

    /** The next preview frame goes to callback once. */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        // The callback is one-shot, so each further frame needs another call.
        openCamera.camera.setOneShotPreviewCallback(callback);
    }

    public synchronized void closeDriver() {
        if (openCamera != null) {
            // Focus stops before release, so no queued refocus reaches a released camera.
            if (autoFocusManager != null) {
                autoFocusManager.stop();
                autoFocusManager = null;
            }
            openCamera.camera.stopPreview();
            openCamera.camera.release();
            // Clearing the field lets initCamera open the camera again on the next resume.
            openCamera = null;
        }
    }

    /**
     * Called by LightSensorListener. The torch goes on when it gets dark and off when it gets
     * bright again. Only a change of level switches it, so a tap on the flash button is not undone
     * by the next reading.
     */
    public synchronized void onLightLevel(boolean dark, float lux) {
        // Example: dark starts false, so a first bright reading does nothing. A first dark reading
        // passes, and further dark readings return here.
        if (openCamera == null || dark == this.dark) {
            return;
        }
        this.dark = dark;
        // If the torch is already on from a tap when it gets dark, the levels agree and nothing is
        // rewritten.
        if (dark != torchEnabled) {
            // As in FlashToggleClickListener: focus stops while the parameters are rewritten.
            boolean wasFocusing = autoFocusManager != null;
            if (wasFocusing) {
                autoFocusManager.stop();
                autoFocusManager = null;
            }
            torchEnabled = dark;
            Camera camera = openCamera.camera;
            Camera.Parameters parameters = camera.getParameters();
            configuration.setTorch(parameters, dark, false);
            camera.setParameters(parameters);
            // Focus restarts only if it was running before the change.
            if (wasFocusing) {
                (autoFocusManager = new AutoFocusManager(context, camera)).start();
            }
            // The flash button's selected state follows the torch the sensor set.
            if (torchListener != null) {
                ((CameraStateListener) torchListener).owner.flashView.setSelected(dark);
            }
        }
    }
}

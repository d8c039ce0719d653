/*
 * A torch listener holding its ScanActivity, whose flash view FlashToggleClickListener updates
 * through owner.
 */
package app.scan.core;

import app.scan.core.camera.CameraManager;

public final class CameraStateListener implements CameraManager.TorchListener {
    public final ScanActivity owner;

    public CameraStateListener(ScanActivity owner) {
        this.owner = owner;
    }
}

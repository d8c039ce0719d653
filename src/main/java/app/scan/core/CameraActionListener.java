/*
 * Keeps a reference to its ScanActivity owner as a CameraManager.ActionListener and declares no
 * methods of its own.
 */
package app.scan.core;

import app.scan.core.camera.CameraManager;

public final class CameraActionListener implements CameraManager.ActionListener {
    public final ScanActivity owner;

    public CameraActionListener(ScanActivity owner) {
        this.owner = owner;
    }
}

/*
 * Runs the scan screen. onCreate wires the camera manager, flash button, beep player and light
 * sensor listener, and asks for the camera permission. The camera opens only once the permission
 * is granted and a preview surface exists; either onResume, surfaceCreated or the permission
 * result gets there first. The open camera hands one frame at a time to onPreviewFrame, which asks
 * for the next frame after a miss and finishes on the first code decoded. onPause closes the
 * camera and the sensor.
 */
package app.scan.core;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import app.filetransfer.ui.task.CameraPermissions;
import app.scan.core.camera.CameraManager;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.system.filetransfer.R;

import java.util.Arrays;

import permissions.dispatcher.PermissionUtils;

/**
 * Shows the back camera and decodes its preview frames until a code is found. The text goes back
 * to the caller as CodeScanActivity returns it: "SCAN_QR_CODE_DATA" with RESULT_OK, or
 * "SCAN_QR_CODE_Error" with RESULT_CANCELED when the camera cannot be started.
 */
public final class ScanActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    /**
     * Its openCamera is null whenever the camera is closed, which initCamera checks.
     */
    public CameraManager cameraManager;
    /**
     * CameraManager.onLightLevel also sets its selected state through the torch listener when the
     * sensor switches the torch.
     */
    public ImageView flashView;
    public BeepPlayer beepPlayer;
    public LightSensorListener lightSensorListener;
    /**
     * One reader serves every frame and is reset after each attempt, found or not.
     */
    public final MultiFormatReader reader = new MultiFormatReader();
    /** True between surfaceCreated and surfaceDestroyed. */
    public boolean hasSurface;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.activity_scan);
        this.setSupportActionBar((Toolbar) this.findViewById(R.id.toolbar));
        this.cameraManager = new CameraManager(this);
        // FlashToggleClickListener updates the flash button through this listener.
        this.cameraManager.torchListener = new CameraStateListener(this);
        this.flashView = (ImageView) this.findViewById(R.id.flashView);
        this.flashView.setOnClickListener(new FlashToggleClickListener(this));
        this.beepPlayer = new BeepPlayer(this);
        this.lightSensorListener = new LightSensorListener(this);
        String[] permissions = CameraPermissions.permissions;
        // Without the camera permission the camera waits for onRequestPermissionsResult with
        // request code 0.
        if (!PermissionUtils.hasSelfPermissions(this, Arrays.copyOf(permissions, permissions.length))) {
            // Request code 0 is the only one onRequestPermissionsResult acts on.
            ActivityCompat.requestPermissions(this, permissions, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The light sensor switches the torch only while the screen is in the foreground.
        SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        // getDefaultSensor returns null on a device with no light sensor.
        this.lightSensorListener.lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        this.lightSensorListener.callback = this.cameraManager;
        sensorManager.registerListener(this.lightSensorListener, this.lightSensorListener.lightSensor, SensorManager.SENSOR_DELAY_NORMAL);
        SurfaceHolder holder = ((SurfaceView) this.findViewById(R.id.previewView)).getHolder();
        // A surface that outlived the pause is used at once. Otherwise surfaceCreated opens the
        // camera when the surface appears.
        if (this.hasSurface) {
            this.initCamera(holder);
        } else {
            holder.addCallback(this);
        }
    }

    @Override
    public void onPause() {
        SensorManager sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this.lightSensorListener);
        this.lightSensorListener.callback = null;
        // The camera is released whenever the screen leaves the foreground; onResume opens it again.
        this.cameraManager.closeDriver();
        // With no surface yet, removing the callback stops a later surfaceCreated from opening the
        // camera while paused; onResume adds it again. With a surface, the callback stays so
        // surfaceDestroyed can still clear hasSurface.
        if (!this.hasSurface) {
            ((SurfaceView) this.findViewById(R.id.previewView)).getHolder().removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Releases the beep player's resources before the activity goes.
        this.beepPlayer.close();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // finish is called, and super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 0) {
            if (PermissionUtils.verifyPermissions(Arrays.copyOf(grantResults, grantResults.length))) {
                // Without a surface nothing opens now; surfaceCreated calls initCamera later, and
                // it checks the permission again.
                if (this.hasSurface) {
                    this.initCamera(((SurfaceView) this.findViewById(R.id.previewView)).getHolder());
                }
            } else {
                // The camera stays closed and the activity stays open.
                Toast.makeText(this, "No Permission!", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Opens the camera, starts the preview and asks for the first frame. It does nothing without
     * the camera permission or when the camera is already open.
     */
    public final void initCamera(SurfaceHolder holder) {
        String[] permissions = CameraPermissions.permissions;
        // Several paths can reach here: onResume, surfaceCreated and the permission result. The
        // openCamera check keeps a second one from opening the camera again.
        if (!PermissionUtils.hasSelfPermissions(this, Arrays.copyOf(permissions, permissions.length))
                || this.cameraManager.openCamera != null) {
            return;
        }
        try {
            // Order matters: the preview display is set in openDriver before the preview starts,
            // and a frame is asked for only once the preview runs.
            this.cameraManager.openDriver(holder);
            this.cameraManager.startPreview();
            this.cameraManager.requestPreviewFrame(this);
        } catch (Exception e) {
            // Any failure ends the scan, such as the camera being held elsewhere or the surface
            // being rejected. The extra holds the exception message, which may be null.
            Intent intent = new Intent();
            intent.putExtra("SCAN_QR_CODE_Error", e.getMessage());
            this.setResult(RESULT_CANCELED, intent);
            this.finish();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview frames are NV21, whose first width * height bytes are the luminance.
        Camera.Size size = camera.getParameters().getPreviewSize();
        // For a 1280 x 720 preview the source reads the first 921,600 bytes. The crop rectangle is
        // the whole frame, so nothing is cut off.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                0, 0, size.width, size.height, false);
        Result result;
        try {
            // A frame with no readable code throws ReaderException. The preview callback is
            // one-shot, so the catch must request the next frame or no more frames would arrive.
            result = this.reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: the next frame is tried.
            this.cameraManager.requestPreviewFrame(this);
            return;
        } finally {
            // Runs on both the miss and the hit path, so every frame starts from a clean reader.
            this.reader.reset();
        }
        // BeepPlayer has a player only while beeps are enabled.
        MediaPlayer player = this.beepPlayer.player;
        if (player != null) {
            // The beep starts just before the result is set and the activity finishes.
            player.start();
        }
        Intent intent = new Intent();
        intent.putExtra("SCAN_QR_CODE_DATA", result.getText());
        this.setResult(RESULT_OK, intent);
        this.finish();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A repeated surfaceCreated does not call initCamera twice.
        if (!this.hasSurface) {
            this.hasSurface = true;
            this.initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera itself is released in onPause, not here.
        this.hasSurface = false;
    }
}

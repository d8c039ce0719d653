/*
 * Forwards ambient light readings to a CameraManager, with a gap between two thresholds. At or
 * below 45 lux it reports dark, at or above 100 lux it reports bright, and in between, such as at
 * 60 lux, it reports nothing, so readings near one limit do not flip the state.
 */
package app.scan.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import app.scan.core.camera.CameraManager;

public final class LightSensorListener implements SensorEventListener {
    public final Context context;
    public CameraManager callback;
    public Sensor lightSensor;
    public float darkThreshold = 45.0F;
    public float brightThreshold = 100.0F;

    public LightSensorListener(final Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        float lux = event.values[0];
        final CameraManager camera;
        // Readings are dropped while no callback is set.
        if ((camera = this.callback) != null) {
            if (lux <= darkThreshold) camera.onLightLevel(true, lux);
            else if (lux >= brightThreshold) camera.onLightLevel(false, lux);
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, int accuracy) {
    }
}

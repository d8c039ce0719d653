/*
 * Keeps the camera refocusing. start asks for a focus, onAutoFocus posts run on the main looper
 * two seconds later, and run starts the next focus. stop breaks the loop in three places: the
 * flag, the pending post and the focus in progress.
 */
package app.scan.core.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

/**
 * Focuses the camera again two seconds after each focus finishes, from start until stop.
 */
public final class AutoFocusManager implements Camera.AutoFocusCallback, Runnable {
    public final Camera camera;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean stopped;

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
    }

    public void start() {
        stopped = false;
        camera.autoFocus(this);
    }

    public void stop() {
        stopped = true;
        handler.removeCallbacks(this);
        camera.cancelAutoFocus();
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        // A focus result that arrives after stop is dropped here, so no new cycle is posted.
        if (!stopped) {
            handler.postDelayed(this, 2000L);
        }
    }

    @Override
    public void run() {
        if (!stopped) {
            start();
        }
    }
}

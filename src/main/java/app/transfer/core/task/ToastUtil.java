/*
 * Shows long toasts from any thread. The caller's looper is compared with the main looper; off the
 * main thread, a ToastRunnable is posted there instead of calling Toast directly.
 */
package app.transfer.core.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.media.notify.ToastRunnable;

public final class ToastUtil {

    /**
     * Private, so the class is used only through its static method.
     */
    private ToastUtil() {
    }

    /**
     * Shows a long toast. On the main thread it is shown at once; from any other thread a
     * ToastRunnable is posted to the main Looper.
     */
    public static void toast(Context context, String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, message));
        }
    }
}

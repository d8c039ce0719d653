/*
 * Shows the stored message as a long-duration Toast when run, which must happen on a thread with a
 * Looper.
 */
package app.media.notify;

import android.content.Context;
import android.widget.Toast;

public final class ToastRunnable implements Runnable {
    public final String message;
    public final Context context;

    public ToastRunnable(Context context, String message) {
        this.context = context;
        this.message = message;
    }

    @Override
    public final void run() {
        Toast toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
        toast.show();
    }
}

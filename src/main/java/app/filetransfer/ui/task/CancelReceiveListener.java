/*
 * Closes the dialog whichever button was clicked. INSTANCE is built once, when the class is first
 * loaded.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

/**
 * Dismisses DialogInterface.
 */
public final class CancelReceiveListener implements DialogInterface.OnClickListener {
    /**
     * This listener is stateless, so one shared instance can serve any number of dialog buttons.
     */
    public static final CancelReceiveListener INSTANCE;

    static {
        INSTANCE = new CancelReceiveListener();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

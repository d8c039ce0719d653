/*
 * Dialog button listener that only dismisses its dialog; it holds no state, so the shared instance
 * can serve every dialog.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class DismissAlertListener implements DialogInterface.OnClickListener {

    public DismissAlertListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The constant instance.
     */
    public static final DismissAlertListener instance = new DismissAlertListener();

}

package app.filetransfer.ui.task;

import android.content.DialogInterface;

/**
 * Dismisses DialogInterface.
 */
public final class DismissDialogListener3 implements DialogInterface.OnClickListener {
    /**
     * This listener is stateless, so one shared instance can serve any number of dialog buttons.
     */
    public static final DismissDialogListener3 INSTANCE;

    static {
        INSTANCE = new DismissDialogListener3();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

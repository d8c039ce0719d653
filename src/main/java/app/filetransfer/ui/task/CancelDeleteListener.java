/*
 * Closes its dialog whichever button was pressed, ignoring which. The public constructor still
 * allows separate instances, and they behave exactly like the shared one.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

/**
 * The type Dismiss dialog listener.
 */
public final class CancelDeleteListener implements DialogInterface.OnClickListener {

    /**
     * Instantiates a new Dismiss dialog listener.
     */
    public CancelDeleteListener() {
    }

    /**
     * Every button only dismisses the dialog, and the class holds no state, so the shared instance
     * can serve all dialogs.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The constant instance.
     */
    public static final CancelDeleteListener instance = new CancelDeleteListener();

}

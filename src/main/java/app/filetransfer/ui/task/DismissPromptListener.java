/*
 * Dismisses the dialog on any button press; with no fields, one shared static instance works for
 * every dialog that needs it.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class DismissPromptListener implements DialogInterface.OnClickListener {

    public DismissPromptListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The constant instance.
     */
    public static final DismissPromptListener instance = new DismissPromptListener();

}

/*
 * A stateless listener kept as one shared instance; a click on any button dismisses the dialog it
 * belongs to.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

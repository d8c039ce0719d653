/*
 * One shared, stateless click listener instance; any button press on the attached dialog just
 * dismisses the dialog.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class CloseDialogListener implements DialogInterface.OnClickListener {
    public static final CloseDialogListener instance = new CloseDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

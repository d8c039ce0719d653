/*
 * A single shared, stateless click listener; pressing any dialog button dismisses that dialog and
 * does nothing else.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    public static final CancelDialogListener instance = new CancelDialogListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

/*
 * Click listener whose only action is dismissing the dialog; it is stateless, so the single static
 * instance can be reused anywhere.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;

public final class DismissOnlyListener implements DialogInterface.OnClickListener {

    public DismissOnlyListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * The constant instance.
     */
    public static final DismissOnlyListener instance = new DismissOnlyListener();

}

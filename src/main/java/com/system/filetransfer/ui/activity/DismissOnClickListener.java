/*
 * A single shared, stateless dialog button listener that only dismisses the dialog it was clicked
 * in; the exit dialog uses it for its cancel button.
 */
package com.system.filetransfer.ui.activity;

import android.content.DialogInterface;

public final class DismissOnClickListener implements DialogInterface.OnClickListener {

    public static final DismissOnClickListener INSTANCE = new DismissOnClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}

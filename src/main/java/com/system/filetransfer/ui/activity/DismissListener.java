/*
 * Holds one shared click listener that closes whichever dialog it is attached to when a button is
 * pressed.
 */
package com.system.filetransfer.ui.activity;

import android.content.DialogInterface;

public final class DismissListener implements android.content.DialogInterface.OnClickListener {
    public static final DismissListener instance = new DismissListener();

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        dialogInterface.dismiss();
    }
}

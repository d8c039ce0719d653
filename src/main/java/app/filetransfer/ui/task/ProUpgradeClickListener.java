/*
 * A dialog button handler for the device management screen: it dismisses the dialog and opens
 * ProActivity with an explicit intent.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.system.filetransfer.ui.activity.DeviceManagementActivity;
import com.system.filetransfer.ui.activity.ProActivity;

public final class ProUpgradeClickListener implements DialogInterface.OnClickListener {
    public final DeviceManagementActivity activity;

    public ProUpgradeClickListener(DeviceManagementActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before the new activity is started from the management activity's
        // context.
        dialog.dismiss();
        this.activity.startActivity(new Intent(this.activity, ProActivity.class));
    }
}

package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.content.Intent;

import com.system.filetransfer.ui.activity.ProActivity;
import com.system.filetransfer.ui.activity.SendDevicesActivity;

/**
 * The type Upgrade to pro listener.
 */
public final class UpgradeToProListener implements DialogInterface.OnClickListener {

    /**
     * The activity that starts the upgrade screen from this dialog button.
     */
    public final SendDevicesActivity activity;

    /**
     * Instantiates a new Upgrade to pro listener.
     *
     * @param activity the activity
     */
    public UpgradeToProListener(SendDevicesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before ProActivity starts, whichever button was pressed.
        dialog.dismiss();
        activity.startActivity(new Intent(activity, ProActivity.class));
    }

}

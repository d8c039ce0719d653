/*
 * Bottom sheet offering ways to add a device: add directly, add from the clipboard, add from an
 * image, or cancel. onCreate replaces the base class's layout entirely, so none of the base
 * buttons exist here. Each button first dismisses the dialog and then reports its action code to
 * getListener(), so the listener always runs with the sheet already closed.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.widget.Button;

import com.system.filetransfer.R;

import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionAdd;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionAddFromClipboard;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionAddFromImage;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionCancel;

public final class BottomDeviceAddAlertDialog extends BottomOptionsAlertDialog {
    public BottomDeviceAddAlertDialog(Context context, BottomOptionsAlertDialogListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        // All four button ids must exist in dialog_device_management. Otherwise findViewById
        // returns null and setting the click listener throws NullPointerException.
        setContentView(R.layout.dialog_device_management);
        Button actionAdd = (Button) findViewById(R.id.actionAdd);
        actionAdd.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionAdd);
        });
        Button actionAddFromClipboard = (Button) findViewById(R.id.actionAddFromClipboard);
        actionAddFromClipboard.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionAddFromClipboard);
        });
        Button actionAddFromImage = (Button) findViewById(R.id.actionAddFromImage);
        actionAddFromImage.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionAddFromImage);
        });

        Button actionCancel = (Button) findViewById(R.id.actionCancel);
        actionCancel.setOnClickListener(v -> {
            dismiss();
            // Cancel is reported to the listener as code 0 like any other choice, rather than only
            // closing the sheet.
            getListener().onBottomOptionsItemSelected(ActionCancel);
        });
    }
}

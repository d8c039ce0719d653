/*
 * Option sheet for device information, offering copy to clipboard, export as image, or cancel. It
 * inflates dialog_device_information in place of the base layout. Each button dismisses the sheet,
 * then hands the listener its code: 7 for copy, 8 for export, 0 for cancel.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.widget.Button;

import com.system.filetransfer.R;

import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionCancel;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionCopyToClipboard;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionExportImage;

public final class BottomInformationExportAlertDialog extends BottomOptionsAlertDialog {
    public BottomInformationExportAlertDialog(Context context, BottomOptionsAlertDialogListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.dialog_device_information);
        // The ids actionCopy, actionExport and actionCancel must exist in
        // dialog_device_information. Otherwise findViewById returns null and setting the listener
        // throws.
        Button actionCopy = (Button) findViewById(R.id.actionCopy);
        actionCopy.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionCopyToClipboard);
        });
        Button actionExport = (Button) findViewById(R.id.actionExport);
        actionExport.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionExportImage);
        });

        Button actionCancel = (Button) findViewById(R.id.actionCancel);
        actionCancel.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionCancel);
        });
    }
}

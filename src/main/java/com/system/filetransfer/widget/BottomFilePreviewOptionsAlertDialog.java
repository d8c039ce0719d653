/*
 * File-preview option sheet for ordinary files, showing share, send, open-with and cancel. It
 * shares the dialog_file_preview_options layout with the install variant and picks which buttons
 * appear by setting their visibility in code. Because of this, the layout's own default visibility
 * does not matter for the three toggled buttons. Every click dismisses the sheet first, then
 * forwards its action code to the listener.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.system.filetransfer.R;

import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionCancel;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionInstallApplicationPackage;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionOpenWith;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionSend;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionShareTo;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionViewInGooglePlay;

public final class BottomFilePreviewOptionsAlertDialog extends BottomOptionsAlertDialog {
    public BottomFilePreviewOptionsAlertDialog(Context context, BottomOptionsAlertDialogListener listener) {
        super(context, listener);
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.dialog_file_preview_options);
        Button actionShareTo = (Button) findViewById(R.id.actionShareTo);
        actionShareTo.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionShareTo);
        });
        Button actionSend = (Button) findViewById(R.id.actionSend);
        actionSend.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionSend);
        });
        Button actionOpenWith = (Button) findViewById(R.id.actionOpenWith);
        // Made visible explicitly because the same layout is also used by the install variant,
        // which hides this button.
        actionOpenWith.setVisibility(View.VISIBLE);
        actionOpenWith.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionOpenWith);
        });
        Button actionInstall = (Button) findViewById(R.id.actionInstallApplicationPackage);
        // Install and Google Play are hidden in this variant. Their click handlers are still
        // attached, but a GONE view receives no taps, so codes 5 and 6 never come from this sheet.
        actionInstall.setVisibility(View.GONE);
        actionInstall.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionInstallApplicationPackage);
        });

        Button actionViewInGooglePlay = (Button) findViewById(R.id.actionViewInGooglePlay);
        actionViewInGooglePlay.setVisibility(View.GONE);
        actionViewInGooglePlay.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionViewInGooglePlay);
        });

        // Cancel reports ActionCancel (0), so the listener is told of a cancel in the same way as
        // any other choice.
        Button actionCancel = (Button) findViewById(R.id.actionCancel);
        actionCancel.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionCancel);
        });
    }
}

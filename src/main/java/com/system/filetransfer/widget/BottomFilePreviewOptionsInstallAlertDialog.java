/*
 * Preview sheet for application packages, using the same layout as the plain file variant:
 * open-with is hidden, while install and view-in-Google-Play are shown. Visibility is set in code
 * on every creation, so both variants can share one layout without separate XML. Each button
 * dismisses the dialog before passing its action code to the listener, so the listener's code runs
 * with the sheet already closed.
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

public final class BottomFilePreviewOptionsInstallAlertDialog extends BottomOptionsAlertDialog {
    public BottomFilePreviewOptionsInstallAlertDialog(Context context, BottomOptionsAlertDialogListener listener) {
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
        // Hidden in this variant. The handler is still attached, but a GONE view gets no clicks,
        // so code 3 never comes from this sheet.
        actionOpenWith.setVisibility(View.GONE);
        actionOpenWith.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionOpenWith);
        });

        Button actionInstall = (Button) findViewById(R.id.actionInstallApplicationPackage);
        // Install (code 5) and Google Play (code 6) must be set VISIBLE here, because the shared
        // layout is also used with both of them hidden.
        actionInstall.setVisibility(View.VISIBLE);
        actionInstall.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionInstallApplicationPackage);
        });
        Button actionViewInGooglePlay = (Button) findViewById(R.id.actionViewInGooglePlay);
        actionViewInGooglePlay.setVisibility(View.VISIBLE);
        actionViewInGooglePlay.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionViewInGooglePlay);
        });

        Button actionCancel = (Button) findViewById(R.id.actionCancel);
        // Cancel appears in both preview variants and reports code 0.
        actionCancel.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionCancel);
        });
    }
}

/*
 * Base class for the bottom option sheets: it keeps the listener given at construction and, by
 * default, shows dialog_view_options with preview, send, open-with and cancel. Subclasses override
 * onCreate to set their own layout and buttons while reusing getListener(). Every button follows
 * the same pattern: dismiss first, then pass one BottomOptionsAlertDialogKt code to the listener.
 */
package com.system.filetransfer.widget;

import android.content.Context;
import android.widget.Button;

import com.system.filetransfer.R;

import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionCancel;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionOpenWith;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionPreview;
import static com.system.filetransfer.widget.BottomOptionsAlertDialogKt.ActionSend;

public class BottomOptionsAlertDialog extends BottomAlertDialog {
    /**
     * Set once in the constructor and not checked for null; with a null listener, any button click
     * throws NullPointerException.
     */
    private final BottomOptionsAlertDialogListener listener;

    public BottomOptionsAlertDialog(Context context, BottomOptionsAlertDialogListener listener) {
        super(context);

        this.listener = listener;
    }

    public final BottomOptionsAlertDialogListener getListener() {
        return listener;
    }

    @Override
    public void onCreate() {
        setContentView(R.layout.dialog_view_options);
        Button actionPreview = (Button) findViewById(R.id.actionPreview);
        actionPreview.setOnClickListener(v -> {
            // Dismissing before the callback means the sheet is already closed when the listener
            // runs.
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionPreview);
        });
        Button actionSend = (Button) findViewById(R.id.actionSend);
        actionSend.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionSend);
        });
        Button actionOpenWith = (Button) findViewById(R.id.actionOpenWith);
        actionOpenWith.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionOpenWith);
        });
        Button actionCancel = (Button) findViewById(R.id.actionCancel);
        actionCancel.setOnClickListener(v -> {
            dismiss();
            getListener().onBottomOptionsItemSelected(ActionCancel);
        });
    }
}

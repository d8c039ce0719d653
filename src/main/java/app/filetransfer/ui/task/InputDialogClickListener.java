/*
 * Handles a button press on a text-input dialog of the receive screen. It dismisses the dialog,
 * reads the text of the EditText R.id.inputView from the inflated view, and passes that text
 * together with the activity to the activity's current WebServerBinder.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.nearby.WebServerBinder;
import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.ReceiveActivity;

import kotlin.jvm.internal.Intrinsics;

public final class InputDialogClickListener implements DialogInterface.OnClickListener {
    public final ReceiveActivity activity;
    public final View view;

    public InputDialogClickListener(ReceiveActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        View viewInflated = this.view;
        Intrinsics.checkNotNullExpressionValue(viewInflated, "viewInflated");
        // The input field is looked up in the inflated dialog view, not in the activity layout. A
        // missing field fails the not-null check.
        EditText editText = (EditText) viewInflated.findViewById(R.id.inputView);
        Intrinsics.checkNotNullExpressionValue(editText, "viewInflated.inputView");
        String inputText = editText.getText().toString();
        WebServerBinder webServerBinder = this.activity.receiveSession;
        // If the activity has no receive session yet, the typed text is dropped with no feedback.
        // ReceiveUrlTask binds with null input, and this path binds the stored session with the
        // user's text.
        if (webServerBinder != null) {
            webServerBinder.bind(inputText, this.activity);
        }
    }
}

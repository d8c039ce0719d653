/*
 * Handles the confirm button of a dialog that asks for input: it closes the dialog, reads the text
 * typed into the inputView field of the stored layout, and passes that text with the activity to
 * the activity's WebServerBinder.
 */
package app.filetransfer.ui.task;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import app.nearby.WebServerBinder;

import com.system.filetransfer.R;
import com.system.filetransfer.ui.activity.MainActivity;

/**
 * Listens for InputDialog confirmation click.
 *
 */
public final class InputDialogConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public final View view;

    public InputDialogConfirmListener(MainActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        View viewInflated = this.view;
        EditText editText = viewInflated.findViewById(R.id.inputView);
        String pinInput = editText.getText().toString();
        // The connection is read at click time. When the activity has no binder yet, the typed
        // text is dropped and nothing is bound.
        WebServerBinder serviceBinder = activity.connection;
        if (null != serviceBinder) {
            MainActivity mainActivity = activity;
            serviceBinder.bind(pinInput, mainActivity);
        }
    }
}

/*
 * A single text field dialog, inflated from dialog_new_folder. onCreateDialog wires its two
 * buttons to listener, and onCancel handles a dismissal that uses no button. Every path checks
 * listener for null first.
 */
package com.system.filetransfer.ui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.system.filetransfer.R;

import app.ui.handlers.PathCallback;

/**
 * Asks for the name of a new folder. OK hands the text as typed to listener.onPathSelected; the
 * cancel button, Back and a tap outside call listener.onCancel.
 */
public final class NewFolderDialogFragment extends DialogFragment {
  /**
   * Set by whoever shows the dialog. A dialog that the system restores has none and only closes.
   */
  public PathCallback listener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    View view = View.inflate(requireContext(), R.layout.dialog_new_folder, null);
    // Final so the OK handler can capture it; the text is read when OK is tapped, not when the
    // dialog is built.
    final EditText inputView = view.findViewById(R.id.inputView);
    return new AlertDialog.Builder(requireContext())
        .setView(view)
        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
              // There is no trimming or check here, so an empty or blank name reaches the listener
              // unchanged.
              listener.onPathSelected(inputView.getText().toString());
            }
          }
        })
        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            if (listener != null) {
              // This sends the same onCancel as Back, so the listener cannot tell the two apart.
              listener.onCancel();
            }
          }
        })
        .create();
  }

  // Back or a tap outside the dialog.
  @Override
  public void onCancel(DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onCancel();
    }
  }
}

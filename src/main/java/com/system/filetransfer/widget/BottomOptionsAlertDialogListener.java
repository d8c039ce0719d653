/*
 * Callback that receives the action code of the button picked in an option sheet.
 */
package com.system.filetransfer.widget;

public interface BottomOptionsAlertDialogListener {
    void onBottomOptionsItemSelected(int action);
}

/*
 * Turns a plain dialog into a full-width panel at the foot of the screen. The platform onCreate
 * first runs the subclass's no-argument onCreate. It then moves the window to the bottom, removes
 * the decor padding and sizes it to the screen width and the content height.
 */
package com.system.filetransfer.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * Dialog shown at the bottom of the screen across its full width. Subclasses build their content
 * in onCreate(), where setContentView, findViewById and dismiss can be used.
 */
public abstract class BottomAlertDialog extends Dialog {

    public BottomAlertDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the window is changed, so the subclass's content is already set when the
        // layout is applied.
        onCreate();
        Window window = getWindow();
        // If there is no window, the dialog keeps its default placement.
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            // The decor's padding would otherwise keep the content off the screen edges.
            window.getDecorView().setPadding(0, 0, 0, 0);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public abstract void onCreate();
}

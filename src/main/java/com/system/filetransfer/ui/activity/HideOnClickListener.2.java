package com.system.filetransfer.ui.activity;

import android.view.View;

/**
 * Makes the clicked view itself invisible (4), keeping its layout space.
 */
public final class HideOnClickListener implements View.OnClickListener {

    public static final HideOnClickListener INSTANCE = new HideOnClickListener();

    @Override
    public final void onClick(View it) {
        it.setVisibility(4);
    }

}

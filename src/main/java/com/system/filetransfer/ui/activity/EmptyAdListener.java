/*
 * A single shared listener handed to the mobile ads initialization; its callback ignores the
 * reported status, so nothing else depends on how initialization ends.
 */
package com.system.filetransfer.ui.activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class EmptyAdListener implements OnInitializationCompleteListener {

    public static final EmptyAdListener INSTANCE = new EmptyAdListener();

    @Override
    public final void onInitializationComplete(InitializationStatus status) {
    }

}

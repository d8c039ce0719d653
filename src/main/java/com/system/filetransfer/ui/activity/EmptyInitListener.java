package com.system.filetransfer.ui.activity;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * One shared listener that ignores the initialization status.
 */
public final class EmptyInitListener implements OnInitializationCompleteListener {
  public static final EmptyInitListener INSTANCE;

  @Override
  public final void onInitializationComplete(InitializationStatus initializationStatus) {}

  static {
    EmptyInitListener emptyInitListener = new EmptyInitListener();
    INSTANCE = emptyInitListener;
  }
}

package com.system.filetransfer.ui.activity;

import e.g.b.b.a.y.b;
import e.g.b.b.a.y.c;

/**
 * One shared listener that ignores the initialization status.
 */
public final class EmptyInitListener implements c {
  public static final EmptyInitListener INSTANCE;

  @Override
  public final void a(b initializationStatus) {}

  static {
    EmptyInitListener emptyInitListener = new EmptyInitListener();
    INSTANCE = emptyInitListener;
  }
}

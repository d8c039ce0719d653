package com.system.filetransfer.ui.activity;

import e.g.b.b.a.y.b;
import e.g.b.b.a.y.c;

/**
 * Ignores the status it receives. It exists only to fill a required listener.
 */
public final class EmptyAdListener implements c {

    public static final EmptyAdListener INSTANCE = new EmptyAdListener();

    @Override
    public final void a(b status) {
    }

}

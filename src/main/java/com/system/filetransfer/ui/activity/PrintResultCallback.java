/*
 * A single shared one-argument callback that writes each send result to standard output, with no
 * line break, and returns Unit; PushUrlSender hands it to the clipboard sender.
 */
package com.system.filetransfer.ui.activity;

import app.nearby.SendResult;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class PrintResultCallback extends Lambda<Unit> implements Function1<SendResult, Unit> {

    public static final PrintResultCallback INSTANCE = new PrintResultCallback();

    @Override
    public Unit invoke(SendResult it) {
        System.out.print(it);
        return Unit.INSTANCE;
    }

    public PrintResultCallback() {
        // Arity 1 matches Function1.
        super(1);
    }

}

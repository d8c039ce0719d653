package com.system.filetransfer.ui.activity;

import app.nearby.SendResult;

import t.q.b.l_2;
import t.q.c.i;

/**
 * Prints each send result to standard output, without a newline, and nothing more.
 */
public final class PrintResultCallback extends i implements l_2<SendResult, t.l_2> {

    public static final PrintResultCallback INSTANCE = new PrintResultCallback();

    @Override
    public t.l_2 invoke(SendResult it) {
        System.out.print(it);
        return t.l_2.a;
    }

    public PrintResultCallback() {
        super(1);
    }

}

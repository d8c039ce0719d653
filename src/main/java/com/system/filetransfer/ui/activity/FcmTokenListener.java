package com.system.filetransfer.ui.activity;

import app.nearby.PushClient;

import e.g.b.b.j.d;
import e.g.b.b.j.i;
import e.g.d.m.q_2;

/**
 * Passes the push token to PushClient once the token task finishes.
 */
public final class FcmTokenListener implements d<q_2> {

    public static final FcmTokenListener INSTANCE = new FcmTokenListener();

    @Override
    public final void a(i<q_2> task) {
        // A failed task, a null result or a null token are ignored with no retry.
        if (!task.m()) {
            return;
        }
        q_2 result = task.i();
        String token;
        if (result != null) {
            token = result.a();
        } else {
            token = null;
        }
        if (token != null) {
            PushClient.instance.registerToken(token);
        }
    }

}

/*
 * Receives the result of the Firebase instance-id request started in SendingActivity and hands the
 * push token to PushClient for registration.
 */
package com.system.filetransfer.ui.activity;

import app.nearby.PushClient;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

public final class FcmTokenListener implements OnCompleteListener<InstanceIdResult> {

    public static final FcmTokenListener INSTANCE = new FcmTokenListener();

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        // A failed task is dropped without a retry; getResult would throw on an unsuccessful task.
        if (!task.isSuccessful()) {
            return;
        }
        InstanceIdResult result = task.getResult();
        String token;
        if (result != null) {
            token = result.getToken();
        } else {
            token = null;
        }
        // Only a real token is registered; a missing result and a missing token both end here.
        if (token != null) {
            PushClient.INSTANCE.registerToken(token);
        }
    }

}

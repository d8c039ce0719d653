// Stand-in for Firebase Instance ID: the id and messaging token of this app instance.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}

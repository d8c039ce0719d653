// Stand-in for Play Core tasks: called with a Task's exception when it fails.
package com.google.android.play.core.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}

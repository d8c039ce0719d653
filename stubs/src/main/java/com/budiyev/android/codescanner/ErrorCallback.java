// Stand-in for the budiyev code scanner: receives a scan failure, on a background thread.
package com.budiyev.android.codescanner;

public interface ErrorCallback {
    void onError(Throwable thrown);
}

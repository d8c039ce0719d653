// Stand-in for the budiyev code scanner: receives a decoded code, on a background thread.
package com.budiyev.android.codescanner;

import com.google.zxing.Result;

public interface DecodeCallback {
    void onDecoded(Result result);
}

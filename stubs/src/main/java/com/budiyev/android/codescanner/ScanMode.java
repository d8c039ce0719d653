// Stand-in for the budiyev code scanner: SINGLE stops the preview after a decoded result.
package com.budiyev.android.codescanner;

public enum ScanMode {
    SINGLE,
    CONTINUOUS,
    PREVIEW
}

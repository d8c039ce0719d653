// Stand-in for the budiyev code scanner: the camera's auto-focus mode (kept, no camera is driven).
package com.budiyev.android.codescanner;

public enum AutoFocusMode {
    SAFE,
    CONTINUOUS
}

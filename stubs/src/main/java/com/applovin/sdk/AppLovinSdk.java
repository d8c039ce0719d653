// Stand-in for the AppLovin SDK: initialising does nothing; no ad network is contacted.
package com.applovin.sdk;

import android.content.Context;

public final class AppLovinSdk {
    private AppLovinSdk() {
    }

    public static void initializeSdk(Context context) {
    }
}

// Stand-in for Google Mobile Ads 19.x: why an ad did not load. The stand-in's loads all end with
// NO_FILL.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    static LoadAdError noFill() {
        return new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show (stand-in).", "com.google.android.gms.ads");
    }
}

// Stand-in for Google Mobile Ads 19.x: a banner size in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    // The stand-in's banner height grows with the width: 50, 60 or 90 dp.
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Width 320 gives 50, 500 gives 60 and 728 gives 90.
        int height = width >= 728 ? 90 : width >= 468 ? 60 : 50;
        return new AdSize(width, height);
    }
}

// Stand-in for Google Mobile Ads 19.x: a rewarded ad. Loads fail with NO_FILL, so isLoaded stays
// false, unless a test calls testFillNextLoad. A shown ad grants a reward only when a test calls
// testEarnReward, and closes when it calls testCloseAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public final class RewardedAd {
    private static final String DOMAIN = "com.google.android.gms.ads";
    /**
     * This flag is shared by all instances, so the next loadAd on any RewardedAd takes it and
     * clears it.
     */
    private static boolean fillNextLoad;
    /**
     * Only one ad is on screen at a time, and a later show replaces it as the target of the test
     * hooks.
     */
    private static RewardedAd showing;

    private final String adUnitId;
    private volatile boolean loaded;
    private RewardedAdCallback callback;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public boolean isLoaded() {
        return loaded;
    }

    // Reports on the main thread, as a network load would.
    public void loadAd(AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
        boolean fill;
        synchronized (RewardedAd.class) {
            fill = fillNextLoad;
            fillNextLoad = false;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loaded = true;
                loadCallback.onRewardedAdLoaded();
            } else {
                loadCallback.onRewardedAdFailedToLoad(
                        new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No ad to show (stand-in).", DOMAIN));
            }
        });
    }

    public void show(Activity activity, RewardedAdCallback callback) {
        if (!loaded) {
            callback.onRewardedAdFailedToShow(new AdError(1, "The ad is not ready.", DOMAIN));
            return;
        }
        loaded = false;
        this.callback = callback;
        synchronized (RewardedAd.class) {
            showing = this;
        }
        callback.onRewardedAdOpened();
    }

    // Test hook: the next loadAd succeeds (onRewardedAdLoaded, then isLoaded is true).
    public static synchronized void testFillNextLoad() {
        fillNextLoad = true;
    }

    // Test hook: the ad on screen grants a reward (onUserEarnedReward on its callback).
    public static void testEarnReward(String type, int amount) {
        RewardItem item = new RewardItem() {
            @Override
            public String getType() {
                return type;
            }

            @Override
            public int getAmount() {
                return amount;
            }
        };
        shownAd().callback.onUserEarnedReward(item);
    }

    // Test hook: the ad on screen closes (onRewardedAdClosed on its callback).
    public static void testCloseAd() {
        RewardedAd ad = shownAd();
        synchronized (RewardedAd.class) {
            showing = null;
        }
        ad.callback.onRewardedAdClosed();
    }

    /**
     * Test hooks called with no ad shown, or after testCloseAd, throw IllegalStateException here.
     */
    private static synchronized RewardedAd shownAd() {
        if (showing == null) {
            throw new IllegalStateException("No rewarded ad is being shown");
        }
        return showing;
    }
}

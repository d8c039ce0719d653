/*
 * Keeps one interstitial ad for the whole process. load builds an ad, sets it up, starts loading
 * it and stores it in interstitialAd, where whichever screen shows it can read it.
 */
package app.transfer.core

import android.app.Activity
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

/**
 * Holds the interstitial ad shared by the screens that show it.
 */
object AdHolder {
    private const val AD_UNIT_ID = "ca-app-pub-0000000000000000/0000000000"

    /** The ad last loaded; cleared by the screen that used it. */
    @JvmField
    var interstitialAd: InterstitialAd? = null

    /** Starts loading a new interstitial ad that reports to listener, and keeps it. */
    fun load(activity: Activity, listener: AdListener) {
        val ad = InterstitialAd(activity)
        ad.setAdUnitId(AD_UNIT_ID)
        // The listener is set before loadAd, so it receives every callback of this load.
        ad.setAdListener(listener)
        ad.loadAd(AdRequest.Builder().build())
        interstitialAd = ad
    }
}

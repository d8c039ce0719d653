/*
 * Shows the pro-upgrade screen: a list of pro features, a header rebuilt from the stored purchase,
 * and two ways to gain pro, buying through Play Billing from the menu or watching a rewarded ad
 * that adds one day to a dated pro period. Billing results come back through onPurchasesUpdated
 * for purchases and onPurchasesQueried for restores. Both vibrate on API 26+ only, toast on the
 * main thread and log an analytics event. The ad path runs from a floatButton click that creates
 * and loads a RewardedAd, to onRewardedAdLoaded which shows it, to onUserEarnedReward which writes
 * the new expiry and sets proGranted, to onRewardedAdClosed which reads that flag. A background
 * coroutine started in onCreate caches the pro SKU details in Application.proSkuDetails, which the
 * purchase menu item needs before it can launch a flow.
 */
package com.system.filetransfer.ui.activity

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.Toast

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.gms.ads.rewarded.RewardItem
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdCallback
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.microsoft.appcenter.analytics.Analytics
import com.system.filetransfer.Application
import com.system.filetransfer.R
import com.system.filetransfer.adapter.viewholder.ProFeaturesViewHolder
import com.system.filetransfer.bean.ProFeaturesBean
import com.system.filetransfer.bean.database.Equipment
import com.system.filetransfer.bean.database.PurchaseType
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter

import app.PurchasesQueryListener
import app.clipboard.CoroutineUtils
import app.media.notify.ToastRunnable
import app.nearby.PurchaseStore
import app.filetransfer.ui.task.DateFormatHolder

import java.util.Date

import kotlinx.android.synthetic.main.activity_pro.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Passed to MobileAds.initialize in onCreate; it ignores the initialization status, so nothing in
 * this screen waits for initialization to finish.
 */
object EmptyInitListener: OnInitializationCompleteListener {
    override fun onInitializationComplete(status: InitializationStatus) {
    }

}
/**
 * Item click listener for the feature list; it only casts the clicked object to
 * ProFeaturesViewHolder and takes no other action, and the cast throws ClassCastException for null
 * or any other type.
 */
object FeatureClickListener: BaseRecyclerAdapter.OnItemClickListener {
    override fun onItemClick(obj: Any?, position: Int) {
        obj as ProFeaturesViewHolder
    }
}
class ProActivity : AppCompatActivity(), PurchasesUpdatedListener, PurchasesQueryListener {
    private var featureAdapter: BaseRecyclerAdapter<ProFeaturesBean>? = null
    /**
     * Holds the most recent RewardedAd created by a floatButton click; onRewardedAdLoaded reads it
     * from here to show the ad.
     */
    private var interstitialAd: RewardedAd? = null
    /**
     * Set in onCreate from VIBRATOR_SERVICE; the vibrate helpers do nothing while it is null or
     * the device has no vibrator.
     */
    private var vibrator: Vibrator? = null
    /**
     * shake_anim with repeatCount 1, played on the logo when a rewarded ad closes after granting a
     * reward.
     */
    private var shakeAnimation: Animation? = null
    /**
     * Set true only in onUserEarnedReward and reset to false each time a new ad load starts, so a
     * closed ad shakes the logo only if it granted a reward.
     */
    private var proGranted = false

    /**
     * The five feature rows built in onCreate and handed to the adapter's dataList.
     */
    private var featureList: List<ProFeaturesBean> = emptyList()
    companion object {
        public val REQUEST_CODE = 0

        // Shows the rewarded ad only once it has finished loading.
        fun showInterstitialAd(activity: ProActivity, ad: RewardedAd, callback: RewardedAdCallback) {
            if (ad.isLoaded) {
                ad.show(activity, callback)
            }
        }
    }
    /**
     * Handles a finished purchase flow by response code: OK vibrates, toasts success and tracks
     * "purchase" with the device id; USER_CANCELED stays silent; any other code vibrates an error
     * and toasts the code. refreshProState runs in every case, so the header follows the stored
     * purchase afterwards.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val sdk = android.os.Build.VERSION.SDK_INT
        when(billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    vibrateSuccess()
                }
                val hint = getString(R.string.purchase_successfully)
                // A toast needs a Looper thread, so when this callback arrives off the main thread
                // the message is posted to the main looper wrapped in ToastRunnable instead.
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(this, hint, Toast.LENGTH_LONG).show()
                } else {
                    Handler(Looper.getMainLooper()).post(ToastRunnable(this, hint))
                }
                val uuid = Equipment.current.id
                Analytics.trackEvent("purchase", mapOf("uuid" to uuid))
            }
            BillingResponseCode.USER_CANCELED -> {}
            else -> {
                // Handle any other error codes.
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    vibrateError()
                }
                // The failure text is the localized message followed by the numeric response code
                // and the billing debug message.
                val info = getString(R.string.purchase_failed) + " code: " + billingResult.responseCode + ", " + billingResult.debugMessage
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(this, info, Toast.LENGTH_LONG).show()
                } else {
                    Handler(Looper.getMainLooper()).post(ToastRunnable(this, info))
                }
            }
        }
        refreshProState()
    }
    /**
     * Restore results follow the same branches as onPurchasesUpdated, with two differences:
     * refreshProState runs before the response code is checked, and a successful restore shows no
     * toast, it only vibrates and logs "restore".
     */
    override fun onPurchasesQueried(result: Purchase.PurchasesResult, purchases: MutableList<Purchase>?) {
        val sdk = android.os.Build.VERSION.SDK_INT
        refreshProState()
        when (result.billingResult.responseCode) {
            BillingResponseCode.OK -> {
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    vibrateSuccess()
                }
                val uuid = Equipment.current.id
                Analytics.trackEvent("restore", mapOf("uuid" to uuid))
            }

            BillingResponseCode.USER_CANCELED -> {}
            else -> {
                // Handle any other error codes.
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    vibrateError()
                }
                val info: String = getString(R.string.purchase_failed) + " code: " + result.billingResult.responseCode + ", " + result.billingResult.debugMessage
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(this, info, Toast.LENGTH_LONG).show()
                } else {
                    Handler(Looper.getMainLooper()).post(ToastRunnable(this, info))
                }
            }
        }

    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pro)
        val listener = FeatureClickListener
        // Inflates item_pro_features for every row; a null inflate result raises RuntimeException,
        // so no holder is ever built without a view.
        val adapter = object : BaseRecyclerAdapter<ProFeaturesBean>(this, listener) {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val viewA = CoroutineUtils.inflateLayout(context, R.layout.item_pro_features, parent, false)
                        ?: throw RuntimeException("Wrong layout file")
                return ProFeaturesViewHolder(viewA)
            }
        }

        // The fixed array of feature names is copied into a mutable list; row order on screen
        // follows this order.
        featureList =
                arrayOf(
                        ProFeaturesBean(getString(R.string.pro_features_remove_ad)),
                        ProFeaturesBean(getString(R.string.pro_features_unlock_send_cap)),
                        ProFeaturesBean(getString(R.string.pro_features_bind_more_device)),
                        ProFeaturesBean(getString(R.string.pro_features_send_to_universal)),
                        ProFeaturesBean(getString(R.string.pro_features_new))
                ).toMutableList()

        recyclerView.layoutManager = LinearLayoutManager(this)
        featureAdapter = adapter
        recyclerView.adapter = featureAdapter

        featureAdapter?.dataList = featureList
        setSupportActionBar(toolbar)

        // Runs before any ad or billing callback exists, so the header, crown and floatButton
        // visibility match the stored purchase from the start.
        refreshProState()

        val rewardCallback: RewardedAdCallback = object : RewardedAdCallback() {
            override fun onRewardedAdClosed() {
                // Shakes the logo and vibrates only when this ad granted a reward; closing an ad
                // early leaves proGranted false and does nothing.
                if (proGranted) {
                    logoImageView.startAnimation(shakeAnimation)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        vibrateSuccess()
                    }
                }
            }
            override fun onRewardedAdFailedToShow(adError: AdError) {

            }

            override fun onRewardedAdOpened() {

            }

            override fun onUserEarnedReward(reward: RewardItem) {

                // Extend the pro period by one day, counted from now or from the current expiry.
                val purchaseStore = PurchaseStore(this@ProActivity, Equipment.current.id)
                val t = Date().time
                val exp = purchaseStore.purchase.expireDate
                // Example: with the expiry 2 hours ahead the new expiry is that time plus
                // 86,400,000 ms, 26 hours from now; with an expiry of 0 or in the past it becomes
                // now plus 86,400,000 ms.
                purchaseStore.purchase.expireDate = (if (exp > t) exp else t) + 1000 * 60 * 60 * 24
                // The ?. skips the update when dao is null.
                purchaseStore.dao?.update(purchaseStore.purchase)
                refreshProState()
                // Read later by onRewardedAdClosed to decide whether to shake the logo.
                proGranted = true
            }
        }

        // Both load outcomes hide the progress view and bring back floatButton, which the click
        // handler hid while loading.
        val loadCallback: RewardedAdLoadCallback = object : RewardedAdLoadCallback() {
            override fun onRewardedAdFailedToLoad(adError: LoadAdError) {

                progressContent.visibility = View.GONE
                floatButton.visibility = View.VISIBLE

                val sdk = android.os.Build.VERSION.SDK_INT
                if (sdk >= android.os.Build.VERSION_CODES.O) {
                    vibrateError()
                }
                val string : String = getString(R.string.pro_ad_loading_failed)
                // adError is turned into text by string concatenation, so its toString output
                // follows "code: ".
                val text = string + " code: " + adError
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    Toast.makeText(this@ProActivity, text, Toast.LENGTH_LONG).show()
                } else {
                    Handler(Looper.getMainLooper()).post(ToastRunnable(this@ProActivity, text))
                }
            }

            override fun onRewardedAdLoaded() {
                // Reads the field instead of the ad from the click, so if another click has
                // replaced it, the newest ad is the one shown.
                val ad = interstitialAd
                progressContent.visibility = View.GONE
                floatButton.visibility = View.VISIBLE
                if (ad != null)
                    showInterstitialAd(this@ProActivity, ad, rewardCallback)
            }
        }

        floatButton.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Every click builds a fresh RewardedAd and replaces interstitialAd; a new ad is
                // normally not loaded yet, so the load branch usually runs.
                val ad = RewardedAd(this@ProActivity, "ca-app-pub-0000000000000000/0000000000").also { interstitialAd = it }
                if (ad.isLoaded) {
                    showInterstitialAd(this@ProActivity, ad, rewardCallback)
                } else {
                    // INVISIBLE keeps the button's layout space while hiding it, so it cannot be
                    // tapped again during the load.
                    floatButton.visibility = View.INVISIBLE
                    progressContent.visibility = View.VISIBLE
                    // Clears any reward from an earlier ad before this one can be shown.
                    proGranted = false
                    ad.loadAd(AdRequest.Builder().build(), loadCallback)
                }
            }
        })

        MobileAds.initialize(this, EmptyInitListener)
        vibrator = getSystemService(android.content.Context.VIBRATOR_SERVICE) as Vibrator
        shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake_anim)
        if (shakeAnimation != null) {
            // repeatCount 1 makes the shake play twice in total.
            shakeAnimation!!.repeatCount = 1
        }
        // Returning true consumes the long press, so no further long-click handling runs on the
        // crown.
        proCrownImageView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                return true
            }
        })
        // Runs in GlobalScope, not tied to this activity. A failed billing setup is printed and
        // the SKU query still runs; if several details match the pro SKU, the last one is kept.
        // Until proSkuDetails is set, the purchase menu item only prints a message.
        GlobalScope.launch {

            try {
                if (!Application.billingClient.isReady) {
                    Application.setupBillingClient(Application.shared, Application.shared)
                }
            } catch (exception: Exception) {
                println(exception)
            }

            val productDetailsList = Application.querySkuDetails()
            productDetailsList.skuDetailsList?.onEach { skuDetail ->
                val priceV = skuDetail.price
                println(priceV)
                if (skuDetail.sku == "com.system.filetransfer.pro.purchase") {
                    Application.proSkuDetails = skuDetail
                }
            }
        }



    }

    override fun onCreateOptionsMenu(menu: android.view.Menu): Boolean {
        menuInflater.inflate(R.menu.menu_purchase, menu)
        return super.onCreateOptionsMenu(menu)
    }
    /**
     * Every branch still returns super's result, including handled items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_purchase -> {
                // Registers this activity as Application.pendingPurchasesListener before the flow
                // launches, so it is set whenever the flow is started.
                Application.pendingPurchasesListener = this
                val details = Application.proSkuDetails
                val result: BillingResult?
                if (details != null) {
                    // The device's privateId is attached to the billing params as the account id.
                    val uuid = Equipment.current.privateId()
                    val params = BillingFlowParams.newBuilder()
                            .setSkuDetails(details)
                            .setObfuscatedAccountId(uuid)
                            .build()
                    // launchBillingFlow only reports whether the flow could start; the purchase
                    // outcome itself comes through the PurchasesUpdatedListener callback.
                    result = Application.billingClient.launchBillingFlow(this, params)
                } else {
                    println("Can't load product detail")
                    result = null
                }

                if (result != null) {
                    // OK and USER_CANCELED need no message here; any other launch code is toasted
                    // the same way as a failed purchase.
                    if (result.responseCode != BillingResponseCode.OK && result.responseCode != BillingResponseCode.USER_CANCELED) {
                        // Handle any other error codes.
                        val info = getString(R.string.purchase_failed) + " code: " + result.responseCode + ", " + result.debugMessage
                        if (Looper.myLooper() == Looper.getMainLooper()) {
                            Toast.makeText(this, info, Toast.LENGTH_LONG).show()
                        } else {
                            Handler(Looper.getMainLooper()).post(ToastRunnable(this, info))
                        }
                    }
                } else {
                    println("Can't load product detail")
                }
            }
            R.id.action_purchase_restore -> {
                // Results are delivered to onPurchasesQueried through this activity.
                Application.queryPurchases(this, this)
            }
        }
        return super.onOptionsItemSelected(item)
    }


    /**
     * VibrationEffect exists only from API 26, which is why every caller checks SDK_INT first.
     */
    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    fun vibrateError() {
        val vibrator = this.vibrator
        if (vibrator != null && vibrator.hasVibrator()) {
            // Stops any vibration still running so the two patterns never overlap.
            vibrator.cancel()
            // Timings alternate off and on in milliseconds, starting off: wait 90, buzz 60, pause
            // 30, buzz 10; -1 means the pattern does not repeat.
            val pattern = longArrayOf(90, 60, 30, 10)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }
    }

    @RequiresApi(api = android.os.Build.VERSION_CODES.O)
    fun vibrateSuccess() {
        val vibrator = this.vibrator
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.cancel()
            // Wait 30 ms, buzz 40, pause 50, buzz 30, played once.
            val pattern = longArrayOf(30, 40, 50, 30)
            vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
        }

    }
    /**
     * Rebuilds the header from the stored purchase. When not pro it shows the default title and
     * message, or the date a dated period lapsed on. A lifetime purchase hides the ad
     * button.
     */
    fun refreshProState() {
        val purchaseStore = PurchaseStore(this, Equipment.current.id)
        val expireDate = purchaseStore.purchase.expireDate
        var title = getString(R.string.pro_features_title)
        var message = getString(R.string.pro_not_pro_message)
        // The when runs if the purchase is pro or an expiry was ever set; otherwise the default
        // title and message stay and floatButton visibility is not changed.
        if (purchaseStore.purchase.isPro() || expireDate > 0) {
            when (purchaseStore.purchase.type) {
                PurchaseType.LIFE.raw -> {
                    title = getString(R.string.pro_purchased_message)
                    message = getString(R.string.pro_permanent)
                    floatButton.visibility = View.GONE
                }
                else -> {
                    // With a stored expiry the date is shown as when pro expires while isPro() is
                    // true, and as when it lapsed once isPro() is false.
                    if (expireDate > 0) {
                        if (purchaseStore.purchase.isPro()) {
                            val expire = Date(expireDate)
                            message = String.format(getString(R.string.pro_expires_message), DateFormatHolder.format.format(expire))
                        } else {
                            val expire = Date(expireDate)
                            message = String.format(getString(R.string.pro_expired_message), DateFormatHolder.format.format(expire))
                        }
                    } else {
                        message = getString(R.string.pro_not_pro_message)
                    }
                    // Any type other than LIFE keeps the ad button visible, so a dated period can
                    // still be extended by an ad.
                    floatButton.visibility = View.VISIBLE
                }
            }
        }
        titleTextView.text = title
        detailTextView.text = message
        // The crown follows isPro() alone, independent of the purchase type or expiry.
        if (purchaseStore.purchase.isPro()) {
            proCrownImageView.visibility = View.VISIBLE
        } else {
            proCrownImageView.visibility = View.GONE
        }
    }

}

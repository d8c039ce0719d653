/*
 * Boots the app process: it fills companion-level statics such as the context, storage paths,
 * locale and billing client, starts analytics and crash reporting, and connects to Play Billing.
 * On a background coroutine it then picks the language path, records the first-open or session
 * event, registers the push token, builds the shared Fetch configuration and starts two NSD
 * browsers. Services those browsers find are copied into NsdDnsResolver.services, which is also
 * the DNS used by the Fetch HTTP client. Purchases from setupBillingClient's listener or from
 * queryPurchases all pass through handlePurchase, which grants the lifetime type and acknowledges
 * the purchase. The companion lateinit fields must be assigned in onCreate before other code reads
 * them.
 */
package com.system.filetransfer

import android.app.Activity
import android.content.Context
import android.net.nsd.NsdServiceInfo
import android.os.Build
import android.os.Environment
import app.ActivityLifecycleHandler
import app.PurchasesQueryListener
import app.Urls
import app.nearby.AppConfig
import app.nearby.BrowserListener
import app.nearby.DatabaseManager
import app.nearby.NetServiceBrowser
import app.nearby.NsdDnsResolver
import app.nearby.PurchaseStore
import app.nearby.PushClient
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResult
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.querySkuDetails
import com.google.android.gms.ads.MobileAds
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.system.filetransfer.bean.database.Equipment
import com.system.filetransfer.bean.database.PurchaseType
import com.system.filetransfer.ui.activity.SettingsActivity
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.FetchConfiguration
import com.tonyodev.fetch2core.Downloader
import com.tonyodev.fetch2okhttp.OkHttpDownloader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import java.net.Proxy
import java.util.Locale

/**
 * One instance receives NSD discovery callbacks from both browsers and purchase updates from the
 * billing client that onCreate connects.
 */
class Application : android.app.Application(), BrowserListener, PurchasesUpdatedListener {
    companion object {
        lateinit var shared: Application

        lateinit var context: Context

        /**
         * Assigned only when getExternalFilesDirs returns a non-null first entry, so the field can
         * stay unassigned and throw on first read.
         */
        lateinit var documentsPath: String

        lateinit var downloadPath: String

        /**
         * Written from the background coroutine in onCreate, so code that runs right after startup
         * can read it before it is set.
         */
        lateinit var locale: Locale

        lateinit var billingClient: BillingClient

        /**
         * Stays null until billing setup succeeds and the SKU query returns the pro item.
         */
        var proSkuDetails: SkuDetails? = null

        /**
         * One-shot: onPurchasesUpdated forwards a single result and then clears it, so callers
         * must set it again before each purchase flow.
         */
        var pendingPurchasesListener: PurchasesUpdatedListener? = null

        /**
         * Starts from the stored preference or downloadPath. On Android 10+ the stored path is
         * kept only under legacy external storage. For example, on API 30 with scoped storage and
         * a stored custom folder, the getter returns downloadPath.
         */
        val savePath: String
            get() {
                val prefs = SettingsActivity.preferences
                var path = prefs.getString("SettingsKeyCurrentPath", null) ?: downloadPath

                // Android 10+
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    try {
                        val currentPath = prefs.getString("SettingsKeyCurrentPath", null) ?: downloadPath
                        path = if (Environment.isExternalStorageLegacy()) {
                            currentPath
                        } else {
                            downloadPath
                        }
                    } catch (e: NoSuchMethodError) {
                        // keep the path read above
                    }
                }
                return path
            }

        // Sets up the shared Fetch configuration once, downloading through the discovered services.
        fun initFetch(context: Context) {
            // Only the first call builds a configuration, so later calls cannot change these
            // settings.
            if (Fetch.getDefaultFetchConfiguration() == null) {
                // Host names are resolved by NsdDnsResolver, whose services list is filled by
                // onServiceFound.
                val okHttpClient = OkHttpClient.Builder()
                        .proxy(Proxy.NO_PROXY)
                        .dns(NsdDnsResolver.INSTANCE)
                        .build()

                // At most two downloads run at once, and progress is reported every millisecond.
                val fetchConfiguration = FetchConfiguration.Builder(context)
                        .setNamespace("LibGlobalFetchLib")
                        .setDownloadConcurrentLimit(2)
                        .setProgressReportingInterval(1)
                        .setHttpDownloader(OkHttpDownloader(okHttpClient, Downloader.FileDownloaderType.PARALLEL))
                        .build()

                Fetch.setDefaultInstanceConfiguration(fetchConfiguration)
            }
        }

        /**
         * Only the pro SKU in the PURCHASED state counts, so a pending purchase is ignored until a
         * later update reports it purchased. The local type becomes LIFE before the
         * acknowledgement is sent, whatever that acknowledgement returns.
         */
        fun handlePurchase(context: Context, purchase: Purchase) {
            if (purchase.sku == "com.system.filetransfer.pro.purchase" && purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                PurchaseStore(context, Equipment.current.id).updateType(PurchaseType.LIFE)

                if (purchase.isAcknowledged.not()) {
                    // Acknowledge the purchase if it hasn't already been acknowledged.
                    val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.purchaseToken)

                    GlobalScope.launch(Dispatchers.IO) {
                        val ackPurchaseResult = billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                        println(ackPurchaseResult)
                    }
                }
            }
        }

        /**
         * Asks for details of the single pro in-app SKU on the IO dispatcher and returns the raw
         * result, response code included.
         */
        suspend fun querySkuDetails(): SkuDetailsResult {
            val skuList = ArrayList<String>().apply {
                this.add("com.system.filetransfer.pro.purchase")
            }

            val skuDetailsParams = SkuDetailsParams.newBuilder().apply {
                setSkusList(skuList)
                setType(BillingClient.SkuType.INAPP)
            }

            return withContext(Dispatchers.IO) {
                billingClient.querySkuDetails(skuDetailsParams.build())
            }
        }

        /**
         * Reads the billing client's cached in-app purchases synchronously. If the response is OK
         * and there are purchases, each is handled and the callback runs. If it is OK with none,
         * the type is set to TRIAL and the callback is not called. If the response is not OK,
         * nothing changes.
         */
        fun queryPurchases(context: Context, callback: PurchasesQueryListener?) {
            val purchasesResult = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            val result = purchasesResult.purchasesList

            if (purchasesResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                if (result != null && result.size > 0) {
                    for (purchase in result) {
                        handlePurchase(context, purchase)
                    }

                    // Call back when finished querying
                    callback?.onPurchasesQueried(purchasesResult, result)
                } else {
                    val id = Equipment.current.id

                    // An empty purchase list also turns an earlier LIFE back into TRIAL.
                    PurchaseStore(this.context, id).updateType(PurchaseType.TRIAL)
                }
            }
        }

        /**
         * Purchase updates go to the given listener. The connection is asynchronous, and only
         * after an OK setup is the SKU lookup started to fill proSkuDetails.
         */
        fun setupBillingClient(context: Context, listener: PurchasesUpdatedListener) {
            billingClient = BillingClient.newBuilder(context)
                    .enablePendingPurchases()
                    .setListener(
                            listener
                    ).build()

            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        println(billingResult)
                        GlobalScope.launch {
                            val result = querySkuDetails()

                            // A null list ends the coroutine and leaves proSkuDetails unchanged.
                            val list = result.skuDetailsList ?: return@launch

                            for (details in list) {
                                if (details.sku == "com.system.filetransfer.pro.purchase") {
                                    proSkuDetails = details
                                }
                            }
                        }
                    }
                }

                override fun onBillingServiceDisconnected() {
                }
            })
        }
    }

    /**
     * Created at the end of onCreate and null before that.
     */
    var appOpenManager: AppOpenManager? = null
    var currentActivity: Activity? = null

    /**
     * Each purchase is handled only on an OK response. The pending listener still gets every
     * result, including cancellations and errors, before it is cleared.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, list: MutableList<Purchase>?) {
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            if (list != null) {
                for (purchase in list) {
                    handlePurchase(this, purchase)
                }
            }
        }

        pendingPurchasesListener?.onPurchasesUpdated(billingResult, list)

        pendingPurchasesListener = null
    }

    /**
     * Built during construction, before onCreate, but started only inside onCreate's coroutine.
     */
    val hypobenthosBrowser = NetServiceBrowser("_hypobenthos._tcp",
            this@Application)

    /**
     * Ignores serviceInfo and copies the browser's full list, adding entries not already present
     * by equality. Any exception is printed and swallowed.
     */
    override fun onServiceFound(browser: NetServiceBrowser, serviceInfo: NsdServiceInfo) {
        try {
            for (service in browser.getServices()) {
                if (NsdDnsResolver.services.contains(service).not()) {
                    NsdDnsResolver.services.add(service)
                }
            }
        } catch (e: Exception) {
            System.out.println(e)
        }
    }

    /**
     * Entries are only ever added to NsdDnsResolver.services, so a lost service stays in that
     * list.
     */
    override fun onServiceLost(browser: NetServiceBrowser, serviceInfo: NsdServiceInfo) {
    }

    /**
     * Both browsers report to this instance and feed the same resolver list.
     */
    val privateHypobenthosBrowser = NetServiceBrowser("_hypobenthos_private._tcp",
            this@Application)

    override fun onCreate() {
        super.onCreate()
        registerActivityLifecycleCallbacks(ActivityLifecycleHandler(this))

        // Companion fields are set first because code later in onCreate reads them through the
        // companion.
        shared = this

        context = applicationContext
        getExternalFilesDirs(Environment.DIRECTORY_DOCUMENTS).firstOrNull()?.let {
            documentsPath = it.path
        }
        getExternalFilesDirs(Environment.DIRECTORY_DOWNLOADS).firstOrNull()?.let {
            downloadPath = it.path
        }

        // The same id is the user id for Firebase Analytics and Crashlytics and is attached to the
        // open event.
        val uuid = Equipment.current.id

        // Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics.getInstance(this).setUserId(uuid)
        FirebaseCrashlytics.getInstance().setUserId(uuid)

        AppCenter.start(this, "<APP_CENTER_SECRET>", Analytics::class.java, Crashes::class.java)

        Analytics.trackEvent("open", mapOf("uuid" to uuid))

        // Passing this as the listener routes purchase updates to onPurchasesUpdated.
        setupBillingClient(this, this)

        DatabaseManager.shared.init(this)
        // Runs on the default dispatcher, concurrently with the rest of onCreate, so
        // appOpenManager and ads may initialize before locale is set.
        GlobalScope.launch {
            // From Android N the first entry of the locale list is used. Every branch falls back
            // to Locale.US.
            val currentLocale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resources.configuration.locales.get(0) ?: Locale.US
            } else {
                resources.configuration.locale
            }
            locale = currentLocale ?: Locale.US

            // Reset first, then set to "/zh" for any Chinese variant, for example zh-TW. All other
            // languages use no suffix.
            Urls.languagePath = ""

            val lang = locale.language

            if (lang.startsWith("zh")) {
                Urls.languagePath = "/zh"
            }

            PushClient.INSTANCE.locale = locale
            AppConfig.instance.locale = locale

            val appServiceOpenedKey = "AppServiceOpenedKey"
            val pref = AppConfig.prefs

            // Only the first launch records "first_open". The flag is saved before the event is
            // sent, and later launches record "session_start".
            val key = if (pref.getBoolean(appServiceOpenedKey, false).not()) {
                pref.edit()?.putBoolean(appServiceOpenedKey, true)?.apply()
                "first_open"
            } else {
                "session_start"
            }

            AppConfig.instance.event(key)

            // Messaging
            FirebaseMessaging.getInstance().isAutoInitEnabled = true

            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)

            // A failed task registers nothing. On success the token is stored on PushClient and
            // then registered in a new coroutine with both PushClient and AppConfig.
            FirebaseInstanceId.getInstance().instanceId.addOnCompleteListener { task ->
                if (task.isSuccessful.not()) return@addOnCompleteListener

                val token = task.result?.token

                if (token != null) {
                    PushClient.INSTANCE.token = token

                    GlobalScope.launch {
                        PushClient.INSTANCE.registerToken(token)
                        AppConfig.instance.register(token)
                    }
                }
            }

            initFetch(applicationContext)

            // If the first browser throws, the second is not started. The exception is printed.
            try {
                hypobenthosBrowser.start(this@Application)
                privateHypobenthosBrowser.start(this@Application)
            } catch (e: Exception) {
                println(e)
            }

        }

        appOpenManager = AppOpenManager(this)

        MobileAds.initialize(this) {}
    }
}

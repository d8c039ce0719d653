/*
 * Runs the home screen of a file transfer app. It builds the tool list, the side menu and the
 * download list, and keeps a send preview in step with the shared TransferTask. Picked files and
 * clipboard URIs reach TransferTask through sendUris, and the floating button then opens either
 * the receive screen or the device list. A connect link that arrives by intent extra or by
 * broadcast is unwrapped into an http address and bound through WebServerBinder, and each Task it
 * loads becomes Fetch download requests saved under Application.savePath. onCreate registers the
 * Fetch listener, the broadcast receiver, the service binding and the TransferTask listener, and
 * onDestroy releases each of them.
 */
package com.system.filetransfer.ui.activity

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Bundle
import android.os.IBinder
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.transfer.core.AdHolder
import app.StringUtils
import app.nearby.PurchaseStore
import app.nearby.TransferEventReceiver
import app.nearby.TransferListener
import app.nearby.ReceiveFilesTaskListener
import app.nearby.WebServerBinder
import app.media.notify.TaskListener
import app.transfer.core.task.ToastUtil
import app.media.notify.TransferTask
import app.filetransfer.ui.task.CancelReceiveListener
import app.filetransfer.ui.task.DownloadStateListener
import app.filetransfer.ui.task.LoadDownloadsCoroutine
import app.filetransfer.ui.task.MultiSelectItemClickListener
import app.filetransfer.ui.task.InputDialogConfirmListener
import app.filetransfer.ui.task.DownloadEntryClickListener
import app.filetransfer.ui.task.NavigationItemClickListener
import app.filetransfer.ui.task.InsertAlbumCoroutine
import app.filetransfer.ui.task.InsertDownloadToAlbumTask
import app.clipboard.ClipboardUtilsKt
import app.clipboard.CoroutineUtils
import app.transfer.core.util.hasTextContent
import app.transfer.core.util.uris
import com.applovin.sdk.AppLovinSdk
import com.bumptech.glide.Glide
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.gson.Gson
import com.system.filetransfer.Application
import com.system.filetransfer.R
import com.system.filetransfer.adapter.DownloadingMultiSelectRecyclerViewAdapter
import com.system.filetransfer.adapter.HomeNavigationAdapter
import com.system.filetransfer.adapter.HomeToolsRecyclerViewAdapter
import com.system.filetransfer.adapter.viewholder.HomeToolsViewHolder
import com.system.filetransfer.bean.HomeItemBean
import com.system.filetransfer.bean.NavigationItemBean
import com.system.filetransfer.bean.NavigationItemInformationBean
import com.system.filetransfer.bean.OFUUID
import com.system.filetransfer.bean.SendFileBean
import com.system.filetransfer.bean.ServiceMessageContentBean
import com.system.filetransfer.bean.Task
import com.system.filetransfer.bean.database.Equipment
import com.system.filetransfer.service.ClipboardAccessService
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter
import com.tonyodev.fetch2.Download
import com.tonyodev.fetch2.Fetch
import com.tonyodev.fetch2.Priority
import com.tonyodev.fetch2.Request
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import okhttp3.HttpUrl
import java.io.File
import java.net.URL

/**
 * Acts as click target for the tool rows and as listener for the shared TransferTask. Through the
 * callbacks below it also receives clipboard text, connect links, loaded tasks and errors from
 * TransferEventReceiver and WebServerBinder.
 */
class MainActivity : AppCompatActivity(), BaseRecyclerAdapter.OnItemClickListener, TaskListener,
    ReceiveFilesTaskListener, TransferListener {

    private var toolsAdapter: HomeToolsRecyclerViewAdapter? = null
    private var navigationAdapter: HomeNavigationAdapter? = null
    /**
     * Public field, set once in onCreate with selection turned off and fed the shared
     * pendingDownloads list.
     */
    @JvmField
    var downloadingAdapter: DownloadingMultiSelectRecyclerViewAdapter? = null
    /**
     * Tool rows in display order. onItemClick reads the tag of the row at the clicked position, so
     * this list must match the data given to toolsAdapter.
     */
    private val homeItems = mutableListOf<HomeItemBean>()
    /**
     * Filled once in onCreate from the locally built rows and then handed to navigationAdapter.
     */
    @JvmField
    val navigationItems = mutableListOf<NavigationItemBean>()
    /**
     * Set by handleIntentMessage and onFileReceived when a valid connect link arrives.
     * onTaskLoaded takes host and port from its url and returns at once while it is null.
     */
    @JvmField
    var connection: WebServerBinder? = null
    /**
     * Registered in onCreate for the ClipboardAccessServiceActionReceived action with this
     * activity as listener, and unregistered in onDestroy.
     */
    private var clipboardReceiver = TransferEventReceiver()
    /**
     * Added to the default Fetch instance in onCreate and removed in onDestroy, so Fetch events
     * reach it only while this activity exists.
     */
    private val downloadStateListener = DownloadStateListener(this)
    /**
     * Exists to bind ClipboardAccessService with BIND_AUTO_CREATE. Neither callback changes
     * activity state, but the cast in onServiceConnected throws if the service returns a binder of
     * another type.
     */
    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as ClipboardAccessService.LocalBinder
        }

        override fun onServiceDisconnected(name: ComponentName?) {
        }
    }

    /**
     * Companion fields are static, so this state outlives any single instance of the activity and
     * is shared by all of them.
     */
    companion object {
        /**
         * When true, the next onStart clears it and starts the in-app review flow once.
         */
        @JvmField
        var reviewPending: Boolean = false
        @JvmField
        var startupChecked: Boolean = false
        /**
         * Shared download list. onCreate resumes every entry's id in Fetch, reloads the rows and
         * hands this same list to downloadingAdapter; whether it is empty decides if the
         * placeholder shows.
         */
        @JvmField
        var pendingDownloads = mutableListOf<Download>()

        /**
         * Copies a completed download into the album through MediaStore (API 29 and later).
         */
        @JvmStatic
        fun startDownloadSafely(activity: MainActivity, download: Download) {
            // Runs InsertDownloadToAlbumTask on the IO dispatcher in GlobalScope, so the copy is
            // not bound to the activity's lifecycle and keeps running after the screen closes.
            CoroutineUtils.launch(GlobalScope, Dispatchers.IO, null, InsertDownloadToAlbumTask(activity, download, null), 2, null)
        }

        /**
         * Copies a completed download into the album below API 29, while storage may be written.
         */
        @JvmStatic
        fun startDownloadIfPermitted(activity: MainActivity, download: Download) {
            // Without write permission nothing is launched and no permission is requested; the
            // file stays where Fetch saved it.
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                CoroutineUtils.launch(GlobalScope, Dispatchers.IO, null, InsertAlbumCoroutine(activity, download, null), 2, null)
            }
        }
        /**
         * Set in onCreate only for users who are not pro. onStart reuses it to reload an
         * interstitial when none is loaded; it stays null for pro users.
         */
        var adCallback: AdListener? = null
    }

    /**
     * Sets up everything in a fixed order: ads, tool rows, side menu, download list, button
     * handlers, Fetch listener, intent handling, then receiver and service binding. Fetch is
     * configured before handleIntentMessage, because a connection bound from the intent later
     * enqueues downloads on the default Fetch instance.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        setContentView(R.layout.activity_main)
        super.onCreate(savedInstanceState)

        setSupportActionBar(toolbar)

        // EmptyCallback ignores the initialization status, so nothing here waits for ad setup to
        // finish.
        MobileAds.initialize(this, EmptyCallback)

        AppLovinSdk.initializeSdk(this)

        // Ads are set up only when the purchase stored for the current equipment id is not pro.
        if (!PurchaseStore(
                this,
                Equipment.current.id
            ).purchase.isPro()
        ) {
            // On close the listener reloads the ad and passes itself again, so every closed
            // interstitial is followed by a fresh load with the same listener.
            val callback = object : AdListener() {
                override fun onAdClosed() {
                    AdHolder.load(this@MainActivity, this)
                }
            }
            AdHolder.load(this, callback)
            // Kept in the companion so onStart can reload with this same listener.
            adCallback = callback
        }

        // The numbers are tags read by onItemClick: 1 to 3 open the picker filtered to image,
        // video or audio, 4 opens it for any type, 6 reads the clipboard and 7 opens the app list.
        // No row here carries tag 5.
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_photo),
                R.drawable.home_icon_photo,
                1
            )
        )
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_video),
                R.drawable.home_icon_video,
                2
            )
        )
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_audio),
                R.drawable.home_icon_audio,
                3
            )
        )
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_folder),
                R.drawable.home_icon_file,
                4
            )
        )
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_clipboard),
                R.drawable.home_icon_clipboard,
                6
            )
        )
        homeItems.add(
            HomeItemBean(
                getString(R.string.home_picker_type_application),
                R.drawable.home_icon_apk,
                7
            )
        )
        // 首页功能列表
        toolRecyclerView.layoutManager = LinearLayoutManager(this)
        // This activity is passed twice; it also serves as the OnItemClickListener whose
        // onItemClick handles tool taps.
        toolsAdapter = HomeToolsRecyclerViewAdapter(
            this,
            this
        )
        toolRecyclerView.adapter = toolsAdapter
        toolsAdapter?.setDataList(homeItems)

        // 更多按钮
        moreImageView.setOnClickListener(DownloadEntryClickListener(this, this@MainActivity))

        // 侧边菜单列表
        val navigationItemClickListener = NavigationItemClickListener<RecyclerView.ViewHolder>(this@MainActivity)
        navigationAdapter = HomeNavigationAdapter(
            this,
            navigationItemClickListener
        )
        mNavigationRecyclerView.layoutManager = LinearLayoutManager(this)
        mNavigationRecyclerView.adapter = navigationAdapter
        // Rows built from a single number carry no title or icon; the others pair a numeric id
        // with a title and icon. The ids do not follow display order, for example 11 and 12 sit
        // between 4 and 6.
        val items = mutableListOf<NavigationItemBean>()
        items.add(NavigationItemBean(1))
        items.add(NavigationItemBean(2))
        // Only the pro entry passes true together with a detail line to its information bean.
        items.add(
            NavigationItemBean(
                0,
                0,
                NavigationItemInformationBean(
                    getString(R.string.more_item_pro),
                    R.drawable.nav_icon,
                    true,
                    getString(R.string.more_item_pro_detail)
                )
            )
        )
        items.add(NavigationItemBean(2))
        items.add(
            NavigationItemBean(
                0,
                2,
                NavigationItemInformationBean(
                    getString(R.string.more_item_device_information),
                    R.drawable.nav_devic_info
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                3,
                NavigationItemInformationBean(
                    getString(R.string.more_item_devices),
                    R.drawable.nav_common_equipment
                )
            )
        )
        items.add(NavigationItemBean(2))
        items.add(
            NavigationItemBean(
                0,
                4,
                NavigationItemInformationBean(
                    getString(R.string.more_item_feedback),
                    R.drawable.nav_feedback
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                11,
                NavigationItemInformationBean(
                    getString(R.string.more_item_contact_us),
                    R.drawable.nav_contact_us
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                12,
                NavigationItemInformationBean(
                    getString(R.string.more_item_rate_us),
                    R.drawable.nav_rate_us
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                6,
                NavigationItemInformationBean(
                    getString(R.string.more_item_help),
                    R.drawable.nav_help
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                7,
                NavigationItemInformationBean(
                    getString(R.string.more_item_about),
                    R.drawable.nav_about_us
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                8,
                NavigationItemInformationBean(
                    getString(R.string.more_item_share),
                    R.drawable.nav_share
                )
            )
        )
        items.add(NavigationItemBean(2))
        items.add(
            NavigationItemBean(
                0,
                9,
                NavigationItemInformationBean(
                    getString(R.string.title_settings),
                    R.drawable.nav_setting
                )
            )
        )
        items.add(
            NavigationItemBean(
                0,
                10,
                NavigationItemInformationBean(
                    getString(R.string.more_item_privacy_policy),
                    R.drawable.nav_privacy_policy
                )
            )
        )
        // Copied into navigationItems so the public field holds the same rows the adapter shows.
        navigationItems.addAll(items)
        navigationAdapter?.setDataList(navigationItems)

        // 下载列表
        if (pendingDownloads.size > 0) {
            val ids = pendingDownloads.map { it.id }
            GlobalScope.launch {
                Fetch.Impl.getDefaultInstance().resume(ids)
            }
            // The rows are asked again from Fetch, so they show each download's current state.
            CoroutineUtils.launch(GlobalScope, null, null, LoadDownloadsCoroutine(this, ids, null), 3, null)
            downloadPlaceholder.visibility = View.GONE
            downloadPlaceholderText.visibility = View.GONE
        } else {
            downloadPlaceholder.visibility = View.VISIBLE
            downloadPlaceholderText.visibility = View.VISIBLE
        }
        downloadRecyclerView.layoutManager = LinearLayoutManager(this)
        downloadingAdapter =
            DownloadingMultiSelectRecyclerViewAdapter(
                this,
                MultiSelectItemClickListener<RecyclerView.ViewHolder>(this@MainActivity, this),
                null
            )
        // Multi-select is turned off for the home screen's download list.
        downloadingAdapter!!.selectable = false

        // The adapter receives the companion list itself, the same list the placeholder check
        // above used.
        downloadingAdapter!!.setDataList(pendingDownloads)
        downloadRecyclerView.adapter = downloadingAdapter

        // This activity becomes the shared task's only listener until onDestroy, so onChanged
        // keeps the send preview current.
        TransferTask.instance.listener = this

        // The toolbar's navigation button opens the side drawer from the start edge.
        toolbar.setNavigationOnClickListener {
            this.findViewById<DrawerLayout>(R.id.mDrawerLayout).openDrawer(GravityCompat.START)
        }
        // Closing the preview empties the shared task and redraws the preview straight away.
        previewCloseButton.setOnClickListener {
            TransferTask.instance.reset()
            updateSendPreview()
        }
        floatButton.setOnClickListener {
            // With no files queued, the button opens ReceiveActivity; a failed start shows a
            // toast. With files queued, it opens the device list.
            if (TransferTask.instance.copyElements().size <= 0) {
                try {
                    startActivity(Intent(this, ReceiveActivity::class.java))
                } catch (e: Exception) {
                    ToastUtil.toast(this, e.localizedMessage ?: e.toString())
                }
            } else {
                startActivity(Intent(this, SendDevicesActivity::class.java))
            }
        }
        // With nothing queued, a tap on the preview bar shows the no-file dialog instead of
        // opening an empty preview screen.
        previewConstraintLayout.setOnClickListener {
            if (TransferTask.instance.copyElements().size <= 0) {
                showNoFileDialog()
            } else {
                startActivity(Intent(this, SendPreviewActivity::class.java))
            }
        }

        // Fetch is configured only when no default configuration exists yet, so a default instance
        // can be obtained on the next line.
        if (Fetch.Impl.getDefaultFetchConfiguration() == null) {
            Application.initFetch(applicationContext)
        }
        val fetch = Fetch.Impl.getDefaultInstance()
        fetch.addListener(downloadStateListener)

        // Handles a connect link carried by the launching intent; links delivered later arrive
        // through onNewIntent.
        handleIntentMessage(intent)

        // Broadcasts with this action reach this activity through the listener set on the receiver
        // just after registering.
        val filter = IntentFilter()
        filter.addAction("ClipboardAccessServiceActionReceived")
        this.registerReceiver(clipboardReceiver, filter)
        clipboardReceiver.listener = this

        val serviceIntent = Intent(this, ClipboardAccessService::class.java)
        // BIND_AUTO_CREATE creates ClipboardAccessService if needed and keeps it alive while this
        // activity stays bound; onDestroy unbinds it.
        bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * Handles the share and help items. Both cases still return the superclass result, so every
     * other item keeps its default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            R.id.home_nav_share -> {
                // Shares the text from StringUtils.shareText as plain text through a chooser
                // titled from resources.
                val sendIntent: Intent = Intent().apply {
                    action = Intent.ACTION_SEND
                    putExtra(Intent.EXTRA_TEXT, StringUtils.shareText())
                    type = "text/plain"
                }
                val shareIntent = Intent.createChooser(
                    sendIntent,
                    getString(R.string.share_to_title)
                )
                startActivity(shareIntent)
            }
            R.id.home_nav_help -> {
                // The help page address is built from the relative path /guide/ and passed to
                // WebViewActivity under the url extra.
                val helpIntent = Intent(this@MainActivity, WebViewActivity::class.java)
                helpIntent.putExtra("url", StringUtils.webUrl("/guide/"))
                this@MainActivity.startActivity(helpIntent)
            }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Back first clears a non-empty send queue and keeps the screen open; only with nothing queued
     * does it leave the activity.
     */
    override fun onBackPressed() {
        if (TransferTask.instance.copyElements().size > 0) {
            TransferTask.instance.reset()
            updateSendPreview()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Undoes the registrations made in onCreate. The receiver's listener is cleared before it is
     * unregistered, and the TransferTask listener is cleared so the shared task no longer calls
     * into a destroyed activity.
     */
    override fun onDestroy() {
        clipboardReceiver.listener = null
        unregisterReceiver(clipboardReceiver)
        unbindService(serviceConnection)
        Fetch.Impl.getDefaultInstance().removeListener(downloadStateListener)
        TransferTask.instance.listener = null
        super.onDestroy()
    }

    /**
     * An intent delivered to the running activity is checked for a connect link in the same way as
     * the launching intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntentMessage(intent)
    }

    /**
     * Redraws the send preview each time the screen returns and refreshes purchases on the IO
     * dispatcher; any exception from the query is printed and otherwise ignored.
     */
    override fun onResume() {
        super.onResume()
        updateSendPreview()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // 获取购买信息
                Application.queryPurchases(this@MainActivity, null)
            } catch (e: Exception) {
                println(e)
            }
        }

    }

    /**
     * Refreshes purchases in the background, starts a pending review once, and for users who are
     * not pro reloads an interstitial when none is loaded.
     */
    override fun onStart() {
        super.onStart()
        GlobalScope.launch(Dispatchers.IO) {
            try {
                // 获取购买信息
                Application.queryPurchases(this@MainActivity, null)
            } catch (e: Exception) {
                println(e)
            }
        }

        // The flag is cleared before the flow starts, so each request leads to at most one
        // attempt, even when that attempt fails.
        if (reviewPending){
            reviewPending = false

                // Enables the Play Core dialog wrapper activity component, with DONT_KILL_APP so
                // the running process survives, before asking for the review flow.
                packageManager.setComponentEnabledSetting(
                    ComponentName(
                        this,
                        "com.google.android.play.core.common.PlayCoreDialogWrapperActivity"
                    ),
                    PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                    PackageManager.DONT_KILL_APP
                )

                val manager = ReviewManagerFactory.create(applicationContext ?: this)
                // The flow is launched only when requestReviewFlow succeeds. A failed request is
                // dropped silently, and a failure while launching is only printed.
                val request: com.google.android.play.core.tasks.Task<ReviewInfo> = manager.requestReviewFlow()

                request.addOnCompleteListener {
                    if (request.isSuccessful) {
                        val reviewInfo = request.result

                        val flow = manager.launchReviewFlow(this, reviewInfo)
                        flow.addOnCompleteListener {

                        }
                        flow.addOnFailureListener { e ->
                            println(e)
                        }
                    }
                }
        }



        // 检查广告
        val id = Equipment.current.id
        // A user found to be pro here returns before any ad work.
        val purchase = PurchaseStore(this, id)
        if (purchase.purchase.isPro()) {
            return
        }
        // Reloads only when no interstitial is loaded. If adCallback is null because onCreate
        // found a pro user, nothing is loaded.
        if (AdHolder.interstitialAd?.isLoaded != true) {
            val callback = adCallback
            callback?.apply {
                AdHolder.load(this@MainActivity, this)
            }
        }
    }

    /**
     * Only results for request code 1000 are handled, which is the document picker started by
     * onItemClick. The picked URIs are queued through sendUris, and a null data intent queues
     * nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {

            var uris = if (data != null) {
                val urls = data.uris()
                urls
            } else null

            if (uris != null) {
                sendUris(uris)
            }
        }
    }

    /**
     * Handles taps on tool rows. Tags 5 to 7 are handled in place and then return; every other tag
     * opens the system document picker. The holder cast throws if an adapter reports a click with
     * another holder type.
     */
    override fun onItemClick(holder: Any?, position: Int) {
        holder as HomeToolsViewHolder
        val tag = homeItems[position].tag
        if (tag == 6 || tag == 7 || tag == 5) {
            when (tag) {
                5 -> {

                }
                6 -> {
                    // The clipboard passes the check if it holds URIs or text. With text only,
                    // items stays null and sendUris adds nothing, while SendDevicesActivity is
                    // still started with send type 1.
                    val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                    clipboard?.apply {
                        var items: List<Uri>? = null
                        if (hasPrimaryClip()) {
                            // uriListFromClip turns the primary clip into a URI list; items stays
                            // null when there is no primary clip.
                            items = primaryClip?.let { ClipboardUtilsKt.uriListFromClip(it) }
                        }
                        // The clipboard counts as sendable if it holds URIs or text; text is queued
                        // as a file.
                        val hasString = clipboard.primaryClip?.hasTextContent() == true
                        if (items == null && !hasString) {
                            showNoFileDialog()
                        } else {
                            // 进入设备列表
                            val intent = Intent(this@MainActivity, SendDevicesActivity::class.java)
                            intent.putExtra(
                                "SendDevicesActivityIntentExtraSendType",
                                1
                            )
                            // startActivity returns before the new screen is created, so sendUris
                            // runs within this same click handler.
                            startActivity(intent)
                            sendUris(items)
                        }
                    }
                }
                7 -> {
                    // The app list is opened with request code 1001; a NoSuchMethodException while
                    // starting it shows a toast.
                    val intent = Intent(this, ApplicationListActivity::class.java)
                    try {
                        startActivityForResult(
                            intent,
                            1001
                        )
                    } catch (e: NoSuchMethodException) {
                        ToastUtil.toast(this, e.localizedMessage ?: "")
                    }
                }
            }
            return
        }
        val intent = Intent()
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.action = Intent.ACTION_OPEN_DOCUMENT
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        when (tag) {
            1 -> {
                intent.type = "image/*"
            }
            2 -> {
                intent.type = "video/*"
            }
            3 -> {
                intent.type = "audio/*"
            }
            else -> {
                intent.type = "*/*"
            }
        }

        // If no activity can handle the picker, a toast is shown instead of crashing; picked files
        // come back in onActivityResult under code 1000.
        try {
            startActivityForResult(
                intent,
                1000
            )
        } catch (e: ActivityNotFoundException) {
            ToastUtil.toast(this, e.localizedMessage ?: "failed")
        }
    }

    /**
     * Called when the shared task changes, so the preview follows changes made anywhere in the app
     * while this activity is the listener.
     */
    override fun onChanged(sender: TransferTask) {
        updateSendPreview()
    }

    /**
     * Start, clear and stop events from the task cause no UI change here.
     */
    override fun onStarted(sender: TransferTask) {

    }

    override fun onCleared(sender: TransferTask) {

    }

    override fun onStopped(sender: TransferTask) {

    }

    /**
     * Turns each file of a loaded task into a high-priority Fetch request. It returns early while
     * no connection is bound, and a null task or a null file list leads to enqueuing an empty
     * list.
     */
    override fun onTaskLoaded(task: Task?) {
        val url = connection?.url ?: return
        val requests = mutableListOf<Request>()
        task?.apply {
            files?.forEach {
                val downloadUrl = HttpUrl.Builder().apply {
                    scheme("http")
                    host(url.host)
                    port(url.port)
                    addQueryParameter("fid", it.fid)
                    addQueryParameter(
                        "password", password ?: ""
                    )
                    addPathSegment("download")
                    addPathSegment(it.name)
                }.build().toString()

                // The save path is savePath joined with the file name, both appended without
                // encoding, so separators in the name remain path separators.
                val file = Uri.Builder()
                    .appendEncodedPath(Application.savePath)
                    .appendEncodedPath(it.name)
                    .build().toString()

                // Files whose resolved path does not lie under savePath are skipped rather than
                // enqueued.
                if (!isInsideFolder(Application.savePath, file)) {
                    return@forEach
                }

                val request = Request(downloadUrl, file)
                request.priority = Priority.HIGH

                requests.add(request)
            }
        }
        // All collected requests go to Fetch in one call, with no callback for the result.
        Fetch.Impl.getDefaultInstance().enqueue(requests, null)
    }

    /**
     * Walks up the canonical parents of path and returns true on reaching the canonical base. With
     * base /s, path /s/a/../b.txt has parent /s, so the result is true; /s/../x.txt has parent /,
     * which climbs to the root without a match, so the result is false. Only parents are compared,
     * so a path equal to base gives false. An IOException also gives false, and a null base
     * becomes an empty path, which resolves to the working directory.
     */
    private fun isInsideFolder(base: String?, path: String): Boolean {
        return try {
            val baseDir = File(base ?: "").canonicalFile
            var current: File? = File(path).canonicalFile.parentFile
            while (current != null) {
                if (current == baseDir) {
                    return true
                }
                current = current.parentFile
            }
            false
        } catch (e: java.io.IOException) {
            false
        }
    }

    /**
     * Shows the received text over whichever activity Application reports as current, or over this
     * one if there is none. The message is cut to 120 characters plus an ellipsis; for example,
     * 200 characters show as the first 120 followed by "...". Copy still puts the full string on
     * the clipboard.
     */
    override fun onClipboardReceived(
        context: Context,
        deviceName: String,
        string: String
    ) {
        try {
            val activity = Application.shared.currentActivity ?: this
            val title = String.format(
                getString(R.string.send_devices_quick_copy_dialog_title),
                deviceName
            )
            val message = if (string.length > 120) {
                "${string.substring(0, 120)}..."
            } else {
                string
            }
            // The dialog cannot be cancelled with back or by tapping outside it; only its two
            // buttons close it.
            AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setNegativeButton(
                    R.string.send_devices_quick_copy_dialog_cancel,
                    DismissListener()
                )
                .setPositiveButton(
                    R.string.send_devices_quick_copy_dialog_copy,
                    object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface?, which: Int) {
                            val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE).let {
                                it as? ClipboardManager
                            }
                            if (clipboard != null) {
                                // The clip label is fixed text; the whole received string becomes
                                // the clip's content.
                                val clip = ClipData.newPlainText("text label", string)
                                clipboard.setPrimaryClip(clip)
                                val copied = this@MainActivity.getString(
                                    R.string.send_devices_quick_copy_dialog_copied
                                )
                                ToastUtil.toast(activity, copied)
                            }
                            dialog?.dismiss()
                        }
                    }
                )
                .create().apply {
                    show()
                }
        } catch (e: Exception) {
            println(e)
        }
    }

    /**
     * Accepts only a URI with the expected scheme and the host connect, whose d parameter holds
     * URL-safe Base64 of another URI. A missing d, invalid Base64 or a decoded URI without a host
     * ends the call quietly.
     */
    override fun onFileReceived(context: Context, deviceName: String, string: String) {
        val url = Uri.parse(string)
        if (url == null || url.scheme == null || url.scheme != "octofile" || url.host == null || url.host != "connect") {
            return
        }
        val data = try {
            Base64.decode(url.getQueryParameter("d")?.toByteArray() ?: return, Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            return
        }
        val decodedUrl = String(data, Charsets.UTF_8)

        val connectUrl = Uri.parse(decodedUrl)
        if (connectUrl == null || connectUrl.host == null) {
            return
        }
        // Keeps only the host and port of the decoded URI in a new http URL with an empty file
        // part. A missing port is -1, and URL then uses the protocol default.
        val socketUrl = URL("http", connectUrl.host, connectUrl.port, "")

        // Replaces connection with a new binder for this address; bind receives this activity, so
        // loaded tasks and errors come back to onTaskLoaded and onError.
        GlobalScope.launch {
            connection = WebServerBinder(socketUrl)
            connection?.bind(null, this@MainActivity)
        }
    }

    /**
     * Switches to the main thread. Code 1001 opens a non-cancellable input dialog whose submit
     * button goes to InputDialogConfirmListener with the inflated view. Every error, 1001
     * included, also shows message as a toast.
     */
    override fun onError(message: String, code: Int?) {
        GlobalScope.launch(Dispatchers.Main) {
            code?.apply {
                if (code == 1001) {
                    val activity = this@MainActivity
                    val input = View.inflate(
                        activity,
                        R.layout.layout_input_bar,
                        null
                    )
                    val view = input.findViewById<EditText>(R.id.inputView)
                    view.hint = activity.getString(
                        R.string.receive_dialog_placeholder
                    )
                    android.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.receive_dialog_title)
                        .setMessage(R.string.receive_dialog_message)
                        .setView(input)
                        .setCancelable(false)
                        .setNegativeButton(
                            R.string.receive_dialog_cancel,
                            CancelReceiveListener()
                        )
                        .setPositiveButton(
                            R.string.receive_dialog_submit,
                            InputDialogConfirmListener(activity, input)
                        )
                        .create().show()
                }
            }
            ToastUtil.toast(this@MainActivity, message)
        }

    }

    /**
     * Reads the content extra as JSON into ServiceMessageContentBean, then parses the link and
     * binds exactly as onFileReceived does. Both the message and the content extras must be
     * present, or nothing happens.
     */
    fun handleIntentMessage(intent: Intent?) {
        if (intent == null || !intent.hasExtra("message") || !intent.hasExtra("content")) {
            return
        }
        val content = intent.getStringExtra("content") ?: return

        val messageContent = Gson().fromJson(content, ServiceMessageContentBean::class.java)
        val url = Uri.parse(messageContent.url)
        if (url == null || url.scheme == null || url.scheme != "octofile" || url.host == null || url.host != "connect") {
            return
        }
        val data = try {
            Base64.decode(url.getQueryParameter("d")?.toByteArray() ?: return, Base64.URL_SAFE or Base64.NO_WRAP)
        } catch (e: IllegalArgumentException) {
            return
        }
        val decodedUrl = String(data, Charsets.UTF_8)

        val connectUrl = Uri.parse(decodedUrl)
        if (connectUrl == null || connectUrl.host == null) {
            return
        }
        val socketUrl = URL("http", connectUrl.host, connectUrl.port, "")

        GlobalScope.launch {
            connection = WebServerBinder(socketUrl)
            connection?.bind(null, this@MainActivity)
        }
    }

    /**
     * Looks the view up on every call; no result is stored.
     */
    fun findViewCached(id: Int): View? = findViewById(id)

    /**
     * Asks the media scanner to index the downloaded file when write permission is granted, and
     * otherwise does nothing. No MIME types and no completion callback are passed.
     */
    fun insertAlbum(download: Download) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            GlobalScope.launch(Dispatchers.IO) {
                MediaScannerConnection.scanFile(
                    this@MainActivity,
                    arrayOf(download.file),
                    null,
                    null
                )
            }
        }
    }

    /**
     * Uses the same permission gate as insertAlbum but announces the file with an
     * ACTION_MEDIA_SCANNER_SCAN_FILE broadcast for its file URI. A RuntimeException from the check
     * counts as denied.
     */
    fun refreshMediaStore(download: Download) {
        // the permission check itself may fail on some devices
        val granted = try {
            ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        } catch (e: RuntimeException) {
            false
        }
        if (granted) {
            GlobalScope.launch(Dispatchers.IO) {
                sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.fromFile(File(download.file))
                    )
                )
            }
        }
    }

    /**
     * Wraps each URI in a SendFileBean with a new value from OFUUID.getUUID and adds them all to
     * the shared task in one call; a null list adds nothing.
     */
    fun sendUris(uris: List<Uri>?) {
        uris?.apply {
            val files = mutableListOf<SendFileBean>()
            forEach {
                files.add(SendFileBean(it, OFUUID.getUUID()))
            }
            TransferTask.instance.addElements(files)
        }
    }

    /**
     * Shows a title-only dialog whose single button just closes it.
     */
    fun showNoFileDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.home_preview_dialog_no_file_message)
            .setNegativeButton(
                R.string.home_preview_dialog_done,
                NoFileDismissListener()
            )
            .create().show()
    }

    object EmptyCallback : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) {

        }
    }

    /**
     * Sets the count text, bar visibility and button image at once, so it must be called on the
     * main thread. The total size is computed in a background coroutine and posted back on the
     * main thread. A content URI counts its descriptor's statSize, and a file URI counts its
     * length; unreadable or missing entries count 0. For example, entries of 3 and 5 bytes plus a
     * missing file show 8 bytes.
     */
    fun updateSendPreview() {
        GlobalScope.launch {

            val sizes = TransferTask.instance.copyElements().map {
                if (it.uri.scheme == "content") {
                    try {
                        contentResolver.openFileDescriptor(it.uri, "r")
                            ?.use { descriptor -> descriptor.statSize } ?: 0L
                    } catch (e: Exception) {
                        0L
                    }
                } else {
                    // A URI without a path adds 0 to the total.
                    val path = it.uri.path ?: return@map 0L
                    val file = File(path)
                    if (file.exists()) {
                        file.length()
                    } else {
                        0L
                    }
                }
            }
            val size = sizes.sum()
            launch(Dispatchers.Main) {
                previewSizeTextView.text = CoroutineUtils.formatSize(size)
            }
        }
        // The count comes from TransferTask.size, which is read separately from the list summed
        // above.
        previewMessageTextView.text = String.format(
            getString(R.string.home_preview_message),
            TransferTask.instance.size()
        )
        // Glide shows the send image on floatButton while something is queued and the receive
        // image otherwise, matching the button's two actions set in onCreate. Any load failure is
        // printed.
        try {
            if (TransferTask.instance.size() > 0) {
                previewConstraintLayout.visibility = View.VISIBLE
                Glide.with(this).load(R.drawable.home_send_preview).into(floatButton)
            } else {
                previewConstraintLayout.visibility = View.GONE
                Glide.with(this).load(R.drawable.home_receive_files).into(floatButton)
            }
        } catch (e: Exception) {
            println(e)
        }

    }

    /**
     * Closes the quick-copy dialog without touching the clipboard.
     */
    internal class DismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }

    }

    /**
     * Closes the no-file dialog and does nothing else.
     */
    internal class NoFileDismissListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }
}

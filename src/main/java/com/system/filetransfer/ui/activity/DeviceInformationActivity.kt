/*
 * Shows this device's details together with a QR code of a register URI, built from
 * Equipment.current serialised to JSON and then Base64-encoded. Tapping the small QR image reveals
 * a zoomable full-size view, and a tap or Back hides it again. onCreate starts an asynchronous
 * instance-id lookup whose handler registers the token with PushClient, then builds six fixed
 * label/value rows once and hands them to the adapter. The export menu opens a bottom dialog. Its
 * callback either copies the register URI to the clipboard or writes the displayed QR bitmap as a
 * PNG under Application.documentsPath and shares it through a chooser.
 */
package com.system.filetransfer.ui.activity

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.github.chrisbanes.photoview.PhotoView
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskExecutors
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.gson.Gson
import com.system.filetransfer.Application
import com.system.filetransfer.R
import com.system.filetransfer.adapter.DeviceInformationRecyclerViewAdapter
import com.system.filetransfer.adapter.viewholder.DeviceInformationViewHolder
import com.system.filetransfer.bean.DeviceInformationItemBean
import com.system.filetransfer.bean.database.Equipment
import app.nearby.PushClient
import com.system.filetransfer.util.MyFileProvider
import app.clipboard.CoroutineUtils
import com.system.filetransfer.widget.BottomInformationExportAlertDialog
import com.system.filetransfer.widget.BottomOptionsAlertDialogListener
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter

import java.io.File
import java.io.FileOutputStream

class DeviceInformationActivity : AppCompatActivity(), BaseRecyclerAdapter.OnItemClickListener, BottomOptionsAlertDialogListener {
    /**
     * Created in onCreate and null before that.
     */
    var adapter: DeviceInformationRecyclerViewAdapter? = null
    /**
     * Holds the rows passed to the adapter; it stays empty until onCreate builds them.
     */
    var itemList: List<DeviceInformationItemBean> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_information)
        val messageTextView = findViewById<TextView>(R.id.messageTextView)
        messageTextView.text = getString(R.string.device_information_message)
        
        val qrCodeContent = buildRegisterQrContent()
        // One bitmap feeds both the thumbnail and the full-size viewer, so option 8 later shares
        // exactly the code on screen.
        val bitmap = CoroutineUtils.createQrCodeBitmap(qrCodeContent,  375)
        findViewById<AppCompatImageView>(R.id.codeImageView).setImageBitmap(bitmap)
        findViewById<PhotoView>(R.id.imageViewer).setImageBitmap(bitmap)
        findViewById<AppCompatImageView>(R.id.codeImageView).setOnClickListener {
            findViewById<PhotoView>(R.id.imageViewer).visibility = View.VISIBLE
        }
        findViewById<PhotoView>(R.id.imageViewer).setOnClickListener(ImageHider)

        // The token arrives asynchronously. The availability row below reads
        // PushClient.INSTANCE.token as it is now, and the rows are built only once, so a later
        // token does not refresh them.
        val instance = FirebaseInstanceId.getInstance()
        // Results are delivered on the main thread. ResultHandler is an object, so it keeps no
        // reference to this activity.
        instance.instanceId.addOnCompleteListener(TaskExecutors.MAIN_THREAD, ResultHandler)

        // This stays false if the check throws, and the availability row then reads unavailable.
        var hasGooglePlayServices = false

        try {
            // 0 means Google Play services are available
            hasGooglePlayServices = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE) == 0
        } catch (e: Exception) {
            println(e)
        }

        // The SSID row always shows this unknown text.
        val unknown = getString(R.string.device_information_value_unknown)
        // Each address falls back to the unknown text when Equipment returns null for it.
        val ipv4Address = Equipment.getIPv4() ?: getString(R.string.device_information_value_unknown)
        val ipv6Address = Equipment.getIPv6() ?: getString(R.string.device_information_value_unknown)
        // Both conditions must hold. With Play services present but no token stored yet in this
        // process, the row still reads unavailable.
        val serviceAvailability = if (PushClient.INSTANCE.token != null && hasGooglePlayServices) {
            getString(R.string.device_information_service_available)
        } else {
            getString(R.string.device_information_service_unavailable)
        }

        // The array order sets the order in which the rows are displayed.
        val items = arrayOf(
                DeviceInformationItemBean(
                        getString(R.string.device_information_ssid),
                        unknown
                ),
                DeviceInformationItemBean(
                        getString(R.string.device_information_name),
                        Equipment.current.name
                ),
                DeviceInformationItemBean(
                        getString(R.string.device_information_model),
                        Equipment.current.model
                ),
                DeviceInformationItemBean(
                        getString(R.string.device_information_ipv4),
                        ipv4Address
                ),
                DeviceInformationItemBean(
                        getString(R.string.device_information_ipv6),
                        ipv6Address
                ),
                DeviceInformationItemBean(
                        getString(R.string.device_information_service_availability),
                        serviceAvailability
                )
        )

        itemList = items.asList()

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DeviceInformationRecyclerViewAdapter(this, this)
        recyclerView.adapter = adapter
        adapter?.setDataList(itemList)
        // Set toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_device_information, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_export -> {
                val dialog = BottomInformationExportAlertDialog(this, this)
                dialog.show()
            }
        }
        // Both handled items still return the superclass result instead of true.
        return super.onOptionsItemSelected(item)
    }

    /**
     * Only codes 7 and 8 are acted on; any other value does nothing.
     */
    override fun onBottomOptionsItemSelected(option: Int) {
        when(option) {
            7 -> {
                // The URI is rebuilt from Equipment.current at tap time and matches what the QR
                // encodes, unless the device details changed since onCreate.
                val qrCodeContent = buildRegisterQrContent()
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
                val clip = ClipData.newPlainText("text label", qrCodeContent)
                clipboard?.setPrimaryClip(clip)
            }
            8 -> {
                val shareImageView = findViewById<PhotoView>(R.id.imageViewer)
                val shareImageDrawable = shareImageView.drawable
                // The bitmap comes from the viewer's drawable, which onCreate set to the QR
                // bitmap, so this works even while the viewer is hidden.
                val bitmap = shareImageDrawable.toBitmap()
                // The file name depends only on the device name, so each export for the same name
                // overwrites the previous PNG.
                val tempImageFilePath = "Octofile_" + Equipment.current.name + ".png"
                val tempImageFile = File(Application.documentsPath, tempImageFilePath)
                if (!tempImageFile.exists()) {
                    tempImageFile.createNewFile()
                }
                val fileOutputStream = FileOutputStream(tempImageFile)
                // PNG is lossless, and the quality argument of 100 is ignored for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream)
                fileOutputStream.flush()
                fileOutputStream.close()
                val filePath = tempImageFile.path
                val shareFile = File(filePath)
                if (shareFile.exists()) {
                    val shareIntent = Intent()
                    shareIntent.action = Intent.ACTION_SEND
                    shareIntent.type = "image/png"
                    shareIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    // The URI comes from MyFileProvider, and the read-grant flag above lets the
                    // receiving app open it.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, MyFileProvider.toShareableUri(this, shareFile))
                    val chooserIntent = Intent.createChooser(shareIntent, getString(R.string.activity_dialog_share_to))
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    startActivity(chooserIntent)
                }
            }
        }
    }

    /**
     * Kotlin's toByteArray uses UTF-8. With Base64.DEFAULT, a 100-byte JSON becomes 136 characters
     * split by a line break after 76. Stripping "\n" keeps the whole URI on one line.
     */
    fun buildRegisterQrContent(): String {
        val parser = Gson()
        val content = parser.toJson(Equipment.current)
        val data = content.toByteArray()
        val base64Data = Base64.encodeToString(data, Base64.DEFAULT)
            .replace("\n", "")
        return "octofile://register?d=$base64Data"
    }

    /**
     * The first Back press only hides an open viewer; the next one leaves the activity.
     */
    override fun onBackPressed() {
        val imageViewer = findViewById<PhotoView>(R.id.imageViewer)
        if (imageViewer.visibility == View.VISIBLE) {
            imageViewer.visibility = View.INVISIBLE
        } else {
            super.onBackPressed()
        }
    }

    override fun onItemClick(tag: Any?, position: Int) {
        val holder = tag as DeviceInformationViewHolder?
    }

    /**
     * A singleton listener, so every onCreate reuses one instance.
     */
    object ResultHandler: OnCompleteListener<InstanceIdResult>  {

        override fun onComplete(task: Task<InstanceIdResult>) {
            if (!task.isSuccessful) {
                return
            }

            // Nothing is registered unless task.isSuccessful holds and the token is non-null.
            // Unlike onNewToken, this path does not store the token in PushClient.INSTANCE.token.
            val token = task.result?.token
            
            if (token != null) {
                PushClient.INSTANCE.registerToken(token)
            }
        }
    }

    /**
     * INVISIBLE keeps the viewer's layout space, and it is the same state onBackPressed checks
     * for.
     */
    object ImageHider: View.OnClickListener {

        override fun onClick(v: View) {
            v.visibility = View.INVISIBLE
        }
    }
}

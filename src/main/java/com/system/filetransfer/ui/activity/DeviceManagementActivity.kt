/*
 * Manages the saved devices read from the equipment DAO. loadDevices turns each Equipment into a
 * row, and equipmentList keeps the same order, so a row position indexes it. Selection lives in
 * selectionMode and selectedPositions; each change is followed by markRows, which repaints the
 * visible rows, and by invalidateOptionsMenu when the mode flips. onBottomOptionsItemSelected and
 * onActivityResult route each add source into addDevice, which parses the link, inserts the device
 * and reloads. Delete removes the equipment behind the selected positions, then clears the
 * selection and reloads.
 */
package com.system.filetransfer.ui.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Base64
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.filetransfer.ui.task.ProUpgradeClickListener
import app.nearby.DatabaseManager
import app.nearby.PurchaseStore
import app.scan.core.ScanActivity

import com.google.gson.Gson
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.NotFoundException
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.system.filetransfer.R
import com.system.filetransfer.adapter.DeviceManagementRecyclerViewAdapter
import com.system.filetransfer.adapter.viewholder.DeviceManagementViewHolder
import com.system.filetransfer.bean.DeviceManagementInformationBean
import com.system.filetransfer.bean.database.Equipment
import com.system.filetransfer.bean.database.SystemType
import com.system.filetransfer.widget.BottomDeviceAddAlertDialog
import com.system.filetransfer.widget.BottomOptionsAlertDialogListener
import com.system.filetransfer.widget.recyclerview.BaseRecyclerAdapter

/**
 * Lists the saved devices. The add button saves a device from its register link, which is scanned,
 * read from the clipboard or read from a picture of its QR code. A long press starts selection, and
 * the selected devices can be deleted.
 */
class DeviceManagementActivity : AppCompatActivity(), BaseRecyclerAdapter.OnItemClickListener, BottomOptionsAlertDialogListener {
    /**
     * Null until onCreate builds it; loadDevices uses a safe call, so a reload before then only
     * refreshes equipmentList.
     */
    var adapter: DeviceManagementRecyclerViewAdapter? = null
    // Rows are shown in this order, so a row position indexes this list.
    var equipmentList: List<Equipment> = emptyList()
    var selectionMode = false
    /**
     * Holds row positions, not equipment ids. They stay valid only until loadDevices replaces the
     * list, which is why delete clears them before reloading.
     */
    val selectedPositions = mutableSetOf<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_device_management)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = DeviceManagementRecyclerViewAdapter(this, this)
        recyclerView.adapter = adapter
        // A row is attached after it is bound, so the long press set here replaces the adapter's,
        // and the row's check mark follows the selection.
        recyclerView.addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnLongClickListener {
                    // Returning true consumes the long press, so no click follows it.
                    startSelection(recyclerView.getChildAdapterPosition(it))
                    true
                }
                // Every newly attached row, recycled ones included, gets the mark for the current
                // selection state instead of the one it last showed.
                markRow(view)
            }

            override fun onChildViewDetachedFromWindow(view: View) {
            }
        })

        findViewById<View>(R.id.floatButton).setOnClickListener {
            // Without Pro only maximumDevicesCount() devices can be saved; past it the upgrade
            // dialog is shown instead.
            val purchase = PurchaseStore(this, Equipment.current.id).purchase
            // Example: if maximumDevicesCount() is 3 and three devices are saved, 3 >= 3 shows the
            // upgrade dialog; with two saved, the add sheet opens.
            if (equipmentList.size >= purchase.maximumDevicesCount()) {
                AlertDialog.Builder(this)
                        .setTitle(R.string.send_devices_dialog_title)
                        .setMessage(R.string.send_devices_dialog_devices_message)
                        .setNegativeButton(R.string.send_devices_dialog_cancel, null)
                        .setPositiveButton(R.string.send_devices_dialog_get, ProUpgradeClickListener(this))
                        .create()
                        .show()
            } else {
                BottomDeviceAddAlertDialog(this, this).show()
            }
        }

        loadDevices()
    }

    fun loadDevices() {
        // getAll runs on the calling thread, here always the main thread. equipmentList is
        // replaced before the rows, so positions line up with the new list.
        equipmentList = DatabaseManager.shared.database.equipmentDao().getAll()
        // Each row shows "name (model)", e.g. "Laptop (X1)", with a phone icon for Android and iOS.
        adapter?.setDataList(equipmentList.map {
            // Any system_type other than the Android or iOS value gets the laptop icon.
            val icon = if (it.system_type == SystemType.Android.value || it.system_type == SystemType.IOS.value) {
                R.drawable.device_management_phone
            } else {
                R.drawable.device_management_laptop
            }
            DeviceManagementInformationBean(it.name + " (" + it.model + ")", icon, it.id)
        })
    }

    /**
     * Any other option code is ignored.
     */
    override fun onBottomOptionsItemSelected(option: Int) {
        when (option) {
            // The scanner returns the text under "SCAN_QR_CODE_DATA", as CodeScanActivity does.
            9 -> startActivityForResult(Intent(this, ScanActivity::class.java), 100)
            10 -> {
                val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // Only the first clip item is read; a missing clip or an item without text passes
                // null, which addDevice reports as unsupported.
                addDevice(clipboard.primaryClip?.getItemAt(0)?.text?.toString())
            }
            11 -> {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "image/*"
                startActivityForResult(intent, 101)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled scan or pick returns without changing the list or showing a toast.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        when (requestCode) {
            100 -> addDevice(data?.getStringExtra("SCAN_QR_CODE_DATA"))
            101 -> {
                val uri = data?.data ?: return
                // use closes the stream as soon as the bitmap is decoded.
                val bitmap = contentResolver.openInputStream(uri).use { BitmapFactory.decodeStream(it) }
                // getPixels fills one ARGB int per pixel, row by row, which is the layout
                // RGBLuminanceSource expects; for example, a 200 by 100 image needs 20000 ints.
                val pixels = IntArray(bitmap.width * bitmap.height)
                bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
                val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
                // A picture with no code in it ends in the unsupported toast.
                val text = try {
                    // HybridBinarizer turns the luminance into black and white before
                    // MultiFormatReader tries each barcode format it supports.
                    MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(source))).text
                } catch (e: NotFoundException) {
                    null
                }
                addDevice(text)
            }
        }
    }

    /**
     * Saves the device of an "octofile://register?d=" link, as DeviceInformationActivity makes it.
     * Any other text shows the unsupported toast.
     */
    fun addDevice(link: String?) {
        val uri = Uri.parse(link ?: "")
        val data = if (uri.scheme == "octofile" && uri.host == "register") uri.getQueryParameter("d") else null
        if (data == null) {
            Toast.makeText(this, R.string.receive_dialog_connect_unsupported_message, Toast.LENGTH_LONG).show()
            return
        }
        // d is Base64.DEFAULT of the device's JSON. getQueryParameter turns each '+' into a space,
        // so the spaces are turned back before decoding. A d that is not such JSON is unsupported.
        val equipment = try {
            val json = String(Base64.decode(data.replace(' ', '+'), Base64.DEFAULT), Charsets.UTF_8)
            // fromJson can return null; that case is turned into an exception, so it takes the
            // same unsupported path as bad Base64 or malformed JSON.
            Gson().fromJson(json, Equipment::class.java) ?: throw IllegalArgumentException(json)
        } catch (e: RuntimeException) {
            Toast.makeText(this, R.string.receive_dialog_connect_unsupported_message, Toast.LENGTH_LONG).show()
            return
        }
        // The insert runs on the calling thread, then loadDevices rereads every device, so the new
        // one appears in the list.
        DatabaseManager.shared.database.equipmentDao().insert(equipment)
        loadDevices()
    }

    override fun onItemClick(holder: Any?, position: Int) {
        // Outside selection mode a tap does nothing. In it, a tap checks or unchecks the row.
        if (!selectionMode) {
            return
        }
        // remove returns false when the row was not selected, so one call toggles it: a selected
        // row is removed, any other row is added.
        if (!selectedPositions.remove(position)) {
            selectedPositions.add(position)
        }
        // Unchecking the last row leaves selection mode, as in the other selectable lists.
        if (selectedPositions.isEmpty()) {
            clearSelection()
        } else {
            markRows()
        }
    }

    fun startSelection(position: Int) {
        // A long press during selection mode changes nothing.
        if (selectionMode) {
            return
        }
        selectionMode = true
        selectedPositions.add(position)
        invalidateOptionsMenu()
        markRows()
    }

    /**
     * Called on back, on unchecking the last row and after delete. State is reset before markRows,
     * so every visible row hides its check.
     */
    fun clearSelection() {
        selectionMode = false
        selectedPositions.clear()
        invalidateOptionsMenu()
        markRows()
    }

    /**
     * 0 hides the check, 1 shows the row checked, 2 unchecked.
     */
    fun markRow(view: View) {
        // Looked up on each call rather than stored; callers only run after setContentView, so the
        // view exists.
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        val holder = recyclerView.getChildViewHolder(view) as DeviceManagementViewHolder
        holder.updateSelectState(
                if (!selectionMode) 0 else if (selectedPositions.contains(holder.adapterPosition)) 1 else 2
        )
    }

    fun markRows() {
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        // Only attached children are visited; rows attached later get their mark from the attach
        // listener set in onCreate.
        for (i in 0 until recyclerView.childCount) {
            markRow(recyclerView.getChildAt(i))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // The editing menu is shown only in selection mode; invalidateOptionsMenu rebuilds it.
        if (selectionMode) {
            menuInflater.inflate(R.menu.menu_device_management_editing, menu)
        }
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.action_select_all -> {
                // Adds every index of equipmentList; positions already selected stay single
                // because the set ignores duplicates.
                selectedPositions.addAll(equipmentList.indices)
                markRows()
            }
            R.id.action_delete -> {
                val dao = DatabaseManager.shared.database.equipmentDao()
                // Each selected position is looked up in the current equipmentList, which still
                // matches the rows because the list is reloaded only after this loop.
                for (position in selectedPositions) {
                    dao.delete(equipmentList[position])
                }
                // The selection is cleared before loadDevices, because the stored positions point
                // into the old list.
                clearSelection()
                loadDevices()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Back leaves selection mode first and the screen only on a second press.
     */
    override fun onBackPressed() {
        if (selectionMode) {
            clearSelection()
        } else {
            super.onBackPressed()
        }
    }
}

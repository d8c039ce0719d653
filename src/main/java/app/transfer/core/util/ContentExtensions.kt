/*
 * Extension helpers for reading picked content: a text test on ClipData and the list of chosen
 * uris from an Intent.
 */
package app.transfer.core.util

import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.clipboard.ClipboardUtilsKt

/** Whether the clip holds text: an item with non-empty plain or HTML text. */
fun ClipData.hasTextContent(): Boolean = ClipboardUtilsKt.textFromClip(this) != null

/**
 * The uris picked by ACTION_OPEN_DOCUMENT: those of the clip data when there is one (multiple
 * selection), else the data uri; null when there is neither.
 */
fun Intent.uris(): List<Uri>? {
    val clip = clipData
    if (clip != null) {
        val list = ArrayList<Uri>()
        for (i in 0 until clip.itemCount) {
            // Clip items without a uri are skipped, so the list can be shorter than itemCount, or
            // even empty.
            clip.getItemAt(i).uri?.let { list.add(it) }
        }
        return list
    }
    return data?.let { listOf(it) }
}

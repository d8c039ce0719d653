/*
 * Room row for the purchase state; `isPro` decides the limits, which are unlimited for pro and
 * otherwise 1 device and 9 selections.
 */
package com.system.filetransfer.bean.database

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.util.Date

@Entity(tableName = "Purchase")
data class Purchase(
    @PrimaryKey val id: String,
    var type: Int,
    var expireDate: Long
) {
    fun maximumDevicesCount(): Int {
        return if (isPro()) Int.MAX_VALUE else 1
    }

    fun maximumSelectCount(): Int {
        return if (isPro()) Int.MAX_VALUE else 9
    }

    fun validDate(): Int {
        return 0
    }

    fun isPro(): Boolean {
        // A trial counts as pro only while `expireDate`, in epoch milliseconds, is later than now;
        // a lifetime type always counts, and other types never do.
        return if (type == PurchaseType.TRIAL.raw) {
            val now = Date()
            expireDate > now.time
        } else type == PurchaseType.LIFE.raw
    }

    override fun toString(): String {
        return "Purchase(id=$id, type=$type, expireDate=$expireDate)"
    }
}

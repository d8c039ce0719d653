/*
 * Describes a device as a Room row and builds the one for the running device, with helpers that
 * read its Wi-Fi addresses. `current` is made once, when the companion object is first used, from
 * the Android ID, the Bluetooth name (or `Build.DEVICE`) and the model, so `Application.context`
 * must be ready by then. `publicId` hides the stored `id` behind an MD5 hash. `code` gives a short
 * random string that starts with the system type. The address helpers look only at the `wlan0`
 * interface, and they return null instead of throwing.
 */
package com.system.filetransfer.bean.database

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Build
import android.provider.Settings
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.system.filetransfer.Application
import java.math.BigInteger
import java.net.Inet4Address
import java.net.Inet6Address
import java.net.NetworkInterface
import java.security.MessageDigest
import java.util.regex.Pattern
import kotlin.random.Random

@Entity(tableName = "Equipments")
data class Equipment(
    @PrimaryKey
    val id: String,
    val name: String,
    val model: String,
    val system_type: Int,
    val system: String
) {
    companion object {
        @Ignore
        private fun deviceName(): String? {
            return try {
                // With no Bluetooth adapter this is null, so reading `name` throws and the catch
                // returns null; a thrown `SecurityException` ends the same way.
                val bluetoothAdapter = BluetoothAdapter.getDefaultAdapter()
                bluetoothAdapter.name
            } catch (e: Exception) {
                println(e)
                null
            }
        }

        fun getIPv4(): String? {
            return try {
                // `getByName` returns null if no `wlan0` exists; the next line then throws, and
                // the catch turns that into null.
                val ni = NetworkInterface.getByName("wlan0")
                val interfaceAddresses = ni.interfaceAddresses
                for (ia in interfaceAddresses) {
                    val addr = ia.address
                    // The first site-local IPv4 address in interface order wins.
                    if (addr.isSiteLocalAddress && addr is Inet4Address) {
                        return addr.hostAddress
                    }
                }

                null
            } catch (e: Exception) {
                println(e)

                null
            }
        }

        fun getIPv6(): String? {
            return try {
                val ni = NetworkInterface.getByName("wlan0")
                var li: Inet6Address? = null
                for (i in ni.interfaceAddresses.indices) {
                    val ia = ni.interfaceAddresses[i]
                    val addr = ia.address
                    // If there are several link-local IPv6 addresses, the last one found is kept.
                    if (addr.isLinkLocalAddress && addr is Inet6Address) {
                        li = addr
                    }
                }
                if (li != null) {
                    // Suffix of the link-local address, without the fe80 prefix and the zone index
                    val prefixFor = li.hostAddress.replace("fe80::", "").replace("fe80:", "")
                    val p = Pattern.compile("%.+")
                    val m = p.matcher(prefixFor)
                    // For example, `fe80::1a2b:3c4d%wlan0` becomes `1a2b:3c4d`.
                    val prefix = m.replaceAll("")
                    for (ia in ni.interfaceAddresses) {
                        val addr = ia.address
                        if (addr == li) {
                            continue
                        }
                        // Gives the first other IPv6 address on `wlan0` whose text does not hold
                        // the link-local suffix, with its zone index cut off as above.
                        if (!addr.hostAddress.contains(prefix) && addr is Inet6Address) {
                            val str = addr.hostAddress
                            val p1 = Pattern.compile("%.+")
                            val m1 = p1.matcher(str)
                            return m1.replaceAll("")
                        }
                    }

                    null
                } else {
                    null
                }
            } catch (e: Exception) {
                println(e)

                null
            }
        }

        @Ignore
        @SuppressLint("HardwareIds")
        val current: Equipment = Equipment(
            Settings.Secure.getString(Application.context.contentResolver, Settings.Secure.ANDROID_ID),
            deviceName() ?: Build.DEVICE,
            Build.MODEL,
            SystemType.Android.value,
            "Android"
        )
    }

    override fun toString(): String {
        return "Equipment(id=$id, name=$name, model=$model, system_type=$system_type, system=$system)"
    }

    fun privateId(): String {
        return id
    }

    fun publicId(): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(id.toByteArray())
        // `BigInteger` drops leading zero digits, so `padStart` keeps the hex at 32 characters; a
        // digest that starts with byte 0x0a still starts with "0a".
        return BigInteger(1, digest).toString(16).padStart(32, '0')
    }

    fun code(): String {
        // The upper bound is exclusive, so the number runs from 10000 to 99998; a `system_type` of
        // 2 with a draw of 12345 gives "212345".
        return "$system_type${Random.nextInt(10000, 99999)}"
    }
}

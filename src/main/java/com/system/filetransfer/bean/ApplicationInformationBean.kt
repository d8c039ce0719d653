/*
 * Holds an app's name, package, optional icon and version, and size.
 */
package com.system.filetransfer.bean

import android.graphics.drawable.Drawable

data class ApplicationInformationBean(
    val name: String,
    val packageName: String,
    val logo: Drawable?,
    val version: String?,
    val size: Long
)

/*
 * Pairs a title with its detail text for one device-information row.
 */
package com.system.filetransfer.bean

data class DeviceInformationItemBean(val title: String,val detail: String)

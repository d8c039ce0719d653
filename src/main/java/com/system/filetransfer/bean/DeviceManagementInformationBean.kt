package com.system.filetransfer.bean

/**
 * 设备管理信息
 * */
data class DeviceManagementInformationBean(val title: String,val logo: Int,val tag: String)

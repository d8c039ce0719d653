package com.system.filetransfer.bean

import android.net.nsd.NsdServiceInfo

/**
 * 局域网服务发现服务信息集
 * @property date 时间戳
 * @property serviceInfo 服务信息
 */
data class NsdServiceInfoBean(val date:Long, val serviceInfo:NsdServiceInfo)

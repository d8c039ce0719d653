/*
 * Generic reply envelope with a status code, message and payload; success means the code equals
 * the shared success constant.
 */
package com.system.filetransfer.bean

import com.google.gson.Gson

data class WebServerResponseBean<T>(
    val code: Int,
    val message: String,
    val data: T
) {

    companion object {
        val succeeded = WebServerResponseBean<WebServerResponseDataBean?>(WebServerResponseBeanKt.success, "success", null)
        val failed = WebServerResponseBean<WebServerResponseDataBean?>(WebServerResponseBeanKt.unsupported, "unsupported", null)
    }

    fun isSuccess(): Boolean {
        return code == WebServerResponseBeanKt.success
    }

    fun toJson(): String {
        // A fresh Gson writes code, message and data, and by default leaves out a null data field.
        return Gson().toJson(this)
    }
}

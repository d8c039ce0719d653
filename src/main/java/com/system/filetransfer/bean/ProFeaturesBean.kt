package com.system.filetransfer.bean

/**
 * 专业版功能
 * @property title 功能标题
 */
data class ProFeaturesBean(val title:String)

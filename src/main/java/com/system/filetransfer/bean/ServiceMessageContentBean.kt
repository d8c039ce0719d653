package com.system.filetransfer.bean

/**
 * WebSocket服务端消息内容对象
 * 其中包含消息动作地址
 * @property url String 消息动作地址
 */
data class ServiceMessageContentBean(val url:String)

package com.system.filetransfer.bean

/**
 * WebSocket服务端消息对象
 * @property uuid String 消息唯一标识符
 * @property title String 消息标题
 * @property content ServiceMessageContentBean 消息内容
 */
data class ServiceMessageBean(val uuid:String, val title:String, val content:ServiceMessageContentBean)

package com.system.filetransfer.bean

/**
 * 设备信息
 * @property model String 设备型号
 * @property system_type Int 设备系统类型
 * @property system String 设备系统版本
 * @property name String? 设备名称
 * @property code String? 设备标识符
 * @property serviceName String? 设备服务名称
 * @property host String? 设备主机地址
 * @property port Int? 设备端口
 */
data class TemporaryEquipment(
	val model: String,
	val system_type: Int,
	val system: String,
	val name: String? = null,
	val code: String? = null,
	val serviceName: String? = null,
	val host: String? = null,
	val port: Int? = null
)

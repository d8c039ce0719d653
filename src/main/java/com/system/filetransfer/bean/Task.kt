package com.system.filetransfer.bean

import com.system.filetransfer.bean.database.Equipment

/**
 * 建立的任务
 * @property id String 任务标识符
 * @property files List<TaskFile> 任务中的文件
 * @property equipment Equipment 发送文件的设备信息
 * @property password String? 任务密码
 */
data class Task(val id: String, val files: List<TaskFile>, val equipment: Equipment, val password: String?)

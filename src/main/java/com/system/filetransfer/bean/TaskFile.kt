package com.system.filetransfer.bean

/**
 * 任务中的文件
 * @property fid String 文件标识符
 * @property name String 文件名称
 */
data class TaskFile(val fid:String,val name:String)

/*
 * Holds a file's name and size for one preview entry.
 */
package com.system.filetransfer.bean

data class FilePreviewBean(val name: String,val size: Long)

/*
 * Describes a file chosen for sending by its Uri and works out its name and size on demand.
 * previewInformation reads a plain path directly for non-content schemes, queries the content
 * resolver otherwise, and caches the result. Equality and hashing use only uri, so beans with
 * different ids but the same Uri are equal.
 */
package com.system.filetransfer.bean

import android.content.ContentResolver
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import android.webkit.URLUtil

import app.clipboard.ClipboardUtilsKt.hourFormat

import java.io.File
import java.util.Date

/**
 * 文件传输任务拟获取文件信息
 * @property id String 拟添加到任务中的文件唯一标识符
 * @property uri Uri 要传输文件的Uri地址
 */
data class SendFileBean @JvmOverloads constructor(val uri: Uri, val id: String = OFUUID.getUUID()) {
	/**
	 * Stays null until a lookup succeeds, so a failed lookup is retried on the next call.
	 */
	private var previewBean:FilePreviewBean? = null
	
	override fun equals(other: Any?): Boolean = other is SendFileBean && this.uri == other.uri
	
	override fun hashCode(): Int = uri.hashCode()
	
	/**
	 * 获取文件预览信息
	 * 获取成功后会缓存信息
	 * @param contentResolver ContentResolver 内容解析器
	 */
	fun previewInformation(contentResolver: ContentResolver): FilePreviewBean? {
		try {
			previewBean?.let {
				return it
			}
			if (this.uri.scheme != ContentResolver.SCHEME_CONTENT) {
				this.uri.path?.run {
					this@SendFileBean.previewBean = File(this).let {
						FilePreviewBean(name = it.name.orEmpty(), size = it.length())
					}
					return this@SendFileBean.previewBean
				}
				return null
			}
			val cursor = contentResolver.query(
				this.uri, null, null, null, null
			)
			return cursor?.use {
				val nameIndex = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
				val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
				it.moveToFirst()
				val name = it.getString(nameIndex).run {
					when {
						// With no display name, builds one from hourFormat's time, the Uri hash
						// and an extension from the MIME type, falling back to
						// application/octet-stream and then txt.
						this.isNullOrEmpty() -> contentResolver.getType(this@SendFileBean.uri)
							.run { this ?: "application/octet-stream" }
							.run {
								MimeTypeMap.getSingleton().getExtensionFromMimeType(this)
									.run { this ?: "txt" }
							}.run {
								"${hourFormat.format(Date())}_${this@SendFileBean.uri.hashCode()}.$this"
							}.run {
								replace("/", "")
							}
						// If guessing the name yields empty, slashes become underscores instead.
						this.contains("/") -> URLUtil.guessFileName(this, null, null).ifEmpty {
							this.replace("/", "_")
						}

						else -> this
					}
				}
				val size = it.getLong(sizeIndex)
				this.previewBean = FilePreviewBean(name, size)
				this.previewBean
			}
		} catch (ignore: IllegalArgumentException) {
			//未知URI
		} catch (ignore: NullPointerException) {
		}
		return null
	}
}

/*
 * Groups application entries under a category name in a mutable list.
 */
package com.system.filetransfer.bean

data class ApplicationListCategoryBean(val name: String,val list: MutableList<ApplicationInformationBean>)

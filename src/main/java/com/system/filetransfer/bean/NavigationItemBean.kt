package com.system.filetransfer.bean

/**
 * 导航条目数据
 *
 * @param type 解析的类型
 * @param code 跳转到对应标签的时候的code
 * @param information 详细信息 {NavigationItemInformationBean}
 * */
data class NavigationItemBean(
    val type: Int,
    val code: Int = 0,
    val information: NavigationItemInformationBean = NavigationItemInformationBean()
)

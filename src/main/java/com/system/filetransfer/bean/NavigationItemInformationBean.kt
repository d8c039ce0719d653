package com.system.filetransfer.bean

import androidx.annotation.DrawableRes

/**
 * 侧边导航子条目动态信息
 * @property title 子条目标题
 * @property icon 子条目图标
 * @property badge 指示未读消息是否存在
 */
data class NavigationItemInformationBean(val title:String? = null, @DrawableRes val icon:Int = 0, val badge:Boolean = false, val description:String? = null)

package com.system.filetransfer.bean

/**
 *  主页Item数据
 *  @param title 标题
 *  @param icon 图标
 *  @param tag 统一标记
 * */
data class HomeItemBean(val title: String, val icon: Int, val tag: Int)

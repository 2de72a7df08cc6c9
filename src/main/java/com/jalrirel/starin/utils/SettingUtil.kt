package com.jalrirel.starin.utils

object SettingUtil {

    /** 首页标题 */
    fun getDefaultPage(): String = "录屏"
}

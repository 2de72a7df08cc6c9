package com.jalrirel.starin.utils

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.WindowManager

/** 沉浸式状态栏：透明，深色图标 */
class StatusBarUtil private constructor(private val activity: Activity) {

    fun init() {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    companion object {
        fun with(activity: Activity): StatusBarUtil = StatusBarUtil(activity)
    }
}

package com.jalrirel.starin.utils

import android.app.Activity
import android.content.Context
import android.view.inputmethod.InputMethodManager

object KeyBoardUtils {

    /** 软键盘是否正显示（窗口有焦点输入框且输入法处于活动状态） */
    fun isSoftInputShow(activity: Activity): Boolean {
        val view = activity.window.peekDecorView()
        if (view != null && view.windowToken != null) {
            val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            return imm.isActive && activity.window.currentFocus != null
        }
        return false
    }
}

package com.jalrirel.starin.utils

import android.os.SystemClock
import android.view.View

import java.util.WeakHashMap

/**
 * 防重复点击：同一个控件两次操作间隔不足 [INTERVAL] 毫秒时，第二次返回 false
 */
class ObjectOperateLock {

    private val lastTimes = WeakHashMap<View, Long>()

    fun doing(view: View): Boolean {
        val now = SystemClock.uptimeMillis()
        val last = lastTimes[view]
        if (last != null && now - last < INTERVAL) {
            return false
        }
        lastTimes[view] = now
        return true
    }

    companion object {
        const val INTERVAL = 1000L
    }
}

package com.jalrirel.starin.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {

    /** 毫秒时间戳（文字）-> yyyy-MM-dd HH:mm */
    fun TimeYMDHM(millis: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(millis.toLong()))

    /** 秒时间戳 -> yyyy-MM-dd HH:mm:ss */
    fun formatSeconds(seconds: Int): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(Date(seconds * 1000L))
}

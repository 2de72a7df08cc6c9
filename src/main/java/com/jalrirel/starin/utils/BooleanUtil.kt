package com.jalrirel.starin.utils

object BooleanUtil {

    private val PHONE = Regex("^1[3-9]\\d{9}$")

    /** 大陆手机号：11 位，1 开头，第二位 3-9 */
    fun isPhone(phone: String?): Boolean = phone != null && PHONE.matches(phone)
}
